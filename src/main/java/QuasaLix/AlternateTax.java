/*
 * Holds one alternate tax code with its description and rate, and converts it to and from an
 * <AlternateTax> element using the Utility XML helpers.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * An alternate tax and its rate, one record of ApAltTax.xml.
 */
public class AlternateTax {
  public String code = "";
  public String description = "";
  public double rate = 0.0;

  public AlternateTax() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<AlternateTax>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("<Rate>" + rate + "</Rate>");
    xml.append("</AlternateTax>");
    return xml.toString();
  }

  /**
   * A missing or unparseable Rate becomes 0.0. insertSpecial reverses the encodeString used in
   * toXml, so "A&B" round-trips.
   */
  public AlternateTax(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    rate = Utility.getDoubleElement("Rate", xml);
  }
}
