/*
 * Declares card payment operations against a terminal: sale, pre-authorization,
 * post-authorization, tip, void, refund and return, each returning a String result. It also
 * declares terminal listing, pairing, unpairing and status queries, plus a card read addressed by
 * IP.
 */
package MilaRa;

import java.util.Vector;

import org.json.JSONArray;

/**
 * Interface for Triposs handler
 *
 */
public interface TriPOSHandlerBase 
{
    /**
     * Sale alone takes a Vector of alternate amounts and an invalidData string. Sale and refund
     * are the only operations that take the cash-back flag.
     */
    public String processSale(double amount, double tip, boolean useIpay, String transactId, String terminalId, String invalidData, boolean askForCashBack,Vector altAmounts) ;

    public String processPreAuth(double amount, double tip, String id, String terminalId, boolean useIpay) ;
    public String processPostAuth(double amount, double tip, String authCode, String id, String terminalId, boolean useIpay) ;
    public String processTip(double tip, String authCode, String id, String terminalId, boolean useIpay) ;
    public String processVoid(String id, String authCode, String terminalId, boolean useIpay, boolean hasTip, double amount) ;
    public String processRefund(double amount, String authCode, String terminalId, boolean askForCashBack) ;
    public String processReturn(double amount, String authCode, String terminalId, boolean useIpay) ;
    
    public JSONArray queryTerminals(boolean isEnable);
    public String pairTerminal(String terminalName, String terminalIP, String imei);
    public String unpairTerminal(String terminalName);
    public String queryTerminalStatus(String terminalName);
    
    public String processReadCard(String ip);
}
