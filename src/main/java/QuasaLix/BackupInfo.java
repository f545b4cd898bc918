/*
 * Holds the backup folder and the time of the last backup, and converts them to and from a
 * <BackupInfo> element.
 */
package QuasaLix;

import MilaRa.Utility;

import java.sql.Timestamp;

/**
 * The backup setup kept in Control.xml.
 */
public class BackupInfo {
  public String backupFolder = "";
  public Timestamp lastBackup = null;

  public BackupInfo() {
  }

  public String toXml() {
    StringBuilder xml = new StringBuilder();
    xml.append("<BackupInfo>");
    xml.append("<BackupFolder>" + Utility.encodeString(backupFolder) + "</BackupFolder>");
    if (lastBackup != null) {
      // Stored as epoch milliseconds. A null lastBackup writes no element.
      xml.append("<LastBackup>" + lastBackup.getTime() + "</LastBackup>");
    }
    xml.append("</BackupInfo>");
    return xml.toString();
  }

  public BackupInfo(String xml) {
    backupFolder = Utility.insertSpecial(Utility.getElement("BackupFolder", xml));
    long lastBackupTime = Utility.getLongElement("LastBackup", xml);
    // A missing, zero or non-numeric LastBackup reads as 0 and leaves lastBackup null, which
    // matches how toXml omits it.
    if (lastBackupTime > 0) {
      lastBackup = new Timestamp(lastBackupTime);
    }
  }
}
