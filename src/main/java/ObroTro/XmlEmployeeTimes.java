/*
 * Wraps a list of XmlEmployeeTime records in an employeeTimes XML element. It parses by handing
 * each employeeTime child to the XmlEmployeeTime string constructor, and writes by concatenating
 * each record's toXml between the wrapper tags.
 */
package ObroTro;

import MilaRa.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class XmlEmployeeTimes
{
    /**
     * Raw list, and toXml casts every entry to XmlEmployeeTime, so the constructors and setter
     * must only supply such objects. It starts empty, so after the no-argument constructor isEmpty
     * returns true.
     */
    private ArrayList employeeTimes = new ArrayList();
    
    public XmlEmployeeTimes(ArrayList<XmlEmployeeTime>employeeTimes)
    {
        this.employeeTimes = employeeTimes;
    }
    
    public XmlEmployeeTimes(String xmlString)
    {
        String employeeTimesXml = Utility.getElement("employeeTimes", xmlString);
        Vector employeeTimesStrings = Utility.getElementList("employeeTime", employeeTimesXml);
        
        ArrayList employeeTimesList = new ArrayList();
        int numEmployeeTimes = 0;
        // A missing or empty list gives a count of zero and an empty result list, while two
        // employeeTime children give a list of two.
        if (employeeTimesStrings != null && !employeeTimesStrings.isEmpty())
            numEmployeeTimes = employeeTimesStrings.size();
        
        for (int i = 0; i < numEmployeeTimes; i++)
        {
            String thisEmployeeTimeXml = (String)employeeTimesStrings.get(i);
            XmlEmployeeTime thisEmployeeTime = new XmlEmployeeTime(thisEmployeeTimeXml);
            employeeTimesList.add(thisEmployeeTime);
        }
        
        this.employeeTimes = employeeTimesList;
    }
    
    public XmlEmployeeTimes()
    {
    }
    
    public String toXml()
    {
        StringBuilder xml = new StringBuilder();
        xml.append("<employeeTimes>");

        // A null list writes just the empty wrapper, <employeeTimes></employeeTimes>.
        int numEmployeeTimes = 0;
        if (employeeTimes != null && !employeeTimes.isEmpty())
            numEmployeeTimes = employeeTimes.size();
        
        for (int i = 0; i < numEmployeeTimes; i++)
        {
            XmlEmployeeTime thisEmployeeTime = (XmlEmployeeTime)employeeTimes.get(i);
            xml.append(thisEmployeeTime.toXml());
        }
        
        xml.append("</employeeTimes>");
        
        return xml.toString();
    }
    
    public void setEmployeeTimes(ArrayList employeeTimes)
    {
        this.employeeTimes = employeeTimes;
    }
    
    public boolean isEmpty()
    {
        return employeeTimes.isEmpty();
    }
}
