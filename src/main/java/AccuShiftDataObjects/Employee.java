/*
 * Holds an employee and the list of their clock-in and clock-out records, written as TimeDetail
 * elements nested inside a TimeDetails wrapper. The String constructor builds each TimeDetail from
 * that wrapper. ServerCore.getEmployeePeriodDetailFromTimeRange later trims the list in place.
 */
package AccuShiftDataObjects;

import MilaRa.Utility;

import java.util.ArrayList;
import java.util.Vector;

/**
 * An employee and its time details, one record of Employees.xml.
 */
public class Employee {
  public String employeeId = "";
  public String name = "";
  public ArrayList<TimeDetail> timeDetails = new ArrayList<TimeDetail>();

  public Employee() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<Employee>");
    xml.append("<EmployeeId>" + Utility.encodeString(employeeId) + "</EmployeeId>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<TimeDetails>");
    // A null list still writes an empty TimeDetails wrapper, so a record written from it reads
    // back with an empty list.
    if (timeDetails != null) {
      for (int i = 0; i < timeDetails.size(); i++) {
        xml.append(timeDetails.get(i).toXml());
      }
    }
    xml.append("</TimeDetails>");
    xml.append("</Employee>");
    return xml.toString();
  }

  public Employee(String xml) {
    employeeId = Utility.insertSpecial(Utility.getElement("EmployeeId", xml));
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    // TimeDetail elements are searched only within the TimeDetails element, and each match is
    // handed to the TimeDetail String constructor in turn.
    Vector detailList = Utility.getElementList("TimeDetail",
            Utility.getElement("TimeDetails", xml));
    for (int i = 0; i < detailList.size(); i++) {
      timeDetails.add(new TimeDetail((String) detailList.get(i)));
    }
  }
}
