/*
 * Holds one employee's pay details and a clock-in/clock-out pair with a total, and converts it to
 * and from an employeeTime XML fragment. An object is built from fields, from setters after the
 * empty constructor, or by parsing XML in the string constructor. toXml writes the same element
 * names the string constructor reads, so its output can be read back in. Both clock times go
 * through the shared ISO 8601 dateFormat in each direction. String fields pass through
 * Utility.insertSpecial when read and Utility.encodeString when written.
 */
package ObroTro;

import MilaRa.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class XmlEmployeeTime
{
    private String employeeId = "";
    private int payLevel = 0;
    private String employeeClass = "";

    private GregorianCalendar clockIn = null;
    private GregorianCalendar clockOut = null;
    private long total = 0;
    
    /**
     * Pattern XXX writes the zone offset as, for example, +02:00, or Z at zero offset. A timestamp
     * without an offset does not match the pattern and fails to parse.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");    // ISO8601 FORMAT
    
    public XmlEmployeeTime(
            String employeeId, int payLevel, String employeeClass, GregorianCalendar clockIn, GregorianCalendar clockOut, long total)
    {
        this.employeeId = employeeId;
        this.payLevel = payLevel;
        this.employeeClass = employeeClass;
        this.clockIn = clockIn;
        this.clockOut = clockOut;
        this.total = total;
    }
    
    public XmlEmployeeTime(String xmlString)
    {
        this.employeeId = Utility.insertSpecial(Utility.getElement("employeeId", xmlString));
        this.payLevel = Utility.getIntElement("payLevel", xmlString);
        this.employeeClass = Utility.insertSpecial(Utility.getElement("employeeClass", xmlString));
        
        // Clock-in and clock-out each get their own calendar, because sharing one would let the
        // later setTime overwrite the clock-in value too. Text that does not match dateFormat
        // leaves the field null rather than throwing.
        GregorianCalendar cal = new GregorianCalendar();
        try
        {
            Date date = dateFormat.parse(Utility.getElement("clockIn", xmlString));
            cal.setTime(date);
            this.clockIn = cal;
        }
        catch (ParseException ex)
        {
            this.clockIn = null;
        }

        GregorianCalendar outCal = new GregorianCalendar();
        try
        {
            Date date = dateFormat.parse(Utility.getElement("clockOut", xmlString));
            outCal.setTime(date);
            this.clockOut = outCal;
        }
        catch (ParseException ex)
        {
            this.clockOut = null;
        }
        
        this.total = Utility.getLongElement("total", xmlString);
    }
    
    public XmlEmployeeTime() 
    { 
    }
    
    public String toXml()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<employeeTime>");
        xml.append("<employeeId>"+Utility.encodeString(this.employeeId)+"</employeeId>");
        xml.append("<payLevel>"+this.payLevel+"</payLevel>");
        xml.append("<employeeClass>"+Utility.encodeString(this.employeeClass)+"</employeeClass>");
        // Both clock times must be set before calling, since each is dereferenced without a check.
        xml.append("<clockIn>"+dateFormat.format(this.clockIn.getTime())+"</clockIn>");
        xml.append("<clockOut>"+dateFormat.format(this.clockOut.getTime())+"</clockOut>");
        xml.append("<total>"+this.total+"</total>");
        xml.append("</employeeTime>");
        
        return xml.toString();
    }
    
    public void setEmployeeId(String employeeId)    {   this.employeeId = employeeId;}
    public void setPayLevel(int payLevel)    {   this.payLevel = payLevel;}
    public void setEmployeeClass(String employeeClass)    {   this.employeeClass = employeeClass;}
    public void setClockIn(GregorianCalendar clockIn)    {   this.clockIn = clockIn;}
    public void setClockOut(GregorianCalendar clockOut)    {   this.clockOut = clockOut;}
    public void setTotal(long total)    {   this.total = total;}
}
