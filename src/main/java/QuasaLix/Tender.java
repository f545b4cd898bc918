package QuasaLix;

import MilaRa.Utility;

/**
 * One tender of an order, written inside the order's Tendering element.
 */
public class Tender {
  public long transaction = 0;
  public String code = "";
  public String type = "";
  public String description = "";
  public String status = "";
  public String user = "";
  public double amount = 0.0;

  public Tender() {
  }

  /**
   * A null description is left out, so reading the text back gives null again.
   */
  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Tender>");
    xml.append("<Transaction>" + transaction + "</Transaction>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Type>" + Utility.encodeString(type) + "</Type>");
    if (description != null) {
      xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    }
    xml.append("<Status>" + Utility.encodeString(status) + "</Status>");
    xml.append("<User>" + Utility.encodeString(user) + "</User>");
    xml.append("<Amount>" + amount + "</Amount>");
    xml.append("</Tender>");
    return xml.toString();
  }

  /**
   * Leaves description null when the text has no Description element (the tender summary
   * then takes the local description).
   */
  public Tender(String xml) {
    transaction = Utility.getLongElement("Transaction", xml);
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    type = Utility.insertSpecial(Utility.getElement("Type", xml));
    if (xml != null && xml.contains("<Description>")) {
      description = Utility.insertSpecial(Utility.getElement("Description", xml));
    } else {
      description = null;
    }
    status = Utility.insertSpecial(Utility.getElement("Status", xml));
    user = Utility.insertSpecial(Utility.getElement("User", xml));
    amount = Utility.getDoubleElement("Amount", xml);
  }
}
