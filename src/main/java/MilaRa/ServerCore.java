/*
 * Starts the server from a properties file and serves as its data store, where each table is one
 * XML file in the data folder that is read whole on every call and parsed into records, with
 * getters filtering or joining them in memory. start creates the ServerObject classes listed in
 * the settings, then starts the web server and a daemon timer that calls the cloud handler's
 * syncData. Writers rewrite a whole file from records parsed afresh. The HostSyncControl table
 * keeps, for each table, a changed flag and the time of its last sync. sendToHost posts to the
 * cloud URL and files each answer line in hostReplies until getHostReply takes it.
 */
package MilaRa;

import AccuCountDataObjects.AdjustmentSession;
import AccuCountDataObjects.PriceChangeSession;
import AccuCountDataObjects.ReceivingSession;
import AccuCountDataObjects.Vendor;

import AccuShiftDataObjects.BreakInfo;
import AccuShiftDataObjects.Employee;

import QuameNix.AccuServerWebServerNew;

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
import QuasaLix.FollowOnItems;
import QuasaLix.GratuitySetup;
import QuasaLix.Item;
import QuasaLix.ItemCategory;
import QuasaLix.ItemGroup;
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
import QuasaLix.TenderCode;
import QuasaLix.Till;
import QuasaLix.Transaction;
import QuasaLix.TransactionReportOptions;
import QuasaLix.User;
import QuasaLix.UserGroupInfo;
import QuasaLix.ValueAddedTax;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.function.Function;

/**
 * The server's core and its start. It reads the settings file, keeps the store (one XML file per
 * table in the data folder, each record written by its class's toXml), creates the configured
 * server objects, runs the web server, and carries messages to and from the cloud host.
 */
public class ServerCore
{
    /**
     * Loaded once by the constructor; it also carries each server object's parameters as keys of
     * the form ClassName.Parameter.
     */
    Properties settings = new Properties();
    /**
     * Taken from the DataFolder setting, with "data" as the default; a relative path resolves
     * against the working directory.
     */
    File dataFolder;
    /**
     * Stays null until setCloudDataHandler is called; the sync timer skips its run while it is
     * null.
     */
    CloudDataBase cloudDataHandler = null;
    MoneyCardHandlerBase cibusCardHandler = null;
    /**
     * Host answers not yet picked up, filed under the name of each message's first element.
     */
    Hashtable hostReplies = new Hashtable();

    /**
     * A missing or unreadable settings file throws out of the constructor, and try-with-resources
     * closes the reader either way.
     */
    public ServerCore(String settingsFile) throws Exception
    {
        try(FileReader reader = new FileReader(settingsFile))
        {
            settings.load(reader);
        }
        dataFolder = new File(settings.getProperty("DataFolder", "data"));
    }

    public static void main(String[] args) throws Exception
    {
        // The first argument names the settings file; without one, server.properties in the
        // working directory is used.
        ServerCore core = new ServerCore(args.length > 0 ? args[0] : "server.properties");
        core.start();
    }

    /**
     * Creates the server objects, starts the web server and the cloud sync.
     */
    public void start() throws Exception
    {
        input("Data folder " + dataFolder.getAbsolutePath());
        // Server objects are created before the web server starts, so they already exist when
        // requests can arrive.
        initializeServerObjects();
        // The value is trimmed before parsing because property values can keep trailing spaces; a
        // non-numeric WebPort throws NumberFormatException out of start.
        int port = Integer.parseInt(settings.getProperty("WebPort", "8080").trim());
        new AccuServerWebServerNew(this, port, settings.getProperty("SessionToken", ""),
                settings.getProperty("DateFormat", "MM/dd/yyyy")).start();
        input("Web server listening on port " + port);
        // The setting is in seconds and converted to milliseconds: the default of 300 gives
        // 300000. A value of 0 or less makes Timer.schedule throw IllegalArgumentException.
        long interval = Long.parseLong(settings.getProperty("SyncIntervalSeconds", "300").trim()) * 1000;
        // A daemon timer does not keep the JVM alive. A delay of 0 runs the first sync at once,
        // and later runs are spaced interval milliseconds after the previous one.
        new Timer(true).schedule(new TimerTask()
        {
            public void run()
            {
                if(cloudDataHandler != null)
                {
                    cloudDataHandler.syncData();
                }
            }
        }, 0, interval);
    }

