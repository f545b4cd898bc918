/*
 * Groups inventory adjustments with a glClass value, a reason and a date into an
 * InventoryAdjustments XML document. The string constructor pulls out the scalar fields, parses
 * the date with the ISO 8601 dateFormat, then hands each adjustment child to the
 * XmlInventoryAdjustment string constructor. toXml writes the list first and the scalar fields
 * after, reusing each adjustment's own toXml.
 */
package ObroTro;

import MilaRa.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class XmlInventoryAdjustments
{
    /**
     * Null after the no-argument constructor until setAdjustments is called, and toXml handles
     * that by writing an empty adjustments element.
     */
    private ArrayList<XmlInventoryAdjustment> adjustments;
    private String glClass;
    public String reason;
    public GregorianCalendar date;
    
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");    // ISO8601 FORMAT
    
    public XmlInventoryAdjustments(String xmlString)
    {
        this.glClass = Utility.getElement("glClass", xmlString);
        this.reason = Utility.getElement("reason", xmlString);
        
        GregorianCalendar cal = new GregorianCalendar();
        try
        {
            Date dateXml = dateFormat.parse(Utility.getElement("date", xmlString));
            cal.setTime(dateXml);
            this.date = cal;
        }
        catch (ParseException ex)
        {
            // An unparseable date leaves the field null instead of failing the whole parse, and
            // the adjustments below are still read.
            this.date = null;
        }
        
        String adjustmentsXml = Utility.getElement("adjustments", xmlString);
        // Entries are read under the element name adjustment, as XmlInventoryAdjustment.toXml
        // writes each one.
        Vector adjustmentListStrings = Utility.getElementList("adjustment", adjustmentsXml);
        
        ArrayList adjustmentLists = new ArrayList();
        
        // Zero when the list is null or empty, which gives an empty but non-null adjustments list,
        // while three adjustment children give three entries.
        int numInventoryAdjustments = 0;
        if (adjustmentListStrings != null && !adjustmentListStrings.isEmpty())
            numInventoryAdjustments = adjustmentListStrings.size();
                
        for (int i = 0; i < numInventoryAdjustments; i ++)
        {
            String thisAdjustmentXml =  (String)adjustmentListStrings.get(i);
            XmlInventoryAdjustment thisInventoryAdjustment = new XmlInventoryAdjustment(thisAdjustmentXml);
            
            adjustmentLists.add(thisInventoryAdjustment);
        }
        
        this.adjustments = adjustmentLists;
    }
    
    public XmlInventoryAdjustments() { }
    
    public String toXml()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<InventoryAdjustments>");
        
        xml.append("<adjustments>");
        if (this.adjustments != null)
            for (XmlInventoryAdjustment adjustment : this.adjustments)
                xml.append(adjustment.toXml());
        xml.append("</adjustments>");
        
        xml.append("<glClass>"+this.glClass+"</glClass>");
        xml.append("<reason>"+this.reason+"</reason>");
        // The date must be set before this runs, since its getTime is called without the null
        // check that guards adjustments.
        xml.append("<date>"+dateFormat.format(this.date.getTime())+"</date>");
        
        xml.append("</InventoryAdjustments>");
        return xml.toString();
    }
    
    /**
     * Takes a raw list, but the for-each in toXml treats each element as an
     * XmlInventoryAdjustment, so any other type fails there with a ClassCastException.
     */
    public void setAdjustments(ArrayList adjustments)    {   this.adjustments = adjustments;}
    public void setGlClass(String glClass)    {   this.glClass = glClass;}
    public void setReason(String reason)    {   this.reason = reason;}
    public void setDate(GregorianCalendar date)    {   this.date = date;}
}
