/*
 * Tests the server core's cloud sync against the CloudHostStub HTTP process. Each test starts the
 * stub on a free port and writes its data files first. It then builds a ServerCore whose
 * CloudHostUrl points at the stub and runs one sync pass on the test thread. Finally it checks
 * either the stub's received-command counts from /state or the reports the core builds from the
 * stub's answers. The stub process is started before each test and destroyed after it, so counts
 * never carry over between tests.
 */
package TelvaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MilaRa.ServerCore;
import MilaRa.TestServers;

import QuasaLix.Customer;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.TransactionReportOptions;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CloudSyncTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The L on the first factor makes
     * the whole product long.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * A fixed epoch-millisecond instant that every order date and report range is measured from.
     */
    static final long START = 1780000000000L;

    Process stub;
    String stubUrl;
    File data = TestServers.dataFolder();

    @Before
    public void startStub() throws Exception {
        int port = TestServers.freePort();
        // The stub runs as its own process and gets the port as its only argument.
        stub = TestServers.startStub("CloudHostStub", "" + port);
        stubUrl = "http://127.0.0.1:" + port + "/";
    }

    @After
    public void stopStub() {
        // Runs after every test, pass or fail, so no stub process is left holding its port.
        stub.destroy();
    }

    ServerCore core(String... settings) throws Exception {
        String[] all = new String[settings.length + 1];
        all[0] = "CloudHostUrl=" + stubUrl;
        System.arraycopy(settings, 0, all, 1, settings.length);
        ServerCore core = TestServers.core(data, all);
        // initializeServerObjects runs before the core is returned, so each test starts from a
        // ready core.
        core.initializeServerObjects();
        return core;
    }

    /**
     * Calls run() directly instead of start(), so the whole pass executes on the test thread and
     * finishes before any assertion reads its results.
     */
    void syncPass(ServerCore core) {
        ((HostDataAccess) core.getCloudDataHandler()).new SyncThread(0).run();
    }

    String stubState() throws Exception {
        // Fetches the stub's /state text and decodes the bytes with the platform default charset.
        return new String(new URL(stubUrl + "state").openStream().readAllBytes());
    }

    /**
     * Builds a bare order for sync. The transaction number is 1000 + invoice, so invoice 10 gives
     * 1010. Every line item is type Food with quantity 1 and total 2.5. Tender codes are paired
     * with amounts by index, so amounts must be at least as long as tenderCodes.
     */
    static Order order(int invoice, long date, String[] items, String[] tenderCodes, double[] amounts) {
        Order order = new Order();
        order.invoice = invoice;
        order.transaction = 1000 + invoice;
        order.dateInvoiced = new Timestamp(date);
        for (String itemId : items) {
            LineItem line = new LineItem();
            line.itemId = itemId;
            line.itemType = "Food";
            line.quantity = 1;
            line.total = 2.5;
            order.lineItems.add(line);
        }
        for (int i = 0; i < tenderCodes.length; i++) {
            Tender tender = new Tender();
            tender.code = tenderCodes[i];
            tender.amount = amounts[i];
            order.tendering.add(tender);
        }
        return order;
    }

    void writeOrders(Order... orders) throws Exception {
        StringBuilder xml = new StringBuilder();
        for (Order order : orders) {
            // Every order's XML is followed by CRLF before the whole text is written to the Orders
            // data file.
            xml.append(order.toXml()).append("\r\n");
        }
        TestServers.write(data, "Orders", xml.toString());
    }

    TransactionReportOptions range() {
        TransactionReportOptions options = new TransactionReportOptions();
        // The range covers START ± one day. An order dated START falls inside it, while one dated
        // START + 5 days falls outside.
        options.fromDate = new Timestamp(START - DAY);
        options.thruDate = new Timestamp(START + DAY);
        return options;
    }

    @Test
    public void passSendsNewOrdersAndFlaggedTablesOnce() throws Exception {
        writeOrders(order(1, START, new String[0], new String[0], new double[0]),
                order(2, START, new String[0], new String[0], new double[0]));
        TestServers.write(data, "Customers", new Customer().toXml());
        // Every shipped table marked as sent, then Customers and Breaks flagged as changed.
        String control = new String(Files.readAllBytes(Paths.get("data/HostSyncControl.xml")))
                .replace("<Changed>true</Changed>", "<Changed>false</Changed><LastChanged>" + START + "</LastChanged>");
        for (String table : new String[] {"Customers", "Breaks"}) {
            control = control.replace(table + "</TableName><Changed>false", table + "</TableName><Changed>true");
        }
        TestServers.write(data, "HostSyncControl", control);
        ServerCore core = core("TimeClock=false");

        syncPass(core);
        String state = stubState();
        // After the first pass the stub must have received both orders, one Customers sync and one
        // CompanyInfo sync. TaxCodes was not flagged, so it must not be sent. Breaks, though
        // flagged, must not be sent with TimeClock=false either.
        assertTrue(state, state.contains("SyncOrders 2\n") && state.contains("CustomersSync 1\n")
                && state.contains("CompanyInfoSync 1\n"));
        assertFalse(state, state.contains("TaxCodesSync") || state.contains("SyncBreaks"));
        // No orders may remain waiting for sync after the pass.
        assertEquals(0, core.getSyncOrders(null).size());
        Vector customers = (Vector) core.getHostSyncControlData().get("Customers");
        // Customers is cleared after its sync. Breaks, which was not sent, stays flagged.
        assertEquals(false, customers.get(0));
        assertEquals(true, ((Vector) core.getHostSyncControlData().get("Breaks")).get(0));

        // In the second pass the SyncOrders and CustomersSync counts must stay at 2 and 1, so
        // nothing already synced is resent. CompanyInfoSync rises to 2, so it is sent on every
        // pass.
        syncPass(core);
        state = stubState();
        assertTrue(state, state.contains("SyncOrders 2\n") && state.contains("CustomersSync 1\n")
                && state.contains("CompanyInfoSync 2\n"));
    }

    @Test
    public void transactionReportHoldsOrdersInRangeWithLocalItemDetail() throws Exception {
        Item item = new Item();
        item.code = "A1";
        item.name = "Pie";
        item.description = "Apple pie";
        item.itemCategory = "Bakery";
        // Only A1 exists in the local item file, and ZZ is left unknown on purpose.
        TestServers.write(data, "apinms", item.toXml());
        writeOrders(order(10, START, new String[] {"A1", "ZZ"}, new String[0], new double[0]),
                order(11, START + 5 * DAY, new String[] {"A1"}, new String[0], new double[0]));
        ServerCore core = core();
        syncPass(core);

        // Invoice 10 lies inside range() and invoice 11 lies five days out, so the report must
        // hold exactly one order.
        POSDataContainer report = core.getCloudDataHandler().getCloudTransactionData("", range());
        assertEquals(1, report.size());
        Order order = (Order) report.get(0);
        assertEquals(10, order.invoice);
        LineItem known = (LineItem) order.lineItems.get(0);
        assertEquals("Apple pie|Pie|Bakery", known.itemDescription + "|" + known.itemName + "|" + known.itemCategory);
        LineItem unknown = (LineItem) order.lineItems.get(1);
        // A line whose item is not in the local file is expected with description "Not Found",
        // name "_" and an empty itemId.
        assertEquals("Not Found|_|", unknown.itemDescription + "|" + unknown.itemName + "|" + unknown.itemId);
    }

    @Test
    public void tenderSummaryTakesTypeAndDescriptionFromLocalTenderCodes() throws Exception {
        TenderCode cash = new TenderCode();
        cash.code = "CA";
        cash.type = "P";
        cash.description = "Cash";
        TestServers.write(data, "aptndcd", cash.toXml());
        // CA appears in both orders, 10 + 5, and must total 15.0. GC has amount 3 and no local
        // tender code, so its type and description are expected as "Not Found".
        writeOrders(order(20, START, new String[0], new String[] {"CA", "GC"}, new double[] {10, 3}),
                order(21, START, new String[0], new String[] {"CA"}, new double[] {5}));
        ServerCore core = core();
        syncPass(core);

        POSDataContainer summary = core.getCloudDataHandler().getCloudTenderSummaryData("", range());
        assertEquals(2, summary.size());
        for (Object each : summary) {
            Tender tender = (Tender) each;
            String expected = tender.code.equals("CA") ? "P|Cash|15.0" : "Not Found|Not Found|3.0";
            assertEquals(expected, tender.type + "|" + tender.description + "|" + tender.amount);
        }
    }
}
