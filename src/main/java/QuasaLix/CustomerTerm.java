/*
 * Holds a payment term's code, description and number of days until due, and converts them to and
 * from a <CustomerTerm> element.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A customer payment term, one record of Terms.xml.
 */
public class CustomerTerm {
  public String code = "";
  public String description = "";
  public int dueDays = 0;

  public CustomerTerm() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<CustomerTerm>");
    xml.append("<Code>" + Utility.encodeString(code) + "</Code>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("<DueDays>" + dueDays + "</DueDays>");
    xml.append("</CustomerTerm>");
    return xml.toString();
  }

  public CustomerTerm(String xml) {
    code = Utility.insertSpecial(Utility.getElement("Code", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
    // A missing or non-numeric DueDays reads as 0, and " 30 " reads as 30 because the text is
    // trimmed before parsing.
    dueDays = Utility.getIntElement("DueDays", xml);
  }
}
