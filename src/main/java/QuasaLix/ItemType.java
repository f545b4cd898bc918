package QuasaLix;

import MilaRa.Utility;

/**
 * An item type named in a host reply.
 */
public class ItemType {
  public String name = "";

  public ItemType(String xml) {
    name = Utility.insertSpecial(Utility.getElement("Name", xml));
  }
}
