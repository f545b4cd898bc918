/*
 * Implements a money card handler that talks SOAP over HTTP POST to a configurable host.
 * initialize reads settings from the parameter table, registers the handler with the server core
 * and, when both the restaurant and POS ids are set, asks the host for a company code.
 * processMoneyCard, the one-argument processMoneyCardVoid and processMoneyCardBalance each build a
 * SOAP envelope, pass it to sendRequest and turn the reply into RESULT, TROUTD, MESSAGE or BALANCE
 * tags for the core. sendRequest runs the POST on a SendHttpsPost thread and polls until that
 * thread clears waitingOnResponse, then reads the reply from postResponse; these two fields are
 * what the two threads share.
 */
package DalneNia;

import MilaRa.MoneyCardHandlerBase;
import MilaRa.ServerCore;
import MilaRa.ServerObject;
import MilaRa.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

public class CibusCardHandler implements ServerObject, MoneyCardHandlerBase {

	ServerCore core = null;
	/**
	 * Default endpoint, replaced by a non-empty HostUrl parameter in initialize and read by each
	 * SendHttpsPost when it sends.
	 */
	String hostUrl = "https://poslb.mysodexo.co.il/poswebservice/posws.asmx";
	/**
	 * The restaurant and POS ids are copied as they are into every request body; while either
	 * stays empty, initialize skips the company lookup.
	 */
	String resId = "";
	String posId = "";
	/**
	 * Stays "0" unless the company lookup finds at least one company; getCompanyCode also resets
	 * it to "0" before each lookup.
	 */
	String companyCode = "0";
	boolean debug = false;
	/**
	 * Set true by sendRequest and cleared by SendHttpsPost.run at its end; volatile so the polling
	 * loop sees the write made on the other thread.
	 */
	volatile boolean waitingOnResponse = false;
	/**
	 * Raw reply of the last POST, or null when that POST threw an IOException, because run clears
	 * it before sending.
	 */
	volatile String postResponse = "";
	boolean six = false; // initially false on all

	/**
	 * Two decimals, no grouping and an explicit minus for negatives: 12.5 formats as "12.50" and
	 * -3 as "-3.00". Used both for prices sent and for balances shown.
	 */
	DecimalFormat decimal = new DecimalFormat("####0.00;-####0.00");

	/**
	 * Each setting keeps its default when its key is missing or empty. Debug and Six become true
	 * only for "true" in any letter case; any other non-empty value sets them false.
	 */
	public void initialize(ServerCore core, Hashtable parameters) {
		this.core = core;
		String parameter = (String) parameters.get("ResId");
		if (parameter != null && parameter.length() > 0) {
			this.resId = parameter;
		}
		parameter = (String) parameters.get("PosId");
		if (parameter != null && parameter.length() > 0) {
			this.posId = parameter;
		}
		parameter = (String) parameters.get("Debug");
		if (parameter != null && parameter.length() > 0) {
			this.debug = parameter.equalsIgnoreCase("true");
		}
		parameter = (String) parameters.get("Six");
		if (parameter != null && parameter.length() > 0) {
			this.six = parameter.equalsIgnoreCase("true");
		}
		parameter = (String) parameters.get("HostUrl");
		if (parameter != null && parameter.length() > 0) {
			this.hostUrl = parameter;
		}

		// Registration comes before the company lookup, so the core holds this handler even when
		// that lookup fails.
		this.core.setCibusCardHandler(this);

		if (!this.resId.isEmpty() && !this.posId.isEmpty()) {
			this.companyCode = getCompanyCode();
		}
	}

	/**
	 * Passes the given message on to the server core
	 *
	 * @param output : String : message to pass to the server core
	 */
	public void output(String output) {

		this.core.input(output);
	}

