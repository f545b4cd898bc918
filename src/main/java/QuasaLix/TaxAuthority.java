/*
 * Converts one tax authority record to and from a TaxAuthority element. Code and description are
 * encoded as strings, and rate is written with Java's default double conversion, so 0.05 appears
 * as 0.05 and 8 as 8.0.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A tax authority and its rate, one record of aptxauth.xml.
 */
public class TaxAuthority {
  public String code = "";
  public String description = "";
  public double rate = 0.0;

  public TaxAuthority() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<TaxAuthority>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("<Rate>" + rate + "</Rate>");
    xml.append("</TaxAuthority>");
    return xml.toString();
  }

  public TaxAuthority(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    rate = Utility.getDoubleElement("Rate", xml);
  }
}
