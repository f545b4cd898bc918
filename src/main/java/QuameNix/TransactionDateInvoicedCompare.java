package QuameNix;

import QuasaLix.Order;

import java.util.Comparator;

/**
 * Orders transactions by the time they were invoiced, earliest first.
 */
public class TransactionDateInvoicedCompare implements Comparator {
    public int compare(Object first, Object second) {
        return ((Order) first).dateInvoiced.compareTo(((Order) second).dateInvoiced);
    }
}
