/*
 * Checks the Xml* objects that carry customers, employee times and inventory adjustments. Each is
 * built in code, written with toXml, and parsed back from that text. The result is then compared
 * field by field, or written again and expected to give identical text.
 */
package ObroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MilaRa.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.Test;

public class IntegratorObjectsTest {

    @Test
    public void integratorListsWrittenAndReadBack() {
        // Positional constructor: getCustomerName returns the sixth argument, not the fifth. The
        // price level 2 and credit limit 1500 come near the end, and the tax code comes last.
        XmlCustomer first = new XmlCustomer("C1", "Net 30", true, false, "Lane Hardware", "Lane",
            "Ada Lane", "Ada", "B", "Lane", "12 Mill Lane", "Unit 4", "Springfield", "IL", "62701",
            "USA", "Retail", "555-0101", "555-0202", "ada@example.com", 2, 1500, "TAX");
        XmlCustomer second = new XmlCustomer();
        second.setCustomerId("C2");
        second.setCustomerName("Smith & Sons");
        second.setCustomerCity("Dover");
        second.setCustomerCreditLimit(250);
        // Setters alone are enough for toXml; the ampersand in the name is escaped.
        assertTrue(second.toXml().contains("<customerName>Smith &amp; Sons</customerName>"));
        // The parser takes the customer elements from a customers wrapper that starts with CRLF,
        // and returns them in document order.
        XmlARCustomers customers = new XmlARCustomers(
            "<customers>\r\n" + first.toXml() + second.toXml() + "</customers>");
        ArrayList read = customers.getCustomers();
        assertEquals(2, read.size());
        XmlCustomer a = (XmlCustomer) read.get(0);
        XmlCustomer b = (XmlCustomer) read.get(1);
        assertEquals("C1|Lane|Unit 4|IL|Retail|555-0202|ada@example.com|TAX",
            String.join("|", a.getCustomerId(), a.getCustomerName(), a.getCustomerAddress2(),
                a.getCustomerState(), a.getCustomerType(), a.getCustomerFax(), a.getCustomerEmail(),
                a.getCustomerTaxCode()));
        assertEquals(2, a.getCustomerPriceLevel());
        assertEquals(1500, a.getCustomerCreditLimit(), 0);
        // The escaped name reads back as plain text.
        assertEquals("C2|Smith & Sons|Dover", String.join("|", b.getCustomerId(), b.getCustomerName(),
            b.getCustomerCity()));
        assertEquals(250, b.getCustomerCreditLimit(), 0);

        // The totals passed in match the spans in minutes: 8:00 to 16:30 is 510, and 11:15 to
        // 19:00 is 465.
        XmlEmployeeTimes times = new XmlEmployeeTimes(new ArrayList<>(Arrays.asList(
            new XmlEmployeeTime("E1", 2, "Cook", at(8, 0), at(16, 30), 510),
            new XmlEmployeeTime("E2", 1, "Server", at(11, 15), at(19, 0), 465))));
        assertTrue(new XmlEmployeeTime("E3", 1, "Bar & Grill", at(8, 0), at(9, 0), 60).toXml()
            .contains("<employeeClass>Bar &amp; Grill</employeeClass>"));
        String timesXml = times.toXml();
        String timesBack = new XmlEmployeeTimes(timesXml).toXml();
        // Writing, parsing and writing again gives identical text, so nothing is lost or reordered
        // on the way.
        assertEquals(timesXml, timesBack);
        Vector entries = Utility.getElementList("employeeTime", Utility.getElement("employeeTimes", timesBack));
        assertEquals(2, entries.size());
        assertEquals("E1|Cook|510", String.join("|", Utility.getElement("employeeId", (String) entries.get(0)),
            Utility.getElement("employeeClass", (String) entries.get(0)), Utility.getElement("total", (String) entries.get(0))));
        assertEquals("E2", Utility.getElement("employeeId", (String) entries.get(1)));

        XmlInventoryAdjustments adjustments = new XmlInventoryAdjustments();
        // An empty serial number list and a negative quantity are both kept.
        adjustments.setAdjustments(new ArrayList<>(Arrays.asList(
            new XmlInventoryAdjustment("W-100", 5, 7.5, "S1,S2"),
            new XmlInventoryAdjustment("W-200", -2, 3.25, ""))));
        adjustments.setGlClass("Store");
        adjustments.setReason("Count");
        adjustments.setDate(at(9, 0));
        String adjustmentsXml = adjustments.toXml();
        XmlInventoryAdjustments readAdjustments = new XmlInventoryAdjustments(adjustmentsXml);
        assertEquals("Count", readAdjustments.reason);
        // Compared as milliseconds, so only the instant has to survive the round trip.
        assertEquals(at(9, 0).getTimeInMillis(), readAdjustments.date.getTimeInMillis());
        assertEquals(adjustmentsXml, readAdjustments.toXml());
        Vector read2 = Utility.getElementList("adjustment", Utility.getElement("adjustments", readAdjustments.toXml()));
        assertEquals(2, read2.size());
        // Quantities come back as doubles, so 5 reads as 5.0 and -2 as -2.0.
        assertEquals("W-100|5.0|S1,S2", String.join("|", Utility.getElement("itemId", (String) read2.get(0)),
            Utility.getElement("quantity", (String) read2.get(0)), Utility.getElement("serialNumbers", (String) read2.get(0))));
        assertEquals("W-200|-2.0|3.25", String.join("|", Utility.getElement("itemId", (String) read2.get(1)),
            Utility.getElement("quantity", (String) read2.get(1)), Utility.getElement("cost", (String) read2.get(1))));
    }

    static GregorianCalendar at(int hour, int minute) {
        // The month argument is zero-based; only the hour and minute vary between calls.
        return new GregorianCalendar(2024, 2, 5, hour, minute, 0);
    }
}
