/*
 * Collects a bill's memo, vendor reference, total and lines, and turns them into a QBO v3 Bill XML
 * string. toXml writes the encoded memo first, then each entry of billLines through that line's
 * own toXml, then the vendor reference and the total.
 */
package ObroTro;

import MilaRa.Utility;

import java.util.Vector;

public class QboBill {    
        
    public String memo;
    public String vendorRef;
    public double totalAmount;
    public Vector billLines;
    
    public QboBill() {
	billLines = new Vector();
    }
    
    // Return the object as a xml
    public String toXml() {
	StringBuilder xml = new StringBuilder();
	
	xml.append("<Bill xmlns=\"http://schema.intuit.com/finance/v3\" domain=\"QBO\" sparse=\"false\">");
	xml.append("<Memo>" + Utility.encodeString(this.memo) + "</Memo>");
	int numLines = this.billLines.size();
	for (int i=0; i<numLines; i++) {
	    // billLines must hold only QboLine objects, since each entry is cast here.
	    QboLine thisLine = (QboLine) this.billLines.get(i);
	    xml.append(thisLine.toXml());
	}
	xml.append("<VendorRef>" + this.vendorRef + "</VendorRef>");
	xml.append("<TotalAmt>" + this.totalAmount + "</TotalAmt>");
	xml.append("</Bill>");
	
	return xml.toString();
    }
}
