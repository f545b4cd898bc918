/*
 * Declares a license handler bound to a ServerCore through initialize. It checks a license file
 * and reports a numeric status and a message. It also answers per-product license and station
 * connection queries, and exposes server update, integration, SMTP, FTP and device details.
 */
package MilaRa;

import QuasaLix.SMTPCredentials;

/**
 * Interface for license handler
 *
 */
public interface LicenseHandlerBase
{
    public void initialize(ServerCore server);

    public void checkLicense(String licenseFile);
    public long getStatus();
    public String getLicenseFor(String productName);
    public String getMessage();    
    public String getCloudInfo();
    public String getComoInfo();
    public boolean addStationConnection(String connectingIp);
    public void updateStationConnection(String connectingIp);
    
    public boolean getServerUpdatesAvailable();
    public String getServerUpdateYear();
    public int getNewsBannerInterval();
    public String getIntegrationType();
    public SMTPCredentials getSMTPCredentials();
    public String getFTPInfo();
    public String getDeviceId();
}
