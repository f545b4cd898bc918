/*
 * Converts one user group, a name and its description, to and from a UserGroupInfo element,
 * encoding both strings on write and restoring them with Utility.insertSpecial on read.
 */
package QuasaLix;

import MilaRa.Utility;

/**
 * A user group, one record of apusrgrp.xml.
 */
public class UserGroupInfo {
  public String name = "";
  public String description = "";

  public UserGroupInfo() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<UserGroupInfo>");
    xml.append("<Name>" + Utility.encodeString(name) + "</Name>");
    xml.append("<Description>" + Utility.encodeString(description) + "</Description>");
    xml.append("</UserGroupInfo>");
    return xml.toString();
  }

  public UserGroupInfo(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
    description = Utility.insertSpecial(Utility.getElement("Description", xml));
  }
}
