package MilaRa;

/**
 * Base monitor interface
 * 
 */
public interface AccuServerMonitorBase extends ServerObject
{
    // Methods to update statistics
    public void updateBytesIn(int numBytes);
    /**
     * Counts are int, so one update cannot exceed Integer.MAX_VALUE bytes.
     */
    public void updateBytesOut(int numBytes);
    public void updateServerPort(int currentConnections);

    // Updates for various server functions
    public void updateServerMemory();
    public void updateSerialNumber(String sn);
    
    public void showWaitDialog(boolean show);
}
