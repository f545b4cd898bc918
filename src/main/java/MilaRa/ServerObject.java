/*
 * Defines the base contract for internal server objects: each is initialized with its ServerCore
 * parent and a parameter Hashtable, and each can output text. The interface also carries shared
 * integer codes for log entry kinds and for requesting other objects.
 */
package MilaRa;

import java.util.Hashtable;

/**
 * Base server object for all internal objects
 * 
 */
public interface ServerObject
{
    // Constants for logging
    public static final int INPUT = 1;
    public static final int OUTPUT = 2;
    public static final int EXCEPTION = 3;
    public static final int DATA = 4;

    // Constants for getting other objects
    public static final int SERVER_CONNECTOR = 5;
    /**
     * Lookup codes continue the numbering of the log kinds, so 1 to 4 are log kinds and 5 to 29
     * identify other objects. No two constants share a value, and the next free number is 30.
     */
    public static final int POS_CONNECTOR = 6;
    public static final int POS_ORDER_DISPLAY = 7;
    public static final int USER_INPUT = 8;
    public static final int TAX_CALCULATOR = 9;
    public static final int ORDER_PRINTER = 10;
    public static final int CARDS_HANDLER = 11;
    public static final int INTEGRATOR = 12;
    public static final int SHIFT_PRINTER = 13;
    public static final int EMAIL_HANDLER = 14;
    public static final int PRICE_CALCULATOR = 15;
    public static final int REMOTE_DISPLAY = 16;
    public static final int REMOTE_DISPLAY_CONNECTOR = 17;
    public static final int CARDS_POSTAUTH_PROCESSOR = 18;
    public static final int USER_SECURITY_HANDLER = 19;
    public static final int LICENSE_HANDLER = 20;
    public static final int TIME_CLOCK_PRINTER = 21;
    public static final int WEB_SERVER = 22;
    public static final int SYNC_CONNECTOR = 23;
    public static final int QBOINTEGRATOR = 24;
    public static final int SAGELIVEINTEGRATOR = 25;
    public static final int NAYAXINTEGRATOR = 26;
    public static final int PRIORITYONLINE = 27;
    public static final int RIVHITONLINE = 28;
    public static final int QBWEBINTEGRATOR = 29;
    
    // Methods
    public void initialize(ServerCore parent, Hashtable parameters);
    public void output(String output);
}
