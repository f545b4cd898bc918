/*
 * Converts the pricing setup to and from a PricingSetup element. Both values are written with
 * Java's string conversion, so the boolean appears as true or false.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * The pricing setup kept in Control.xml.
 */
public class PricingSetup {
  public int defaultPriceLevel = 0;
  public boolean pricesIncludeTax = false;

  public PricingSetup() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<PricingSetup>");
    xml.append("<DefaultPriceLevel>" + defaultPriceLevel + "</DefaultPriceLevel>");
    xml.append("<PricesIncludeTax>" + pricesIncludeTax + "</PricesIncludeTax>");
    xml.append("</PricingSetup>");
    return xml.toString();
  }

  public PricingSetup(String xml) {
    defaultPriceLevel = Utility.getIntElement("DefaultPriceLevel", xml);
    pricesIncludeTax = Utility.getBooleanElement("PricesIncludeTax", xml);
  }
}
