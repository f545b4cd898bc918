/*
 * Holds one value added tax record and converts it to and from a ValueAddedTax element. The
 * six-argument constructor builds a record directly, for example a probe for list searches.
 * Identity rests on taxCode alone: equals and hashCode both ignore id, rate and the other fields.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A value added tax code and its rate, one record of VatCode.xml. Two records are
 * equal when their tax codes match ignoring case, so a list can be searched with a probe holding
 * only the code.
 */
public class ValueAddedTax {
  public int id = 0;
  public String taxCode = "";
  public String description = "";
  public double rate = 0.0;
  public double minimumAmount = 0.0;
  public boolean isDefault = false;

  public ValueAddedTax() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<ValueAddedTax>");
    xml.append("<Id>" + id + "</Id>");
    xml.append("<TaxCode>" + Utility.encodeString(taxCode) + "</TaxCode>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("<Rate>" + rate + "</Rate>");
    xml.append("<MinimumAmount>" + minimumAmount + "</MinimumAmount>");
    // The boolean is written by string conversion, as true or false.
    xml.append("<IsDefault>" + isDefault + "</IsDefault>");
    xml.append("</ValueAddedTax>");
    return xml.toString();
  }

  public ValueAddedTax(String xml) {
    id = Utility.getIntElement("Id", xml);
    taxCode = Utility.insertSpecial(Utility.getElement("TaxCode", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    rate = Utility.getDoubleElement("Rate", xml);
    minimumAmount = Utility.getDoubleElement("MinimumAmount", xml);
    isDefault = Utility.getBooleanElement("IsDefault", xml);
  }

  /**
   * Stores taxCode as given. equals and hashCode call methods on it, so it must not be null for
   * the record to be compared or hashed.
   */
  public ValueAddedTax(int id, String taxCode, String description, double rate,
                       double minimumAmount, boolean isDefault) {
    this.id = id;
    this.taxCode = taxCode;
    this.description = description;
    this.rate = rate;
    this.minimumAmount = minimumAmount;
    this.isDefault = isDefault;
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof ValueAddedTax && taxCode.equalsIgnoreCase(((ValueAddedTax) other).taxCode);
  }

  @Override
  public int hashCode() {
    // Lower-casing before hashing keeps the hash in step with equalsIgnoreCase. For example, a
    // probe with code vat and a record with code VAT both hash the string vat.
    return taxCode.toLowerCase().hashCode();
  }
}
