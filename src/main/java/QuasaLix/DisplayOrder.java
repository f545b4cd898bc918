/*
 * Holds one order, made of header fields plus a list of DisplayItem lines, and converts it to and
 * from XML. toXml calls each item's own toXml and places the results inside Items. The String
 * constructor cuts out that block, splits it into Item fragments and rebuilds each one through
 * DisplayItem's XML constructor. Created is carried as epoch milliseconds.
 */
package QuasaLix;

import MilaRa.Utility;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Vector;

public class DisplayOrder implements Serializable {

  public long number;
  /**
   * toXml calls items.size() directly and casts every entry to DisplayItem, so it needs a non-null
   * list of DisplayItem objects. The no-argument constructor leaves this null.
   */
  public ArrayList items;
  public String name;
  public String request;
  public String table;
  public String server;
  public String userGroup;
  public boolean carryOutOrder;
  public String till;
  public int guestCount;
  public boolean fireOrder = false;
  public boolean delivery = false;
  public boolean reprint = false;
  public Timestamp created = null;
  public String processStatus = "";
  public int ticketNumber;

  public DisplayOrder() {
  }

  public DisplayOrder(long xNumber, ArrayList xItems, String xName,
                      String request, boolean carryOut, int guestCount) {
    number = xNumber;
    // The caller's list is stored as is, not copied, so later changes to it show up in this order.
    items = xItems;
    name = xName;
    this.request = request;
    this.carryOutOrder = carryOut;
    this.guestCount = guestCount;
  }

  public void setUserGroup(String userGroup) {
    this.userGroup = userGroup;
  }

  public void setServer(String server) {
    this.server = server;
  }

  public String toXml() {
    StringBuilder itemsXml = new StringBuilder();
    int len = items.size();
    for (int i = 0; i < len; i++) {
      DisplayItem thisLine = (DisplayItem) items.get(i);
      itemsXml.append(thisLine.toXml());
    }
    StringBuilder xml = new StringBuilder();
    xml.append("<Order>\r\n");
    // String fields that were never set are written as the text "null" by string concatenation.
    // For example, table and till are left unset after the six-argument constructor.
    xml.append("  <Number>" + number + "</Number>\r\n");
    xml.append("  <Name>" + name + "</Name>\r\n");
    xml.append("  <Request>" + request + "</Request>\r\n");
    xml.append("  <Table>" + table + "</Table>\r\n");
    xml.append("  <Server>" + server + "</Server>\r\n");
    xml.append("  <UserGroup>" + userGroup + "</UserGroup>\r\n");
    xml.append("  <Till>" + till + "</Till>\r\n");
    xml.append("  <CarryOut>" + carryOutOrder + "</CarryOut>\r\n");
    xml.append("  <GuestCount>" + guestCount + "</GuestCount>\r\n");
    xml.append("  <Items>" + itemsXml.toString() + "</Items>\r\n");
    xml.append("  <FireOrder>" + fireOrder + "</FireOrder>\r\n");
    xml.append("  <Delivery>" + delivery + "</Delivery>\r\n");
    // Created is omitted when unset. The constructor then reads no positive value and leaves
    // created null.
    if (created != null) {
      xml.append("  <Created>" + created.getTime() + "</Created>\r\n");
    }
    // This tag name is kept separate from the ProcessStatus element that each item writes inside
    // Items.
    xml.append("  <OrderProcessStatus>" + this.processStatus +
               "</OrderProcessStatus>\r\n");
    xml.append("  <TicketNumber>" + this.ticketNumber + "</TicketNumber>\r\n");
    xml.append("</Order>\r\n");
    return xml.toString();
  }

  public DisplayOrder(String xml) {
    number = Utility.getLongElement("Number", xml);
    name = Utility.getElement("Name", xml);
    request = Utility.getElement("Request", xml);
    table = Utility.getElement("Table", xml);
    server = Utility.getElement("Server", xml);
    userGroup = Utility.getElement("UserGroup", xml);
    carryOutOrder = Utility.getBooleanElement("CarryOut", xml);
    guestCount = Utility.getIntElement("GuestCount", xml);
    fireOrder = Utility.getBooleanElement("FireOrder", xml);
    delivery = Utility.getBooleanElement("Delivery", xml);
    till = Utility.getElement("Till", xml);
    items = new ArrayList();
    String itemsXml = Utility.getElement("Items", xml);
    Vector itemsList = Utility.getElementList("Item", itemsXml);
    int len = itemsList.size();
    for (int i = 0; i < len; i++) {
      String itemXml = (String) itemsList.get(i);
      DisplayItem item = new DisplayItem(itemXml);
      items.add(item);
    }
    // Only a positive millisecond value becomes a Timestamp. For example, 0 leaves created null,
    // matching an order written without Created.
    long createdDate = Utility.getLongElement("Created", xml);
    if (createdDate > 0) {
      created = new Timestamp(createdDate);
    }
    processStatus = Utility.getElement("OrderProcessStatus", xml);
    this.ticketNumber = Utility.getIntElement("TicketNumber", xml);
  }

}