    /**
     * Creates each class named in ServerObjects and initializes it with its parameters, the
     * settings named "ClassName.Parameter".
     */
    public void initializeServerObjects() throws Exception
    {
        // ServerObjects is a comma-separated list; blank entries, as in "A, ,B", are skipped after
        // trimming.
        for(String className : settings.getProperty("ServerObjects", "").split(","))
        {
            className = className.trim();
            if(className.isEmpty())
            {
                continue;
            }
            Hashtable parameters = new Hashtable();
            for(String key : settings.stringPropertyNames())
            {
                // The prefix includes the dot, so keys for a class whose name only begins with
                // className are not picked up.
                if(key.startsWith(className + "."))
                {
                    // The class name and dot are stripped from the key; for example, the setting
                    // "X.Port=9" gives class X the parameter "Port" with the value "9".
                    parameters.put(key.substring(className.length() + 1), settings.getProperty(key).trim());
                }
            }
            // Each class needs an accessible no-argument constructor and must implement
            // ServerObject. Any failure propagates out of start and stops the classes listed after
            // it.
            ServerObject serverObject = (ServerObject)Class.forName(className).getDeclaredConstructor().newInstance();
            serverObject.initialize(this, parameters);
            input("Started " + className);
        }
    }

    public void setCloudDataHandler(CloudDataBase handler)
    {
        cloudDataHandler = handler;
    }

    public CloudDataBase getCloudDataHandler()
    {
        return cloudDataHandler;
    }

    public void setCibusCardHandler(MoneyCardHandlerBase handler)
    {
        cibusCardHandler = handler;
    }

    public MoneyCardHandlerBase getCibusCardHandler()
    {
        return cibusCardHandler;
    }

    public boolean hasAccuShift()
    {
        // Parsed with Boolean.parseBoolean, so only "true" in any letter case turns the time clock
        // on.
        return Boolean.parseBoolean(settings.getProperty("TimeClock", "false").trim());
    }

    // ===== console and logs =====

    public void input(String text)
    {
        System.out.println(new Timestamp(System.currentTimeMillis()) + " " + text);
    }

    public void raiseException(Exception e)
    {
        input("Exception: " + e);
        e.printStackTrace(System.out);
    }

    /**
     * Synchronized so only one thread writes debug.log at a time; a write failure is reported
     * through raiseException rather than thrown.
     */
    public synchronized void debugLog(String text)
    {
        try
        {
            Utility.writeXml(new File(dataFolder, "debug.log").getPath(),
                    new Timestamp(System.currentTimeMillis()) + " " + text + "\r\n", "UTF-8", true);
        }
        catch(Exception e)
        {
            raiseException(e);
        }
    }

    /**
     * No translation table exists, so the text is its own literal.
     */
    public String getLiteral(String text)
    {
        return text;
    }

    // ===== the store =====

    private String readTable(String table)
    {
        try
        {
            // Each table maps to table + ".xml" in the data folder. The whole file is read as
            // UTF-8, and the result is null when the file is missing or the read fails after being
            // logged.
            File file = new File(dataFolder, table + ".xml");
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        }
        catch(Exception e)
        {
            raiseException(e);
            return null;
        }
    }

    private void writeTable(String table, String xml)
    {
        try
        {
            // Failures are logged, not thrown, so a caller cannot tell whether the write took
            // place.
            Utility.writeXml(new File(dataFolder, table + ".xml").getPath(), xml);
        }
        catch(Exception e)
        {
            raiseException(e);
        }
    }

    /**
     * Every record of the table, read by reader from its element text; empty when the file is
     * missing.
     */
    private <E> POSDataContainer<E> load(String table, String tag, Function<String, E> reader)
    {
        POSDataContainer<E> records = new POSDataContainer<E>();
        // Each tag element's text is handed to reader, which makes one record; readTable yields
        // null for a missing file.
        for(Object xml : Utility.getElementList(tag, readTable(table)))
        {
            records.add(reader.apply((String)xml));
        }
        return records;
    }

