/*
 * Declares gift card operations that return String results. All but card-number parsing take a
 * transaction ID, and sale, increment, activate and void also carry an amount, iRef and station
 * name.
 */
package MilaRa;

/**
 * Gift card handler interface
 * 
 */
public interface GiftCardHandlerBase
{
    public String processGiftCard(String transactionID, double payAmount, String iRef, String stationName);
    public String processGiftIncrement(String transactionID, double payAmount, String iRef, String stationName);
    public String processGiftActivate(String transactionID, double payAmount, String iRef, String stationName);
    public String processGiftBalance(String transactionID);
    public String processGiftVoid(String transactionID, double payAmount, String referenceNo, String iRef, String stationName);
    public String parseCardNumber(String cardData);
    public String getGiftCardDetail(String transactionID);
}
