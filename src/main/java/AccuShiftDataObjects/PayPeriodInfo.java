package AccuShiftDataObjects;

/**
 * Pay period information of the time clock; no caller reads its content.
 */
public class PayPeriodInfo {
}
