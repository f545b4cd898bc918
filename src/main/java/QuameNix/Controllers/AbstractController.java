package QuameNix.Controllers;

import MilaRa.ServerCore;

import QuameNix.AccuServerWebServerNew;

import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the web controllers: keeps the request and the helpers that every controller uses.
 */
public abstract class AbstractController {

	protected AccuServerWebServerNew webServer;
	protected ServerCore core;
	protected Socket socket;
	protected String path;
	protected Hashtable parameters;

	public AbstractController(AccuServerWebServerNew webServer, ServerCore core, Socket socket, String path,
			Hashtable parameters) {
		this.webServer = webServer;
		this.core = core;
		this.socket = socket;
		this.path = path;
		this.parameters = parameters;
	}

	/**
	 * True when the sessionToken parameter is the token of the settings. This stands in for a
	 * sign-in that this program does not contain. False sends nothing.
	 */
	protected boolean sessionTokenValid() {
		String token = decodeJsonString((String) parameters.get("sessionToken"));
		return token != null && token.equals(webServer.getSessionToken());
	}

	/**
	 * URL-decodes the value and drops one pair of surrounding double quotes.
	 */
	protected String decodeJsonString(String value) {
		if (value == null) {
			return null;
		}
		String decoded = URLDecoder.decode(value, StandardCharsets.UTF_8);
		if (decoded.length() >= 2 && decoded.startsWith("\"") && decoded.endsWith("\"")) {
			decoded = decoded.substring(1, decoded.length() - 1);
		}
		return decoded;
	}

	protected JSONObject jsonObjectToResultsObject(JSONArray array) {
		JSONObject results = new JSONObject();
		results.put("results", array);
		return results;
	}
}
