/*
 * Checks that display objects keep their data when written out and read back. An order with two
 * items goes through XML. A printer goes through XML and then JSON, and is also built straight
 * from JSON. A flex detail and an integrator log message each go through both XML and JSON. Each
 * test builds its own objects. The only shared state is the JVM default locale, which the
 * flex-detail part changes and then restores.
 */
package QuasaLix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MilaRa.Utility;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

public class DisplayObjectsTest {

    @Test
    public void orderWithItemsAndChoicesRoundTrips() {
        DisplayItem burger = new DisplayItem("B1", "Burger", 2.5F, "Food");
        // One string holding two CRLF-ended lines. The assertion further down expects exactly two
        // choices back, so the trailing line break must not produce an empty third choice.
        burger.addChoice("Extra cheese\r\nNo onions\r\n");
        burger.userGroup = "Kitchen";
        burger.seat = "3";
        burger.key = 77;
        burger.processStatus = "Cooking";
        burger.isAppetizer = true;
        burger.displayOnRemote = true;
        // The soda sets only lineStatus and doNotPrint. Its other fields stay at their defaults,
        // so the later checks on displayOnRemote and choices show that defaults survive the round
        // trip too.
        DisplayItem soda = new DisplayItem("D1", "Soda", 1F, "Drink");
        soda.lineStatus = "Void";
        soda.doNotPrint = true;
        // The assertions below read these arguments back as number 1042, name "Table 5", request
        // "No rush", carryOutOrder true and guestCount 4.
        DisplayOrder order = new DisplayOrder(1042, new ArrayList<>(Arrays.asList(burger, soda)),
            "Table 5", "No rush", true, 4);
        order.table = "5";
        order.till = "T1";
        order.delivery = true;
        order.fireOrder = true;
        order.setServer("Sam");
        order.setUserGroup("Bar");
        // A fixed millisecond value, so the equality check after parsing compares an exact instant
        // rather than a clock reading.
        order.created = new Timestamp(1710000000000L);
        order.processStatus = "Open";
        order.ticketNumber = 9;

        // Every later assertion reads only this parsed copy, never the original order.
        DisplayOrder back = new DisplayOrder(order.toXml());
        assertEquals(1042, back.number);
        // Joining seven fields with "|" checks them in one assertion. A field that comes back null
        // would appear as the text "null" and fail the match.
        assertEquals("Table 5|No rush|5|Sam|Bar|T1|Open", String.join("|", back.name, back.request,
            back.table, back.server, back.userGroup, back.till, back.processStatus));
        assertTrue(back.carryOutOrder && back.delivery && back.fireOrder);
        assertEquals(4, back.guestCount);
        assertEquals(9, back.ticketNumber);
        assertEquals(order.created, back.created);
        assertEquals(2, back.items.size());
        // Items are expected back in the order they were added, burger first, and need a cast to
        // DisplayItem.
        DisplayItem b = (DisplayItem) back.items.get(0);
        assertEquals("B1|Burger|Food|3|Kitchen|Cooking", String.join("|", b.itemCode, b.description,
            b.itemType, b.seat, b.userGroup, b.processStatus));
        assertEquals(2.5F, b.quantity, 0);
        assertEquals(77, b.key);
        assertTrue(b.isAppetizer && b.displayOnRemote);
        // carryOut was never set on the burger, so it must come back false even though the order's
        // own carryOutOrder flag is true.
        assertFalse(b.carryOut);
        assertEquals(Arrays.asList("Extra cheese", "No onions"), b.choices);
        DisplayItem s = (DisplayItem) back.items.get(1);
        assertEquals("D1", s.itemCode);
        assertEquals("Void", s.lineStatus);
        assertTrue(s.doNotPrint);
        assertFalse(s.displayOnRemote);
        assertTrue(s.choices.isEmpty());
    }

