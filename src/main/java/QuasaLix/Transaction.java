package QuasaLix;

/**
 * An order under the name the audit export uses; the record and its XML are those of Order.
 */
public class Transaction extends Order {

  public Transaction() {
  }

  public Transaction(String xml) {
    super(xml, true);
  }
}
