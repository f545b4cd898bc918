/*
 * Starts a full server on a free web port and checks that it registers a HostDataAccess cloud data
 * handler and a CibusCardHandler. It then checks that an HTTP route, called with a session token,
 * answers with an empty JSON results list.
 */
package MilaRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DalneNia.CibusCardHandler;

import TelvaZa.HostDataAccess;

import java.net.URL;

import org.junit.Test;

public class ServerStartTest {

    @Test
    public void startedServerRegistersBothServerObjectsAndAnswersARoute() throws Exception {
        int port = TestServers.freePort();
        ServerCore core = TestServers.core(TestServers.dataFolder(), "WebPort=" + port);
        core.start();
        assertTrue(core.getCloudDataHandler() instanceof HostDataAccess);
        assertTrue(core.getCibusCardHandler() instanceof CibusCardHandler);
        URL route = new URL("http://127.0.0.1:" + port + "/DiscountReasons/getDiscountReasons?sessionToken=test-token");
        assertEquals("{\"results\":[]}", new String(route.openStream().readAllBytes()));
    }
}
