/*
 * Holds a price and description for one detail item within a numbered sub group of a master item,
 * and carries it as XML or JSON. toXml and toJson format the price with the same pattern. Each
 * form has a constructor that reads back the same names.
 */
package QuasaLix;

import MilaRa.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class FlexGroupDetail {
  public String masterItemId = null;
  public String detailItemId = null;
  public int subGroup = 0;
  public double flexDetailPrice = 0.00D;
  public String flexDetailDescription = "";

  public FlexGroupDetail() {
  }


  public String toXml() {
    // The pattern keeps at least two and at most four decimals: 3.5 becomes "3.50", 1.23456
    // becomes "1.2346" and -2 becomes "-2.00".
    java.text.DecimalFormat decimal = new java.text.DecimalFormat(
            "####0.00##;-####0.00##");
    StringBuffer xml = new StringBuffer();
    xml.append("<FlexGroupDetail>");
    // Ids left null by the no-argument constructor are written as the text "null".
    xml.append("<MasterItemId>" + masterItemId + "</MasterItemId>");
    xml.append("<DetailItemId>" + detailItemId + "</DetailItemId>");
    xml.append("<SubGroup>" + subGroup + "</SubGroup>");
    xml.append("<FlexDetailPrice>" + decimal.format(flexDetailPrice) +
               "</FlexDetailPrice>");
    xml.append("<FlexDetailDescription>" + flexDetailDescription +
               "</FlexDetailDescription>");
    xml.append("</FlexGroupDetail>");

    return xml.toString();
  }


  /**
   * The description keeps its "" default here.
   */
  public FlexGroupDetail(String masterItemId, String detailItemId,
                         int subGroup, double flexDetailPrice) {
    this.masterItemId = masterItemId;
    this.detailItemId = detailItemId;
    this.subGroup = subGroup;
    this.flexDetailPrice = flexDetailPrice;
  }

  public FlexGroupDetail(String flexDetailXml) {
    this.masterItemId = Utility.getElement("MasterItemId", flexDetailXml);
    this.detailItemId = Utility.getElement("DetailItemId", flexDetailXml);
    this.subGroup = Utility.getIntElement("SubGroup", flexDetailXml);
    this.flexDetailPrice = Utility.getDoubleElement("FlexDetailPrice",
            flexDetailXml);
    this.flexDetailDescription = Utility.getElement("FlexDetailDescription",
            flexDetailXml);
  }

  public JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();
    java.text.DecimalFormat decimal = new java.text.DecimalFormat(
            "####0.00##;-####0.00##");
    // A JSONException from any put is swallowed, and the object is returned with whatever keys
    // were added before it.
    try {
      jsonObject.put("masterItemId", masterItemId);
      jsonObject.put("detailItemId", detailItemId);
      jsonObject.put("subGroup", subGroup);
      // The price is stored as the formatted string, not as a JSON number.
      jsonObject.put("flexDetailPrice", decimal.format(flexDetailPrice));
      jsonObject.put("flexDetailDescription", flexDetailDescription);
    } catch (JSONException e) {

    }
    return jsonObject;
  }

  public FlexGroupDetail(JSONString jsonString) {
    this.masterItemId = Utility.getJSONString(jsonString.toString(),
            "masterItemId");
    this.detailItemId = Utility.getJSONString(jsonString.toString(),
            "detailItemId");
    this.subGroup = Utility.getJSONInt(jsonString.toString(), "subGroup");
    this.flexDetailPrice = Utility.getJSONDouble(jsonString.toString(),
            "flexDetailPrice");
    this.flexDetailDescription = Utility.getJSONString(jsonString.toString(),
            "flexDetailDescription");
  }
}
