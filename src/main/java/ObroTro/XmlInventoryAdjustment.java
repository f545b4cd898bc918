/*
 * Holds one inventory change (item id, quantity, cost and a serial-number string) and reads or
 * writes it as an adjustment XML element. The child element names match in both directions.
 */
package ObroTro;

import MilaRa.Utility;

public class XmlInventoryAdjustment
{
    private String itemId;
    private double quantity;
    private double cost;
    /**
     * Kept as one string, copied between XML and field without splitting.
     */
    private String serialNumbers;
    
    public XmlInventoryAdjustment(String itemId, double quantity, double cost, String serialNumbers)
    {
        this.itemId = itemId;
        this.quantity = quantity;
        this.cost = cost;
        this.serialNumbers = serialNumbers;
    }
    
    public XmlInventoryAdjustment(String xmlString)
    {
        this.itemId = Utility.getElement("itemId", xmlString);
        this.quantity = Utility.getDoubleElement("quantity", xmlString);
        this.cost = Utility.getDoubleElement("cost", xmlString);
        this.serialNumbers = Utility.getElement("serialNumbers", xmlString);
    }
    
    public String toXml()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<adjustment>");
        // Values are concatenated directly, and the doubles use Java's default text form, so a
        // quantity of 3 is written as 3.0 and a cost of 0.5 as 0.5.
        xml.append("<itemId>"+this.itemId+"</itemId>");
        xml.append("<quantity>"+this.quantity+"</quantity>");
        xml.append("<cost>"+this.cost+"</cost>");
        xml.append("<serialNumbers>"+this.serialNumbers+"</serialNumbers>");
        xml.append("</adjustment>");
        
        return xml.toString();
    }
    
    public XmlInventoryAdjustment()   {   }
    
    public void setItemId(String itemId)    {   this.itemId = itemId;}
    public void setQuantity(double quantity)    {   this.quantity = quantity;}
    public void setCost(double cost)    {   this.cost = cost;}
    public void setSerialNumbers(String serialNumbers)  {   this.serialNumbers = serialNumbers;}
}
