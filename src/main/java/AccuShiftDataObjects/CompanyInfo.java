package AccuShiftDataObjects;

/**
 * Company information of the time clock; no caller reads its content.
 */
public class CompanyInfo {
}