    /**
     * The setup record of Control.xml under tag, read by reader; null when there is none.
     */
    private <E> E control(String tag, Function<String, E> reader)
    {
        String control = readTable("Control");
        // Control.xml is reread on every call. The check looks for the literal "<tag>", so the
        // result is null when the file is missing or the tag is absent.
        return control != null && control.contains("<" + tag + ">") ? reader.apply(Utility.getElement(tag, control)) : null;
    }

    public CompanySetupInfo getCompanySetup()
    {
        return control("CompanySetupInfo", CompanySetupInfo::new);
    }

    public PricingSetup getPricingSetup()
    {
        return control("PricingSetup", PricingSetup::new);
    }

    public ReceiptPrintSetup getReceiptPrintSetup()
    {
        return control("ReceiptPrintSetup", ReceiptPrintSetup::new);
    }

    public GratuitySetup getGratuitySetup()
    {
        return control("GratuitySetup", GratuitySetup::new);
    }

    public BarCodeInfo getBarCodeSetup()
    {
        return control("BarCodeInfo", BarCodeInfo::new);
    }

    public BackupInfo getBackupInfo()
    {
        return control("BackupInfo", BackupInfo::new);
    }

    public String getSiteTaxCode()
    {
        CompanySetupInfo setup = getCompanySetup();
        // Gives an empty string rather than null when there is no company setup.
        return setup == null ? "" : setup.siteTaxCode;
    }

    public String getCentralInfo()
    {
        return readTable("apcscent");
    }

    public String getTCControlXml()
    {
        // Unlike getCentralInfo, a missing file gives an empty string here instead of null.
        String xml = readTable("TCcontrol");
        return xml == null ? "" : xml;
    }

    /**
     * Items with their follow-ons, group rows and sale prices filled from their own files.
     */
    private POSDataContainer<Item> getItems()
    {
        // Four files are read on every call, and each item scans every row of the other three, so
        // the work grows with items times rows.
        POSDataContainer<Item> items = load("apinms", "Item", Item::new);
        POSDataContainer<FollowOnItems> followOns = load("FollowOnItems", "FollowOnItems", FollowOnItems::new);
        POSDataContainer<ItemGroup> groups = load("ItemGroups", "ItemGroup", ItemGroup::new);
        POSDataContainer<SalePrice> salePrices = load("SalePrice", "SalePrice", SalePrice::new);
        for(Item item : items)
        {
            for(FollowOnItems followOn : followOns)
            {
                if(followOn.itemCode.equals(item.code))
                {
                    // When several FollowOnItems rows share the item's code, the last one read
                    // wins.
                    item.followOns = followOn;
                }
            }
            for(ItemGroup group : groups)
            {
                if(group.masterItemCode.equals(item.code))
                {
                    item.detailItems.add(group);
                }
            }
            for(SalePrice salePrice : salePrices)
            {
                if(salePrice.itemCode.equals(item.code))
                {
                    item.salePrices.add(salePrice);
                }
            }
        }
        return items;
    }

    public POSDataContainer<Item> getItemsSync(Timestamp since)
    {
        POSDataContainer<Item> items = getItems();
        if(since != null)
        {
            // Keeps only items changed strictly after since. For example, with since at 10:00, an
            // item changed at exactly 10:00 is dropped, as is any item with no change time.
            items.removeIf(item -> item.lastChanged == null || !item.lastChanged.after(since));
        }
        return items;
    }

    public Item getItemByCode(String code)
    {
        // Reloads and joins every item file on each lookup and returns the first item whose code
        // is equal.
        for(Item item : getItems())
        {
            if(item.code.equals(code))
            {
                return item;
            }
        }
        return null;
    }

    public POSDataContainer<ItemGroup> getItemGroup(String masterItemCode)
    {
        POSDataContainer<ItemGroup> groups = load("ItemGroups", "ItemGroup", ItemGroup::new);
        // Keeps only the rows whose master code equals the one asked for; other rows are discarded
        // from the freshly loaded list.
        groups.removeIf(group -> !group.masterItemCode.equals(masterItemCode));
        return groups;
    }

    public POSDataContainer<FlexGroup> getAllFlexGroups()
    {
        return load("FlexGroups", "FlexGroup", FlexGroup::new);
    }

