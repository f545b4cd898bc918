// Cloud reports through the core's cloud data handler (the server and the cloud host stub running).
import MilaRa.*;
import QuasaLix.*;
import java.sql.Timestamp;
ServerCore core = new ServerCore("server.properties");
core.initializeServerObjects();
CloudDataBase cloud = core.getCloudDataHandler();
TransactionReportOptions options = new TransactionReportOptions();
options.fromDate = Timestamp.valueOf("2000-01-01 00:00:00");
options.thruDate = new Timestamp(System.currentTimeMillis());
System.out.println("Locations: " + cloud.getAllLocations());
for (Object each : cloud.getCloudTransactionData("", options)) { Order order = (Order) each; System.out.println("Order " + order.invoice + " total " + order.total + " lines " + order.lineItems.size()); }
for (Object each : cloud.getCloudTenderSummaryData("", options)) { Tender tender = (Tender) each; System.out.println("Tender " + tender.code + " " + tender.type + " " + tender.description + " " + tender.amount); }
for (Object each : cloud.getCloudItemTypeSummaryData("", options)) { ItemTypeSummary summary = (ItemTypeSummary) each; System.out.println("Item type " + summary.itemType + " quantity " + summary.quantity + " total " + summary.total); }
for (Object each : cloud.getCloudItemTypes("")) System.out.println("Item type seen: " + ((ItemType) each).name);
System.out.println("Item categories: " + cloud.getCloudItemCategories(""));
/exit
