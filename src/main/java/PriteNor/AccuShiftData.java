/*
 * Declares the data store behind time clock work: employee lookup and clock-in or clock-out, and
 * records for employees, breaks, pay types, pay periods, holidays and the company. It also covers
 * the password, the site name and exports of recorded times. All methods except setCommand and
 * shutDown declare throws Exception, so callers must handle failures.
 */
package PriteNor;

import AccuShiftDataObjects.CompanyInfo;
import AccuShiftDataObjects.Employee;
import AccuShiftDataObjects.PayPeriodInfo;
import AccuShiftDataObjects.TimeDetail;

import QuasaLix.POSDataContainer;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Interface class for Accu Shift data
 * 
 */
public interface AccuShiftData
{
    public void setCommand(String command);
    public Employee getEmployeeInfo(String digits) throws Exception;
    /**
     * Clock-in takes a pay level and a job ID along with the clock data string, and getClockInTime
     * likewise takes a job level alongside that string.
     */
    public boolean setEmployeeClockIn(String empClockData,int employeePayLevel,int jobId) throws Exception;
    public boolean setEmployeeClockOut(String empOutData) throws Exception;
    public Timestamp getClockInTime(String empClockData,int jobLevel) throws Exception;
    public boolean isClockedIntoBreak(String name) throws Exception;
    public int getClockInPayLevel(String lName) throws Exception;
    public long getEmployeePayPeriodTime(String employeeName) throws Exception;
    public void shutDown();
    public void removeEmployee(String lineRemoved) throws Exception;
    public void updateEmployee(Employee updatedEmp) throws Exception;
    
    public POSDataContainer getTimesExports() throws Exception;
    
    /**
     * The fullInventory flag accompanies the employee list. The list is a raw ArrayList, so its
     * element type is not checked at compile time.
     */
    public void updateEmployees(ArrayList employees, boolean fullInventory) throws Exception;
    
    public ArrayList getEmployees() throws Exception;
    
    public CompanyInfo getCompanyInformation() throws Exception;
    public void saveCompanyInformation(CompanyInfo info) throws Exception;
    public String getSiteName() throws Exception;
    
    public void advancePeriodEnd() throws Exception;
    public String[] getPaytypes() throws Exception;
    public void savePayTypes(String[] payTypes) throws Exception;
    
    public PayPeriodInfo getPayPeriodInfo() throws Exception;
    public void savePayPeriod(PayPeriodInfo ppInfo) throws Exception;
    
    public void removeEmployeeData()throws Exception;
    public void removeTimesData()throws Exception;
    public String getPassword() throws Exception;
    public void updatePassword(String password) throws Exception;
    public void getEmployeePeriodDetail(Employee updatedEmp) throws Exception;
    /**
     * Period detail comes in two forms: getEmployeePeriodDetail takes an Employee and returns
     * nothing, while the time-range variant returns an Employee for the given from and to
     * timestamps.
     */
    public Employee getEmployeePeriodDetailFromTimeRange(Employee updatedEmp, Timestamp from, Timestamp to) throws Exception;
    public void updatePayTypeNames(String errors) throws Exception;
  
    /**
     * Three overloads list employees with open detail: one with no argument, one with an
     * includeAll flag, and one with a from-to timestamp range.
     */
    public ArrayList getEmployeesWithOpenDetail() throws Exception;
    public ArrayList getEmployeesWithOpenDetail(boolean includeAll) throws Exception;
    public ArrayList getEmployeesWithOpenDetailFromTimeRange(Timestamp from, Timestamp to) throws Exception;
    
    public void updateEmployeeTime(String empName, TimeDetail timeData) throws Exception;
    
    public ArrayList getTimesSent()throws Exception;
    /**
     * getEmployeeTimesSent is overloaded: one version takes a list of tracked times and returns a
     * list, and the other takes a single Employee and returns nothing.
     */
    public ArrayList getEmployeeTimesSent(ArrayList trackTimes)throws Exception;
    
    public void getCurrentPeriodCompletedDetail(Employee correctedEmp)throws Exception;
    public ArrayList getEmployeesTimeFromDateRange(Timestamp from, Timestamp to) throws Exception;
    
    public ArrayList getBreaks()throws Exception;
    public void removeBreak(int breakId)throws Exception;
    public void updateBreaks(ArrayList updatedBreaks)throws Exception;
    
    public String getTCControlXml()throws Exception;  
    
    public void deleteEmployeeTime(long timeId)throws Exception;
    public void getEmployeeTimesSent(Employee employee) throws Exception;

    public POSDataContainer getHolidays(Timestamp startTime, Timestamp endTime) throws Exception;
    public boolean updateHolidays(POSDataContainer holidaysList)throws Exception;
    /**
     * Holiday deletion takes an int array of IDs and returns a boolean, as does the
     * container-based update.
     */
    public boolean deleteHolidaysByIds(int[] del_ids)throws Exception;
        
}