    public POSDataContainer<FlexGroupDetail> getAllFlexGroupDetail()
    {
        return load("FlexGroupDetail", "FlexGroupDetail", FlexGroupDetail::new);
    }

    public POSDataContainer<NoPartialQuantity> getNoPartialQuantityItemsSync(Timestamp since)
    {
        POSDataContainer<NoPartialQuantity> items = load("NoPartialQuantityItems", "NoPartialQuantity", NoPartialQuantity::new);
        if(since != null)
        {
            // Uses the same strictly-after rule as items, and rows with no change time are dropped
            // once since is given.
            items.removeIf(item -> item.lastChanged == null || !item.lastChanged.after(since));
        }
        return items;
    }

    public POSDataContainer<Customer> getCustomers()
    {
        return load("Customers", "Customer", Customer::new);
    }

    public Customer getCustomerByCode(String code)
    {
        for(Customer customer : getCustomers())
        {
            if(customer.code.equals(code))
            {
                return customer;
            }
        }
        return null;
    }

    /**
     * Orders not yet sent to the cloud, invoiced at or after start (all when start is null).
     */
    public POSDataContainer getSyncOrders(Timestamp start)
    {
        POSDataContainer<Order> orders = load("Orders", "Order", xml -> new Order(xml, true));
        // An order is dropped once it has a cloud timestamp. When start is given, an order is also
        // dropped if it has no invoice date or was invoiced before start; an order invoiced
        // exactly at start is kept.
        orders.removeIf(order -> order.cloudTimeStamp != null
                || (start != null && (order.dateInvoiced == null || order.dateInvoiced.before(start))));
        return orders;
    }

    /**
     * Synchronized so two stampings cannot interleave. The whole Orders file is rebuilt from
     * freshly parsed orders, so it is rewritten even when no invoice matches.
     */
    public synchronized void updateOrderCloudTimeStamp(int orderNumber, Timestamp timeStamp)
    {
        StringBuilder xml = new StringBuilder();
        for(Order order : load("Orders", "Order", text -> new Order(text, true)))
        {
            // Every order with this invoice number is stamped, not just the first one.
            if(order.invoice == orderNumber)
            {
                order.cloudTimeStamp = timeStamp;
            }
            xml.append(order.toXml()).append("\r\n");
        }
        writeTable("Orders", xml.toString());
    }

    /**
     * Transactions invoiced from the options' fromDate through thruDate.
     */
    public POSDataContainer getTransactionData(TransactionReportOptions options)
    {
        POSDataContainer<Transaction> transactions = load("Orders", "Order", Transaction::new);
        // Both bounds are inclusive and a null bound leaves that side open; transactions without
        // an invoice date are always dropped.
        transactions.removeIf(transaction -> transaction.dateInvoiced == null
                || (options.fromDate != null && transaction.dateInvoiced.before(options.fromDate))
                || (options.thruDate != null && transaction.dateInvoiced.after(options.thruDate)));
        return transactions;
    }

    public ArrayList getEmployees()
    {
        return load("Employees", "Employee", Employee::new);
    }

    /**
     * The employee with only the time details clocked in from from through to.
     */
    public Employee getEmployeePeriodDetailFromTimeRange(Employee employee, Timestamp from, Timestamp to)
    {
        // Changes and returns the same Employee object, so the caller's time detail list loses
        // every clock-in outside from through to (both inclusive), along with any detail lacking a
        // clock-in.
        employee.timeDetails.removeIf(detail -> detail.clockIn == null
                || detail.clockIn.before(from) || detail.clockIn.after(to));
        return employee;
    }

    public ArrayList<BreakInfo> getBreaks()
    {
        return load("Breaks", "BreakInfo", BreakInfo::new);
    }

    public POSDataContainer<UserGroupInfo> getUserGroups()
    {
        return load("apusrgrp", "UserGroupInfo", UserGroupInfo::new);
    }

    public POSDataContainer<User> getUserList()
    {
        return load("apuser", "User", User::new);
    }

    public POSDataContainer<TaxCode> getTaxCodes()
    {
        return load("aptxcode", "TaxCode", TaxCode::new);
    }

    public POSDataContainer<TaxAuthority> getTaxAuthoritiesList()
    {
        return load("aptxauth", "TaxAuthority", TaxAuthority::new);
    }

