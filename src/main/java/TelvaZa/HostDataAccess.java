/*
 * Sends local point-of-sale records to a cloud host and fetches report data back, passing XML
 * strings through a ServerCore. syncData starts a SyncThread whose run pushes pending orders,
 * reads per-table change flags from core.getHostSyncControlData, then calls the sync methods for
 * flagged tables. Each sync method gathers records from core, joins their toXml output inside
 * Command and section tags, sends it with core.sendToHost and polls core.getHostReply once a
 * second for a tagged reply, calling core.updateHostSyncStatus on success. The report methods send
 * a Request with locations and options and parse the tagged reply into a POSDataContainer.
 * initialize must run first, since it stores the core and the settings the rest reads.
 */
package TelvaZa;

import AccuCountDataObjects.AdjustmentSession;
import AccuCountDataObjects.PriceChangeSession;
import AccuCountDataObjects.ReceivingSession;
import AccuCountDataObjects.Vendor;

import MilaRa.CloudDataBase;
import MilaRa.ServerCore;
import MilaRa.ServerObject;
import MilaRa.Utility;

import AccuShiftDataObjects.BreakInfo;
import AccuShiftDataObjects.Employee;

import QuasaLix.AlternateTax;
import QuasaLix.BackupInfo;
import QuasaLix.BarCodeInfo;
import QuasaLix.ChoiceGroup;
import QuasaLix.CompanySetupInfo;
import QuasaLix.Customer;
import QuasaLix.CustomerTerm;
import QuasaLix.DisplayPrinter;
import QuasaLix.EConduitTerminal;
import QuasaLix.FlexGroup;
import QuasaLix.FlexGroupDetail;
import QuasaLix.GratuitySetup;
import QuasaLix.Item;
import QuasaLix.ItemCategory;
import QuasaLix.ItemGroup;
import QuasaLix.ItemType;
import QuasaLix.ItemTypeSummary;
import QuasaLix.LineItem;
import QuasaLix.MenuKey;
import QuasaLix.NoPartialQuantity;
import QuasaLix.Order;
import QuasaLix.POSDataContainer;
import QuasaLix.PriceLevelTime;
import QuasaLix.PricingSetup;
import QuasaLix.ProductLine;
import QuasaLix.ReceiptPrintSetup;
import QuasaLix.Reset;
import QuasaLix.SalePrice;
import QuasaLix.ServerLocation;
import QuasaLix.Table;
import QuasaLix.TaxAuthority;
import QuasaLix.TaxCode;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.Till;
import QuasaLix.TransactionReportOptions;
import QuasaLix.UnitOfMeasure;
import QuasaLix.User;
import QuasaLix.UserGroupInfo;
import QuasaLix.ValueAddedTax;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acts both as a ServerCore plug-in and as the core's cloud data handler. The ServerObject hooks
 * are mostly empty, while the CloudDataBase methods answer report queries by round trips to the
 * host. All host traffic here goes through core.sendToHost and core.getHostReply, and every wait
 * is a polling loop on the calling thread.
 */
public class HostDataAccess implements ServerObject, CloudDataBase
{
    /**
     * Assigned in initialize and dereferenced by the sync and report methods, so calling any of
     * them before initialize fails with a NullPointerException.
     */
    ServerCore core = null;
    String locationCode = "";
    
    String cloudHost = "";
    String cloudUser = "";
    String cloudPswd = "";
    String cloudInfo = "";
    
    /**
     * Stays empty unless core.getSiteTaxCode returns a non-empty value during initialize.
     */
    String siteTaxCode = "";
    
    /**
     * Handed to core.getSyncOrders as is; null when the SyncStartDate parameter is absent, is not
     * exactly eight characters long, or fails to parse.
     */
    Timestamp syncStartDate = null;
    
    /**
     * Raised at the start of syncOrders and lowered at its end and again at the end of
     * SyncThread.run; run returns at once while it is raised.
     */
    boolean isSyncing = false;
    
    /**
     * When true, syncOrders logs how long an order batch took, in seconds with five decimals.
     */
    boolean showSyncTime = false;
    
    /**
     * Reads the optional ShowSyncTime and SyncStartDate entries from parameters, copies the site
     * tax code from core and registers this object with core.setCloudDataHandler. Any exception
     * goes to core.raiseException; because registration is the last step, an exception before it
     * leaves the handler unregistered.
     */
    @Override
    public void initialize(ServerCore core, Hashtable parameters)
    {
        try
        {
            this.core = core;
            
            // Boolean.parseBoolean gives true only for the text true in any letter case; any other
            // non-empty value sets showSyncTime to false, and an absent value keeps the default
            // false.
            String showSyncTimeString = (String)parameters.get("ShowSyncTime");
            if(showSyncTimeString != null && !showSyncTimeString.isEmpty())
            {
                showSyncTime = Boolean.parseBoolean(showSyncTimeString);
            }
            
            String taxCode = core.getSiteTaxCode();
            if(taxCode != null && !taxCode.isEmpty())
            {
                siteTaxCode = taxCode;
            }
            
            String syncStartDateString = (String)parameters.get("SyncStartDate");
            // The eight-character check runs before parsing, so a value with separators or a
            // two-digit year is dropped without reaching the formatter and syncStartDate stays
            // null.
            if(syncStartDateString != null && 
                    !syncStartDateString.isEmpty() &&
                    syncStartDateString.length() == 8)
            {
                try
                {
                    // SimpleDateFormat is lenient by default, so an out-of-range month or day
                    // rolls over into a later date instead of failing; text that cannot be parsed
                    // at all throws and is caught below.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
                    Date startDate = dateFormat.parse(syncStartDateString);

                    // The pattern has no time fields, so the timestamp falls at midnight of the
                    // parsed day in the default time zone.
                    syncStartDate = new Timestamp(startDate.getTime());
                }
                catch(Exception e)
                {
                    // A bad value turns the start-date filter off rather than aborting initialize,
                    // so the handler is still registered.
                    syncStartDate = null;
                }
            }
            
            // Done last, so the core only gets this handler once the settings above are in place.
            core.setCloudDataHandler(this);
        }
        catch(Exception ex)
        {
            core.raiseException(ex);
        }
    }

    @Override
    public int getType()
    {
        // Returns the fixed type code 0; no other state affects it.
        return 0;
    }

    /**
     * Ignores whatever text it is given.
     */
    @Override
    public void output(String output)
    {
    }

    @Override
    public void shutDown()
    {
    }

    
    /**
     * Has an empty body, so calling it has no effect.
     */
    @Override
    public void checkDatabase()
    {
    }

    /**
     * Sends each pending order to the host one at a time and waits for a SyncedOrders reply before
     * sending the next, so one slow order delays the rest. Every order number listed in a reply
     * gets the reply's arrival time through core.updateOrderCloudTimeStamp. With no orders nothing
     * is sent or logged and only the isSyncing flag is toggled.
     */
    private void syncOrders()
    {
        isSyncing = true;
        
        // Taken before the order fetch, so the optional elapsed-time log covers the fetch as well
        // as all the round trips.
        Timestamp startTime = new Timestamp((new GregorianCalendar()).getTimeInMillis());
        
        POSDataContainer orders = core.getSyncOrders(syncStartDate);
        
        if(orders != null && orders.size() > 0)
        {
            int numOrders = orders.size();
            
            // The order count is part of the text handed to core.getLiteral, whereas the
            // completion message below passes only the fixed phrase and adds the count outside.
            core.input(core.getLiteral("Syncing " + numOrders + 
                        " " + "Order(s) with the AccuPOS Cloud"));
            
            for(int i = 0; i < numOrders; i++)
            {
                Order thisSyncOrder = (Order)orders.get(i);
                String thisSyncOrderXml = thisSyncOrder.toXml();
                
                // One order per request, with a CRLF after the order XML as in the other
                // single-message requests in this class.
                String request = "<Request>SyncOrders</Request>" + thisSyncOrderXml + "\r\n";
                
                core.sendToHost(request);
                
                boolean waiting = true;
                // Counts polls, not seconds: it drops by one on each empty reply, so after 100
                // empty polls and 99 one-second sleeps, about 99 seconds, the wait gives up and
                // the loop moves on to the next order with no error logged.
                int timeout = 100;
                
                do
                {
                    // A null or empty reply means no answer yet.
                    String reply = core.getHostReply("SyncedOrders");
                    
                    if(reply != null && !reply.isEmpty())
                    {
                        // One timestamp per reply, so every order acknowledged in the same reply
                        // gets the same cloud time.
                        Timestamp lastUpdateTimeStamp = new Timestamp((new GregorianCalendar()).getTimeInMillis());
                        
                        // Each SyncedOrders element in the reply stands for one acknowledged
                        // order, and its OrderNumber is read as an int.
                        Vector ordersList = Utility.getElementList("SyncedOrders", reply);
                        
                        int len = ordersList.size();
                        
                        for(int o = 0; o < len; o++)
                        {
                            String thisOrderXml = (String)ordersList.get(o);
                            
                            int thisOrderNumber = Utility.getIntElement("OrderNumber", thisOrderXml);
                            
                            core.updateOrderCloudTimeStamp(thisOrderNumber, lastUpdateTimeStamp);
                        }
                        
                        // Any non-empty reply ends the wait, even one that lists no orders, in
                        // which case no timestamp is written.
                        waiting = false;
                    }
                    else
                    {
                        // Pre-decrement: starting from 100, the hundredth empty poll brings the
                        // counter to 0 and stops the wait without sleeping again.
                        if(--timeout <= 0)
                        {
                            waiting = false;
                        }
                        else
                        {
                            try
                            {
                                // Interruptions are swallowed, so the loop keeps polling until a
                                // reply comes or the counter runs out.
                                Thread.sleep(1000);
                            }
                            catch(InterruptedException e)
                            {
                                
                            }
                        }
                    }
                }
                while(waiting);
            }
            
            // Reports numOrders, the number sent, whether or not each order was acknowledged
            // before its wait ran out.
            core.input(core.getLiteral("AccuPOS Cloud Sync Completed for") + " " +
                        numOrders + 
                        " " + "Order(s)");
            
            Timestamp endTime = new Timestamp((new GregorianCalendar()).getTimeInMillis());
            
            if(showSyncTime)
            {
                // Elapsed milliseconds divided by 1000.0 give seconds; for example 1234 ms becomes
                // 1.234 and prints as 1.23400 with this pattern.
                NumberFormat formatter = new DecimalFormat("#0.00000");

                core.input(numOrders + " " + core.getLiteral("Order(s) sync'd in") + " " +
                    formatter.format((endTime.getTime()-startTime.getTime())/1000.0)  + " " + core.getLiteral("seconds"));
            }
        }
        
        // Lowered whether or not any orders were found.
        isSyncing = false;
    }
    
