/*
 * Converts one user, a name and its group, to and from a User element, encoding both strings on
 * write and restoring them with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A user and the group it belongs to, one record of apuser.xml.
 */
public class User {
  public String name = "";
  public String userGroup = "";

  public User() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<User>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<UserGroup>" + Utility.encodeString(userGroup) + "</UserGroup>");
    xml.append("</User>");
    return xml.toString();
  }

  public User(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    userGroup = Utility.insertSpecial(Utility.getElement("UserGroup", xml));
  }
}
