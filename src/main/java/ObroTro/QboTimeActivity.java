/*
 * Maps a QBO v3 TimeActivity between XML and its fields: employee, date, hours and minutes. The
 * string constructor reads these from a document, and toXml writes them back with NameOf fixed to
 * Employee.
 */
package ObroTro;

import MilaRa.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QboTimeActivity {
    public Date transactionDate;
    public String employeeRef;
    public int hours;
    public int minutes;
    
    public QboTimeActivity () {
        
    }
        
    /**
     * TxnDate is parsed with the yyyy-MM-dd pattern in the JVM default time zone, the same pattern
     * toXml writes.
     */
    public QboTimeActivity (String xmlString) {
        // An unreadable TxnDate leaves the date null.
        try {
            this.transactionDate = new SimpleDateFormat("yyyy-MM-dd").parse(Utility.getElement("TxnDate", xmlString));
        } catch (ParseException e) {
        }
        this.employeeRef = Utility.getElement("EmployeeRef", xmlString);
        this.hours = Utility.getIntElement("Hours", xmlString);
        this.minutes = Utility.getIntElement("Minutes", xmlString);
    }  
    
    // Return the object as a xml
    public String toXml() {
        StringBuilder xml = new StringBuilder();
        
         // Date Format like 2014-02-04
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        xml.append("<TimeActivity xmlns=\"http://schema.intuit.com/finance/v3\" domain=\"QBO\">");
           // A null date is replaced by now and stored back, so toXml changes the object and later
           // calls reuse that date.
           if (this.transactionDate == null)
               this.transactionDate = new Date();
            xml.append("<TxnDate>" + dateFormat.format(this.transactionDate) + "</TxnDate>");  
            // NameOf is always Employee, so employeeRef is the only party reference this element
            // carries.
            xml.append("<NameOf>"+ "Employee" + "</NameOf>");
            xml.append("<EmployeeRef>" + this.employeeRef + "</EmployeeRef>");
            xml.append("<Hours>" + this.hours + "</Hours>");
            xml.append("<Minutes>" + this.minutes + "</Minutes>");
        xml.append("</TimeActivity>");
        
        return xml.toString();
    }
}
