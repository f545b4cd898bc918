/*
 * Drives one running server over HTTP through two route groups. The first saves, lists and deletes
 * discount reasons behind a session token. The second is the ILAuditData export, which writes
 * BKMVDATA.TXT and INI.TXT under OPENFRMT on the system drive and answers with an HTML page.
 * startServer brings up a single ServerCore before any test runs. Each test writes the table files
 * it needs with TestServers.write, calls the routes through call(), and checks the JSON, the page
 * or the fixed-width records. Because the server and folder are shared, every audit test starts
 * with seedAudit.
 */
package QuameNix.Controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import MilaRa.TestServers;

import QuasaLix.Customer;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.ReceiptPrintSetup;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.ValueAddedTax;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The discount-reason and audit-export routes over HTTP, against one server over one data folder.
 */
public class WebRoutesTest {

    /**
     * Shared by every test: the data folder the server reads its tables from, and the port it
     * listens on.
     */
    static File data;
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        data = TestServers.dataFolder();
        // The port is chosen here and passed as WebPort so that call() knows where to connect.
        port = TestServers.freePort();
        // No server objects: no sync pass rewrites the store while the tests run.
        TestServers.core(data, "WebPort=" + port, "ServerObjects=").start();
    }

    /** {status, body}; an IOException means the server sent no answer. */
    static Object[] call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        // A 30-second read timeout turns a server that never answers into a
        // SocketTimeoutException, which is an IOException, instead of a hung test.
        c.setReadTimeout(30000);
        // A null form makes a GET; otherwise the body is posted form-encoded.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = c.getResponseCode();
        // For statuses of 400 and above, getInputStream throws, so the error stream supplies the
        // body, as with the 500 below.
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new Object[] {status, new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    static String enc(String text) {
        // Form-encodes values in UTF-8 so that JSON braces, quotes and spaces survive in the query
        // or the body.
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    static void assertNoAnswer(String path, String form) {
        // Passes only when call throws. Any HTTP status, even an error, fails the test, so a wrong
        // token must get no answer at all.
        try {
            call(path, form);
            fail("answered " + path);
        } catch (IOException expected) {
        }
    }

    static String reasons() throws IOException {
        return (String) call("/DiscountReasons/getDiscountReasons?sessionToken=test-token", null)[1];
    }

    @Test
    public void discountReasonsSaveListDeleteAndMarkChanged() throws Exception {
        // Seeds the sync control row for DiscountReasons as unchanged. After the save, the row
        // must read Changed true while LastChanged keeps its old value.
        TestServers.write(data, "HostSyncControl",
                "<SyncControl><TableName>DiscountReasons</TableName><Changed>false</Changed>"
                        + "<LastChanged>1700000000000</LastChanged></SyncControl>\r\n");
        String save = "/DiscountReasons/saveDiscountReasons";
        Object[] saved = call(save, "sessionToken=test-token&discountReason=" + enc("{\"id\":1,\"reason\":\"Staff\"}"));
        assertEquals(200, saved[0]);
        assertEquals("{\"success\":true}", saved[1]);
        JSONArray results = new JSONObject(reasons()).getJSONArray("results");
        assertEquals(1, results.length());
        assertEquals(1, results.getJSONObject(0).getInt("id"));
        assertEquals("Staff", results.getJSONObject(0).getString("reason"));
        String control = TestServers.read(data, "HostSyncControl");
        assertTrue(control, control.contains("<TableName>DiscountReasons</TableName><Changed>true</Changed>"
                + "<LastChanged>1700000000000</LastChanged>"));

        // A reason made only of spaces counts as blank and is refused with a 500 and success
        // false.
        Object[] blank = call(save, "sessionToken=test-token&discountReason=" + enc("{\"id\":2,\"reason\":\"  \"}"));
        assertEquals(500, blank[0]);
        assertEquals("{\"success\":false}", blank[1]);

        assertNoAnswer(save, "sessionToken=wrong&discountReason=" + enc("{\"id\":3,\"reason\":\"Guest\"}"));
        assertNoAnswer("/DiscountReasons/getDiscountReasons?sessionToken=wrong", null);
        assertNoAnswer("/DiscountReasons/deleteDiscountReasons?sessionToken=wrong&id=1", null);
        // Still one reason: the wrong-token save stored nothing and the wrong-token delete removed
        // nothing.
        assertEquals(1, new JSONObject(reasons()).getJSONArray("results").length());

        assertEquals("{\"success\":true}", call("/DiscountReasons/deleteDiscountReasons?sessionToken=test-token&id=1", null)[1]);
        // After the delete, the list is an empty results array, not a missing field.
        assertEquals("{\"results\":[]}", reasons());
    }

    /**
     * Builds an order with one line of item ITEM1 under tax code V17 and one cash tender of type
     * P, both tied to the order's transaction number. The price is fixed at 58.5, so callers pass
     * the line total and the tendered amount, for example 2 units for 100.0 with 117.0 tendered.
     */
    static Order order(long transaction, int invoice, String date, String customer, double total,
            double quantity, double lineTotal, double tendered) {
        Order order = new Order();
        order.transaction = transaction;
        order.invoice = invoice;
        order.dateInvoiced = Timestamp.valueOf(date);
        order.customerCode = customer;
        order.server = "Dana";
        order.total = total;
        LineItem line = new LineItem();
        line.transaction = transaction;
        line.itemId = "ITEM1";
        line.itemDescription = "Widget";
        line.taxCode = "V17";
        line.quantity = quantity;
        line.price = 58.5;
        line.originalPrice = 58.5;
        line.total = lineTotal;
        order.lineItems.add(line);
        Tender cash = new Tender();
        cash.transaction = transaction;
        cash.code = "CASH";
        cash.type = "P";
        cash.user = "Dana";
        cash.amount = tendered;
        order.tendering.add(cash);
        return order;
    }

    static String auditPage(String start, String end) throws Exception {
        Object[] answer = call("/ILAuditData/createFile",
                "sessionToken=test-token&startDay=" + enc(start) + "&endDay=" + enc(end));
        assertEquals(200, answer[0]);
        JSONObject json = new JSONObject((String) answer[1]);
        // The route reports success even when it creates no files, as the empty-range test shows,
        // so callers read the outcome from the auditData page.
        assertTrue(json.getBoolean("success"));
        return json.getString("auditData");
    }

    /**
     * Every audit test calls this first, because the tests share one folder and some of them
     * overwrite Orders, aptndcd or Control; each write replaces a whole table.
     */
    static void seedAudit() throws Exception {
        // A sale of 2 for 100.00 + 17.00 VAT in cash to customer C1, and an anonymous return of 1
        // for 50.00 + 8.50 VAT paid back in cash.
        TestServers.write(data, "Orders",
                order(1001, 1, "2026-03-10 10:00:00", "C1", 100.0, 2, 100.0, 117.0).toXml() + "\r\n"
                        + order(1002, 2, "2026-03-11 10:00:00", "", -50.0, -1, -50.0, -58.5).toXml() + "\r\n");
        // Only C1 gets a customer record; the return order has no customer.
        Customer customer = new Customer();
        customer.code = "C1";
        customer.companyName = "Acme";
        TestServers.write(data, "Customers", customer.toXml());
        Item item = new Item();
        item.code = "ITEM1";
        item.name = "Widget";
        item.description = "Widget";
        item.onHand = 40;
        TestServers.write(data, "apinms", item.toXml());
        TestServers.write(data, "VatCode", new ValueAddedTax(1, "V17", "VAT", 17.0, 0.0, true).toXml());
        TenderCode cash = new TenderCode();
        cash.code = "CASH";
        cash.description = "Cash";
        cash.type = "P";
        TestServers.write(data, "aptndcd", cash.toXml());
        ReceiptPrintSetup setup = new ReceiptPrintSetup();
        setup.companyName = "Corner Shop";
        setup.companyAddress1 = "Main St 123456789";
        setup.companyAddress2 = "Main St 5";
        setup.companyCity = "Haifa";
        TestServers.write(data, "Control", setup.toXml());
    }

    static void deleteTree(File root) throws IOException {
        // A missing root is left alone; the reverse order deletes files before the folders that
        // hold them.
        if (root.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(root.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }

    /**
     * Builds a three-cell table row as the page prints it.
     */
    static String row(String type, String count, String funds) {
        return "<tr><td>" + type + "</td><td>" + count + "</td><td>" + funds + "</td></tr>";
    }

    @Test
    public void auditExportWritesTheRecordsAndTotals() throws Exception {
        seedAudit();
        String drive = System.getenv("SystemDrive");
        // The export folder is cleared first, so the folder named in the page holds only this
        // run's files.
        deleteTree(new File(drive, "OPENFRMT"));
        String html = auditPage("2026-03-01 00:00:00", "2026-03-31 23:59:59");
        assertTrue(html, html.contains("Making an open interface was successfully completed"));
        assertTrue(html, html.contains("VAT number 123456789"));
        // A lazy match up to the first closing paragraph tag, so only the path is captured.
        Matcher folder = Pattern.compile("Folder (.+?)</p>").matcher(html);
        assertTrue(html, folder.find());
        assertTrue(folder.group(1), folder.group(1).startsWith(drive + File.separator + "OPENFRMT"));

        List<String> lines = Files.readAllLines(new File(folder.group(1), "BKMVDATA.TXT").toPath(),
                java.nio.charset.Charset.forName("ISO-8859-8"));
        StringBuilder types = new StringBuilder();
        for (String line : lines) {
            // The first four characters of each record are its type; a space follows each one,
            // which is why the expected text ends in a space.
            types.append(line, 0, 4).append(' ');
        }
        // Each record type in its own pass: A100, C100s, D110s, B100s (3 per tender), B110 per key
        // account (C1, anonymous invoice 2, sales, VAT), M100 per item, Z900.
        assertEquals("A100 C100 C100 D110 D110 B100 B100 B100 B100 B100 B100 B110 B110 B110 B110 M100 Z900 ",
                types.toString());
        String z900 = lines.get(lines.size() - 1);
        // The last record holds the total record count in columns 45 to 60, which is 17 here.
        assertEquals(lines.size(), Integer.parseInt(z900.substring(45, 60)));
        for (int i = 0; i < lines.size(); i++) {
            // Columns 4 to 13 hold a running record number starting at 1, and columns 13 to 22
            // hold the VAT number.
            assertEquals(i + 1, Integer.parseInt(lines.get(i).substring(4, 13)));
            assertEquals("123456789", lines.get(i).substring(13, 22));
        }
        // The second and third records are the two C100 documents: type, running number and VAT
        // number, then 320 for the sale and 330 for the return, the same codes the summary rows
        // count below.
        assertTrue(lines.get(1), lines.get(1).startsWith("C100000000002123456789320"));
        assertTrue(lines.get(2), lines.get(2).startsWith("C100000000003123456789330"));
        assertTrue(lines.get(15), lines.get(15).contains("ITEM1"));
        // The first of these fields is the on-hand quantity of 40 in hundredths, 4000.
        assertTrue(lines.get(15), lines.get(15).contains("+00000004000+00000000100-00000000200"));

        List<String> ini = Files.readAllLines(new File(folder.group(1), "INI.TXT").toPath());
        // The first line of INI.TXT repeats the record count, zero-padded to 15 digits in columns
        // 9 to 24. The next six lines give each type's count, including D120 with 0.
        assertEquals(String.format("%015d", lines.size()), ini.get(0).substring(9, 24));
        assertEquals(List.of("C100000000000000002", "D110000000000000002", "D120000000000000000",
                "B100000000000000006", "B110000000000000004", "M100000000000000001"), ini.subList(1, 7));

        assertTrue(html, html.contains("<tr><td>C100</td><td>Document Title</td><td>2</td></tr>"));
        assertTrue(html, html.contains("<tr><td>B100</td><td>Movements in accounting</td><td>6</td></tr>"));
        // Codes with no documents still get a row, showing 0 and 0.00.
        assertTrue(html, html.contains(row("305", "0", "0.00")));
        assertTrue(html, html.contains(row("320", "1", "117.00")));
        assertTrue(html, html.contains(row("330", "1", "-58.50")));
        assertTrue(html, html.contains(row("400", "0", "0.00")));
        assertTrue(html, html.contains(row("410", "0", "0.00")));
        assertTrue(html, html.contains(row("200", "0", "0.00")));
    }

    /**
     * The invoice number doubles as a single-digit day of the month, and the line price is set to
     * the total so that one unit costs the whole amount.
     */
    static Order pricedOrder(long transaction, int invoice, String customer, double price, double tendered) {
        Order order = order(transaction, invoice, "2026-12-0" + invoice + " 10:00:00", customer, price, 1, price, tendered);
        LineItem line = (LineItem) order.lineItems.get(0);
        line.price = price;
        line.originalPrice = price;
        return order;
    }

    @Test
    public void auditExportKeepsOneAccountPerCustomerAndRoundsToTheCent() throws Exception {
        seedAudit();
        // Customer C1 first with one order, then C2 with two; lines of 19.99 and 1.15.
        TestServers.write(data, "Orders", pricedOrder(2001, 1, "C1", 19.99, 23.39).toXml() + "\r\n"
                + pricedOrder(2002, 2, "C2", 1.15, 1.35).toXml() + "\r\n"
                + pricedOrder(2003, 3, "C2", 19.99, 23.39).toXml() + "\r\n");
        Customer beta = new Customer();
        beta.code = "C2";
        beta.companyName = "Beta Foods";
        Customer alpha = new Customer();
        alpha.code = "C1";
        alpha.companyName = "Alpha Foods";
        TestServers.write(data, "Customers", alpha.toXml() + beta.toXml());
        Item item = new Item();
        item.code = "ITEM1";
        item.onHand = 2.3;
        TestServers.write(data, "apinms", item.toXml());
        deleteTree(new File(System.getenv("SystemDrive"), "OPENFRMT"));
        Matcher folder = Pattern.compile("Folder (.+?)</p>").matcher(auditPage("2026-12-01 00:00:00", "2026-12-31 23:59:59"));
        assertTrue(folder.find());
        String bkmv = Files.readString(new File(folder.group(1), "BKMVDATA.TXT").toPath(),
                java.nio.charset.Charset.forName("ISO-8859-8"));
        // B110 per key account: C1, C2, sales, VAT.
        assertEquals(4, bkmv.split("\r\nB110", -1).length - 1);
        // 19.99 × 100 is 1998.9999999999998 in double arithmetic, so expecting 1999 shows that
        // amounts are rounded to hundredths, not truncated. The .* stays within one record because
        // . does not match line breaks, and the split with limit -1 gives one more piece than
        // there are matches.
        assertEquals(2, bkmv.split("\r\nD110.*\\+00000000001999", -1).length - 1);
        // Likewise, 1.15 × 100 is 114.99999999999999, yet 115 is expected.
        assertEquals(1, bkmv.split("\r\nD110.*\\+00000000000115", -1).length - 1);
        // An on-hand 2.3 is 230 hundredths in the M100 balance.
        assertEquals(1, bkmv.split("\r\nM100.*ITEM1.*\\+00000000230\\+", -1).length - 1);
    }

    /**
     * Builds a payout sale: the line type is PAYOUT, and its one tender is switched to the given
     * code with type D. The invoice number sets the day of the month.
     */
    static Order payout(long transaction, int invoice, String tenderCode) {
        Order order = order(transaction, invoice, "2026-03-1" + invoice + " 10:00:00", "", 100.0, 1, 100.0, 117.0);
        ((LineItem) order.lineItems.get(0)).itemType = "PAYOUT";
        Tender card = (Tender) order.tendering.get(0);
        card.code = tenderCode;
        card.type = "D";
        return order;
    }

    @Test
    public void auditExportOfVoidTendersAndUnlistedCardsKeepsPageAndLineWidths() throws Exception {
        seedAudit();
        TenderCode visa = new TenderCode();
        visa.code = "VISA";
        visa.type = "D";
        visa.cardType = "Visa";
        // aptndcd now lists only this card code, replacing the seeded CASH entry.
        TestServers.write(data, "aptndcd", visa.toXml());
        // Every tender void: no C100, and the document table still shows its zeros.
        Order voided = order(4001, 1, "2026-03-11 10:00:00", "", 100.0, 1, 100.0, 117.0);
        ((Tender) voided.tendering.get(0)).status = "V";
        // Orders now holds this single order, whose one tender is void.
        TestServers.write(data, "Orders", voided.toXml());
        deleteTree(new File(System.getenv("SystemDrive"), "OPENFRMT"));
        String html = auditPage("2026-03-01 00:00:00", "2026-03-31 23:59:59");
        assertTrue(html, html.contains("successfully completed"));
        assertTrue(html, html.contains(row("305", "0", "0.00")) && html.contains(row("410", "0", "0.00")));

        // A payout paid by a card of a type outside the list: its D120 keeps the full width.
        TestServers.write(data, "Orders", payout(4002, 2, "VISA").toXml());
        deleteTree(new File(System.getenv("SystemDrive"), "OPENFRMT"));
        Matcher folder = Pattern.compile("Folder (.+?)</p>").matcher(auditPage("2026-03-01 00:00:00", "2026-03-31 23:59:59"));
        assertTrue(folder.find());
        String d120 = Files.readAllLines(new File(folder.group(1), "BKMVDATA.TXT").toPath(),
                java.nio.charset.Charset.forName("ISO-8859-8")).stream().filter(l -> l.startsWith("D120")).findFirst().get();
        assertEquals(222, d120.length());
        assertEquals('0', d120.charAt(118));
    }

    @Test
    public void auditExportReportsWhyNoFilesWereCreated() throws Exception {
        seedAudit();
        // A card tender whose code is in no tender code list fails in the D120 pass.
        TestServers.write(data, "Orders", payout(4003, 3, "AMEX").toXml());
        deleteTree(new File(System.getenv("SystemDrive"), "OPENFRMT"));
        String html = auditPage("2026-03-01 00:00:00", "2026-03-31 23:59:59");
        // Only the prefix is checked here; the reason text follows it.
        assertTrue(html, html.contains("No Data Files Created: "));

        ReceiptPrintSetup setup = new ReceiptPrintSetup();
        setup.companyAddress1 = "Main Street";
        TestServers.write(data, "Control", setup.toXml());
        html = auditPage("2026-03-01 00:00:00", "2026-03-31 23:59:59");
        assertTrue(html, html.contains("No Data Files Created: Invalid Company VAT Number"));
    }

    @Test
    public void auditExportOfAnEmptyRangeCreatesNoFiles() throws Exception {
        seedAudit();
        // A range that holds none of the seeded orders.
        String html = auditPage("2020-01-01 00:00:00", "2020-01-31 23:59:59");
        assertTrue(html, html.contains("No Data Files Created"));
        // With no files, the folder path in the page is empty, and part of the page is hidden with
        // display:none.
        assertTrue(html, html.contains("Folder </p>"));
        assertTrue(html, html.contains("display:none;"));
    }
}
