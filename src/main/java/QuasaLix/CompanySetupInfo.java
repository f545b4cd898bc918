/*
 * Holds the company name and site tax code, and converts them to and from a <CompanySetupInfo>
 * element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * The company setup kept in Control.xml.
 */
public class CompanySetupInfo {
  public String companyName = "";
  public String siteTaxCode = "";

  public CompanySetupInfo() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<CompanySetupInfo>");
    xml.append("<CompanyName>" + Utility.encodeString(companyName) + "</CompanyName>");
    xml.append("<SiteTaxCode>" + Utility.encodeString(siteTaxCode) + "</SiteTaxCode>");
    xml.append("</CompanySetupInfo>");
    return xml.toString();
  }

  /**
   * Each field is un-escaped after reading, so "A &amp; B" written by toXml returns as "A & B".
   * Missing elements give "".
   */
  public CompanySetupInfo(String xml) {
    companyName = Utility.insertSpecial(Utility.getElement("CompanyName", xml));
    siteTaxCode = Utility.insertSpecial(Utility.getElement("SiteTaxCode", xml));
  }
}
