/*
 * Converts one tender code record to and from a TenderCode element. All four fields are strings,
 * encoded on write and restored with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A tender code, one record of aptndcd.xml. cardType names the card kind of card tenders.
 */
public class TenderCode {
  public String code = "";
  public String description = "";
  public String type = "";
  public String cardType = "";

  public TenderCode() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<TenderCode>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("<Type>" + Utility.encodeString(type) + "</Type>");
    // CardType is written for every record, including tenders that are not cards; it then holds
    // whatever the field has, an empty string by default.
    xml.append("<CardType>" + Utility.encodeString(cardType) + "</CardType>");
    xml.append("</TenderCode>");
    return xml.toString();
  }

  public TenderCode(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    type = Utility.insertSpecial(Utility.getElement("Type", xml));
    cardType = Utility.insertSpecial(Utility.getElement("CardType", xml));
  }
}
