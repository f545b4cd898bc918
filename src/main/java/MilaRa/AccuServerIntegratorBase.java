/*
 * Declares the contract for a data integrator that a ServerCore sets up with a settings Hashtable.
 * It also declares a type code, text output, and boolean-returning import and export operations
 * for inventory, customers, new items, sales, adjustments, receipts, employees and times. The
 * remaining calls cover authorization details, an encryption key, an import reset and a site name.
 */
package MilaRa;

import AccuCountDataObjects.AdjustmentSession;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Interface for server data integrator
 * 
 */
public interface AccuServerIntegratorBase
{
    public void initialize(ServerCore server, Hashtable settings);
    public void updateParameters(Hashtable settings);
    public int getType();
    public void output(String data);

    public boolean checkExistingRequest();
    public boolean importInventory();
    public boolean importCustomers();
    public boolean exportNewItems();
    /**
     * Sales export is the only call with a per-call limit, maxAtOnce, and it also receives a
     * version string and the clearAfter flag.
     */
    public boolean exportSales(int maxAtOnce, String versionNumber, boolean clearAfter);
    public boolean exportItemAdjustments(AdjustmentSession adjustSession);
    public boolean exportItemReceipts(Vector receipt);
    public boolean importEmployees(boolean receivedChange);
    public boolean exportTimes(ArrayList times);
    public void disconnectAuth();
    public String[] getIdAndSecret(String userInput);
    public String getEncryptKey();
    public void importReset();
    public void exportLiveAccountingUpdate();
    
    public void setSiteName(String siteName);

}
