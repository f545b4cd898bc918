/*
 * Converts one tax code, a code and its description, to and from a TaxCode element, encoding both
 * strings on write and restoring them with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A tax code, one record of aptxcode.xml.
 */
public class TaxCode {
  public String code = "";
  public String description = "";

  public TaxCode() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<TaxCode>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</TaxCode>");
    return xml.toString();
  }

  public TaxCode(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
