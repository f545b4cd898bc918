package QuasaLix;

/**
 * Mail server credentials; no caller reads their content.
 */
public class SMTPCredentials {
}