	// escapes XML special characters in values placed into the SOAP request
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added by later replaces are not escaped
		// again: "<" becomes "&lt;", not "&amp;lt;". A null value stays null and is concatenated
		// as "null".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	/**
	 * Asks the host for the companies of this restaurant and POS and keeps the first code listed.
	 * It both sets and returns companyCode, and changes it from "0" only when
	 * LoadCompanies1255Result is 0 and listItemsCount is above zero. Each code and name up to
	 * listItemsCount is printed to standard output.
	 */
	private String getCompanyCode() {

		StringBuilder request = new StringBuilder();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		request.append(
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n");
		request.append("  <soap:Body>\r\n");
		request.append("    <LoadCompanies1255 xmlns=\"www.cibusnet.co.il\">\r\n");
		request.append("      <restaurantID>" + this.resId + "</restaurantID>\r\n");
		request.append("      <posID>" + this.posId + "</posID>\r\n");
		request.append("      <prefix>0</prefix>\r\n");
		request.append("    </LoadCompanies1255>\r\n");
		request.append("  </soap:Body>\r\n");
		request.append("</soap:Envelope>\r\n");

		this.companyCode = "0"; // if error, revert to default

		String resultXml = sendRequest(request.toString(), "LoadCompanies1255");
		int response = Utility.getIntElement("LoadCompanies1255Result", resultXml);

		if (response == 0) {
			int listItemsCount = Utility.getIntElement("listItemsCount", resultXml);
			if (listItemsCount > 0) {
				Vector companyCodeList = Utility.getElementList("companyCodeList", resultXml);
				Vector companyNameList = Utility.getElementList("companyNameList", resultXml);
				// Indexes both lists with the count the host reported, so each list must hold at
				// least that many entries.
				for (int i = 0; i < listItemsCount; i++) {
					System.out.println("companyCodeList=" + companyCodeList.get(i));
					System.out.println("companyNameList=" + companyNameList.get(i));
				}
				this.companyCode = (String) companyCodeList.get(0); // use first one
			}
		}

		return this.companyCode;
	}

	/**
	 * handle money card input, attempt to deduct money from money card,
	 *
	 * @param cardNumber : String
	 * @param amount : double
	 * @param companyCode : int
	 * @return String Format to pass back to server canceled or approved <br>
	 */
	public String processMoneyCard(String cardNumber, double amount, int companyCode) { // return APPROVED if process
																						// successful

		StringBuilder request = new StringBuilder();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		request.append(
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n");
		request.append("  <soap:Body>\r\n");
		request.append("    <AddOrder xmlns=\"www.cibusnet.co.il\">\r\n");
		request.append("      <restaurantID>" + this.resId + "</restaurantID>\r\n");
		request.append("      <posID>" + this.posId + "</posID>\r\n");
		// The companyCode argument is sent here, not the companyCode field set during initialize.
		request.append("      <companyCode>" + companyCode + "</companyCode>\r\n");
		// Only the card number is escaped; the ids and the formatted price go in unchanged.
		request.append("      <companyCard>" + escapeXml(cardNumber) + "</companyCard>\r\n");
		request.append("      <price>" + this.decimal.format(amount) + "</price>\r\n");
		request.append("    </AddOrder>\r\n");
		request.append("  </soap:Body>\r\n");
		request.append("</soap:Envelope>\r\n");

		StringBuilder result = new StringBuilder();

		String resultXml = sendRequest(request.toString(), "AddOrder");

		// sendRequest yields an empty string when the POST failed, so an empty reply is reported
		// as a connection error.
		if (resultXml != null && !resultXml.isEmpty()) {

			int resultCode = Utility.getIntElement("AddOrderResult", resultXml);

			// An AddOrderResult of 0 means success; any other code takes the error path below.
			if (resultCode == 0) {
				result.append("<RESULT>APPROVED</RESULT>\n");

				// The host's orderID goes back as TROUTD; processMoneyCardVoid(String) sends its
				// reference as the orderID of a CancelOrder.
				String orderId = Utility.getElement("orderID", resultXml);
				result.append("<TROUTD>" + orderId + "</TROUTD>\n");

				double balance = Utility.getDoubleElement("budget", resultXml);
				// The budget element of the reply is shown as the remaining balance, so 45.5
				// appears as "45.50" after the label taken from core.getLiteral.
				result.append("<MESSAGE>" + core.getLiteral("Money Card Balance") + ": " + this.decimal.format(balance) + "</MESSAGE>");
			} else {
				// extract the message
				String errorMessage = Utility.getElement("errorMessage", resultXml);

				if (errorMessage != null && !errorMessage.isEmpty()) {
					// The host's error text is placed in RESULT without escaping or translation.
					result.append("<RESULT>" + errorMessage + "</RESULT>");
				} else {
					// Generic error
					result.append("<RESULT>" + core.getLiteral("Unknown Error") + "</RESULT>\n");
				}
			}

		} else {
			// connection error
			result.append("<RESULT>" + core.getLiteral("Could not connect") + "\n\n" + core.getLiteral("Check connection and try again")
					+ "</RESULT>");
		}

		return result.toString();
	}

	public String processMoneyCardVoid(String cardNumber, double amount) {
		return "";
	}

	/**
	 * Routine to process a void of a money card sale
	 *
	 * @param reference : String
	 * @return String Format to pass back to server canceled or approved <br>
	 */
	public String processMoneyCardVoid(String reference) {

		StringBuilder request = new StringBuilder();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		request.append(
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n");
		request.append("  <soap:Body>\r\n");
		request.append("    <CancelOrder xmlns=\"www.cibusnet.co.il\">\r\n");
		request.append("      <restaurantID>" + this.resId + "</restaurantID>\r\n");
		request.append("      <posID>" + this.posId + "</posID>\r\n");
		// The reference is escaped the same way as the card number in the other requests.
		request.append("      <orderID>" + escapeXml(reference) + "</orderID>\r\n");
		request.append("    </CancelOrder>\r\n");
		request.append("  </soap:Body>\r\n");
		request.append("</soap:Envelope>\r\n");

		StringBuilder result = new StringBuilder();

		String resultXml = sendRequest(request.toString(), "CancelOrder");

		if (resultXml != null && !resultXml.isEmpty()) {

			// A CancelOrderResult of 0 counts as approved; on success only RESULT and MESSAGE are
			// returned, with no TROUTD.
			int resultCode = Utility.getIntElement("CancelOrderResult", resultXml);

			if (resultCode == 0) {
				result.append("<RESULT>APPROVED</RESULT>\n");

				double balance = Utility.getDoubleElement("budget", resultXml);
				result.append("<MESSAGE>" + core.getLiteral("Money Card Balance") + ": " + this.decimal.format(balance) + "</MESSAGE>");
			} else {
				// extract the message
				String errorMessage = Utility.getElement("errorMessage", resultXml);

				if (errorMessage != null && !errorMessage.isEmpty()) {
					result.append("<RESULT>" + errorMessage + "</RESULT>");
				} else {
					// Generic error
					result.append("<RESULT>" + core.getLiteral("Unknown Error") + "</RESULT>\n");
				}
			}
		} else {
			// connection error
			result.append("<RESULT>" + core.getLiteral("Could not connect") + "\n\n" + core.getLiteral("Check connection and try again")
					+ "</RESULT>");
		}

		return result.toString();
	}

	/**
	 * Routine to query the balance of a money card <br>
	 * <br>
	 *
	 */
	public String processMoneyCardBalance(String cardNumber) {

		// Queries how much the host will approve for the card and returns it in a BALANCE tag
		// instead of a MESSAGE.
		StringBuilder result = new StringBuilder();

		StringBuilder request = new StringBuilder();
		request.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		request.append(
				"<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"> \r\n");
		request.append("  <soap:Body>\r\n");
		request.append("    <QueryPolicyPrice xmlns=\"www.cibusnet.co.il\">\r\n");
		request.append("      <restaurantID>" + this.resId + "</restaurantID>\r\n");
		request.append("      <posID>" + this.posId + "</posID>\r\n");
		request.append("      <companyCard>" + escapeXml(cardNumber) + "</companyCard>\r\n");
		request.append("    </QueryPolicyPrice>\r\n");
		request.append("  </soap:Body>\r\n");
		request.append("</soap:Envelope>\r\n");

		String resultXml = sendRequest(request.toString(), "QueryPolicyPrice");

		if (resultXml != null && !resultXml.isEmpty()) {

			int resultCode = Utility.getIntElement("QueryPolicyPriceResult", resultXml);

			if (resultCode == 0) {
				result.append("<RESULT>APPROVED</RESULT>\n");

				// Here approvedPrice, not budget, is taken as the balance.
				double balance = Utility.getDoubleElement("approvedPrice", resultXml);
				result.append("<BALANCE>" + this.decimal.format(balance) + "</BALANCE>\n");
			} else {
				// extract the message
				String errorMessage = Utility.getElement("errorMessage", resultXml);

				if (errorMessage != null && !errorMessage.isEmpty()) {
					result.append("<RESULT>" + errorMessage + "</RESULT>");
				} else {
					// Generic error
					result.append("<RESULT>" + core.getLiteral("Unknown Error") + "</RESULT>\n");
				}
			}

		} else {
			// connection error
			result.append("<RESULT>" + core.getLiteral("Could not connect") + "\n\n" + core.getLiteral("Check connection and try again")
					+ "</RESULT>");
		}

		return result.toString();
	}

	/**
	 * Blocks the calling thread until the POST thread finishes, checking every 100 ms. It then
	 * returns the contents of the "<transaction>Response" element, for example AddOrderResponse
	 * for "AddOrder", or an empty string when the POST failed.
	 */
	private String sendRequest(String request, String transaction) {

		String result = "";

		// The flag must be set before the thread starts; if it were set afterwards, a fast thread
		// could clear it first and the loop below would never end.
		this.waitingOnResponse = true;

		SendHttpsPost post = new SendHttpsPost(request, transaction);
		post.start();

		while (this.waitingOnResponse) { // wait for the post thread to finish
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				// An interrupt is reported to the core and the loop goes on, so the method still
				// waits for the reply.
				core.raiseException(ex);
			}
		}

		if (this.postResponse != null) { // null if the request failed
			// extract only the result from the XML
			result = Utility.getElement(transaction + "Response", this.postResponse);
		}

		return result;
	}

	/**
	 * Thread that handles the HTTPS POST to the host.
	 */
	public class SendHttpsPost extends Thread {
		String request = "";
		String transaction = "";

		public SendHttpsPost(String request, String transaction) {
			this.request = request;
			this.transaction = transaction;
		}

		@Override
		public void run() {
			// Cleared first so that a failed POST leaves null instead of the previous reply, which
			// sendRequest treats as a failure.
			CibusCardHandler.this.postResponse = null;

			// With debug on, the request is printed and also written to the core's debug log; the
			// reply gets the same treatment below.
			if (CibusCardHandler.this.debug) {
				System.out.println("Send to host:\r\n" + this.request);
				CibusCardHandler.this.core.debugLog("CIBUS REQUEST:\r\n" + this.request);
			}

			OutputStream ostream = null;
			InputStream istream = null;
			ByteArrayOutputStream baos = null;

			try {

				// getBytes() encodes the body with the platform default charset.
				byte[] data = this.request.getBytes();
				URL theUrl = new URL(CibusCardHandler.this.hostUrl);
				URLConnection conn = theUrl.openConnection();

				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				conn.setRequestProperty("Content-Length", "" + request.length());
				// The SOAPAction header is the namespace of the body's operation element followed
				// by the operation name.
				conn.setRequestProperty("SOAPAction", "www.cibusnet.co.il/" + transaction);

				ostream = conn.getOutputStream();
				ostream.write(data);
				ostream.flush();

				byte[] b = new byte[1024];

				istream = conn.getInputStream();
				baos = new ByteArrayOutputStream();

				// Reads up to 1024 bytes at a time until read signals end of stream, then decodes the
				// whole reply once as UTF-8, so no character is split between two reads.
				int byteRead = istream.read(b);
				while (byteRead > 0) {
					baos.write(b, 0, byteRead);
					byteRead = istream.read(b);
				}
				CibusCardHandler.this.postResponse = baos.toString(StandardCharsets.UTF_8);

				if (CibusCardHandler.this.debug) {
					System.out.println("Response from host:\r\n" + CibusCardHandler.this.postResponse);
					CibusCardHandler.this.core.debugLog("CIBUS RESPONSE:\r\n" + CibusCardHandler.this.postResponse);
				}

			} catch (IOException e) {
				// The failure goes to the core; postResponse stays null and the flag is still
				// cleared below, so sendRequest returns an empty string.
				core.raiseException(e);
			} finally {
				// Errors while closing are ignored; the reply, if any, has already been stored.
				try {
					if (baos != null) {
						baos.close();
					}
					if (istream != null) {
						istream.close();
					}
					if (ostream != null) {
						ostream.close();
					}
				} catch (Exception e) {
				}
			}

			// Clearing the flag last releases the waiting sendRequest, which then reads
			// postResponse.
			CibusCardHandler.this.waitingOnResponse = false;
		} // end of run
	} // end of post class

} // end of class
