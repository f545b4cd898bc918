package QuasaLix;

import java.util.ArrayList;

/**
 * List of records handed between the core and its handlers.
 */
public class POSDataContainer<E> extends ArrayList<E> {
}