    /**
     * Starts a new SyncThread on each call and returns at once, so two calls close together can
     * run two passes side by side, limited only by the isSyncing check in run. The 10000 passed in
     * is positive, so the thread keeps it as threadSleep.
     */
    public void syncData()
    {
        SyncThread syncThread = new SyncThread(10000);
        
        syncThread.start();
    }
    
    /**
     * Inner class, so run reads the outer isSyncing flag and calls the outer sync methods
     * directly. run makes a single pass over orders and flagged tables; it has no loop of its own.
     */
    class SyncThread extends Thread
    {
        /**
         * Default of 5000 ms, kept when the constructor gets zero or a negative value.
         */
        int threadSleep = 5 * 1000;
        /**
         * Maps a table name to a Vector whose element 0 is a Boolean changed flag and element 1
         * the last-changed Timestamp or null. It is loaded once per run after orders are sent and
         * read by syncTable and getLastChanged.
         */
        Hashtable syncControlData = null;
        
        /**
         * For example new SyncThread(10000) sets threadSleep to 10000, while new SyncThread(0) or
         * a negative value leaves it at 5000.
         */
        public SyncThread(int sleep)
        {
            if(sleep > 0)
            {
                threadSleep = sleep;
            }
        }
        
        /**
         * Order matters: orders go first, then the control data is read, then company info, then
         * each table group whose flag is set. Every sync call blocks until its reply arrives or
         * about 99 seconds pass, so a pass can take far longer than one timeout when several
         * tables are flagged.
         */
        public void run()
        {
            // Skips the whole pass while another pass is inside syncOrders.
            if(isSyncing)
            {
                return;
            }
            
            core.input("Sync Started " + (new Date()).toString());
            
            // Orders do not depend on the control data, so they are sent even when no table flags
            // come back.
            syncOrders();
            
            // Read after the order exchange, so table flags reflect the state at that moment.
            syncControlData = core.getHostSyncControlData();
            
            // Returns before any table sync, so company info and all tables wait for a later run;
            // isSyncing was already lowered by syncOrders.
            if(syncControlData == null || syncControlData.isEmpty())
            {
                return;
            }
            
            // Company info goes out on every pass that has control data, with no syncTable check.
            syncCompanyInfo();
            
            // The || chain short-circuits: the first of these eight names reporting true ends the
            // checks, and syncCloudItems runs once, because it sends all eight sets together in
            // one ItemsSync command.
            if(syncTable("apinms") ||
                syncTable("FlexGroups") ||
                syncTable("FlexGroupDetail") ||
                syncTable("UnitOfMeasure") ||
                syncTable("FollowOnItems") ||
                syncTable("NoPartialQuantityItems") ||
                syncTable("ItemGroups") ||
                syncTable("SalePrice"))
            {
                syncCloudItems();
            }

            if(syncTable("Customers"))
            {
                syncCustomers();
            }

            if(syncTable("Employees"))
            {
                // The Employees last-changed time becomes the start of the period for employee
                // detail; when it is null, syncEmployees falls back to a fixed early start.
                Timestamp employeesLastChanged = getLastChanged("Employees");
                
                syncEmployees(employeesLastChanged);
            }

            if(syncTable("apusrgrp"))
            {
                syncUserGroups();
            }

            if(syncTable("apuser"))
            {
                syncUsers();
            }

            
            // Each block below follows the same rule: the named table's flag, or a null
            // last-changed time, triggers its sync method, and that method marks the table on a
            // successful reply.
            if(syncTable("aptxcode"))
            {
                syncTaxCodes();
            }

            
            if(syncTable("aptxauth"))
            {
                syncTaxAuthorities();
            }
            
            if(syncTable("aptndcd"))
            {
                syncTenderCodes();
            }
            
            if(syncTable("aptill"))
            {
                syncTills();
            }
            
            if(syncTable("apcskeys"))
            {
                syncMenuKeys();
            }
            
            if(syncTable("ChoiceKeys"))
            {
                syncChoiceKeys();
            }
            if(syncTable("Vendors"))
            {
                syncVendors();
            }
            
            if(syncTable("VatCode"))
            {
                syncVatCodes();
            }
            
            // Adjustment, receiving and price change session syncs each mark a second status
            // besides their own on success.
            if(syncTable("AdjustmentSessions"))
            {
                syncAdjustmentSessions();
            }
            
            if(syncTable("ReceivingSessions"))
            {
                syncReceivingSessions();
            }
            
            if(syncTable("PriceChangeSessions"))
            {
                syncPriceChangeSessions();
            }
            
            if(syncTable("ApAltTax"))
            {
                syncAlternateTaxes();
            }
            
            if(syncTable("CompReasons"))
            {
                syncCompReasons();
            }
            
            if(syncTable("FoodStampTypes"))
            {
                syncFoodStampTypes();
            }
            
            if(syncTable("ItemCategories"))
            {
                syncItemCategories();
            }
            
            if(syncTable("OperatorMessages"))
            {
                syncOperatorMessages();
            }
            
            if(syncTable("ServerLocations"))
            {
                syncServerLocations();
            }
            
            // syncBreaks and syncTCControl return early without the AccuShift feature, even when
            // their tables are flagged, so no status is updated for them.
            if(syncTable("Breaks"))
            {
                syncBreaks();
            }
            
            if(syncTable("EConduitTerminals"))
            {
                syncEConduitTerminals();
            }
            
            if(syncTable("ProductLines"))
            {
                syncProductLines();
            }
            
            if(syncTable("PriceLevelTimes"))
            {
                syncPriceLevelTimes();
            }
            
            if(syncTable("RemoteDisplays"))
            {
                syncRemoteDisplays();
            }
            
            if(syncTable("Resets"))
            {
                syncResets();
            }
            
            if(syncTable("Tables"))
            {
                syncTables();
            }
            
            if(syncTable("Terms"))
            {
                syncTerms();
            }

            if(syncTable("TCcontrol"))
            {
                syncTCControl();
            }
            
            if(syncTable("DiscountReasons"))
            {
                syncDiscountReasons();
            }
            
            if(syncTable("QualifyingQtyTypes"))
            {
                syncQualifyingQtyTypes();
            }
            
            // Logged only when the pass gets this far; the early returns above skip it.
            core.input("Sync Completed " + (new Date()).toString());
            
            // Also lowered here, after the table syncs, covering a pass that raised the flag
            // again.
            isSyncing = false;
        }
        
        /**
         * Returns the table's changed flag, forced to true when its last-changed timestamp is
         * null. For example an entry of false and null returns true, false and a timestamp returns
         * false, and true with anything returns true.
         */
        private boolean syncTable(String tableName)
        {
            // Without control data it returns false with a console note, so no table is synced.
            if(syncControlData == null)
            {
                System.out.println("Sync Control is Null");
                return false;
            }
            
            System.out.println("Checking Sync Control Table Name: " + tableName);
            
            // The name must be a key in syncControlData; the entry is read by position, not by
            // name.
            Vector tableData = (Vector)syncControlData.get(tableName);
            
            // Element 0 is unboxed from Boolean and element 1 cast to Timestamp, so the control
            // data has to hold those types at those positions.
            boolean tableChanged = (Boolean)tableData.get(0);
            Timestamp tableLastChanged = (Timestamp)tableData.get(1);
                    
            if(tableLastChanged == null)
            {
                tableChanged = true;
            }
            return tableChanged;
        }
        
        /**
         * Returns element 1 of the table's control entry, or null with a console note when the
         * control data is absent; run uses it only for Employees.
         */
        private Timestamp getLastChanged(String tableName)
        {
            if(syncControlData == null)
            {
                System.out.println("Sync Control is Null");
                return null;
            }

            System.out.println("Checking Sync Control Table Name: " + tableName);

            Vector tableData = (Vector)syncControlData.get(tableName);

            Timestamp tableLastChanged = (Timestamp)tableData.get(1);

            return tableLastChanged;
        }
    }
    
