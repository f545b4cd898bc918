/*
 * Stand-in for the cloud host, the outside service that the server core syncs its data to and
 * asks for multi-site reports (see HostDataAccess). The real service cannot be had here.
 * This stub keeps its state in memory and computes every answer from what it received:
 * synced orders, sync command payloads, sites and item categories. No canned answers.
 *
 * Run: java stubs/CloudHostStub.java <port>
 * POST (any path): one request in the body; the answer has one message per line, each line
 *   beginning with the element the caller polls for.
 * GET /state: plain-text summary of what was received (command counts, stored orders).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudHostStub {

    private final Map<Integer, String> orders = new TreeMap<>();          // invoice -> <Order>..</Order>
    private final Map<String, String> payloads = new TreeMap<>();         // command -> latest payload
    private final Map<String, Integer> counts = new TreeMap<>();          // command -> times received
    private final Map<String, String> sites = new LinkedHashMap<>();      // company name -> setup inner xml
    private final List<String> categories = new ArrayList<>();           // latest synced category names

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/CloudHostStub.java <port>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        CloudHostStub stub = new CloudHostStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::serve);
        server.start();
        System.out.println("Cloud host stub listening on " + port);
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String method = ex.getRequestMethod();
        int status = 200;
        String answer;
        if ("GET".equals(method) && "/state".equals(ex.getRequestURI().getPath())) {
            answer = state();
        } else if ("POST".equals(method)) {
            answer = handle(body);
        } else {
            status = 404;
            answer = "Not found\n";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String state() {
        StringBuilder sb = new StringBuilder();
        counts.forEach((name, n) -> sb.append(name).append(' ').append(n).append('\n'));
        sb.append("Orders ").append(orders.size()).append('\n');
        orders.keySet().forEach(inv -> sb.append("Order ").append(inv).append('\n'));
        return sb.toString();
    }

    synchronized String handle(String raw) {
        String body = raw.trim();
        String request = body.startsWith("<Request>") ? element("Request", body) : null;
        // A sync command starts with <Command>, or with a <Request> directly followed by <Command>.
        String afterRequest = request == null ? body
                : body.substring(body.indexOf("</Request>") + "</Request>".length()).trim();
        if (afterRequest.startsWith("<Command>")) {
            return command(afterRequest);
        }
        if (request == null) {
            return "<Error>Unknown request</Error>\n";
        }
        switch (request.trim()) {
            case "SyncOrders": return syncOrder(afterRequest);
            case "GetLocations": return locations();
            case "GetTransactions": return transactions(body);
            case "GetTenderSummary": return tenderSummary(body);
            case "GetItemTypeSummary": return itemTypeSummary(body);
            case "GetItemTypes": return itemTypes();
            case "GetItemCategories": return itemCategories();
            default: return "<Error>Unknown request</Error>\n";
        }
    }

    private String syncOrder(String orderXml) {
        String order = oneLine(orderXml);
        int end = order.lastIndexOf("</Order>");
        if (!order.startsWith("<Order") || end < 0) {
            return "<Error>No order</Error>\n";
        }
        order = order.substring(0, end + "</Order>".length());
        int invoice;
        try {
            invoice = Integer.parseInt(element("Invoice", order).trim());
        } catch (NumberFormatException e) {
            return "<Error>No invoice</Error>\n";
        }
        orders.put(invoice, order);
        counts.merge("SyncOrders", 1, Integer::sum);
        return "<SyncedOrders><OrderNumber>" + invoice + "</OrderNumber></SyncedOrders>\n";
    }

    private String command(String text) {
        String name = oneLine(element("Command", text).trim());
        String payload = text.substring(text.indexOf("</Command>") + "</Command>".length());
        payloads.put(name, payload);
        counts.merge(name, 1, Integer::sum);
        if (name.equals("CompanyInfoSync")) {
            for (String setup : elements("CompanySetupInfo", payload)) {
                sites.put(element("CompanyName", setup), oneLine(setup));
            }
        } else if (name.equals("SyncItemCategories")) {
            categories.clear();
            for (String cat : elements("ItemCategory", payload)) {
                categories.add(oneLine(element("Category", cat)));
            }
        }
        if (name.equals("ItemsSync")) {
            StringBuilder sb = new StringBuilder();
            for (String key : new String[] {"FollowOnItems", "UnitOfMeasures", "ItemGroups", "SalePrices",
                    "FlexGroups", "FlexGroupDetails", "NoPartialQtys"}) {
                sb.append("<Synced").append(key).append(">true</Synced").append(key).append(">\n");
            }
            return sb.append("<SyncedCloudItems><SyncedItemsStatus>true</SyncedItemsStatus></SyncedCloudItems>\n").toString();
        }
        String key = name;
        if (name.equals("UserGroupSync")) {
            key = "UserGroups";
        } else if (name.startsWith("Sync")) {
            key = name.substring(4);
        } else if (name.endsWith("Sync")) {
            key = name.substring(0, name.length() - 4);
        }
        return "<Synced" + key + ">true</Synced" + key + ">\n";
    }

    private String locations() {
        StringBuilder sb = new StringBuilder("<AllLocations>");
        sites.values().forEach(s -> sb.append("<Location>").append(s).append("</Location>"));
        return sb.append("</AllLocations>\n").toString();
    }

    /** Stored orders whose first DateInvoiced lies within the request's FromDate/ThruDate. */
    private List<String> inRange(String body) {
        String options = element("TransactionReportOptions", body);
        long from = parseLong(element("FromDate", options), Long.MIN_VALUE);
        long thru = parseLong(element("ThruDate", options), Long.MAX_VALUE);
        List<String> result = new ArrayList<>();
        for (String order : orders.values()) {
            long date = parseLong(element("DateInvoiced", order), Long.MIN_VALUE);
            boolean unbounded = from == Long.MIN_VALUE && thru == Long.MAX_VALUE;
            if (unbounded || (date != Long.MIN_VALUE && date >= from && date <= thru)) {
                result.add(order);
            }
        }
        return result;
    }

    private String transactions(String body) {
        StringBuilder sb = new StringBuilder("<Transactions>");
        inRange(body).forEach(sb::append);
        return sb.append("</Transactions>\n").toString();
    }

    private String tenderSummary(String body) {
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (String order : inRange(body)) {
            for (String tender : elements("Tender", element("Tendering", order))) {
                sums.merge(element("Code", tender), decimal(element("Amount", tender)), BigDecimal::add);
            }
        }
        if (sums.isEmpty()) {
            return "<TenderSummary/>\n";
        }
        StringBuilder sb = new StringBuilder("<TenderSummary>");
        sums.forEach((code, amount) -> sb.append("<Tender><Code>").append(code).append("</Code><Amount>")
                .append(amount.toPlainString()).append("</Amount></Tender>"));
        return sb.append("</TenderSummary>\n").toString();
    }

    private String itemTypeSummary(String body) {
        Map<String, BigDecimal[]> sums = new LinkedHashMap<>();
        for (String order : inRange(body)) {
            for (String line : elements("LineItem", element("LineItems", order))) {
                BigDecimal[] s = sums.computeIfAbsent(element("ItemType", line),
                        t -> new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO});
                s[0] = s[0].add(decimal(element("Quantity", line)));
                s[1] = s[1].add(decimal(element("Total", line)));
            }
        }
        if (sums.isEmpty()) {
            return "<ItemTypeSummary/>\n";
        }
        StringBuilder sb = new StringBuilder();
        sums.forEach((type, s) -> sb.append("<ItemTypeSummary><ItemType>").append(type).append("</ItemType><Quantity>")
                .append(s[0].toPlainString()).append("</Quantity><Total>").append(s[1].toPlainString())
                .append("</Total></ItemTypeSummary>"));
        return sb.append('\n').toString();
    }

    private String itemTypes() {
        Set<String> types = new LinkedHashSet<>();
        for (String order : orders.values()) {
            for (String line : elements("LineItem", element("LineItems", order))) {
                types.add(element("ItemType", line));
            }
        }
        StringBuilder sb = new StringBuilder("<ItemTypes>");
        types.forEach(t -> sb.append("<ItemType><Name>").append(t).append("</Name></ItemType>"));
        return sb.append("</ItemTypes>\n").toString();
    }

    private String itemCategories() {
        StringBuilder sb = new StringBuilder("<ItemCategories>");
        categories.forEach(c -> sb.append("<Category><Category>").append(c).append("</Category></Category>"));
        return sb.append("</ItemCategories>\n").toString();
    }

    // ---- small text helpers ----

    private static Pattern pattern(String tag) {
        return Pattern.compile("<" + Pattern.quote(tag) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(tag) + ">", Pattern.DOTALL);
    }

    /** Text of the first <tag> or <tag attr..> up to its </tag>, or "" when missing. */
    static String element(String tag, String xml) {
        Matcher m = pattern(tag).matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    static List<String> elements(String tag, String xml) {
        List<String> list = new ArrayList<>();
        Matcher m = pattern(tag).matcher(xml);
        while (m.find()) {
            list.add(m.group(1));
        }
        return list;
    }

    static String oneLine(String s) {
        return s.replace("\r", "").replace("\n", "");
    }

    static long parseLong(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
