/*
 * Serves the discount reasons over JSON: one action lists all reasons from the core, one saves a
 * single id and reason, and one deletes a single id. Each action first checks the session token
 * and returns without writing anything when that check fails; otherwise it answers through the web
 * server's JSON response.
 */
package QuameNix.Controllers;

import MilaRa.ServerCore;

import QuameNix.AccuServerWebServerNew;

import java.net.Socket;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountReasonsController extends AbstractController {

	public DiscountReasonsController(AccuServerWebServerNew webServer, ServerCore core, Socket socket, String path,
			Hashtable parameters) {
		super(webServer, core, socket, path, parameters);
	}

	/**
	 * Builds one {"id","reason"} object for each entry with a non-null value, and a null or empty
	 * table gives an empty array. Hashtable enumeration has no fixed order, so the array order may
	 * vary. An exception is printed and whatever was collected so far is still sent.
	 */
	public void getDiscountReasons() {

		if (!sessionTokenValid())
			return;

		Hashtable discountReasons = null;
		JSONArray discountReasonsJsonArray = new JSONArray();
		try {
			discountReasons = core.getDiscountReasonsHashtable();
			if (discountReasons == null || discountReasons.isEmpty())
				;
			else {
				Enumeration keys = discountReasons.keys();
				while (keys.hasMoreElements()) {
					// Keys are unboxed as Integer; a key of another type throws and ends the loop
					// through the catch below.
					int key = (int) keys.nextElement();
					String thisDiscountReason = (String) discountReasons.get(key);
					if (thisDiscountReason != null) {
						JSONObject json = new JSONObject();
						json.put("id", key);
						json.put("reason", thisDiscountReason);
						discountReasonsJsonArray.put(json);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONObject result = jsonObjectToResultsObject(discountReasonsJsonArray);
		webServer.sendJsonResponse(socket, result.toString());
	}

	/**
	 * Reads the URL-encoded discountReason parameter as JSON, for example
	 * {"id":3,"reason":"Staff"}, and passes a one-entry table to updateDiscountReasons. A blank
	 * reason, a missing parameter or bad JSON all answer {"success":false} with status 500.
	 */
	public void saveDiscountReasons() {

		if (!sessionTokenValid())
			return;

		boolean success = false;
		try {
			String jsonString = URLDecoder.decode((String) parameters.get("discountReason"), "UTF-8");
			JSONObject json = new JSONObject(jsonString);
			int id = json.getInt("id");
			String reason = json.getString("reason");
			Hashtable discountReasons = new Hashtable();
			if (reason == null || reason.trim().isEmpty()) {
				// do nothing ... return an error
			} else {
				discountReasons.put(id, reason);
				core.updateDiscountReasons(discountReasons);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject response = new JSONObject();
		try {
			if (success) {
				response.put("success", true);
				webServer.sendJsonResponse(socket, response.toString());
			} else {
				response.put("success", false);
				webServer.sendJsonResponse(socket, response.toString(), 500);
			}
		} catch (JSONException e) {
		}

	}

	/**
	 * Removes the reason with the given id through a one-element Vector. A non-numeric id makes
	 * parseInt throw before any response is written.
	 */
	public void deleteDiscountReasons() {

		if (!sessionTokenValid())
			return;

		boolean success = false;
		String idString = decodeJsonString((String) parameters.get("id"));
		int id = Integer.parseInt(idString);
		Vector ids = new Vector();
		ids.add(id);
		core.deleteDiscountReasons(ids);
		success = true;
		JSONObject response = new JSONObject();

		try {
			if (success) {
				response.put("success", true);
				webServer.sendJsonResponse(socket, response.toString());
			} else {
				response.put("success", false);
				webServer.sendJsonResponse(socket, response.toString(), 500);
			}
		} catch (JSONException e) {
		}
	}

}
