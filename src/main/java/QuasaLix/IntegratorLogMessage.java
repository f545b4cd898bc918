/*
 * Holds one log entry of five strings (timestamp, action, status, status code and message) and
 * renders it as XML or JSON. The XML constructor parses the same element names that toXml writes.
 */
package QuasaLix;

import MilaRa.Utility;

import org.json.JSONObject;

public class IntegratorLogMessage {
  public String timestamp = "";
  public String action = "";
  public String status = "";
  public String statusCode = "";
  public String message = "";

  public IntegratorLogMessage() {
  }

  public IntegratorLogMessage(String timestamp, String action, String status,
                              String statusCode, String message) {
    this.timestamp = timestamp;
    this.action = action;
    this.status = status;
    this.statusCode = statusCode;
    this.message = message;
  }

  public IntegratorLogMessage(String xml) {
    this.timestamp = Utility.getElement("Timestamp", xml);
    this.action = Utility.getElement("Action", xml);
    this.status = Utility.getElement("Status", xml);
    // The element name StatusCdoe matches the one toXml writes, so the round trip works. Changing
    // either spelling alone would stop this field from round-tripping.
    this.statusCode = Utility.getElement("StatusCdoe", xml);
    this.message = Utility.getElement("Message", xml);
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<IntegratorMessage>");
    xml.append("<Timestamp>" + this.timestamp + "</Timestamp>");
    xml.append("<Action>" + this.action + "</Action>");
    xml.append("<Status>" + this.status + "</Status>");
    xml.append("<StatusCdoe>" + this.statusCode + "</StatusCdoe>");
    xml.append("<Message>" + this.message + "</Message>");
    // Only the closing tag ends in CRLF, so several messages joined together sit one per line.
    xml.append("</IntegratorMessage>\r\n");
    return xml.toString();
  }


  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      json.put("timestamp", this.timestamp);
      json.put("action", this.action);
      json.put("status", this.status);
      json.put("statusCode", this.statusCode);
      json.put("message", this.message);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return json;
  }

}