    public POSDataContainer<TenderCode> getTenderCodesList()
    {
        return load("aptndcd", "TenderCode", TenderCode::new);
    }

    public TenderCode getTenderCode(String code)
    {
        for(TenderCode tenderCode : getTenderCodesList())
        {
            if(tenderCode.code.equals(code))
            {
                return tenderCode;
            }
        }
        return null;
    }

    public Hashtable getTenderTypesTable()
    {
        Hashtable types = new Hashtable();
        for(TenderCode tenderCode : getTenderCodesList())
        {
            // When tender codes repeat, the later record overwrites the earlier one in both
            // tables.
            types.put(tenderCode.code, tenderCode.type);
        }
        return types;
    }

    public Hashtable getTenderDescriptionsTable()
    {
        Hashtable descriptions = new Hashtable();
        for(TenderCode tenderCode : getTenderCodesList())
        {
            descriptions.put(tenderCode.code, tenderCode.description);
        }
        return descriptions;
    }

    public POSDataContainer<Till> getTillsList()
    {
        return load("aptill", "Till", Till::new);
    }

    public POSDataContainer<MenuKey> getMenuKeysList()
    {
        return load("apcskeys", "MenuKey", MenuKey::new);
    }

    /**
     * Choice groups carry no change time, so every group is returned.
     */
    public POSDataContainer<ChoiceGroup> getChoicesSync(Timestamp since)
    {
        return load("ChoiceKeys", "ChoiceGroup", ChoiceGroup::new);
    }

    public POSDataContainer<Vendor> getAllVendors()
    {
        return load("Vendors", "Vendor", Vendor::new);
    }

    public POSDataContainer<ValueAddedTax> getVatRecords()
    {
        return load("VatCode", "ValueAddedTax", ValueAddedTax::new);
    }

    /**
     * The price less the VAT of the tax code's rate; the price itself when the code has none.
     */
    public double getPriceWithVatRemoved(double price, String taxCode)
    {
        POSDataContainer<ValueAddedTax> vatRecords = getVatRecords();
        // Found by indexOf with a probe record built from taxCode, so whether a record matches
        // depends on what ValueAddedTax.equals compares.
        int pos = vatRecords.indexOf(new ValueAddedTax(0, taxCode, "", 0.0, 0.0, false));
        // Divides out the rate rather than subtracting a percentage: a price of 110 at a rate of
        // 10 gives 110 / 1.10 = 100.
        return pos < 0 ? price : price / (1 + vatRecords.get(pos).rate / 100);
    }

    public POSDataContainer<AdjustmentSession> getAdjustmentSessions()
    {
        return load("AdjustmentSessions", "AdjustmentSession", AdjustmentSession::new);
    }

    public POSDataContainer<ReceivingSession> getReceivingSessions()
    {
        return load("ReceivingSessions", "ReceivingSession", ReceivingSession::new);
    }

    public POSDataContainer<PriceChangeSession> getPriceChangeSessions()
    {
        return load("PriceChangeSessions", "PriceChangeSession", PriceChangeSession::new);
    }

    public POSDataContainer<AlternateTax> getAlternateTaxesList()
    {
        return load("ApAltTax", "AlternateTax", AlternateTax::new);
    }

    public POSDataContainer<String> getCompReasons()
    {
        // These lists keep each element's raw text as the record, without decoding.
        return load("CompReasons", "CompReason", text -> text);
    }

    public POSDataContainer<String> getFoodStampTypes()
    {
        return load("FoodStampTypes", "FoodStampType", text -> text);
    }

    public POSDataContainer<String> getQualifyingQtyTypes()
    {
        return load("QualifyingQtyTypes", "QualifyingQtyType", text -> text);
    }

    public POSDataContainer<ItemCategory> getAllItemCategories()
    {
        return load("ItemCategories", "ItemCategory", ItemCategory::new);
    }

    /**
     * The item types that have an operator message.
     */
    public POSDataContainer<String> getAllOperatorMessages()
    {
        return load("OperatorMessages", "OperatorMessage", xml -> Utility.getElement("ItemType", xml));
    }

