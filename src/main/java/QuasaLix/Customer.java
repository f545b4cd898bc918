/*
 * Holds a customer's code, company name, address parts and balance, and converts them to and from
 * a <Customer> element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A customer account, one record of Customers.xml.
 */
public class Customer {
  public String code = "";
  public String companyName = "";
  public String address1 = "";
  public String city = "";
  public String zip = "";
  public String country = "";
  public double balance = 0.0;

  public Customer() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Customer>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<CompanyName>" + Utility.encodeString(companyName) + "</CompanyName>");
    xml.append("<Address1>" + Utility.encodeString(address1) + "</Address1>");
    xml.append("<City>" + Utility.encodeString(city) + "</City>");
    xml.append("<Zip>" + Utility.encodeString(zip) + "</Zip>");
    xml.append("<Country>" + Utility.encodeString(country) + "</Country>");
    // Written with Double.toString, for example 1250.5, or 1.0E7 for ten million. parseDouble
    // reads both forms back.
    xml.append("<Balance>" + balance + "</Balance>");
    xml.append("</Customer>");
    return xml.toString();
  }

  /**
   * Each field takes the first element with that name anywhere in xml, so a missing element leaves
   * "" and a missing or bad Balance leaves 0.0.
   */
  public Customer(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    companyName = Utility.insertSpecial(Utility.getElement("CompanyName", xml));
    address1 = Utility.insertSpecial(Utility.getElement("Address1", xml));
    city = Utility.insertSpecial(Utility.getElement("City", xml));
    zip = Utility.insertSpecial(Utility.getElement("Zip", xml));
    country = Utility.insertSpecial(Utility.getElement("Country", xml));
    balance = Utility.getDoubleElement("Balance", xml);
  }
}
