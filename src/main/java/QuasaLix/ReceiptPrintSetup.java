/*
 * Converts the receipt header settings to and from a ReceiptPrintSetup element. Each of the seven
 * company fields is a string, written with Utility.encodeString under its own tag and read back
 * with Utility.insertSpecial. The two methods must list the same tags, because a field missing
 * from either side does not survive the round trip.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * The company name and address printed on receipts, kept in Control.xml.
 */
public class ReceiptPrintSetup {
  public String companyName = "";
  public String companyAddress1 = "";
  public String companyAddress2 = "";
  public String companyCity = "";
  public String companyState = "";
  public String companyZip = "";
  public String companyPhone = "";

  public ReceiptPrintSetup() {
  }

  /**
   * Every field is written even when empty, so an empty field produces an empty element rather
   * than being left out.
   */
  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ReceiptPrintSetup>");
    xml.append("<CompanyName>" + Utility.encodeString(companyName) + "</CompanyName>");
    xml.append("<CompanyAddress1>" + Utility.encodeString(companyAddress1) + "</CompanyAddress1>");
    xml.append("<CompanyAddress2>" + Utility.encodeString(companyAddress2) + "</CompanyAddress2>");
    xml.append("<CompanyCity>" + Utility.encodeString(companyCity) + "</CompanyCity>");
    xml.append("<CompanyState>" + Utility.encodeString(companyState) + "</CompanyState>");
    xml.append("<CompanyZip>" + Utility.encodeString(companyZip) + "</CompanyZip>");
    xml.append("<CompanyPhone>" + Utility.encodeString(companyPhone) + "</CompanyPhone>");
    xml.append("</ReceiptPrintSetup>");
    return xml.toString();
  }

  /**
   * Fields are read independently by tag name, so their order in the text does not matter.
   */
  public ReceiptPrintSetup(String xml) {
    companyName = Utility.insertSpecial(Utility.getElement("CompanyName", xml));
    companyAddress1 = Utility.insertSpecial(Utility.getElement("CompanyAddress1", xml));
    companyAddress2 = Utility.insertSpecial(Utility.getElement("CompanyAddress2", xml));
    companyCity = Utility.insertSpecial(Utility.getElement("CompanyCity", xml));
    companyState = Utility.insertSpecial(Utility.getElement("CompanyState", xml));
    companyZip = Utility.insertSpecial(Utility.getElement("CompanyZip", xml));
    companyPhone = Utility.insertSpecial(Utility.getElement("CompanyPhone", xml));
  }
}