    public String getOperatorMessage(String itemType)
    {
        // Returns the Message of the first entry whose ItemType is equal, or an empty string when
        // none matches.
        for(String xml : load("OperatorMessages", "OperatorMessage", text -> text))
        {
            if(Utility.getElement("ItemType", xml).equals(itemType))
            {
                return Utility.getElement("Message", xml);
            }
        }
        return "";
    }

    public POSDataContainer<ServerLocation> getRegionalServers()
    {
        return load("ServerLocations", "ServerLocation", ServerLocation::new);
    }

    public POSDataContainer<EConduitTerminal> getEConduitTerminals()
    {
        return load("EConduitTerminals", "EConduitTerminal", EConduitTerminal::new);
    }

    public POSDataContainer<PriceLevelTime> getPriceLevelTimes()
    {
        return load("PriceLevelTimes", "PriceLevelTime", PriceLevelTime::new);
    }

    public POSDataContainer<ProductLine> getProductLines()
    {
        return load("ProductLines", "ProductLine", ProductLine::new);
    }

    public POSDataContainer<DisplayPrinter> getRemoteDisplays()
    {
        return load("RemoteDisplays", "DisplayPrinter", xml -> new DisplayPrinter(xml, true));
    }

    public POSDataContainer<Reset> getResets()
    {
        return load("Resets", "Reset", Reset::new);
    }

    public POSDataContainer<Table> getAllTables()
    {
        return load("Tables", "Table", Table::new);
    }

    public POSDataContainer<CustomerTerm> getCustomerTerms()
    {
        return load("Terms", "CustomerTerm", CustomerTerm::new);
    }

    // ===== discount reasons =====

    /**
     * Id to reason, in a Hashtable keyed by Integer.
     */
    public Hashtable getDiscountReasonsHashtable()
    {
        Hashtable reasons = new Hashtable();
        for(String xml : load("DiscountReasons", "DiscountReason", text -> text))
        {
            // Ids are autoboxed to Integer keys and reasons are decoded. When an Id repeats, the
            // later row wins.
            reasons.put(Utility.getIntElement("Id", xml), Utility.insertSpecial(Utility.getElement("Reason", xml)));
        }
        return reasons;
    }

    public POSDataContainer<String> getDiscountReasons()
    {
        POSDataContainer<String> reasons = new POSDataContainer<String>();
        // The values come back in Hashtable order, which has no set relation to ids or to file
        // order.
        reasons.addAll(getDiscountReasonsHashtable().values());
        return reasons;
    }

    /**
     * Adds or replaces each id's reason and marks the table changed for the next sync.
     */
    public synchronized void updateDiscountReasons(Hashtable discountReasons)
    {
        Hashtable reasons = getDiscountReasonsHashtable();
        // Keys in discountReasons must be Integer to replace stored ids; a String key "3" would
        // add a second entry beside the Integer 3.
        reasons.putAll(discountReasons);
        writeDiscountReasons(reasons);
    }

    public synchronized void deleteDiscountReasons(Vector ids)
    {
        Hashtable reasons = getDiscountReasonsHashtable();
        for(Object id : ids)
        {
            // Ids must be Integer to match the stored keys; ids that are absent are ignored.
            reasons.remove(id);
        }
        writeDiscountReasons(reasons);
    }

    private void writeDiscountReasons(Hashtable reasons)
    {
        StringBuilder xml = new StringBuilder();
        Enumeration ids = reasons.keys();
        while(ids.hasMoreElements())
        {
            Object id = ids.nextElement();
            // Each value is cast to String. Enumeration order is unspecified, so the file's record
            // order can change on every write.
            xml.append("<DiscountReason><Id>" + id + "</Id><Reason>"
                    + Utility.encodeString((String)reasons.get(id)) + "</Reason></DiscountReason>\r\n");
        }
        writeTable("DiscountReasons", xml.toString());
        // Marks the table changed while keeping its previous last-sync time, so the next sync
        // knows to send it.
        setHostSyncControl("DiscountReasons", true, getHostSyncLastChanged("DiscountReasons"));
    }

    // ===== host sync control =====

