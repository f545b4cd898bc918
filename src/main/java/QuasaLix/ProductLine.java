/*
 * Converts one product line, a code and its description, to and from a ProductLine element,
 * encoding both strings on write and restoring them with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A product line, one record of ProductLines.xml.
 */
public class ProductLine {
  public String code = "";
  public String description = "";

  public ProductLine() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ProductLine>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</ProductLine>");
    return xml.toString();
  }

  public ProductLine(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
