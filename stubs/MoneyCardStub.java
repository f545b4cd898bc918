/*
 * Stand-in for the money-card service, an outside SOAP web service for meal cards that the
 * server's money-card handler calls and that cannot be had here.
 * This stub keeps its state in memory (card budgets read from a file at start, open orders) and
 * computes every answer from what it received. No canned answers.
 *
 * Run: java stubs/MoneyCardStub.java <port> <cardsFile>
 * Cards file: one card a line, "cardNumber budget companyCode companyName" (the name may hold
 * spaces); blank lines and lines starting with # are ignored.
 * Actions (SOAPAction header, part after the last "/"): LoadCompanies1255, AddOrder, CancelOrder,
 * QueryPolicyPrice. Result 0 is success; every failure has a non-zero result and an errorMessage.
 * The answer element carries the same xmlns as the request's body element.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MoneyCardStub {

    static final class Card {
        double budget;
        final String companyCode;
        final String companyName;

        Card(double budget, String companyCode, String companyName) {
            this.budget = budget;
            this.companyCode = companyCode;
            this.companyName = companyName;
        }
    }

    static final class Placed {
        final String card;
        final double amount;

        Placed(String card, double amount) {
            this.card = card;
            this.amount = amount;
        }
    }

    private final Map<String, Card> cards = new LinkedHashMap<>();
    private final Map<Integer, Placed> orders = new HashMap<>();
    private int nextOrderId = 1001;

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/MoneyCardStub.java <port> <cardsFile>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        MoneyCardStub stub = new MoneyCardStub();
        int lineNo = 0;
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            lineNo++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            String[] f = t.split("\\s+", 4);
            try {
                stub.cards.put(f[0], new Card(Double.parseDouble(f[1]), f[2], f[3]));
            } catch (RuntimeException e) {
                System.err.println("cards file line " + lineNo + ": expected 'cardNumber budget companyCode companyName'");
                System.exit(2);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::serve);
        server.start();
        System.out.println("Money card stub listening on " + port);
    }

    private void serve(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String header = ex.getRequestHeaders().getFirst("SOAPAction");
        String action = header == null ? "" : header.replace("\"", "").trim();
        action = action.substring(action.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9_.-]", "");
        if (action.isEmpty()) {
            action = "Unknown";
        }
        String answer = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + action + "Response" + namespace(body) + ">" + handle(action, body)
                + "</" + action + "Response></soap:Body></soap:Envelope>";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String handle(String action, String body) {
        switch (action) {
            case "LoadCompanies1255": {
                Map<String, String> companies = new LinkedHashMap<>();
                cards.values().forEach(c -> companies.putIfAbsent(c.companyCode, c.companyName));
                StringBuilder sb = new StringBuilder(result(action, 0));
                sb.append("<listItemsCount>").append(companies.size()).append("</listItemsCount>");
                companies.keySet().forEach(code -> sb.append("<companyCodeList>").append(escape(code)).append("</companyCodeList>"));
                companies.values().forEach(name -> sb.append("<companyNameList>").append(escape(name)).append("</companyNameList>"));
                return sb.toString();
            }
            case "AddOrder": {
                String number = value("companyCard", body);
                Card card = cards.get(number);
                if (card == null) {
                    return fail(action, 1, "Unknown card");
                }
                double price;
                try {
                    price = Double.parseDouble(value("price", body));
                } catch (NumberFormatException e) {
                    return fail(action, 4, "Invalid price");
                }
                if (price < 0 || Double.isNaN(price)) {
                    return fail(action, 4, "Invalid price");
                }
                if (price > card.budget + 0.000001) {
                    return fail(action, 2, "Budget exceeded");
                }
                card.budget = round(card.budget - price);
                int id = nextOrderId++;
                orders.put(id, new Placed(number, price));
                return result(action, 0) + "<orderID>" + id + "</orderID><budget>" + money(card.budget) + "</budget>";
            }
            case "CancelOrder": {
                Placed placed = null;
                try {
                    placed = orders.remove(Integer.parseInt(value("orderID", body)));
                } catch (NumberFormatException e) {
                    // not a number: no such order
                }
                if (placed == null) {
                    return fail(action, 3, "Unknown order");
                }
                Card card = cards.get(placed.card);
                card.budget = round(card.budget + placed.amount);
                return result(action, 0) + "<budget>" + money(card.budget) + "</budget>";
            }
            case "QueryPolicyPrice": {
                Card card = cards.get(value("companyCard", value("QueryPolicyPrice", body)));
                if (card == null) {
                    return fail(action, 1, "Unknown card");
                }
                return result(action, 0) + "<approvedPrice>" + money(card.budget) + "</approvedPrice>";
            }
            default:
                return fail(action, 9, "Unknown action");
        }
    }

    // ---- small helpers ----

    static String result(String action, int code) {
        return "<" + action + "Result>" + code + "</" + action + "Result>";
    }

    static String fail(String action, int code, String message) {
        return result(action, code) + "<errorMessage>" + message + "</errorMessage>";
    }

    /** Unescaped, trimmed text of the first <tag> or <tag attr..> up to its </tag>, or "". */
    static String value(String tag, String xml) {
        Matcher m = Pattern.compile("<" + tag + "(?:\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return "";
        }
        return m.group(1).trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /** The xmlns attribute of the request's first element inside the SOAP body, or "". */
    static String namespace(String body) {
        Matcher m = Pattern.compile("Body[^>]*>\\s*<[^>]*?\\sxmlns=\"([^\"]*)\"").matcher(body);
        return m.find() ? " xmlns=\"" + m.group(1) + "\"" : "";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