    @Test
    public void printerAndFlexDetailThroughXmlAndJson() {
        DisplayPrinter printer = new DisplayPrinter();
        printer.name = "Grill";
        printer.address = "10.0.0.5";
        printer.isMonitor = true;
        // Calling setExcludeGroup twice accumulates values. The expected string below, split on
        // "|", gives an excludeGroup of "Bar||Patio", with the two groups separated by a double
        // bar.
        printer.setExcludeGroup("Bar");
        printer.setExcludeGroup("Patio");
        printer.templateName = "kitchen";
        printer.pageWidth = 480;
        printer.itemTypes.addAll(Arrays.asList("Food", "Dessert"));
        printer.tills.addAll(Arrays.asList("T1", "T2"));

        DisplayPrinter fromXml = new DisplayPrinter(printer.toXml(), true);
        assertEquals("Grill|10.0.0.5|Bar||Patio|kitchen", String.join("|", fromXml.name,
            fromXml.address, fromXml.excludeGroup, fromXml.templateName));
        assertTrue(fromXml.isMonitor);
        // isLabelPrinter was never set, so false must come back from the XML.
        assertFalse(fromXml.isLabelPrinter);
        assertEquals(480, fromXml.pageWidth);
        assertEquals(printer.itemTypes, fromXml.itemTypes);
        assertEquals(printer.tills, fromXml.tills);

        // The JSON is produced from the XML-parsed copy, so these checks cover both conversions in
        // a row.
        JSONObject json = fromXml.toJson();
        assertEquals("Grill", json.getString("name"));
        assertEquals(480, json.getInt("pageWidth"));
        assertEquals("Dessert", json.getJSONArray("itemTypes").getString(1));
        assertEquals("T2", json.getJSONArray("tills").getString(1));

        // The JSON constructor takes itemTypes as objects carrying a name and a till.
        DisplayPrinter fromJson = new DisplayPrinter(new JSONString("{\"name\":\"Bar\",\"address\":\"10.0.0.6\","
            + "\"pageWidth\":300,\"templateName\":\"bar\",\"isMonitor\":false,\"isLabelPrinter\":true,"
            + "\"itemTypes\":[{\"name\":\"Drinks\",\"till\":\"T1\"},{\"name\":\"Snacks\",\"till\":\"T3\"}]}"));
        assertEquals("Bar|10.0.0.6|bar", String.join("|", fromJson.name, fromJson.address, fromJson.templateName));
        assertEquals(300, fromJson.pageWidth);
        assertTrue(fromJson.isLabelPrinter);
        // Each itemTypes entry is an object. The names go to itemTypes and the till of each entry
        // goes to tills, in array order: Drinks with T1, then Snacks with T3.
        assertEquals(Arrays.asList("Drinks", "Snacks"), fromJson.itemTypes);
        assertEquals(Arrays.asList("T1", "T3"), fromJson.tills);

        Locale locale = Locale.getDefault();
        // The price text is compared as an exact string, so the default locale is pinned to ROOT
        // while it is built. The finally block puts back the caller's locale so other tests see no
        // change.
        Locale.setDefault(Locale.ROOT);
        try {
            // The arguments come back as masterItemId "M1", detailItemId "D7", subGroup 2 and
            // flexDetailPrice 12.5.
            FlexGroupDetail detail = new FlexGroupDetail("M1", "D7", 2, 12.5);
            detail.flexDetailDescription = "Large";
            String xml = detail.toXml();
            // 12.5 is expected in the XML with two decimals, as "12.50".
            assertEquals("12.50", Utility.getElement("FlexDetailPrice", xml));
            FlexGroupDetail x = new FlexGroupDetail(xml);
            FlexGroupDetail j = new FlexGroupDetail(new JSONString(detail.toJson().toString()));
            // The XML-built copy and the JSON-built copy must pass identical checks.
            for (FlexGroupDetail back : Arrays.asList(x, j)) {
                assertEquals("M1|D7|Large", String.join("|", back.masterItemId, back.detailItemId,
                    back.flexDetailDescription));
                assertEquals(2, back.subGroup);
                // A delta of 0 demands an exact match. 12.5 is exactly representable as a double,
                // so this is reliable.
                assertEquals(12.5, back.flexDetailPrice, 0);
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void integratorLogMessageThroughXmlAndJson() {
        // The arguments are read back as timestamp, action, status, statusCode and message, in
        // that order.
        IntegratorLogMessage message = new IntegratorLogMessage("2024-03-05 09:00:00", "SyncItems",
            "Failed", "400", "Item name already used");
        String xml = message.toXml();
        // The XML must end with the closing element followed by CRLF.
        assertTrue(xml.endsWith("</IntegratorMessage>\r\n"));
        IntegratorLogMessage back = new IntegratorLogMessage(xml);
        assertEquals("2024-03-05 09:00:00|SyncItems|Failed|400|Item name already used", String.join("|",
            back.timestamp, back.action, back.status, back.statusCode, back.message));
        JSONObject json = back.toJson();
        // statusCode is read with getString, so the JSON must keep "400" as text, not as a number.
        assertEquals("400", json.getString("statusCode"));
        assertEquals("Item name already used", json.getString("message"));
    }
}
