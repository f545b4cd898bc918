/*
 * Writes the gratuity percent and minimum guest count as a GratuitySetup element and reads them
 * back from such text.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * The automatic gratuity setup kept in Control.xml.
 */
public class GratuitySetup {
  public double gratuityPercent = 0.0;
  public int minimumGuests = 0;

  public GratuitySetup() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<GratuitySetup>");
    xml.append("<GratuityPercent>" + gratuityPercent + "</GratuityPercent>");
    xml.append("<MinimumGuests>" + minimumGuests + "</MinimumGuests>");
    xml.append("</GratuitySetup>");
    return xml.toString();
  }

  /**
   * Each tag is searched anywhere in the text, so the wrapped or the bare element both work; a
   * missing or unparsable value gives 0.
   */
  public GratuitySetup(String xml) {
    gratuityPercent = Utility.getDoubleElement("GratuityPercent", xml);
    minimumGuests = Utility.getIntElement("MinimumGuests", xml);
  }
}
