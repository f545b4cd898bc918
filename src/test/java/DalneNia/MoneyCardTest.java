/*
 * Runs the Cibus money card handler against a stub host process that serves the cards listed in a
 * temporary cards.txt. The tests check sales, voids and balances, and how host errors and a dead
 * host come back in the RESULT element. Each test gets a fresh stub on a free port and a new core
 * configured with that port's URL, and the stub is destroyed after each test.
 */
package DalneNia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import MilaRa.MoneyCardHandlerBase;
import MilaRa.ServerCore;
import MilaRa.TestServers;
import MilaRa.Utility;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MoneyCardTest {

    Process stub;
    ServerCore core;
    MoneyCardHandlerBase handler;

    @Before
    public void startStubAndCore() throws Exception {
        File data = TestServers.dataFolder();
        File cards = new File(data, "cards.txt");
        // Each line gives a card number, a budget and a company code, then a name. Card 1111
        // starts at 50.00 with company 501, and card 2222 at 20.00 with company 777.
        Files.writeString(cards.toPath(), "1111 50.00 501 First Company\n2222 20.00 777 Second Company\n");
        int port = TestServers.freePort();
        stub = TestServers.startStub("MoneyCardStub", "" + port, cards.getPath());
        core = TestServers.core(data, "DalneNia.CibusCardHandler.ResId=7", "DalneNia.CibusCardHandler.PosId=3",
                "DalneNia.CibusCardHandler.HostUrl=http://127.0.0.1:" + port + "/");
        // Builds the server objects so that the handler exists before any test reads it.
        core.initializeServerObjects();
        handler = core.getCibusCardHandler();
    }

    @After
    public void stopStub() {
        stub.destroy();
    }

    @Test
    public void initializeTakesTheFirstListedCompanyCode() {
        assertEquals("501", ((CibusCardHandler) handler).companyCode);
    }

    @Test
    public void saleLowersTheBudgetAndVoidRestoresIt() {
        String sale = handler.processMoneyCard("1111", 12.5, 501);
        assertEquals("APPROVED", Utility.getElement("RESULT", sale));
        // Worked numbers: 50.00 minus 12.5 leaves 37.50, which appears both in MESSAGE and in a
        // separate balance query.
        assertEquals("Money Card Balance: 37.50", Utility.getElement("MESSAGE", sale));
        assertEquals("37.50", Utility.getElement("BALANCE", handler.processMoneyCardBalance("1111")));

        // The sale's TROUTD identifies it for the void, which restores the full 50.00.
        String voided = handler.processMoneyCardVoid(Utility.getElement("TROUTD", sale));
        assertEquals("APPROVED", Utility.getElement("RESULT", voided));
        assertEquals("50.00", Utility.getElement("BALANCE", handler.processMoneyCardBalance("1111")));
    }

    @Test
    public void aLongHostMessageInHebrewArrivesWhole() throws Exception {
        String message = "\u05e9\u05d2\u05d9\u05d0\u05d4 ".repeat(200);
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // The content length is given in bytes. Each repeat is five two-byte letters plus a
            // one-byte space, 11 bytes, so the body carries 2200 bytes of message, enough to show
            // the handler does not cut it short.
            byte[] reply = ("<AddOrderResponse><AddOrderResult>5</AddOrderResult><errorMessage>" + message
                    + "</errorMessage></AddOrderResponse>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        host.start();
        try {
            ((CibusCardHandler) handler).hostUrl = "http://127.0.0.1:" + host.getAddress().getPort() + "/";
            assertEquals(message, Utility.getElement("RESULT", handler.processMoneyCard("1111", 1, 501)));
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void serviceErrorsReachTheCaller() throws Exception {
        // 20.01 exceeds card 2222's budget of 20.00 by 0.01.
        assertEquals("Budget exceeded", Utility.getElement("RESULT", handler.processMoneyCard("2222", 20.01, 777)));
        assertEquals("Unknown order", Utility.getElement("RESULT", handler.processMoneyCardVoid("999")));
        // Killing the stub and waiting for it to exit must come after the calls that need the
        // host. The balance query that follows then finds nothing listening.
        stub.destroyForcibly().waitFor();
        assertTrue(Utility.getElement("RESULT", handler.processMoneyCardBalance("1111")).startsWith("Could not connect"));
    }
}