    /**
     * Table name to a Vector holding the Boolean changed flag and the Timestamp of the last sync
     * (null when never synced).
     */
    public synchronized Hashtable getHostSyncControlData()
    {
        Hashtable control = new Hashtable();
        for(String xml : load("HostSyncControl", "SyncControl", text -> text))
        {
            Vector entry = new Vector();
            entry.add(Utility.getBooleanElement("Changed", xml));
            long lastChanged = Utility.getLongElement("LastChanged", xml);
            // A LastChanged of zero or less becomes null, which matches setHostSyncControl leaving
            // the element out for a null time.
            entry.add(lastChanged > 0 ? new Timestamp(lastChanged) : null);
            // When a TableName appears twice, the later entry wins.
            control.put(Utility.getElement("TableName", xml), entry);
        }
        return control;
    }

    private Timestamp getHostSyncLastChanged(String tableName)
    {
        Vector entry = (Vector)getHostSyncControlData().get(tableName);
        return entry == null ? null : (Timestamp)entry.get(1);
    }

    public Timestamp getLastCloudSyncTime()
    {
        // The cloud sync time reported is the last-sync time of the apinms (items) table.
        return getHostSyncLastChanged("apinms");
    }

    /**
     * Marks the table as sent: not changed, last changed now.
     */
    public void updateHostSyncStatus(String tableName)
    {
        // Not synchronized itself; the locking happens inside setHostSyncControl.
        setHostSyncControl(tableName, false, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * Synchronized on the same monitor as getHostSyncControlData, which it calls reentrantly, so
     * each read-modify-write of the table completes before the next begins.
     */
    private synchronized void setHostSyncControl(String tableName, boolean changed, Timestamp lastChanged)
    {
        Hashtable control = getHostSyncControlData();
        Vector entry = new Vector();
        entry.add(changed);
        entry.add(lastChanged);
        control.put(tableName, entry);
        StringBuilder xml = new StringBuilder();
        Enumeration names = control.keys();
        while(names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            Vector thisEntry = (Vector)control.get(name);
            // Every entry is written back, not just this one, because the file is rewritten whole.
            xml.append("<SyncControl><TableName>" + name + "</TableName><Changed>" + thisEntry.get(0) + "</Changed>");
            if(thisEntry.get(1) != null)
            {
                xml.append("<LastChanged>" + ((Timestamp)thisEntry.get(1)).getTime() + "</LastChanged>");
            }
            xml.append("</SyncControl>\r\n");
        }
        writeTable("HostSyncControl", xml.toString());
    }

    // ===== cloud host link =====

    /**
     * Posts the request to the cloud host and files each line of its answer under the name of the
     * line's first element. A failed post files nothing.
     */
    public void sendToHost(String request)
    {
        try
        {
            // An empty CloudHostUrl makes new URL throw MalformedURLException, which the catch
            // below logs.
            HttpURLConnection connection = (HttpURLConnection)new URL(settings.getProperty("CloudHostUrl", "").trim()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try(OutputStream out = connection.getOutputStream())
            {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            String answer;
            // An error status makes getInputStream throw, so nothing is filed and the failure is
            // only logged.
            try(InputStream in = connection.getInputStream())
            {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for(String line : answer.split("\r?\n"))
            {
                line = line.trim();
                // Lines with no '<' are skipped; any text before the first '<' stays in the stored
                // line.
                int start = line.indexOf('<');
                if(start < 0)
                {
                    continue;
                }
                // The name runs up to the first whitespace, '/' or '>': "<Reply id=1>ok</Reply>"
                // files under "Reply", and "<Ack/>" files under "Ack".
                String name = line.substring(start + 1).split("[\\s/>]", 2)[0];
                synchronized(hostReplies)
                {
                    String earlier = (String)hostReplies.get(name);
                    // Lines under the same name that are not yet picked up are joined with no
                    // separator between them.
                    hostReplies.put(name, earlier == null ? line : earlier + line);
                }
            }
        }
        catch(Exception e)
        {
            raiseException(e);
        }
    }

    /**
     * Hands back and removes the host message filed under key, or null.
     */
    public String getHostReply(String key)
    {
        synchronized(hostReplies)
        {
            // The entry is removed as it is returned, so each reply is handed out once, and a
            // later line under the same name starts a new entry.
            return (String)hostReplies.remove(key);
        }
    }
}