    /**
     * Sends every item changed since the last cloud sync together with its follow-ons, units of
     * measure, group rows and sale prices, plus all flex groups, flex group details and changed
     * no-partial-quantity rows, in one ItemsSync command. It then polls several reply tags,
     * marking each matching table, and stops on the SyncedCloudItems reply or after 100 empty
     * polls.
     */
    public void syncCloudItems()
    {
        POSDataContainer<Item> itemSync = null;
        
// xml template list
        StringBuilder itemsXml = new StringBuilder();
        StringBuilder followOnsXml = new StringBuilder();
        StringBuilder uomXml = new StringBuilder();
        StringBuilder itemGroupsXml = new StringBuilder();
        StringBuilder salePricesXml = new StringBuilder();
        StringBuilder flexGroupsXml = new StringBuilder();
        StringBuilder flexGroupDetailXml = new StringBuilder();
        StringBuilder noPartialQuantityXml = new StringBuilder();
        
        Timestamp lastSyncTime = null;
        
        // The previous cloud sync time limits both the item list and the no-partial-quantity list
        // to changes after it.
        lastSyncTime = core.getLastCloudSyncTime();
        
        itemSync = core.getItemsSync(lastSyncTime);
        
        // With no changed items all eight builders stay empty, yet the command below still goes
        // out with every section empty and the replies are still awaited.
        if(itemSync != null && itemSync.size() > 0)
        {
// xml template item
            itemsXml.append("<Request>SyncItems</Request>");
            
            int numItems = itemSync.size();
            
            for(int k = 0; k < numItems; k++)
            {
                Item thisItem = itemSync.get(k);
                
                itemsXml.append(thisItem.toXml());
                
                // =====================
                // add follow on items
                //======================
                if(thisItem.followOns != null)
                {
                    followOnsXml.append(thisItem.followOns.toXml());
                }
                
                //===================
                // add uom xml data
                //===================
                if(!thisItem.UOM.isEmpty())
                {
                    // A value such as 12 - CASE splits into 12 and CASE, giving quantity 12.0 and
                    // stocking item CASE. Any other number of parts, such as 12 alone or 12 - A -
                    // B, writes no unit.
                    String[] split = thisItem.UOM.split(" - ");
                
                    if(split.length == 2)
                    {
                        UnitOfMeasure thisUOM = new UnitOfMeasure();
                        
                        // The unit is keyed by the item's own code.
                        thisUOM.code = thisItem.code;

                        if(split[0] != null && !split[0].isEmpty())
                        {
                            try
                            {
                                // A non-numeric quantity throws NumberFormatException, which is
                                // swallowed, so quantity keeps the value UnitOfMeasure starts with
                                // and the unit is still written.
                                thisUOM.quantity = Double.parseDouble(split[0]);
                            }
                            catch(Exception e)
                            {
                                
                            }
                        }

                        if(split[1] != null && !split[1].isEmpty())
                        {
                            try
                            {
                                thisUOM.stockingItem = split[1];
                            }
                            catch(Exception e)
                            {
                                
                            }
                        }
                        
                        uomXml.append(thisUOM.toXml());
                    }
                }
                
                // ======================
                // item is a group item
                // =====================
                if((thisItem.isGroup || thisItem.isBundle) && 
                        (thisItem.detailItems != null && thisItem.detailItems.size() > 0))
                {
                    POSDataContainer<ItemGroup> theseItemGroups = 
                                    core.getItemGroup(thisItem.code);
                    
                    if(theseItemGroups != null && theseItemGroups.size() > 0)
                    {
                        int numGroups = theseItemGroups.size();
                        for(int i = 0; i < numGroups; i++)
                        {
                            ItemGroup thisGroup = theseItemGroups.get(i);
                            itemGroupsXml.append(thisGroup.toXml());
                        }
                    }
                }
                
// =========================
// add sale prices xml data
// =========================
                if(thisItem.salePrices != null && thisItem.salePrices.size() > 0)
                {
                    int numsalePrices = thisItem.salePrices.size();
                    for(int i = 0; i < numsalePrices; i++)
                    {
                        SalePrice thisSalePrice = thisItem.salePrices.get(i);
                        salePricesXml.append(thisSalePrice.toXml());
                    }
                }
            }
            
// ==========================
// add all flex groups xml
// ==========================
            POSDataContainer<FlexGroup> flexGroups = core.getAllFlexGroups();
            if(flexGroups != null && flexGroups.size() > 0)
            {
                
                int numFlexGroups = flexGroups.size();
                for(int i = 0; i < numFlexGroups; i++)
                {
                    FlexGroup thisFlexGroup = flexGroups.get(i);
                    flexGroupsXml.append(thisFlexGroup.toXml());
                }
            }
            
// ===================================
// add all flex group detail items xml
// ===================================
            POSDataContainer<FlexGroupDetail> flexGroupDetail = core.getAllFlexGroupDetail();
            if(flexGroupDetail != null && flexGroupDetail.size() > 0)
            {
                int numFlexGroupDetail = flexGroupDetail.size();
                for(int i = 0; i < numFlexGroupDetail; i++)
                {
                    FlexGroupDetail thisFlexGroupDetail = flexGroupDetail.get(i);
                    flexGroupDetailXml.append(thisFlexGroupDetail.toXml());
                }
                
            }
            
// ===========================
// add all no partial quantity items xml
// ===========================

            POSDataContainer<NoPartialQuantity> noPartialQuantities = core.getNoPartialQuantityItemsSync(lastSyncTime);
            if(noPartialQuantities != null && noPartialQuantities.size() > 0)
            {
                
                int numNoPartialQuantities = noPartialQuantities.size();
                for(int i = 0; i < numNoPartialQuantities; i++)
                {
                    NoPartialQuantity thisNoPartialQuantity = noPartialQuantities.get(i);
                    noPartialQuantityXml.append(thisNoPartialQuantity.toXml());
                }
                
            }
        }
        
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        // The section order is fixed and every section tag is written even when empty, so the host
        // gets the same shape each time.
        commandXml.append("<Command>ItemsSync</Command>");
        commandXml.append("<Items>" + itemsXml + "</Items>");
        commandXml.append("<FollowOns>" + followOnsXml + "</FollowOns>");
        commandXml.append("<UOMs>" + uomXml + "</UOMs>");
        commandXml.append("<ItemGroups>" + itemGroupsXml + "</ItemGroups>");
        commandXml.append("<SalePricesXml>" + salePricesXml + "</SalePricesXml>");
        commandXml.append("<FlexGroups>" + flexGroupsXml + "</FlexGroups>");
        commandXml.append("<FlexGroupDetails>" + flexGroupDetailXml + "</FlexGroupDetails>");
        commandXml.append("<NoPartialQtys>" + noPartialQuantityXml + "</NoPartialQtys>");
        
        // Sent without the CRLF used by the order and report requests.
        core.sendToHost(commandXml.toString());
        
        //================================
        // Get Sync Reply
        //================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            // Each pass of the loop checks seven sub-replies before the final SyncedCloudItems
            // one; a sub-reply found on any pass marks its table, and any not yet present when the
            // final reply arrives are not read by this method.
            String reply = core.getHostReply("SyncedFollowOnItems");

            if(reply != null && !reply.isEmpty())
            {
                // The raw reply text is echoed to core.input before its flag is read.
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedFollowOnItems", reply);
                
                if(success)
                {
                    // Status names differ from reply tags: SyncedFollowOnItems marks
                    // FollowOnItems, SyncedUnitOfMeasures marks UnitOfMeasure,
                    // SyncedFlexGroupDetails marks FlexGroupDetail and SyncedNoPartialQtys marks
                    // NoPartialQuantityItems.
                    core.updateHostSyncStatus("FollowOnItems");
                }
                else
                {
                    core.input(core.getLiteral("FollowOnItems Sync was Not Completed Successfully"));
                }
            }
            
            reply = core.getHostReply("SyncedUnitOfMeasures");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedUnitOfMeasures", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("UnitOfMeasure");
                }
                else
                {
                    core.input(core.getLiteral("UnitOfMeasures Sync was Not Completed Successfully"));
                }
            }
            
            reply = core.getHostReply("SyncedItemGroups");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedItemGroups", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("ItemGroups");
                }
                else
                {
                    core.input(core.getLiteral("ItemGroups Sync was Not Completed Successfully"));
                }
            }
            
            reply = core.getHostReply("SyncedSalePrices");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedSalePrices", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("SalePrice");
                }
                else
                {
                    core.input(core.getLiteral("SalePrices Sync was Not Completed Successfully"));
                }
            }
            
            reply = core.getHostReply("SyncedFlexGroups");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedFlexGroups", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("FlexGroups");
                }
                else
                {
                    core.input(core.getLiteral("FlexGroups Sync was Not Completed Successfully"));
                }
            }
            
            reply = core.getHostReply("SyncedFlexGroupDetails");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedFlexGroupDetails", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("FlexGroupDetail");
                }
                else
                {
                    core.input(core.getLiteral("FlexGroupDetails Sync was Not Completed Successfully"));
                }
            }
            
            reply = core.getHostReply("SyncedNoPartialQtys");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                
                boolean success = Utility.getBooleanElement("SyncedNoPartialQtys", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("NoPartialQuantityItems");
                }
                else
                {
                    core.input(core.getLiteral("NoPartialQtys Sync was Not Completed Successfully"));
                }
            }
            
            // Only this reply ends the wait, and the counter drops only when it is missing, so
            // sub-replies arriving do not extend or shorten the wait.
            reply = core.getHostReply("SyncedCloudItems");

            if(reply != null && !reply.isEmpty())
            {
                core.input(reply);
                waiting = false;
                
                // Success is read from the SyncedItemsStatus element of the SyncedCloudItems
                // reply, and success marks apinms.
                boolean success = Utility.getBooleanElement("SyncedItemsStatus", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("apinms");
                }
                else
                {
                    core.input(core.getLiteral("Items Sync was Not Completed Successfully"));
                }
            }
            else
            {
                // 100 polls at one second each bound the wait to about 99 seconds, after which the
                // pass moves on with apinms left unmarked.
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Gathers the central info string and six setup objects from core, wraps them in one
     * CompanyInfoSync command and waits for a SyncedCompanyInfo reply. Run calls it on every pass
     * that has control data.
     */
    public void syncCompanyInfo()
    {
        StringBuilder companyInfoXml = new StringBuilder();
        
        CompanySetupInfo companySetupInfo = core.getCompanySetup();
        PricingSetup pricingSetup = core.getPricingSetup();
        ReceiptPrintSetup receiptPrintSetup = core.getReceiptPrintSetup();
        GratuitySetup gratuitySetup = core.getGratuitySetup();
        BarCodeInfo barCodeInfo = core.getBarCodeSetup();
        BackupInfo backupInfo = core.getBackupInfo();
        // Already an XML string, so it is appended as is rather than through toXml.
        String centralInfo = core.getCentralInfo();
        
        // The Request tag is written unconditionally here, unlike the list syncs; each setup part
        // that is null is simply left out.
        companyInfoXml.append("<Request>SyncCompanyInfo</Request>");
        
        if(centralInfo != null)
        {
            companyInfoXml.append(centralInfo);
        }
        
        if(companySetupInfo != null)
        {
            companyInfoXml.append(companySetupInfo.toXml());
        }

        if(pricingSetup != null)
        {
            companyInfoXml.append(pricingSetup.toXml());
        }
        
        if(receiptPrintSetup != null)
        {
            companyInfoXml.append(receiptPrintSetup.toXml());
        }
        
        if(gratuitySetup != null)
        {
            companyInfoXml.append(gratuitySetup.toXml());
        }
        
        if(barCodeInfo != null)
        {
            companyInfoXml.append(barCodeInfo.toXml());
        }
        
        if(backupInfo != null)
        {
            companyInfoXml.append(backupInfo.toXml());
        }
        
        // =======================
        // build base XML for sync
        // =======================
        StringBuilder commandXml = new StringBuilder();

        
        commandXml.append("<Command>CompanyInfoSync</Command>");
        // The Request tag sits inside the CompanyInfo section, ahead of the central info.
        commandXml.append("<CompanyInfo>" + companyInfoXml.toString() + "</CompanyInfo>");
 
        core.sendToHost(commandXml.toString());
        
        //================================
        // Get Sync Reply
        //================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedCompanyInfo");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedCompanyInfo", reply);
                
                if(success)
                {
                    // One success marks both apcscent and Control.
                    core.updateHostSyncStatus("apcscent");
                    core.updateHostSyncStatus("Control");
                }
                else
                {
                    core.input(core.getLiteral("Company Info Sync was Not Completed Successfully"));
                }
            }
            else
            {
                // Same limit as the other syncs: 100 polls, about 99 seconds of sleep, then the
                // pass moves on with neither status marked.
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the list from core.getCustomers in one CustomersSync command and blocks the calling
     * thread until a SyncedCustomers reply or the poll limit. The table syncs that follow repeat
     * this build, send and poll shape with their own source call, tags and status name.
     */
    public void syncCustomers()
    {
        POSDataContainer<Customer> customersSync = null;
        
        // xml template list
        StringBuilder customersXml = new StringBuilder();
        
        customersSync = core.getCustomers();
        
        // A null or empty list leaves customersXml empty, so the command still goes out with an
        // empty Customers section and a reply is still awaited; the Request tag is written only
        // when there is at least one record.
        if(customersSync != null && customersSync.size() > 0)
        {
            // xml template item
            customersXml.append("<Request>SyncCustomers</Request>");
            
            int numCustomers = customersSync.size();
            
            for(int k = 0; k < numCustomers; k++)
            {
                Customer thisCustomer = customersSync.get(k);
                
                customersXml.append(thisCustomer.toXml());
            }
        }
        
        // =======================
        // build base XML for sync
        // =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>CustomersSync</Command>");
        // The Request tag ends up inside the Customers section, ahead of the first customer,
        // because it is part of customersXml.
        commandXml.append("<Customers>" + customersXml + "</Customers>");
 
        core.sendToHost(commandXml.toString());
        
        //================================
        // Get Sync Reply
        //================================
        boolean waiting = true;
        // At 100 polls with a one-second sleep after each empty one except the last, the wait
        // lasts at most about 99 seconds, holding up the rest of the SyncThread pass.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedCustomers");

            if(reply != null && !reply.isEmpty())
            {
                // Any non-empty reply ends the wait, whether it reports success or failure.
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedCustomers", reply);
                
                if(success)
                {
                    // Customers is marked only on success; a failed reply leaves the status as is
                    // and is reported through core.input.
                    core.updateHostSyncStatus("Customers");
                }
                else
                {
                    core.input(core.getLiteral("Customers Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        // Interruptions during the sleep are dropped, so the loop keeps polling.
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Builds a period from lastChanged, or a fixed early start when it is null, up to now, and has
     * core attach each employee's period detail for that range before serializing. The result is
     * one EmployeesSync command awaited on the SyncedEmployees tag.
     */
    public void syncEmployees(Timestamp lastChanged)
    {
        Timestamp startDate = null;
        // Taken once, so every employee's detail covers the same end point.
        Timestamp endDate = new Timestamp((new Date()).getTime());
        
        if(lastChanged == null)
        {
            // The deprecated Timestamp constructor takes the year as an offset from 1900 and a
            // zero-based month, so these arguments give midnight on the first day of the first
            // month of the year in the first argument.
            startDate = new Timestamp(2003-1900, 0, 1, 0, 0, 0, 0);
        }
        else
        {
            startDate = lastChanged;
        }
        
        System.out.println("Start Date: " + startDate);
        System.out.println("End Date: " + endDate);
                
        ArrayList employeesSync = null;
        
// xml template list
        StringBuilder employeesXml = new StringBuilder();
        
        // The employee list itself is not filtered by the period; only each employee's detail is.
        employeesSync = core.getEmployees();
        
        if(employeesSync != null && employeesSync.size() > 0)
        {
// xml template item
            employeesXml.append("<Request>SyncEmployees</Request>");
            
            int numEmployees = employeesSync.size();
            
            for(int k = 0; k < numEmployees; k++)
            {
                // The list is a raw ArrayList, so each entry is cast to Employee.
                Employee thisEmployee = (Employee)employeesSync.get(k);
                
                // The returned employee replaces the listed one, so toXml serializes whatever
                // period detail core filled in for the range.
                thisEmployee = 
                        core.getEmployeePeriodDetailFromTimeRange(thisEmployee,
                                                                    startDate, endDate);
                
                employeesXml.append(thisEmployee.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>EmployeesSync</Command>");
        commandXml.append("<Employees>" + employeesXml + "</Employees>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedEmployees");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedEmployees", reply);
                
                if(success)
                {
                    // Success marks Employees, which moves its last-changed time that the next run
                    // reads as the new start.
                    core.updateHostSyncStatus("Employees");
                }
                else
                {
                    core.input(core.getLiteral("Employees Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the user groups from core.getUserGroups in a UserGroupSync command and marks apusrgrp
     * when the SyncedUserGroups reply reports success.
     */
    public void syncUserGroups()
    {
        POSDataContainer<UserGroupInfo> userGroupsSync = null;
        
// xml template list
        StringBuilder userGroupsXml = new StringBuilder();
        
        userGroupsSync = core.getUserGroups();
        
        // Empty or null input still sends the command with an empty UserGroups section.
        if(userGroupsSync != null && userGroupsSync.size() > 0)
        {
// xml template item
            userGroupsXml.append("<Request>SyncUserGroups</Request>");
            
            int numUserGroups = userGroupsSync.size();
            
            for(int k = 0; k < numUserGroups; k++)
            {
                UserGroupInfo thisUserGroup = userGroupsSync.get(k);
                
                userGroupsXml.append(thisUserGroup.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>UserGroupSync</Command>");
        commandXml.append("<UserGroups>" + userGroupsXml + "</UserGroups>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedUserGroups");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedUserGroups", reply);
                
                if(success)
                {
                    // The status name is the control table name apusrgrp, not the reply tag.
                    core.updateHostSyncStatus("apusrgrp");
                }
                else
                {
                    core.input(core.getLiteral("User Groups Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the list from core.getUserList in a UsersSync command; run calls it right after the
     * user groups, so groups reach the host before users on a pass where both are flagged.
     */
    public void syncUsers()
    {
        POSDataContainer<User> usersSync = null;
        
// xml template list
        StringBuilder usersXml = new StringBuilder();
        
        usersSync = core.getUserList();
        
        // Without users the Request tag is left out and an empty Users section is sent.
        if(usersSync != null && usersSync.size() > 0)
        {
// xml template item
            usersXml.append("<Request>SyncUsers</Request>");
            
            int numUsers = usersSync.size();
            
            for(int k = 0; k < numUsers; k++)
            {
                User thisUser = usersSync.get(k);
                
                usersXml.append(thisUser.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>UsersSync</Command>");
        commandXml.append("<Users>" + usersXml + "</Users>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedUsers");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedUsers", reply);
                
                if(success)
                {
                    // Success marks apuser; a failure message leaves it flagged for the next run.
                    core.updateHostSyncStatus("apuser");
                }
                else
                {
                    core.input(core.getLiteral("Users Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getTaxCodes in a TaxCodesSync command and marks aptxcode on a successful
     * SyncedTaxCodes reply.
     */
    public void syncTaxCodes()
    {
        POSDataContainer<TaxCode> taxCodesSync = null;
        
// xml template list
        StringBuilder taxCodesXml = new StringBuilder();
        
        taxCodesSync = core.getTaxCodes();
        
        // Each tax code adds its own toXml output after the single Request tag.
        if(taxCodesSync != null && taxCodesSync.size() > 0)
        {
// xml template item
            taxCodesXml.append("<Request>SyncTaxCodes</Request>");
            
            int numTaxCodes = taxCodesSync.size();
            
            for(int k = 0; k < numTaxCodes; k++)
            {
                TaxCode thisTaxCode = taxCodesSync.get(k);
                
                taxCodesXml.append(thisTaxCode.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>TaxCodesSync</Command>");
        commandXml.append("<TaxCodes>" + taxCodesXml + "</TaxCodes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // Same poll limit as the other syncs: about 99 seconds before giving up silently.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTaxCodes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTaxCodes", reply);
                
                if(success)
                {
                    // Only the success branch marks the table, so a run that times out leaves
                    // aptxcode flagged.
                    core.updateHostSyncStatus("aptxcode");
                }
                else
                {
                    core.input(core.getLiteral("Tax Codes Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the list from core.getTaxAuthoritiesList in a TaxAuthoritiesSync command and marks
     * aptxauth on success; run calls it after the tax codes.
     */
    public void syncTaxAuthorities()
    {
        POSDataContainer<TaxAuthority> taxAuthoritiesSync = null;
        
// xml template list
        StringBuilder taxAuthoritiesXml = new StringBuilder();
        
        taxAuthoritiesSync = core.getTaxAuthoritiesList();
        
        // A null list is treated like an empty one: the section is sent empty.
        if(taxAuthoritiesSync != null && taxAuthoritiesSync.size() > 0)
        {
// xml template item
            taxAuthoritiesXml.append("<Request>SyncTaxAuthorities</Request>");
            
            int numTaxAuthorities = taxAuthoritiesSync.size();
            
            for(int k = 0; k < numTaxAuthorities; k++)
            {
                TaxAuthority thisTaxAuthority = taxAuthoritiesSync.get(k);
                
                taxAuthoritiesXml.append(thisTaxAuthority.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>TaxAuthoritiesSync</Command>");
        commandXml.append("<TaxAuthorities>" + taxAuthoritiesXml + "</TaxAuthorities>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTaxAuthorities");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTaxAuthorities", reply);
                
                if(success)
                {
                    // The status name aptxauth matches the flag run checked before calling this
                    // method.
                    core.updateHostSyncStatus("aptxauth");
                }
                else
                {
                    core.input(core.getLiteral("Tax Authorities Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getTenderCodesList in a TenderCodesSync command and marks aptndcd when the
     * SyncedTenderCodes reply reports success.
     */
    public void syncTenderCodes()
    {
        POSDataContainer<TenderCode> tenderCodesSync = null;
        
// xml template list
        StringBuilder tenderCodesXml = new StringBuilder();
        
        tenderCodesSync = core.getTenderCodesList();
        
        // The Request tag only appears when at least one tender code exists.
        if(tenderCodesSync != null && tenderCodesSync.size() > 0)
        {
// xml template item
            tenderCodesXml.append("<Request>SyncTenderCodes</Request>");
            
            int numTenderCodes = tenderCodesSync.size();
            
            for(int k = 0; k < numTenderCodes; k++)
            {
                TenderCode thisTenderCode = tenderCodesSync.get(k);
                
                tenderCodesXml.append(thisTenderCode.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>TenderCodesSync</Command>");
        commandXml.append("<TenderCodes>" + tenderCodesXml + "</TenderCodes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTenderCodes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTenderCodes", reply);
                
                if(success)
                {
                    // Marked only on success, so a failed or timed-out sync is retried on the next
                    // run that sees the flag.
                    core.updateHostSyncStatus("aptndcd");
                }
                else
                {
                    core.input(core.getLiteral("Tender Codes Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getTillsList in a TillsSync command and marks aptill on a successful SyncedTills
     * reply.
     */
    public void syncTills()
    {
        POSDataContainer<Till> tillsSync = null;
        
// xml template list
        StringBuilder tillsXml = new StringBuilder();
        
        tillsSync = core.getTillsList();
        
        // With no tills the Tills section is sent empty.
        if(tillsSync != null && tillsSync.size() > 0)
        {
// xml template item
            tillsXml.append("<Request>SyncTills</Request>");
            
            int numTills = tillsSync.size();
            
            for(int k = 0; k < numTills; k++)
            {
                Till thisTill = tillsSync.get(k);
                
                tillsXml.append(thisTill.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>TillsSync</Command>");
        commandXml.append("<Tills>" + tillsXml + "</Tills>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // 100 empty polls, one second apart, end the wait with aptill left unmarked.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTills");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTills", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("aptill");
                }
                else
                {
                    core.input(core.getLiteral("Tills Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getMenuKeysList in a MenuKeysSync command and marks apcskeys when the
     * SyncedMenuKeys reply reports success.
     */
    public void syncMenuKeys()
    {
        POSDataContainer<MenuKey> menuKeysSync = null;
        
// xml template list
        StringBuilder menuKeysXml = new StringBuilder();
        
        menuKeysSync = core.getMenuKeysList();
        
        // Each menu key contributes its toXml output after the single Request tag.
        if(menuKeysSync != null && menuKeysSync.size() > 0)
        {
// xml template item
            menuKeysXml.append("<Request>SyncMenuKeys</Request>");
            
            int numMenuKeys = menuKeysSync.size();
            
            for(int k = 0; k < numMenuKeys; k++)
            {
                MenuKey thisMenuKey = menuKeysSync.get(k);
                
                menuKeysXml.append(thisMenuKey.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>MenuKeysSync</Command>");
        commandXml.append("<MenuKeys>" + menuKeysXml + "</MenuKeys>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedMenuKeys");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedMenuKeys", reply);
                
                if(success)
                {
                    // apcskeys is the control table name run checked; the reply tag differs.
                    core.updateHostSyncStatus("apcskeys");
                }
                else
                {
                    core.input(core.getLiteral("Menu Keys Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the choice groups from core.getChoicesSync in a ChoiceKeysSync command and marks
     * ChoiceKeys on success; no last sync time is given, the argument is null.
     */
    public void syncChoiceKeys()
    {
        POSDataContainer<ChoiceGroup> choiceKeysSync = null;
        
// xml template list
        StringBuilder choiceKeysXml = new StringBuilder();
        
        // Unlike syncCloudItems, no time filter is passed here.
        choiceKeysSync = core.getChoicesSync(null);
        
        if(choiceKeysSync != null && choiceKeysSync.size() > 0)
        {
// xml template item
            choiceKeysXml.append("<Request>SyncChoiceKeys</Request>");
            
            int numChoiceKeys = choiceKeysSync.size();
            
            for(int k = 0; k < numChoiceKeys; k++)
            {
                ChoiceGroup thisChoiceGroup = choiceKeysSync.get(k);
                
                // Each ChoiceGroup's own toXml decides what the host receives for its choices.
                choiceKeysXml.append(thisChoiceGroup.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>ChoiceKeysSync</Command>");
        commandXml.append("<ChoiceGroups>" + choiceKeysXml + "</ChoiceGroups>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedChoiceKeys");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedChoiceKeys", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("ChoiceKeys");
                }
                else
                {
                    core.input(core.getLiteral("Choice Keys Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getAllVendors in a VendorsSync command and marks Vendors on a successful
     * SyncedVendors reply.
     */
    public void syncVendors()
    {
        POSDataContainer<Vendor> vendorsSync = null;
        
// xml template list
        StringBuilder vendorsXml = new StringBuilder();
        
        vendorsSync = core.getAllVendors();
        
        // An empty vendor list still sends the command with an empty Vendors section.
        if(vendorsSync != null && vendorsSync.size() > 0)
        {
// xml template item
            vendorsXml.append("<Request>SyncVendors</Request>");
            
            int numVendors = vendorsSync.size();
            
            for(int k = 0; k < numVendors; k++)
            {
                Vendor thisVendor = vendorsSync.get(k);
                
                vendorsXml.append(thisVendor.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>VendorsSync</Command>");
        commandXml.append("<Vendors>" + vendorsXml + "</Vendors>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // About 99 seconds of polling at most before moving on.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedVendors");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedVendors", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("Vendors");
                }
                else
                {
                    core.input(core.getLiteral("Vendors Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }

    /**
     * Sends the records from core.getVatRecords in a SyncVatCodes command; the command name here
     * starts with Sync, unlike the earlier customer through vendor commands. Success marks
     * VatCode.
     */
    public void syncVatCodes()
    {
        POSDataContainer<ValueAddedTax> vatCodesSync = null;
        
// xml template list
        StringBuilder vatCodesXml = new StringBuilder();
        
        vatCodesSync = core.getVatRecords();
        
        // Without records the VatCodes section is sent empty.
        if(vatCodesSync != null && vatCodesSync.size() > 0)
        {
// xml template item
            vatCodesXml.append("<Request>SyncVatCodes</Request>");
            
            int numVatCodes = vatCodesSync.size();
            
            for(int k = 0; k < numVatCodes; k++)
            {
                ValueAddedTax thisVatCode = vatCodesSync.get(k);
                
                vatCodesXml.append(thisVatCode.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncVatCodes</Command>");
        commandXml.append("<VatCodes>" + vatCodesXml + "</VatCodes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedVatCodes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedVatCodes", reply);
                
                if(success)
                {
                    // Status name VatCode matches the flag run checks, not the reply tag
                    // SyncedVatCodes.
                    core.updateHostSyncStatus("VatCode");
                }
                else
                {
                    core.input(core.getLiteral("VatCodes Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }

    /**
     * Sends core.getAdjustmentSessions in a SyncAdjustmentSessions command and, on success, marks
     * two statuses.
     */
    public void syncAdjustmentSessions()
    {
        POSDataContainer<AdjustmentSession> adjustmentSessionsSync = null;
        
// xml template list
        StringBuilder adjustmentSessionsXml = new StringBuilder();
        
        adjustmentSessionsSync = core.getAdjustmentSessions();
        
        // Each session serializes itself, so whatever counts it holds travel inside its toXml
        // output.
        if(adjustmentSessionsSync != null && adjustmentSessionsSync.size() > 0)
        {
// xml template item
            adjustmentSessionsXml.append("<Request>SyncAdjustmentSessions</Request>");
            
            int numAdjustmentSessions = adjustmentSessionsSync.size();
            
            for(int k = 0; k < numAdjustmentSessions; k++)
            {
                AdjustmentSession thisAdjustmentSession = adjustmentSessionsSync.get(k);
                
                adjustmentSessionsXml.append(thisAdjustmentSession.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncAdjustmentSessions</Command>");
        commandXml.append("<AdjustmentSessions>" + adjustmentSessionsXml + "</AdjustmentSessions>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedAdjustmentSessions");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedAdjustmentSessions", reply);
                
                if(success)
                {
                    // Both AdjustmentSessions and InventoryCounts are marked by the one success
                    // flag, although run only checks AdjustmentSessions.
                    core.updateHostSyncStatus("AdjustmentSessions");
                    core.updateHostSyncStatus("InventoryCounts");
                }
                else
                {
                    core.input(core.getLiteral("Adjustment Sessions was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getReceivingSessions in a SyncReceivingSessions command and marks
     * ReceivingSessions and ReceivingCounts on success.
     */
    public void syncReceivingSessions()
    {
        POSDataContainer<ReceivingSession> receivingSessionsSync = null;
        
// xml template list
        StringBuilder receivingSessionsXml = new StringBuilder();
        
        receivingSessionsSync = core.getReceivingSessions();
        
        // An empty list still sends an empty ReceivingSessions section.
        if(receivingSessionsSync != null && receivingSessionsSync.size() > 0)
        {
// xml template item
            receivingSessionsXml.append("<Request>SyncReceivingSessions</Request>");
            
            int numReceivingSessions = receivingSessionsSync.size();
            
            for(int k = 0; k < numReceivingSessions; k++)
            {
                ReceivingSession thisReceivingSession = receivingSessionsSync.get(k);
                
                receivingSessionsXml.append(thisReceivingSession.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncReceivingSessions</Command>");
        commandXml.append("<ReceivingSessions>" + receivingSessionsXml + "</ReceivingSessions>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // Starts at 1000 instead of 100, so this wait can last up to 1000 polls with 999
        // one-second sleeps, about 16.6 minutes, before the pass moves on.
        int timeout = 1000;

        do
        {
            String reply = core.getHostReply("SyncedReceivingSessions");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedReceivingSessions", reply);
                
                if(success)
                {
                    // Two statuses are marked by one success: ReceivingSessions and
                    // ReceivingCounts.
                    core.updateHostSyncStatus("ReceivingSessions");
                    core.updateHostSyncStatus("ReceivingCounts");
                }
                else
                {
                    core.input(core.getLiteral("Receiving Sessions was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getPriceChangeSessions in a SyncPriceChangeSessions command and marks
     * PriceChangeSessions and PriceChanges when the reply reports success.
     */
    public void syncPriceChangeSessions()
    {
        POSDataContainer<PriceChangeSession> priceChangeSessionsSync = null;
        
// xml template list
        StringBuilder priceChangeSessionsXml = new StringBuilder();
        
        priceChangeSessionsSync = core.getPriceChangeSessions();
        
        // Null or empty input sends an empty PriceChangeSessions section.
        if(priceChangeSessionsSync != null && priceChangeSessionsSync.size() > 0)
        {
// xml template item
            priceChangeSessionsXml.append("<Request>SyncPriceChangeSessions</Request>");
            
            int numPriceChangeSessions = priceChangeSessionsSync.size();
            
            for(int k = 0; k < numPriceChangeSessions; k++)
            {
                PriceChangeSession thisPriceChangeSession = priceChangeSessionsSync.get(k);
                
                priceChangeSessionsXml.append(thisPriceChangeSession.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncPriceChangeSessions</Command>");
        commandXml.append("<PriceChangeSessions>" + priceChangeSessionsXml + "</PriceChangeSessions>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedPriceChangeSessions");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedPriceChangeSessions", reply);
                
                if(success)
                {
                    // The second status, PriceChanges, is marked together with PriceChangeSessions
                    // on the same success.
                    core.updateHostSyncStatus("PriceChangeSessions");
                    core.updateHostSyncStatus("PriceChanges");
                }
                else
                {
                    core.input(core.getLiteral("Price Change Sessions was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }

    /**
     * Sends core.getAlternateTaxesList in a SyncAlternateTaxes command and marks ApAltTax on
     * success.
     */
    public void syncAlternateTaxes()
    {
        POSDataContainer<AlternateTax> alternateTaxesSync = null;
        
// xml template list
        StringBuilder alternateTaxesXml = new StringBuilder();
        
        alternateTaxesSync = core.getAlternateTaxesList();
        
        // With no alternate taxes the Request tag is left out and the section is empty.
        if(alternateTaxesSync != null && alternateTaxesSync.size() > 0)
        {
// xml template item
            alternateTaxesXml.append("<Request>SyncAlternateTaxes</Request>");
            
            int numAlternateTaxes = alternateTaxesSync.size();
            
            for(int k = 0; k < numAlternateTaxes; k++)
            {
                AlternateTax thisAlternateTax = alternateTaxesSync.get(k);
                
                alternateTaxesXml.append(thisAlternateTax.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncAlternateTaxes</Command>");
        commandXml.append("<AlternateTaxes>" + alternateTaxesXml + "</AlternateTaxes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedAlternateTaxes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedAlternateTaxes", reply);
                
                if(success)
                {
                    // ApAltTax is the control table name checked in run.
                    core.updateHostSyncStatus("ApAltTax");
                }
                else
                {
                    core.input(core.getLiteral("Alternate Taxes was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the plain strings from core.getCompReasons, each wrapped in its own CompReason
     * element, in a SyncCompReasons command.
     */
    public void syncCompReasons()
    {
        POSDataContainer<String> compReasonsSync = null;
        
// xml template list
        StringBuilder compReasonsXml = new StringBuilder();
        
        compReasonsSync = core.getCompReasons();
        
        // An empty list leaves the CompReasons section empty.
        if(compReasonsSync != null && compReasonsSync.size() > 0)
        {
// xml template item
            compReasonsXml.append("<Request>SyncCompReasons</Request>");
            
            int numCompReasons = compReasonsSync.size();
            
            for(int k = 0; k < numCompReasons; k++)
            {
                String thisCompReason = compReasonsSync.get(k);
                
                // The reason text is placed between the tags exactly as returned, with no encoding
                // step.
                compReasonsXml.append("<CompReason>" + thisCompReason + "</CompReason>");
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncCompReasons</Command>");
        commandXml.append("<CompReasons>" + compReasonsXml + "</CompReasons>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedCompReasons");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedCompReasons", reply);
                
                if(success)
                {
                    // Success marks CompReasons.
                    core.updateHostSyncStatus("CompReasons");
                }
                else
                {
                    core.input(core.getLiteral("Comp Reasons was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the strings from core.getFoodStampTypes, each wrapped in a FoodStampType element, in a
     * SyncFoodStampTypes command and marks FoodStampTypes on success.
     */
    public void syncFoodStampTypes()
    {
        POSDataContainer<String> foodStampTypesSync = null;
        
// xml template list
        StringBuilder foodStampTypesXml = new StringBuilder();
        
        foodStampTypesSync = core.getFoodStampTypes();
        
        if(foodStampTypesSync != null && foodStampTypesSync.size() > 0)
        {
// xml template item
            foodStampTypesXml.append("<Request>SyncFoodStampTypes</Request>");
            
            int numFoodStampTypes = foodStampTypesSync.size();
            
            for(int k = 0; k < numFoodStampTypes; k++)
            {
                String thisFoodStampType = foodStampTypesSync.get(k);
                
                // Each type string is inserted as returned, with no encoding step.
                foodStampTypesXml.append("<FoodStampType>" + thisFoodStampType + "</FoodStampType>");
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncFoodStampTypes</Command>");
        commandXml.append("<FoodStampTypes>" + foodStampTypesXml + "</FoodStampTypes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // About 99 seconds of polling at most, as in the other syncs.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedFoodStampTypes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedFoodStampTypes", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("FoodStampTypes");
                }
                else
                {
                    core.input(core.getLiteral("FoodStampTypes was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getAllItemCategories in a SyncItemCategories command and marks ItemCategories on
     * a successful reply.
     */
    public void syncItemCategories()
    {
        POSDataContainer<ItemCategory> itemCategoriesSync = null;
        
// xml template list
        StringBuilder itemCategoriesXml = new StringBuilder();
        
        itemCategoriesSync = core.getAllItemCategories();
        
        // Each category adds its own toXml output; an empty list sends an empty ItemCategories
        // section.
        if(itemCategoriesSync != null && itemCategoriesSync.size() > 0)
        {
// xml template item
            itemCategoriesXml.append("<Request>SyncItemCategories</Request>");
            
            int numItemCategories = itemCategoriesSync.size();
            
            for(int k = 0; k < numItemCategories; k++)
            {
                ItemCategory itemCategory = itemCategoriesSync.get(k);
                
                itemCategoriesXml.append(itemCategory.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncItemCategories</Command>");
        commandXml.append("<ItemCategories>" + itemCategoriesXml + "</ItemCategories>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedItemCategories");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedItemCategories", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("ItemCategories");
                }
                else
                {
                    core.input(core.getLiteral("ItemCategories was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends each operator message as a pair of its type and its text in a SyncOperatorMessages
     * command; the list from core holds types only, and each text is fetched separately.
     */
    public void syncOperatorMessages()
    {
        POSDataContainer<String> operatorMessagesSync = null;
        
// xml template list
        StringBuilder operatorMessagesXml = new StringBuilder();
        
        operatorMessagesSync = core.getAllOperatorMessages();
        
        if(operatorMessagesSync != null && operatorMessagesSync.size() > 0)
        {
// xml template item
            operatorMessagesXml.append("<Request>SyncOperatorMessages</Request>");
            
            int numOperatorMessages = operatorMessagesSync.size();
            
            for(int k = 0; k < numOperatorMessages; k++)
            {
                String messageType = operatorMessagesSync.get(k);
                
                // One extra core call per message type to read its text.
                String operatorMessage = core.getOperatorMessage(messageType);
                
                // The type goes in an ItemType element and the text in a Message element, both as
                // returned, with no encoding step.
                operatorMessagesXml.append("<OperatorMessage>" +
                                            "<ItemType>" + messageType + "</ItemType>" + 
                                            "<Message>" + operatorMessage + "</Message>" +
                                            "</OperatorMessage>");
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncOperatorMessages</Command>");
        commandXml.append("<OperatorMessages>" + operatorMessagesXml + "</OperatorMessages>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedOperatorMessages");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedOperatorMessages", reply);
                
                if(success)
                {
                    // Success marks OperatorMessages.
                    core.updateHostSyncStatus("OperatorMessages");
                }
                else
                {
                    core.input(core.getLiteral("OperatorMessages was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the servers from core.getRegionalServers in a SyncServerLocations command and marks
     * ServerLocations on success.
     */
    public void syncServerLocations()
    {
        POSDataContainer<ServerLocation> serverLocationsSync = null;
        
// xml template list
        StringBuilder serverLocationsXml = new StringBuilder();
        
        serverLocationsSync = core.getRegionalServers();
        
        // An empty server list still sends an empty ServerLocations section.
        if(serverLocationsSync != null && serverLocationsSync.size() > 0)
        {
// xml template item
            serverLocationsXml.append("<Request>SyncServerLocations</Request>");
            
            int numServerLocations = serverLocationsSync.size();
            
            for(int k = 0; k < numServerLocations; k++)
            {
                ServerLocation thisServerLocation = serverLocationsSync.get(k);
                
                serverLocationsXml.append(thisServerLocation.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncServerLocations</Command>");
        commandXml.append("<ServerLocations>" + serverLocationsXml + "</ServerLocations>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // The wait ends after about 99 seconds without a reply.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedServerLocations");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedServerLocations", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("ServerLocations");
                }
                else
                {
                    core.input(core.getLiteral("ServerLocations was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getBreaks in a SyncBreaks command, but only when core.hasAccuShift is true;
     * otherwise it returns before sending anything and no status is marked.
     */
    public void syncBreaks()
    {
        if(!core.hasAccuShift())
        {
            return;
        }
        
        ArrayList<BreakInfo> breaksSync = null;
        
// xml template list
        StringBuilder breaksXml = new StringBuilder();
        
        // The source is an ArrayList of BreakInfo, not a POSDataContainer, yet it is read with the
        // same size and get calls.
        breaksSync = core.getBreaks();
        
        if(breaksSync != null && breaksSync.size() > 0)
        {
// xml template item
            breaksXml.append("<Request>SyncBreaks</Request>");
            
            int numBreaks = breaksSync.size();
            
            for(int k = 0; k < numBreaks; k++)
            {
                BreakInfo thisBreak = breaksSync.get(k);
                
                breaksXml.append(thisBreak.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncBreaks</Command>");
        // The section tag is BreakInfos, differing from the Breaks status name below.
        commandXml.append("<BreakInfos>" + breaksXml + "</BreakInfos>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedBreaks");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedBreaks", reply);
                
                if(success)
                {
                    // Success marks Breaks.
                    core.updateHostSyncStatus("Breaks");
                }
                else
                {
                    core.input(core.getLiteral("Breaks was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getEConduitTerminals in a SyncEConduitTerminals command and marks
     * EConduitTerminals on success.
     */
    public void syncEConduitTerminals()
    {
        POSDataContainer<EConduitTerminal> eConduitTerminalsSync = null;
        
// xml template list
        StringBuilder eConduitTerminalsXml = new StringBuilder();
        
        eConduitTerminalsSync = core.getEConduitTerminals();
        
        // With no terminals the section is sent empty.
        if(eConduitTerminalsSync != null && eConduitTerminalsSync.size() > 0)
        {
// xml template item
            eConduitTerminalsXml.append("<Request>SyncEConduitTerminals</Request>");
            
            int numEConduitTerminals = eConduitTerminalsSync.size();
            
            for(int i = 0; i < numEConduitTerminals; i++)
            {
                EConduitTerminal thisEConduitTerminal = eConduitTerminalsSync.get(i);
                
                eConduitTerminalsXml.append(thisEConduitTerminal.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncEConduitTerminals</Command>");
        commandXml.append("<EConduitTerminals>" + eConduitTerminalsXml + "</EConduitTerminals>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // Up to 100 polls, about 99 seconds, before the pass continues.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedEConduitTerminals");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedEConduitTerminals", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("EConduitTerminals");
                }
                else
                {
                    core.input(core.getLiteral("EConduitTerminals was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getPriceLevelTimes in a SyncPriceLevelTimes command and marks PriceLevelTimes on
     * a successful SyncedPriceLevelTimes reply.
     */
    public void syncPriceLevelTimes()
    {
        POSDataContainer<PriceLevelTime> priceLevelTimesSync = null;
        
// xml template list
        StringBuilder priceLevelTimesXml = new StringBuilder();
        
        priceLevelTimesSync = core.getPriceLevelTimes();
        
        // An empty list still sends an empty PriceLevelTimes section.
        if(priceLevelTimesSync != null && priceLevelTimesSync.size() > 0)
        {
// xml template item
            priceLevelTimesXml.append("<Request>SyncPriceLevelTimes</Request>");
            
            int numPriceLevelTimes = priceLevelTimesSync.size();
            
            for(int i = 0; i < numPriceLevelTimes; i++)
            {
                PriceLevelTime thisPriceLevelTime = priceLevelTimesSync.get(i);
                
                priceLevelTimesXml.append(thisPriceLevelTime.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncPriceLevelTimes</Command>");
        commandXml.append("<PriceLevelTimes>" + priceLevelTimesXml + "</PriceLevelTimes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedPriceLevelTimes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedPriceLevelTimes", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("PriceLevelTimes");
                }
                else
                {
                    core.input(core.getLiteral("PriceLevelTimes was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getProductLines in a SyncProductLines command and marks ProductLines on success;
     * run calls it before syncPriceLevelTimes even though it is defined after.
     */
    public void syncProductLines()
    {
        POSDataContainer<ProductLine> productLinesSync = null;
        
// xml template list
        StringBuilder productLinesXml = new StringBuilder();
        
        productLinesSync = core.getProductLines();
        
        // Each product line contributes its toXml output after the single Request tag.
        if(productLinesSync != null && productLinesSync.size() > 0)
        {
// xml template item
            productLinesXml.append("<Request>SyncProductLines</Request>");
            
            int numProductLines = productLinesSync.size();
            
            for(int i = 0; i < numProductLines; i++)
            {
                ProductLine thisProductLine = productLinesSync.get(i);
                
                productLinesXml.append(thisProductLine.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncProductLines</Command>");
        commandXml.append("<ProductLines>" + productLinesXml + "</ProductLines>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedProductLines");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedProductLines", reply);
                
                if(success)
                {
                    // Only the success branch marks ProductLines.
                    core.updateHostSyncStatus("ProductLines");
                }
                else
                {
                    core.input(core.getLiteral("ProductLines was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the displays from core.getRemoteDisplays in a SyncRemoteDisplays command and, on
     * success, marks RemoteDisplays and RemoteDisplayItems.
     */
    public void syncRemoteDisplays()
    {
        POSDataContainer<DisplayPrinter> remoteDisplaysSync = null;
        
// xml template list
        StringBuilder remoteDisplaysXml = new StringBuilder();
        
        remoteDisplaysSync = core.getRemoteDisplays();
        
        // Each DisplayPrinter serializes itself, so any per-display items travel inside its toXml
        // output.
        if(remoteDisplaysSync != null && remoteDisplaysSync.size() > 0)
        {
// xml template item
            remoteDisplaysXml.append("<Request>SyncRemoteDisplays</Request>");
            
            int numRemoteDisplays = remoteDisplaysSync.size();
            
            for(int i = 0; i < numRemoteDisplays; i++)
            {
                DisplayPrinter thisRemoteDisplay = remoteDisplaysSync.get(i);
                
                remoteDisplaysXml.append(thisRemoteDisplay.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncRemoteDisplays</Command>");
        commandXml.append("<RemoteDisplays>" + remoteDisplaysXml + "</RemoteDisplays>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedRemoteDisplays");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedRemoteDisplays", reply);
                
                if(success)
                {
                    // Two statuses are marked by one success, while run checks only
                    // RemoteDisplays.
                    core.updateHostSyncStatus("RemoteDisplays");
                    core.updateHostSyncStatus("RemoteDisplayItems");
                }
                else
                {
                    core.input(core.getLiteral("RemoteDisplays was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getResets in a SyncResets command and marks Resets on a successful reply.
     */
    public void syncResets()
    {
        POSDataContainer<Reset> resetsSync = null;
        
// xml template list
        StringBuilder resetsXml = new StringBuilder();
        
        resetsSync = core.getResets();
        
        // Without resets the section is sent empty.
        if(resetsSync != null && resetsSync.size() > 0)
        {
// xml template item
            resetsXml.append("<Request>SyncResets</Request>");
            
            int numResets = resetsSync.size();
            
            for(int i = 0; i < numResets; i++)
            {
                Reset thisReset = resetsSync.get(i);
                
                resetsXml.append(thisReset.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncResets</Command>");
        commandXml.append("<Resets>" + resetsXml + "</Resets>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // About 99 seconds of polling at most.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedResets");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedResets", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("Resets");
                }
                else
                {
                    core.input(core.getLiteral("Resets was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends core.getAllTables in a SyncTables command and marks Tables on success.
     */
    public void syncTables()
    {
        POSDataContainer<Table> tablesSync = null;
        
// xml template list
        StringBuilder tablesXml = new StringBuilder();
        
        tablesSync = core.getAllTables();
        
        // An empty table list still sends an empty Tables section.
        if(tablesSync != null && tablesSync.size() > 0)
        {
// xml template item
            tablesXml.append("<Request>SyncTables</Request>");
            
            int numTables = tablesSync.size();
            
            for(int i = 0; i < numTables; i++)
            {
                Table thisTable = tablesSync.get(i);
                
                tablesXml.append(thisTable.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncTables</Command>");
        commandXml.append("<Tables>" + tablesXml + "</Tables>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTables");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTables", reply);
                
                if(success)
                {
                    // Tables is marked only on success.
                    core.updateHostSyncStatus("Tables");
                }
                else
                {
                    core.input(core.getLiteral("Tables was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Returns before sending anything when core.hasAccuShift() is false. Otherwise it sends the
     * XML from core.getTCControlXml as returned, after both a Request and a Command tag. There is
     * no empty check, so the command goes out even with no control XML. Success marks TCcontrol.
     */
    public void syncTCControl()
    {
        if(!core.hasAccuShift())
        {
            return;
        }
        
        String tcControlXml = core.getTCControlXml();
                
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        // Both tags come first and the control XML follows with no wrapping section, unlike the
        // list syncs.
        commandXml.append("<Request>SyncTCControl</Request>");
        commandXml.append("<Command>SyncTCControl</Command>");
        commandXml.append(tcControlXml);
        
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // Same 100-poll limit, about 99 seconds.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTCControl");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTCControl", reply);
                
                if(success)
                {
                    // Success marks TCcontrol, the name run checked.
                    core.updateHostSyncStatus("TCcontrol");
                }
                else
                {
                    core.input(core.getLiteral("TCControl was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }

    /**
     * Sends core.getCustomerTerms in a SyncTerms command with a CustomerTerms section and marks
     * Terms on success.
     */
    public void syncTerms()
    {
        POSDataContainer<CustomerTerm> termsSync = null;
        
// xml template list
        StringBuilder termsXml = new StringBuilder();
        
        termsSync = core.getCustomerTerms();
        
        // With no terms the CustomerTerms section is sent empty.
        if(termsSync != null && termsSync.size() > 0)
        {
// xml template item
            termsXml.append("<Request>SyncTerms</Request>");
            
            int numTerms = termsSync.size();
            
            for(int i = 0; i < numTerms; i++)
            {
                CustomerTerm thisTerm = termsSync.get(i);
                
                termsXml.append(thisTerm.toXml());
            }
        }
        
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncTerms</Command>");
        commandXml.append("<CustomerTerms>" + termsXml + "</CustomerTerms>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedTerms");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedTerms", reply);
                
                if(success)
                {
                    // The status is Terms, matching run's check rather than the section tag.
                    core.updateHostSyncStatus("Terms");
                }
                else
                {
                    core.input(core.getLiteral("Terms was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the discount reason strings from core.getDiscountReasons in a SyncDiscountReasons
     * command and marks DiscountReasons on success.
     */
    public void syncDiscountReasons()
    {
        POSDataContainer<String> discountReasonsSync = null;
        
// xml template list
        StringBuilder discountReasonsXml = new StringBuilder();
        
        discountReasonsSync = core.getDiscountReasons();
        
        if(discountReasonsSync != null && discountReasonsSync.size() > 0)
        {
// xml template item
            discountReasonsXml.append("<Request>SyncDiscountReasons</Request>");
            
            int numDiscountReasons = discountReasonsSync.size();
            
            for(int k = 0; k < numDiscountReasons; k++)
            {
                String thisDiscountReason = discountReasonsSync.get(k);
                
                // Each reason passes through Utility.encodeString before being wrapped in a
                // DiscountReason element.
                discountReasonsXml.append("<DiscountReason>" + Utility.encodeString(thisDiscountReason) + "</DiscountReason>");
            }
        }
    
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncDiscountReasons</Command>");
        commandXml.append("<DiscountReasons>" + discountReasonsXml + "</DiscountReasons>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        // About 99 seconds of polling before giving up.
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedDiscountReasons");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedDiscountReasons", reply);
                
                if(success)
                {
                    core.updateHostSyncStatus("DiscountReasons");
                }
                else
                {
                    core.input(core.getLiteral("DiscountReasons Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Sends the strings from core.getQualifyingQtyTypes in a SyncQualifyingQtyTypes command and
     * marks QualifyingQtyTypes on success; run calls it last in each pass.
     */
    public void syncQualifyingQtyTypes()
    {
        POSDataContainer<String> qualifyingQtyTypesSync = null;
        
// xml template list
        StringBuilder qualifyingQtyTypesXml = new StringBuilder();
        
        qualifyingQtyTypesSync = core.getQualifyingQtyTypes();
        
        if(qualifyingQtyTypesSync != null && qualifyingQtyTypesSync.size() > 0)
        {
// xml template item
            qualifyingQtyTypesXml.append("<Request>SyncQualifyingQtyTypes</Request>");
            
            int numQualifyingQtyTypes = qualifyingQtyTypesSync.size();
            
            for(int k = 0; k < numQualifyingQtyTypes; k++)
            {
                String thisQualifyingQtyType = qualifyingQtyTypesSync.get(k);
                
                // Each value is wrapped in an element with the same name as the outer section,
                // inserted as returned.
                qualifyingQtyTypesXml.append("<QualifyingQtyTypes>" + thisQualifyingQtyType + "</QualifyingQtyTypes>");
            }
        }
    
// =======================
// build base XML for sync
// =======================
        StringBuilder commandXml = new StringBuilder();
        
        commandXml.append("<Command>SyncQualifyingQtyTypes</Command>");
        commandXml.append("<QualifyingQtyTypes>" + qualifyingQtyTypesXml + "</QualifyingQtyTypes>");
 
        core.sendToHost(commandXml.toString());
        
//================================
// Get Sync Reply
//================================
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("SyncedQualifyingQtyTypes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                boolean success = Utility.getBooleanElement("SyncedQualifyingQtyTypes", reply);
                
                if(success)
                {
                    // Success marks QualifyingQtyTypes.
                    core.updateHostSyncStatus("QualifyingQtyTypes");
                }
                else
                {
                    core.input(core.getLiteral("QualifyingQtyTypes Sync was Not Completed Successfully"));
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch(Exception e)
                    {

                    }
                }
            }
        }
        while(waiting);
    }
    
    /**
     * Asks the host for its locations and returns each Location element as a raw XML string in a
     * container. Unlike the report methods, it returns null rather than an empty container when no
     * reply arrives within 100 polls.
     */
    public POSDataContainer getAllLocations() throws Exception
    {
        POSDataContainer locations = null;
        
        // The request carries no parameters, only the Request tag and a CRLF.
        String request = "<Request>GetLocations</Request>\r\n";
        
        core.sendToHost(request);
        
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("AllLocations");

            if(reply != null && !reply.isEmpty())
            {
                locations = new POSDataContainer();
                
                Vector locationList = Utility.getElementList("Location", reply);
                // The strings are added without parsing, so callers get the Location XML as the
                // host sent it.
                locations.addAll(locationList);
                
                waiting = false;
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    // Not wrapped in a catch, so an interruption ends the wait by throwing
                    // InterruptedException out of this method.
                    Thread.sleep(1000);
                }
            }
        }
        while(waiting);
        
        return locations;
    }

    /**
     * Requests transactions for the given locations and options, rebuilds each Order from its XML
     * and fills each line item's name, description and category from the local item record. An
     * empty container comes back when the host does not answer within 100 polls; reportOptions
     * must not be null.
     */
    @Override
    public POSDataContainer getCloudTransactionData(String selectedLocations,
                                                    TransactionReportOptions reportOptions) 
                                                    throws Exception
    {
        POSDataContainer result = new POSDataContainer();
        
        // selectedLocations is inserted between the Locations tags as given, followed by the
        // options XML and a CRLF.
        String request = "<Request>GetTransactions</Request>" +
                            "<Locations>" + selectedLocations + "</Locations>" +
                            reportOptions.toXml() + "\r\n";
        
        core.sendToHost(request);
        
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("Transactions");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                Vector transactions = Utility.getElementList("Order", reply);
                int len = transactions.size();
                for(int i = 0; i < len; i++)
                {
                    String thisTransactionXML = (String)transactions.get(i);
                    
                    Order thisTransaction = new Order(thisTransactionXML, true);
                    
                    // lineItems is a raw list, so each entry is cast to LineItem.
                    int linesLen = thisTransaction.lineItems.size();
                    for(int l = 0; l < linesLen; l++)
                    {
                        LineItem lineItem = (LineItem)thisTransaction.lineItems.get(l);
                        
                        // Looks up the item by the line's itemId in the local data, not on the
                        // host.
                        Item itemDetail = core.getItemByCode(lineItem.itemId);
                        if(itemDetail != null)
                        {
                            lineItem.itemDescription = itemDetail.description;
                            lineItem.itemName = itemDetail.name;
                            lineItem.itemCategory = itemDetail.itemCategory;
                        }
                        else
                        {
                            // A line whose item is missing locally gets description Not Found,
                            // name underscore and an empty itemId, so later lookups by itemId also
                            // miss.
                            lineItem.itemDescription = "Not Found";
                            lineItem.itemName = "_";
                            lineItem.itemId = "";
                        }
                    }
                    
                    result.add(thisTransaction);
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    // InterruptedException propagates out through the throws clause rather than
                    // being swallowed as in the sync methods.
                    Thread.sleep(1000);
                }
            }
        }
        while(waiting);
        
        return result;
    }

    /**
     * Requests the item type summary for the given locations and options and builds one
     * ItemTypeSummary per ItemTypeSummary element in the reply.
     */
    @Override
    public POSDataContainer getCloudItemTypeSummaryData(String selectedLocations,
                                                    TransactionReportOptions reportOptions) 
                                                    throws Exception
    {
        POSDataContainer result = new POSDataContainer();
        
        String request = "<Request>GetItemTypeSummary</Request>" +
                            "<Locations>" + selectedLocations + "</Locations>" +
                            reportOptions.toXml() + "\r\n";
        
        core.sendToHost(request);
        
        boolean waiting = true;
        int timeout = 100;

        do
        {
            // The reply tag and the element tag are both ItemTypeSummary, so getElementList is
            // given the reply that was found under that tag.
            String reply = core.getHostReply("ItemTypeSummary");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                Vector summaryList = Utility.getElementList("ItemTypeSummary", reply);
                int len = summaryList.size();
                for(int i = 0; i < len; i++)
                {
                    String thisSummaryXML = (String)summaryList.get(i);
                    
                    ItemTypeSummary thisSummary = new ItemTypeSummary(thisSummaryXML);
                    
                    result.add(thisSummary);
                }
            }
            else
            {
                // After 100 empty polls the method returns an empty container rather than null.
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    Thread.sleep(1000);
                }
            }
        }
        while(waiting);
        
        return result;
    }

    /**
     * Requests item types for the given locations without report options and builds one ItemType
     * per ItemType element in the reply.
     */
    @Override
    public POSDataContainer getCloudItemTypes(String selectedLocations) 
            throws Exception
    {
        POSDataContainer result = new POSDataContainer();
        
        String request = "<Request>GetItemTypes</Request>" +
                        "<Locations>" + selectedLocations + "</Locations>\r\n";
        
        core.sendToHost(request);
        
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("ItemTypes");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                Vector itemTypesXml = Utility.getElementList("ItemType", reply);
                int len = itemTypesXml.size();
                for(int i = 0; i < len; i++)
                {
                    String thisItemTypeXml = (String)itemTypesXml.get(i);
                    
                    // Each ItemType is built straight from its element's XML.
                    ItemType thisItemType = new ItemType(thisItemTypeXml);
                    
                    result.add(thisItemType);
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    Thread.sleep(1000);
                }
            }
        }
        while(waiting);
        
        return result;
    }

    /**
     * Requests item categories for the given locations and returns plain strings, one per Category
     * element, rather than objects.
     */
    @Override
    public POSDataContainer getCloudItemCategories(String selectedLocations) 
            throws Exception
    {
        POSDataContainer result = new POSDataContainer();
        
        String request = "<Request>GetItemCategories</Request>" +
                        "<Locations>" + selectedLocations + "</Locations>\r\n";
        
        core.sendToHost(request);
        
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("ItemCategories");

            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                Vector categories = Utility.getElementList("Category", reply);
                int len = categories.size();
                for(int i = 0; i < len; i++)
                {
                    String thisCategoryXml = (String)categories.get(i);
                    
                    // Reads the inner Category value out of each listed element, so callers get
                    // the text, not XML.
                    String thisCategory = Utility.getElement("Category", thisCategoryXml);
                    
                    result.add(thisCategory);
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    Thread.sleep(1000);
                }
            }
        }
        while(waiting);
        
        return result;
    }    

    /**
     * Returns null without contacting the host, so callers get null rather than an empty
     * container.
     */
    @Override
    public POSDataContainer getCloudSalesByItem(String selectedLocations, 
                                                TransactionReportOptions reportOptions) 
                                                throws Exception
    {
        return null;
    }    

    /**
     * Returns null without contacting the host, like getCloudSalesByItem.
     */
    @Override
    public POSDataContainer getCloudSalesByHour(String selectedLocations, 
                                                TransactionReportOptions reportOptions) 
                                                throws Exception
    {
        return null;
    }

    /**
     * Requests tender totals for the given locations and options, builds a Tender from each Tender
     * element and fills in type and description from local tables keyed by tender code. An empty
     * container comes back when no reply arrives within 100 polls.
     */
    @Override
    public POSDataContainer getCloudTenderSummaryData(String selectedLocations,
                                                    TransactionReportOptions reportOptions) 
                                                    throws Exception
    {
        // Both tables are read once before the request, so all tenders in the reply are matched
        // against the same snapshot.
        Hashtable tenderTypes = core.getTenderTypesTable();
        Hashtable tenderDescriptions = core.getTenderDescriptionsTable();
        
        POSDataContainer tenders = new POSDataContainer();
        
        String request = "<Request>GetTenderSummary</Request>" +
                            "<Locations>" + selectedLocations + "</Locations>" +
                            reportOptions.toXml() + "\r\n";
        
        core.sendToHost(request);
        
        boolean waiting = true;
        int timeout = 100;

        do
        {
            String reply = core.getHostReply("TenderSummary");
            
            if(reply != null && !reply.isEmpty())
            {
                waiting = false;
                
                Vector tenderings = Utility.getElementList("Tender", reply);
                
                int len = tenderings.size();
                for(int i = 0; i < len; i++)
                {
                    String thisTenderXML = (String)tenderings.get(i);
                    
                    Tender thisTender = new Tender(thisTenderXML);
                    
                    // A code missing from the type table gives type Not Found.
                    String type = (String)tenderTypes.get(thisTender.code);
                    if(type == null)
                    {
                        thisTender.type = "Not Found";
                    }
                    else
                    {
                        thisTender.type = type;
                    }
                    
                    String description = thisTender.description;
                    // A description sent by the host is kept; only a null one falls back to the
                    // local table, and Not Found when the code is missing there too.
                    if(description == null)
                    {
                        description = (String)tenderDescriptions.get(thisTender.code);

                        if(description == null)
                        {
                            thisTender.description = "Not Found";
                        }
                        else
                        {
                            thisTender.description = description;
                        }
                    }
                    else
                    {
                        thisTender.description = description;
                    }
                    
                    tenders.add(thisTender);
                }
            }
            else
            {
                if(--timeout <= 0)
                {
                    waiting = false;
                }
                else
                {
                    Thread.sleep(1000);
                }
            }
        }
        while(waiting);
        
        return tenders;
    }    
}
