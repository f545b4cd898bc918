/*
 * Declares a cloud data source with calls to check, sync and shut down, plus a type code. Its
 * report queries each return a POSDataContainer and may throw any Exception.
 */
package MilaRa;

import QuasaLix.POSDataContainer;
import QuasaLix.TransactionReportOptions;

/**
 * 
 * Interface for cloud data interface
 * 
 */
public interface CloudDataBase
{
    public void checkDatabase();
    public void shutDown();
    public void syncData();
    public int getType();
    
    public POSDataContainer getAllLocations()throws Exception;
    /**
     * All queries except getAllLocations are scoped by a brand string. Most also take
     * TransactionReportOptions, but the item type and item category lookups take only the brand.
     */
    public POSDataContainer getCloudTransactionData(String brand, TransactionReportOptions repOps) throws Exception;
    public POSDataContainer getCloudTenderSummaryData(String brand, TransactionReportOptions repOps) throws Exception;
    public POSDataContainer getCloudSalesByItem(String brand, TransactionReportOptions repOps) throws Exception;
    public POSDataContainer getCloudSalesByHour(String brand, TransactionReportOptions repOps) throws Exception;
    public POSDataContainer getCloudItemTypes(String brand) throws Exception;
    public POSDataContainer getCloudItemCategories(String brand) throws Exception;
    public POSDataContainer getCloudItemTypeSummaryData(String brand, TransactionReportOptions repOps) throws Exception;
}
