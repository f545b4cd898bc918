/*
 * Holds one clock-in and clock-out pair for an employee and converts it to and from the TimeDetail
 * element that the Employee class nests in its TimeDetails list.
 */
package AccuShiftDataObjects;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * One clock-in and clock-out of an employee, written inside the employee's TimeDetails.
 */
public class TimeDetail {
  public Timestamp clockIn = null;
  public Timestamp clockOut = null;

  public TimeDetail() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<TimeDetail>");
    // Each time is written as epoch milliseconds, and a null time writes no element, so an open
    // shift with no clock-out keeps only ClockIn.
    if (clockIn != null) {
      xml.append("<ClockIn>" + clockIn.getTime() + "</ClockIn>");
    }
    if (clockOut != null) {
      xml.append("<ClockOut>" + clockOut.getTime() + "</ClockOut>");
    }
    xml.append("</TimeDetail>");
    return xml.toString();
  }

  public TimeDetail(String xml) {
    long clockInTime = Utility.getLongElement("ClockIn", xml);
    // Only a positive value becomes a Timestamp; zero or less leaves the field null, which
    // ServerCore's time-range filter treats as a detail to drop.
    if (clockInTime > 0) {
      clockIn = new Timestamp(clockInTime);
    }
    long clockOutTime = Utility.getLongElement("ClockOut", xml);
    if (clockOutTime > 0) {
      clockOut = new Timestamp(clockOutTime);
    }
  }
}
