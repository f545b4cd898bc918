/*
 * Serializes one QBO transaction line, including any nested group lines, to XML. toXml writes the
 * description, amount and detail type, then a detail element named after detailType that holds the
 * item, price, quantity, class and tax code. It recurses into groupLines inside that same element.
 */
package ObroTro;

import MilaRa.Utility;

import java.util.Vector;

public class QboLine {
    
    public String description;
    public double amount;
    public double unitPrice;
    public double qty;
    public String itemRef;
    public boolean taxable;
    public boolean taxInclusive;
    public double taxInclusiveAmt;
    public String taxCodeRef;
    public String classRef;
    public String detailType;
    /**
     * Must hold only QboLine objects, since toXml casts each entry; null means no nested lines.
     */
    public Vector groupLines;
    
    //Return object as a xml
    public String toXml() {
	StringBuilder xml = new StringBuilder();
	
	xml.append("<Line>");
        xml.append("<Description>" + Utility.encodeString(this.description) + "</Description>");
        xml.append("<Amount>" + this.amount + "</Amount>");    
        // detailType is also used as the name of the detail element opened next and closed at the
        // end, so one value both opens and closes it.
        xml.append("<DetailType>" + this.detailType + "</DetailType>");
        
        // entry detail        
        xml.append("<" + this.detailType + ">");
           xml.append("<ItemRef>" + this.itemRef + "</ItemRef>");
           xml.append("<UnitPrice>" + this.unitPrice + "</UnitPrice>");
           xml.append("<Qty>" + this.qty + "</Qty>");                        
           if (this.classRef != null && this.classRef.isEmpty() == false) {
               xml.append("<ClassRef>" + this.classRef + "</ClassRef>");  
           }
           // Tax code choice: a non-empty taxCodeRef is written as-is and, if taxInclusive,
           // followed by TaxInclusiveAmt; otherwise taxable picks TAX, else NON. Example:
           // taxCodeRef empty and taxable true gives <TaxCodeRef>TAX</TaxCodeRef>, and
           // taxInclusive is then ignored.
           if (this.taxCodeRef != null && this.taxCodeRef.isEmpty() == false) {
               xml.append("<TaxCodeRef>" + this.taxCodeRef + "</TaxCodeRef>");   
               if (this.taxInclusive) {
                   xml.append("<TaxInclusiveAmt>" + this.taxInclusiveAmt + "</TaxInclusiveAmt>");
               }
           } else if (this.taxable) {
                   xml.append("<TaxCodeRef>TAX</TaxCodeRef>");  
           } else 
                   xml.append("<TaxCodeRef>NON</TaxCodeRef>");  
           
           // Each group line produces its own full Line element, nested inside this detail
           // element.
           if (this.groupLines != null) {
               int numLines = this.groupLines.size();
               for (int i = 0; i < numLines; i++) {
                   QboLine thisLine = (QboLine) this.groupLines.get(i);
                   
                   xml.append(thisLine.toXml());
               }
           }
        xml.append("</" + this.detailType + ">");
        
	xml.append("</Line>");
	
	return xml.toString();
    }
}
