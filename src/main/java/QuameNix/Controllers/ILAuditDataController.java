/*
 * Turns the point-of-sale transactions in a date range into a fixed-width audit export, then
 * returns an HTML summary of that export as JSON. createFile loads the page template, and
 * createDataFiles builds a directory path stamped with the current time, then calls createData.
 * createData sorts the transactions by invoice date and writes BKMVDATA.TXT in this order: an A100
 * header, then four passes over the transactions (C100, D110, D120, B100), then B110 and M100
 * lines built from the accounts and stock items those passes gathered, then a Z900 trailer. It
 * then writes INI.TXT with a count for each record type. The passes share instance state: one
 * running record number, the per-type counters and the account, stock and document-type lists, all
 * of which createDataFiles reads afterwards to fill the summary.
 */
package QuameNix.Controllers;

import MilaRa.ServerCore;
import MilaRa.Utility;

import QuameNix.AccuServerWebServerNew;
import QuameNix.TransactionDateInvoicedCompare;

import QuasaLix.Customer;
import QuasaLix.Item;
import QuasaLix.LineItem;
import QuasaLix.POSDataContainer;
import QuasaLix.ReceiptPrintSetup;
import QuasaLix.Tender;
import QuasaLix.TenderCode;
import QuasaLix.Transaction;
import QuasaLix.TransactionReportOptions;
import QuasaLix.ValueAddedTax;

import java.io.File;
import java.net.Socket;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one export's running state in plain instance fields. Only recordNumber is reset by
 * createData, so the counters and lists keep growing if the same instance runs a second export.
 */
public class ILAuditDataController extends AbstractController{
    public ILAuditDataController (AccuServerWebServerNew webServer, ServerCore core, Socket socket,
                                                       String path, Hashtable parameters){
        super(webServer, core,  socket, path,  parameters);
    }
    /**
     * Set by createDataFiles before createData runs, and read by writeFileAppend for every
     * appended line. Any record writer called before it is set would build its file name on a null
     * prefix.
     */
    private String filePath;
    /**
     * Sequence shared by every BKMVDATA line, A100 included, and advanced after each use. After an
     * A100 (1) and one C100 (2), it holds 3, which the Z900 then writes both as its own number and
     * as the record total.
     */
    int recordNumber = 1;
    /**
     * Parsed from the company address in createData and stays 0 until then. Every record writes it
     * as a zero-padded 9-digit field.
     */
    int vatNumber = 0;
    /**
     * Incremented once for each C100 line appended. Like the D110, D120 and B100 counters below,
     * it feeds both the INI summary lines and the HTML record-type rows.
     */
    int c100Size = 0;
    int d110Size = 0;
    int d120Size = 0;
    int b100Size = 0;
    /**
     * B110 lines are kept as finished strings until every account total is known, and likewise the
     * M100 lines below; each list's size is its record count.
     */
    ArrayList b110List = new ArrayList();
    ArrayList m100List = new ArrayList();
    /**
     * Holds six DocumentType entries in the fixed order 305, 320, 330, 400, 410, 200, created by
     * updateDocumentTypeTotals. Callers read them by index.
     */
    ArrayList documentTypeList = new ArrayList();
    /**
     * Accounts met while writing C100 and B100 lines, kept in first-seen order. That order sets
     * both the numbers given to new customer accounts and the order of the B110 lines.
     */
    ArrayList keyAccountList = new ArrayList();
    /**
     * One entry per distinct item id seen on a written D110 line, with quantities gathered for the
     * M100 lines.
     */
    ArrayList inventoryItemList = new ArrayList();
    /**
     * Gives the 8-digit date fields such as 20240131 style values, and timeFormat below the
     * 4-digit 24-hour time fields, in every record.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
    /**
     * Replaced in createDataFiles with the server's configured date pattern plus a 24-hour time.
     */
    SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMM dd, yyyy hh:mm aa"); 
    /**
     * Loaded at the start of createDataFiles. createData dereferences it for the VAT number and
     * the INI company fields, so it has to be set before that call.
     */
    ReceiptPrintSetup companyInfo = null;

    /**
     * Entry point for the request: reads the start and end days, renders the summary page and
     * sends it back under the key auditData with success true.
     */
    public void createFile() {
        // An invalid session ends the request here, before any file is touched.
        if (this.sessionTokenValid() == false) {
            return;
        }
        String userDir = this.webServer.getUserDir();
        String pathSeparator = this.webServer.getPathSeparator();
        // Both values go to Timestamp.valueOf later, so they must be in the yyyy-mm-dd hh:mm:ss
        // form. Any other form throws inside createDataFiles and leaves the template only partly
        // filled.
        String fromDate = decodeJsonString((String)this.parameters.get("startDay"));
        String thruDate = decodeJsonString((String)this.parameters.get("endDay"));
        String html = this.webServer.getHtml(userDir + pathSeparator + "AccuServerHtmlNew" + pathSeparator + "create_data_files.html");
        // createDataFiles writes the export files as a side effect and returns the filled page.
        html = createDataFiles(html, fromDate, thruDate);
        JSONObject response = new JSONObject();
        // A JSONException is swallowed, so in that case no response is sent on the socket.
        try {
            response.put("success", true);
            response.put("auditData", html);
            this.webServer.sendJsonResponse(socket, response.toString());
        } catch (JSONException err) {
        }
    }

    /**
     * Fills the summary template from the outcome of createData. On success it shows the company,
     * the path, the range, one row for each record type that has lines and the totals for each
     * document type; on failure it blanks those tags and shows the error text.
     */
    private String createDataFiles(String html, String fromDate, String thruDate) {
        DecimalFormat decimal = new DecimalFormat("0.00;-0.00");
        this.companyInfo = this.core.getReceiptPrintSetup();
        // When either day is missing, the template comes back untouched and no files are written.
        if (fromDate != null && thruDate != null) {
            try {
                fullDateFormat = new SimpleDateFormat(this.webServer.getDateFormat() + " HH:mm");
                // Timestamp.valueOf throws IllegalArgumentException on a malformed value. The
                // catch below reports it and returns the template with only the tags replaced so
                // far.
                Timestamp startDateTs = Timestamp.valueOf(fromDate);
                Timestamp endDateTs = Timestamp.valueOf(thruDate);
                DateFormat formattedYear = new SimpleDateFormat("yy");
                DateFormat formattedDate = new SimpleDateFormat("MMddHHmm");
                Date now = Calendar.getInstance().getTime();
                String year = formattedYear.format(now);
                String dateTime = formattedDate.format(now);
                // The export root is the SystemDrive environment value, followed by a fixed
                // folder, a name ending in the two-digit year, and a folder named from the month,
                // day, hour and minute. Two runs in the same minute therefore share one directory.
                String dir = System.getenv("SystemDrive");
                String pathSeparator = System.getProperty("file.separator");
                filePath = dir + pathSeparator + "OPENFRMT" + pathSeparator + "00112233." + year + pathSeparator
                        + dateTime + pathSeparator;
                System.out.println("File Path = " + filePath);
                SimpleDateFormat reportDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                html = Utility.replaceDataTag(html, "DateRun", reportDateFormat.format(now));
                // Returns an empty string on success and a readable message otherwise, and fills
                // the counters and lists read below.
                String errorMessage = createData(startDateTs, endDateTs, filePath);
                if (errorMessage.isEmpty()) {
                    // vatNumber was set inside createData, so this tag has to be filled after that
                    // call.
                    html = Utility.replaceDataTag(html, "VatNumber", vatNumber + "");
                    if (companyInfo != null) {
                        html = Utility.replaceDataTag(html, "CompanyName", companyInfo.companyName);
                        // companyAddress1 is where createData takes the VAT digits from, so the
                        // template's first address tag is filled from the second address line.
                        html = Utility.replaceDataTag(html, "CompanyAddress1", companyInfo.companyAddress2);
                        html = Utility.replaceDataTag(html, "CompanyAddress2", companyInfo.companyCity + ", "
                                + companyInfo.companyState + "     " + companyInfo.companyZip);
                        html = Utility.replaceDataTag(html, "CompanyPhone", companyInfo.companyPhone);
                    } else {
                        html = Utility.replaceDataTag(html, "CompanyName", "");
                        html = Utility.replaceDataTag(html, "CompanyAddress1", "");
                        html = Utility.replaceDataTag(html, "CompanyAddress2", "");
                        html = Utility.replaceDataTag(html, "CompanyPhone", "");
                    }
                    html = Utility.replaceDataTag(html, "CreateDataMessage", 
                        core.getLiteral("Making an open interface was successfully completed"));
                    html = Utility.replaceDataTag(html, "DataPath", filePath);
                    html = Utility.replaceDataTag(html, "DateRange", reportDateFormat.format(startDateTs) + " - "
                            + reportDateFormat.format(endDateTs));
                    html = Utility.replaceDataTag(html, "displayTableData", "block;");
                    String recordType;
                    // The row markup is taken once and copied for each record type. Only types
                    // with at least one line get a row, and replaceBlock then swaps the whole
                    // block for the rows joined together.
                    String recordTypeRow = Utility.getDataBlockContents("RecordTypeRow", html);
                    StringBuilder allRecordTypes = new StringBuilder();
                    if (c100Size > 0) {
                        recordType = recordTypeRow;
                        recordType = Utility.replaceDataTag(recordType, "recordTotal", c100Size + "");
                        recordType = Utility.replaceDataTag(recordType, "recordDescription",
                                core.getLiteral("Document Title"));
                        recordType = Utility.replaceDataTag(recordType, "recordCode", core.getLiteral("C100"));
                        allRecordTypes.append(recordType);
                    }
                    if (d110Size > 0) {
                        recordType = recordTypeRow;
                        recordType = Utility.replaceDataTag(recordType, "recordTotal", d110Size + "");
                        recordType = Utility.replaceDataTag(recordType, "recordDescription",
                                core.getLiteral("Document Details"));
                        recordType = Utility.replaceDataTag(recordType, "recordCode", core.getLiteral("D110"));
                        allRecordTypes.append(recordType);
                    }
                    if (d120Size > 0) {
                        recordType = recordTypeRow;
                        recordType = Utility.replaceDataTag(recordType, "recordTotal", d120Size + "");
                        recordType = Utility.replaceDataTag(recordType, "recordDescription",
                                core.getLiteral("Receptions Details"));
                        recordType = Utility.replaceDataTag(recordType, "recordCode", core.getLiteral("D120"));
                        allRecordTypes.append(recordType);
                    }
                    if (b100Size > 0) {
                        recordType = recordTypeRow;
                        recordType = Utility.replaceDataTag(recordType, "recordTotal", b100Size + "");
                        recordType = Utility.replaceDataTag(recordType, "recordDescription",
                                core.getLiteral("Movements in accounting"));
                        recordType = Utility.replaceDataTag(recordType, "recordCode", core.getLiteral("B100"));
                        allRecordTypes.append(recordType);
                    }
                    if (!b110List.isEmpty()) {
                        recordType = recordTypeRow;
                        recordType = Utility.replaceDataTag(recordType, "recordTotal", b110List.size() + "");
                        recordType = Utility.replaceDataTag(recordType, "recordDescription",
                                core.getLiteral("Account bookkeeping"));
                        recordType = Utility.replaceDataTag(recordType, "recordCode", core.getLiteral("B110"));
                        allRecordTypes.append(recordType);
                    }
                    if (!m100List.isEmpty()) {
                        recordType = recordTypeRow;
                        recordType = Utility.replaceDataTag(recordType, "recordTotal", m100List.size() + "");
                        recordType = Utility.replaceDataTag(recordType, "recordDescription",
                                core.getLiteral("Items in stock"));
                        recordType = Utility.replaceDataTag(recordType, "recordCode", core.getLiteral("M100"));
                        allRecordTypes.append(recordType);
                    }
                    html = Utility.replaceBlock(html, "RecordTypeRow", allRecordTypes.toString());
                    // The six entries are created together on the first updateDocumentTypeTotals
                    // call, in the fixed order 305, 320, 330, 400, 410, 200. The indexes used here
                    // rely on that order. When every C100 was skipped they are created here, empty.
                    if (documentTypeList.isEmpty()) {
                        // Creating the list through the normal path adds the six entries, but that
                        // call also counts one 305 document, so the count is set back to 0
                        // straight after.
                        updateDocumentTypeTotals("305", 0);
                        ((DocumentType) documentTypeList.get(0)).documentCount = 0;
                    }
                    // Index 0 is 305, and the following reads use the same fixed order: 1 is 320,
                    // 2 is 330, 3 is 400, 4 is 410, 5 is 200.
                    DocumentType docType = (DocumentType) documentTypeList.get(0);
                    html = Utility.replaceDataTag(html, "Funds305", decimal.format(docType.fundTotal));
                    html = Utility.replaceDataTag(html, "Amount305", docType.documentCount + "");
                    docType = (DocumentType) documentTypeList.get(1);
                    html = Utility.replaceDataTag(html, "Funds320", decimal.format(docType.fundTotal));
                    html = Utility.replaceDataTag(html, "Amount320", docType.documentCount + "");
                    docType = (DocumentType) documentTypeList.get(2);
                    html = Utility.replaceDataTag(html, "Funds330", decimal.format(docType.fundTotal));
                    html = Utility.replaceDataTag(html, "Amount330", docType.documentCount + "");
                    docType = (DocumentType) documentTypeList.get(3);
                    // A positive 400 total is flipped so the page shows it as negative; a stored
                    // 120.00 is shown as -120.00. The flip changes the stored entry itself.
                    if (docType.fundTotal > 0) {
                        docType.fundTotal *= -1;
                    }
                    html = Utility.replaceDataTag(html, "Funds400", decimal.format(docType.fundTotal));
                    // The 400 count is shown as an absolute value, so a negative stored count
                    // would still show as positive.
                    html = Utility.replaceDataTag(html, "Amount400", Math.abs(docType.documentCount) + "");
                    docType = (DocumentType) documentTypeList.get(4);
                    if (docType.fundTotal > 0) {
                        docType.fundTotal *= -1;
                    }
                    html = Utility.replaceDataTag(html, "Funds410", decimal.format(docType.fundTotal));
                    html = Utility.replaceDataTag(html, "Amount410", docType.documentCount + "");
                    docType = (DocumentType) documentTypeList.get(5);
                    html = Utility.replaceDataTag(html, "Funds200", decimal.format(docType.fundTotal));
                    html = Utility.replaceDataTag(html, "Amount200", docType.documentCount + "");
                } else { 
                    // Failure path: every company and range tag is blanked and the table is
                    // hidden, so only the error message is visible.
                    html = Utility.replaceDataTag(html, "VatNumber", "");
                    html = Utility.replaceDataTag(html, "CompanyName", "");
                    html = Utility.replaceDataTag(html, "CompanyAddress1", "");
                    html = Utility.replaceDataTag(html, "CompanyAddress2", "");
                    html = Utility.replaceDataTag(html, "CompanyPhone", "");
                    html = Utility.replaceDataTag(html, "CompanyName", "");
                    html = Utility.replaceDataTag(html, "CreateDataMessage", core.getLiteral("No Data Files Created") + ": " + errorMessage);
                    html = Utility.replaceDataTag(html, "DataPath", "");
                    html = Utility.replaceDataTag(html, "DateRange", "");
                    html = Utility.replaceDataTag(html, "displayTableData", "none;");
                }
            } catch (Exception ex) {
                core.raiseException(ex);
            }
        }

        return html;
    }

    /**
     * Writes both export files for the range and returns an empty string on success. It returns a
     * message when there are no transactions, when the VAT number will not parse, or when a record
     * writer fails. A writer's failure stops the run at once, leaving the lines already appended
     * in BKMVDATA.TXT.
     */
    private String createData(Timestamp startDateTs, Timestamp endDateTs, String filePath) {
        String errorMessage = "";
        POSDataContainer transactions;
        // The current time in milliseconds, about 13 digits, zero-padded to 15 in the A100, Z900
        // and INI header. It gives all three headers of one run the same value.
        long homeId = new Date().getTime();
        Transaction thisTransaction;
        StringBuilder bkmvData = new StringBuilder();
        StringBuilder iniData = new StringBuilder();
        try {
            // The VAT number is taken from the digits of the first company address line. A line
            // without them fails here, in reach of the VAT message below.
            String vatNumberStr = companyInfo.companyAddress1.replaceAll("[^\\d]", "");
            vatNumberStr = vatNumberStr.trim();
            // Integer.valueOf also throws NumberFormatException when the digits exceed 2147483647.
            // The handler below turns this into the invalid VAT number message.
            vatNumber = Integer.valueOf(vatNumberStr);
            TransactionReportOptions reportOptions = new TransactionReportOptions();
            reportOptions.fromDate = startDateTs;
            reportOptions.thruDate = endDateTs;
            transactions = this.core.getTransactionData(reportOptions);
            // A null or empty result writes no files and returns the no-data message.
            if (transactions != null && !transactions.isEmpty()) {
                // Only the record sequence is reset here. The per-type counters and the lists keep
                // whatever an earlier run on this instance left in them.
                recordNumber = 1;
                // Sorting before numbering means record numbers rise in invoice-date order within
                // each record type.
                Collections.sort(transactions, new TransactionDateInvoicedCompare());
                String iniFileName = filePath + "INI.TXT";
                File iniFile = new File(iniFileName);
                // Creates the dated directory chain so that both files can be written into it.
                iniFile.getParentFile().mkdirs();
                String bkmvFileName = filePath + "BKMVDATA.TXT";
                // Header layout: the type, a 9-digit sequence (always 1 here), a 9-digit VAT
                // number, a 15-digit run id, a fixed marker and 50 blanks, ended by CRLF. For
                // example, VAT 123456 is written as 000123456.
                bkmvData.append("A100");
                bkmvData.append(String.format("%09d", recordNumber++));
                bkmvData.append(String.format("%09d", vatNumber));
                bkmvData.append(String.format("%015d", homeId));
                bkmvData.append("&OF1.31&");
                bkmvData.append(String.format("%-50s", ""));
                bkmvData.append("\r\n");
                Utility.writeXml(bkmvFileName, bkmvData.toString(), "ISO-8859-8", true);
                int len = transactions.size();
                // Each record type is written in its own full pass over the transactions, so the
                // file holds every C100, then every D110, and so on. Transactions without tenders
                // are left out of every pass.
                for (int i = 0; i < len; i++) {
                    thisTransaction = (Transaction) transactions.get(i);
                    if ((thisTransaction.tendering != null && !thisTransaction.tendering.isEmpty())) {
                        errorMessage = createC100Records(thisTransaction);
                        if (!errorMessage.isEmpty()) {
                            return errorMessage;
                        }
                    }
                }
                // D110 needs line items as well as tenders, because it writes one line per item.
                for (int i = 0; i < len; i++) {
                    thisTransaction = (Transaction) transactions.get(i);
                    if ((thisTransaction.tendering != null && !thisTransaction.tendering.isEmpty())
                            && (thisTransaction.lineItems != null && !thisTransaction.lineItems.isEmpty())) {
                        errorMessage = createD110Records(thisTransaction);
                        if (!errorMessage.isEmpty()) {
                            return errorMessage;
                        }
                    }
                }
                // createD120Records returns no message; an exception inside it reaches the catch
                // at the end of this method.
                for (int i = 0; i < len; i++) {
                    thisTransaction = (Transaction) transactions.get(i);
                    if ((thisTransaction.tendering != null && !thisTransaction.tendering.isEmpty())) {
                        createD120Records(thisTransaction);
                    }
                }
                // The B100 pass and the C100 pass both fill keyAccountList, and it has to be
                // complete before B110 is built.
                for (int i = 0; i < len; i++) {
                    thisTransaction = (Transaction) transactions.get(i);
                    if ((thisTransaction.tendering != null && !thisTransaction.tendering.isEmpty())) {
                        errorMessage = createB100Records(thisTransaction);
                        if (!errorMessage.isEmpty()) {
                            return errorMessage;
                        }
                    }
                }
                // B110 lines are built only after every pass has added its amounts to the
                // accounts. They are then appended in one buffered write.
                errorMessage = createB110Records();
                if (!errorMessage.isEmpty()) {
                    return errorMessage;
                } else {
                    writeLinesToFile(b110List);
                }
                // M100 relies on the stock entries gathered during the D110 pass.
                errorMessage = createM100Records();
                if (!errorMessage.isEmpty()) {
                    return errorMessage;
                } else {
                    writeLinesToFile(m100List);
                }
                // The trailer uses recordNumber without advancing it, so its number equals the
                // total line count including itself. Header 1 plus three body lines makes the
                // trailer 5, with 5 also in the count field.
                bkmvData.setLength(0);
                bkmvData.append("Z900");
                bkmvData.append(String.format("%09d", recordNumber));
                bkmvData.append(String.format("%09d", vatNumber));
                bkmvData.append(String.format("%015d", homeId));
                bkmvData.append("&OF1.31&");
                bkmvData.append(String.format("%015d", recordNumber));
                bkmvData.append(String.format("%-50s", ""));
                bkmvData.append("\r\n");
                Utility.writeXml(bkmvFileName, bkmvData.toString(), "ISO-8859-8", true);
                // INI.TXT starts with one A000 line holding the total BKMVDATA line count
                // (recordNumber), the VAT number, the same run id, the date range and the run's
                // date and time. It is followed by one line per record type with its 15-digit
                // count; for example, 12 C100 lines give C100000000000000012.
                iniData.append("A000");
                iniData.append(String.format("%-5s", ""));
                iniData.append(String.format("%015d", recordNumber));
                iniData.append(String.format("%09d", vatNumber));
                iniData.append(String.format("%015d", homeId));
                iniData.append("&OF1.31&");
                iniData.append(String.format("%08d", 1));
                iniData.append(String.format("%-20s", "AccuServer"));
                iniData.append(String.format("%-20s", "2021.00"));
                iniData.append(String.format("%09d", vatNumber));
                iniData.append(String.format("%-20s", "Sample Vendor Ltd"));
                iniData.append("2");
                // The output directory path is padded to 50 characters, so a longer path widens
                // the line past its fixed layout.
                iniData.append(String.format("%-50s", filePath));
                iniData.append("2");
                iniData.append("1");
                iniData.append(String.format("%09d", 0));
                iniData.append(String.format("%09d", 0));
                iniData.append(String.format("%-10s", ""));
                iniData.append(String.format("%-50s", companyInfo.companyName));
                iniData.append(String.format("%-50s", companyInfo.companyAddress2));
                iniData.append(String.format("%-10s", ""));
                iniData.append(String.format("%-30s", companyInfo.companyCity));
                iniData.append(String.format("%-8s", companyInfo.companyZip));
                iniData.append("0000");
                iniData.append(dateFormat.format(startDateTs));
                iniData.append(dateFormat.format(endDateTs));
                Timestamp now = new Timestamp(System.currentTimeMillis());
                iniData.append(dateFormat.format(now));
                iniData.append(timeFormat.format(now));
                iniData.append("0");
                iniData.append("2");
                iniData.append(String.format("%-20s", "winzip"));
                iniData.append("ILS");
                iniData.append("0");
                iniData.append(String.format("%-46s", ""));
                iniData.append("\r\n");
                iniData.append(String.format("C100%015d\r\n", c100Size));
                iniData.append(String.format("D110%015d\r\n", d110Size));
                iniData.append(String.format("D120%015d\r\n", d120Size));
                iniData.append(String.format("B100%015d\r\n", b100Size));
                iniData.append(String.format("B110%015d\r\n", b110List.size()));
                iniData.append(String.format("M100%015d\r\n", m100List.size()));
                Utility.writeXml(iniFileName, iniData.toString());
            } else {
                errorMessage = core.getLiteral("No Data Records for this Date Range");
            }
        } catch (Exception ex) {
            // The exception is reported first, and then turned into the message shown on the page.
            core.raiseException(ex);
            // The match is on the exact class name, so subclasses of NumberFormatException fall
            // through to the exception's own text.
            if (ex.getClass().getName().equalsIgnoreCase("java.lang.NumberFormatException")) {
                errorMessage = core.getLiteral("Invalid Company VAT Number");
            } else {
                errorMessage = ex.toString();
            }
        }
        return errorMessage;
    }

    /**
     * Appends a list of finished lines to BKMVDATA.TXT. Once the buffer passes 524,288 characters
     * it is flushed and cleared, so one write stays around that size. An empty list writes
     * nothing.
     */
    void writeLinesToFile(ArrayList arrayList) {
        StringBuilder sb = new StringBuilder();
        int len = arrayList.size();
        for (int i = 0; i < len; i++) {
            sb.append(arrayList.get(i));
            if (sb.length() > (512 * 1024)) {
                writeFileAppend(sb.toString());
                sb.setLength(0);
            }
        }
        // Writes whatever is left below the threshold after the loop.
        if (sb.length() > 0) {
            writeFileAppend(sb.toString());
        }

    }

    /**
     * Appends text to the BKMVDATA file under the current filePath. A failure is reported through
     * raiseException and not passed on, so the caller has already counted the line even when it
     * was not written.
     */
    void writeFileAppend(String text) {
        try {
            String bkmvFileName = this.filePath + "BKMVDATA.TXT";
            Utility.writeXml(bkmvFileName, text, "ISO-8859-8", true);
        } catch (Exception e) {
            core.raiseException(e);
        }
    }

    /**
     * Writes one C100 document header for a transaction and adds it to the document-type totals.
     * The document type comes from the tenders, and the VAT is the sum of the counted tenders
     * minus the transaction total. A transaction that yields no type, or one with a zero total and
     * no lines, writes nothing and returns an empty string.
     */
    private String createC100Records(Transaction thisTransaction) {
        Tender transactionTender = null;
        String errorMessage = "";
        StringBuilder bkmvData = new StringBuilder();
        double totalIncludingVat = 0, vatAmount = 0;
        String documentType = "";
        try {
            int tenderLen = thisTransaction.tendering.size();
            for (int i = 0; i < tenderLen; i++) {
                transactionTender = (Tender) thisTransaction.tendering.get(i);
                // A lone zero tender makes the document a 200 at once. Zero tenders among several
                // add nothing to the total.
                if (transactionTender.amount == 0 && tenderLen == 1) {
                    documentType = "200";
                    break; 
                } else if (transactionTender.amount == 0) {
                    if (i - 1 >= 0) {
                        transactionTender = (Tender) thisTransaction.tendering.get(i - 1);
                    }
                } else if (transactionTender.status.equalsIgnoreCase("V")) {
                    continue;
                } else {
                    // Tenders of type X or status T still count toward the total but do not choose
                    // the document type.
                    totalIncludingVat += transactionTender.amount;
                    if (transactionTender.type.equalsIgnoreCase("X") || transactionTender.status.equalsIgnoreCase("T")) {
                        continue;
                    } else {
                        documentType = getDocumentType(transactionTender, thisTransaction.lineItems);
                        // A 400 tender is added to the totals with its own amount and ends the
                        // scan. Any other type is added after the loop with the whole counted
                        // total, so a transaction is counted only once either way.
                        if (documentType.equalsIgnoreCase("400")) {
                            updateDocumentTypeTotals(documentType, transactionTender.amount);
                            break;
                        }
                    }
                }
            }
            if (documentType.isEmpty() || (thisTransaction.total == 0 && thisTransaction.lineItems.isEmpty()
                    && !documentType.equals("400"))) {
                return "";
            }
            if (!documentType.equalsIgnoreCase("400")) {
                updateDocumentTypeTotals(documentType, totalIncludingVat);
            }
            // Rounded to cents. Tenders of 117.00 against a transaction total of 100.00 give a VAT
            // of 17.00.
            vatAmount = (Math.round((totalIncludingVat - thisTransaction.total) * 100.0)) / 100.0;
            Customer thisCustomer = null;
            if (thisTransaction.customerCode != null && !thisTransaction.customerCode.isEmpty()){
                thisCustomer = core.getCustomerByCode(thisTransaction.customerCode);
            }
            // Transactions without a known customer get a placeholder whose code is the invoice
            // number. As a result, each such invoice gets its own customer account in
            // keyAccountList.
            if (thisCustomer == null){
                thisCustomer = new Customer();
                thisCustomer.companyName = "applies to";
                thisCustomer.code = "" + thisTransaction.invoice;
            }
            bkmvData.append("C100");
            bkmvData.append(String.format("%09d", recordNumber++));
            bkmvData.append(String.format("%09d", vatNumber));
            bkmvData.append(documentType);
            bkmvData.append(String.format("%020d", thisTransaction.transaction));
            bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
            bkmvData.append(timeFormat.format(thisTransaction.dateInvoiced));
            // With update false this only finds or creates the account, whose number goes into the
            // record below; no amounts change.
            KeyAccount keyAccount = updateKeyAccounts(thisCustomer, null, 0.0, false);
            // A placeholder or nameless customer is written as the translated placeholder text
            // followed by its code.
            if (keyAccount.accountCustomer != null && 
                (keyAccount.accountCustomer.companyName.isEmpty() 
                || keyAccount.accountCustomer.companyName.equalsIgnoreCase("applies to"))){
                bkmvData.append(String.format("%-50s", core.getLiteral("applies to") + " " + keyAccount.accountCustomer.code));
            } else {
                bkmvData.append(String.format("%-50s", keyAccount.accountCustomer.companyName));
            }
            bkmvData.append(String.format("%-50s", ""));
            bkmvData.append(String.format("%-10s", ""));
            bkmvData.append(String.format("%-30s", ""));
            bkmvData.append(String.format("%-8s", ""));
            bkmvData.append(String.format("%-30s", ""));
            bkmvData.append(String.format("%-2s", ""));
            bkmvData.append(String.format("%-15s", ""));
            bkmvData.append(String.format("%09d", 0));
            bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
            bkmvData.append(String.format("+%014d", 0));
            bkmvData.append(String.format("%-3s", ""));
            // The amount before VAT, in cents. With 117.00 and a VAT of 17.00 this is 10000,
            // written as +00000000010000.
            int amount = (int) Math.round((totalIncludingVat - vatAmount) * 100.0);
            // Document types 330 and 400 are written with positive amounts, VAT and total,
            // whatever the sign of the tenders.
            if (documentType.equals("330") || documentType.equals("400")){
                amount = Math.abs(amount);
                vatAmount = Math.abs(vatAmount);
                totalIncludingVat = Math.abs(totalIncludingVat);
            }
            // amount is an int, so comparing it with -0.0001 is the same as amount >= 0, and zero
            // gets the plus sign.
            if (amount > -0.0001) {
                bkmvData.append(String.format("+%014d", amount));
            } else {
                bkmvData.append(String.format("-%014d", Math.abs(amount)));
            }
            bkmvData.append(String.format("-%014d", 0));
            if (amount > -0.0001) {
                bkmvData.append(String.format("+%014d", amount));
            } else {
                bkmvData.append(String.format("-%014d", Math.abs(amount)));
            }
            int vat = (int) Math.round(vatAmount * 100);
            if (vat > -0.0001) {
                bkmvData.append(String.format("+%014d", vat));
            } else {
                bkmvData.append(String.format("-%014d", Math.abs(vat)));
            }
            int total = (int) Math.round(totalIncludingVat * 100);
            if (total > -0.0001) {
                bkmvData.append(String.format("+%014d", total));
            } else {
                bkmvData.append(String.format("-%014d", Math.abs(total)));
            }
            bkmvData.append(String.format("+%011d", 0));
            bkmvData.append(String.format("%-15s", keyAccount.accountNumber));
            bkmvData.append(String.format("%-10s", ""));
            bkmvData.append(String.format("%-1s", ""));
            bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
            bkmvData.append(String.format("%-7s", ""));
            // The server name is cut to its first 9 characters so the fixed field stays 9 wide.
            if (thisTransaction.server.length() > 9 ) {
                bkmvData.append(String.format("%-9s", thisTransaction.server.substring(0, 9)));
            } else {
                bkmvData.append(String.format("%-9s", thisTransaction.server));
            }
            bkmvData.append(String.format("%07d", thisTransaction.invoice));
            bkmvData.append(String.format("%-13s", ""));
            bkmvData.append("\r\n");
            // The counter rises before the append, and writeFileAppend swallows its own errors, so
            // the count can include a line that failed to write.
            c100Size++;
            writeFileAppend(bkmvData.toString());
        } catch (Exception ex) {
            // Any exception's message becomes the return value, which makes createData stop the
            // export.
            errorMessage = ex.getMessage();
        }

        return errorMessage;
    }

    /**
     * Finds or creates the account for a customer or a tender kind, and optionally adds an amount
     * to it. A customer matches on its code, ignoring case. Without a customer, an account matches
     * on accountType ignoring case, so "Sale" finds the SALE account. A plain lookup (no tender
     * type, update false) matches customers only. A new account is appended to keyAccountList and
     * returned.
     */
    private KeyAccount updateKeyAccounts(Customer thisCustomer, String tenderType, double amount, boolean update) {
        KeyAccount keyAccount = null;
        boolean keyAccountFound = false;
        int len = keyAccountList.size();
        for (int i = 0; i < len; i++) {
            keyAccount = (KeyAccount) keyAccountList.get(i);
            if (thisCustomer != null && keyAccount.accountCustomer!=null
                    && thisCustomer.code.equalsIgnoreCase(keyAccount.accountCustomer.code)) {
                keyAccountFound = true;
                break;
            } else if (tenderType == null && !update){
                keyAccountFound = false;
                continue;
            } else if (keyAccount.accountType.equalsIgnoreCase(tenderType)){
                keyAccountFound = true;
                break;
            }
        }
        if (!keyAccountFound) {
            if (thisCustomer != null) {
                keyAccount = new KeyAccount();
                keyAccount.accountCode = 100;
                // len is the list size before this account is added. With three accounts already
                // listed, the new customer account gets number 10004.
                keyAccount.accountNumber = 10000 + len +  1;
                keyAccount.accountClassificationCode = 7310;
                keyAccount.accountName = core.getLiteral("Customer");
                keyAccount.accountDescription =  core.getLiteral("Customer");
                keyAccount.accountCustomer = thisCustomer;
                // The opening balance is copied from the customer record once, when the account is
                // first created.
                keyAccount.accountBalance = thisCustomer.balance;
            } else if (tenderType == null || tenderType.equalsIgnoreCase("SALE")){
                keyAccount = new KeyAccount();
                keyAccount.accountCode = 500;
                keyAccount.accountNumber = 50001;
                keyAccount.accountClassificationCode = 1010;
                keyAccount.accountName =  core.getLiteral("Sales Revenues");
                keyAccount.accountDescription =  core.getLiteral("Revenues");
                keyAccount.accountType = "SALE";
            } else if (tenderType.equalsIgnoreCase("P")){
                keyAccount = new KeyAccount();
                keyAccount.accountCode = 310;
                keyAccount.accountNumber = 31001;
                keyAccount.accountClassificationCode = 7110;
                keyAccount.accountName =  core.getLiteral("Cash Fund");
                keyAccount.accountDescription =  core.getLiteral("Cashiers");
                keyAccount.accountType = tenderType;
            } else if (tenderType.equalsIgnoreCase("D")){
                keyAccount = new KeyAccount();
                keyAccount.accountCode = 310;
                keyAccount.accountNumber = 31002;
                keyAccount.accountClassificationCode = 7110;
                keyAccount.accountName =  core.getLiteral("Credit Card");
                keyAccount.accountDescription =  core.getLiteral("Cashiers");
                keyAccount.accountType = tenderType;
            } else if (tenderType.equalsIgnoreCase("$")){
                keyAccount = new KeyAccount();
                keyAccount.accountCode = 310;
                keyAccount.accountNumber = 31002;
                keyAccount.accountClassificationCode = 7110;
                keyAccount.accountName =  core.getLiteral("Check Fund");
                keyAccount.accountDescription =  core.getLiteral("Cashiers");
                keyAccount.accountType = tenderType;
            } else if (tenderType.equalsIgnoreCase("VAT")){
                keyAccount = new KeyAccount();
                keyAccount.accountCode = 600;
                keyAccount.accountNumber = 60001;
                keyAccount.accountClassificationCode = 5610;
                keyAccount.accountName =  core.getLiteral("Transactions Tax");
                keyAccount.accountDescription =  core.getLiteral("Institutions");
                keyAccount.accountType = tenderType;
            }
            keyAccountList.add(keyAccount);
        }
        // Only B100 calls with update true. Every such call passes either a customer with no type
        // or a type with no customer, so the amount goes through the sign rule in the else branch.
        if (update){
            if (thisCustomer != null && tenderType != null){
                if (tenderType.equalsIgnoreCase("A")){
                    // For a customer with type A, the decrease is replaced rather than added to;
                    // with type Y, the increase is added to.
                    keyAccount.accountDecrease = Math.abs(amount);
                } else if (tenderType.equalsIgnoreCase("Y")){
                    keyAccount.accountIncrease += Math.abs(amount);
                }
            } else {
                // A zero or positive amount is added to the decrease and a negative one to the
                // increase. A 117.00 sale adds 117 to the decrease; a -50.00 refund adds 50 to the
                // increase.
                if (amount > -0.0001) {
                    keyAccount.accountDecrease += Math.abs(amount);
                } else {
                    keyAccount.accountIncrease += Math.abs(amount);
                }
            }
        }

        return keyAccount;
    }

    /**
     * Writes one D110 line per non-voided line item, numbered by the item's position in the
     * transaction. Every line of one transaction gets the same document type, taken from its last
     * usable tender. Each written item is also recorded in inventoryItemList.
     */
    private String createD110Records(Transaction thisTransaction){
        Tender thisTender, transactionTender = null;
        String errorMessage = "";
        String documentType;
        POSDataContainer vatRecords = core.getVatRecords();
        try{
            int tenderLen = thisTransaction.tendering.size();
            for (int i = 0; i < tenderLen; i++){
                thisTender = (Tender) thisTransaction.tendering.get(i);
                // The last tender that is not a zero among several, not status V, X or T and not
                // type X is kept. When none is left it stays null, and getDocumentType then falls
                // back to 320 or 410.
                if ((thisTender.amount == 0 && tenderLen > 1) || thisTender.status.equalsIgnoreCase("V") ||
                    thisTender.status.equalsIgnoreCase("X") || thisTender.status.equalsIgnoreCase("T") ||
                        thisTender.type.equalsIgnoreCase("X")){
                    continue;
                } else {
                    transactionTender = thisTender;
                }
            }
            documentType = "";
            int lineLen = thisTransaction.lineItems.size();
            for (int i = 0; i < lineLen; i++){
                documentType = getDocumentType(transactionTender, thisTransaction.lineItems);
                // A 410 document writes no D110 lines at all, because every iteration ends here.
                if (documentType.equalsIgnoreCase("410")){
                    continue;
                }
                StringBuilder bkmvData = new StringBuilder();
                LineItem thisLineItem = (LineItem) thisTransaction.lineItems.get(i);
                if (thisLineItem.status.equals("V")){
                    continue;
                }
                bkmvData.append("D110");
                bkmvData.append(String.format("%09d", recordNumber++));
                bkmvData.append(String.format("%09d", vatNumber));
                bkmvData.append(documentType);
                bkmvData.append(String.format("%020d", thisLineItem.transaction));
                // The line number is the item's position, so a voided item leaves a gap: items 1
                // and 3 written, item 2 skipped.
                bkmvData.append(String.format("%04d", i + 1));
                bkmvData.append(String.format("%03d", 0));
                bkmvData.append(String.format("%-20s", ""));
                bkmvData.append("2");
                if (thisLineItem.itemId.length() > 20 ) {
                    bkmvData.append(String.format("%-20s", thisLineItem.itemId.substring(0, 20)));
                } else {
                    bkmvData.append(String.format("%-20s", thisLineItem.itemId));
                }
                if (thisLineItem.itemDescription.trim().isEmpty()) {
                    // Sets the description on the LineItem itself, so the stock entry created
                    // below also gets "_".
                    thisLineItem.itemDescription = "_";


                }
                if (thisLineItem.itemDescription.length() > 30 ) {
                    bkmvData.append(String.format("%-30s", thisLineItem.itemDescription.substring(0, 30)));
                } else {
                    bkmvData.append(String.format("%-30s", thisLineItem.itemDescription));
                }
                bkmvData.append(String.format("%-50s", ""));
                bkmvData.append(String.format("%-30s", thisLineItem.serialNumber));
                bkmvData.append(String.format("%-20s", "unit"));
                // Quantity is written with four implied decimals; 2.5 becomes 25000, written as
                // +0000000000025000.
                int quantity = (int) Math.round(thisLineItem.quantity * 10000);
                if (documentType.equals("330")){
                    quantity = Math.abs(quantity);
                }
                if (quantity > -0.0001) {
                    bkmvData.append(String.format("+%016d", quantity));
                } else {
                    bkmvData.append(String.format("-%016d", Math.abs(quantity)));
                }
                int discount = 0;
                // A discount exists only when the original price is more than 0.001 above the
                // selling price. VAT is taken out of the difference, which is then multiplied by
                // the quantity and turned into cents; 1.00 net for a quantity of 3 gives 300.
                double discountValue = thisLineItem.originalPrice - thisLineItem.price;
                if (discountValue > 0.001){
                    discountValue = core.getPriceWithVatRemoved(discountValue , thisLineItem.taxCode);
                    discount = (int) Math.round((discountValue) * thisLineItem.quantity * 100);
                }
                // The unit price written is the higher original price when there is one, minus
                // VAT, so that it matches the discount field written beside it.
                double originalPrice = (thisLineItem.originalPrice > 0 && thisLineItem.originalPrice > thisLineItem.price) ?
                    thisLineItem.originalPrice : thisLineItem.price;
                double lineItemPrice = core.getPriceWithVatRemoved(originalPrice , thisLineItem.taxCode);
                int price = (int) Math.round(lineItemPrice * 100);
                bkmvData.append(String.format("+%014d", Math.abs(price)));
                bkmvData.append(String.format("-%014d", discount));
                int total = (int) Math.round(thisLineItem.total * 100);
                if (documentType.equals("330")){
                    total = Math.abs(total);
                }
                if (total > -0.0001) {
                    bkmvData.append(String.format("+%014d", total));
                } else {
                    bkmvData.append(String.format("-%014d", Math.abs(total)));
                }
                double vatRate = 0;
                if (vatRecords != null && !vatRecords.isEmpty()){
                    ValueAddedTax search =  new ValueAddedTax(0, thisLineItem.taxCode, "", 0.0, 0.0, false);
                    // indexOf uses ValueAddedTax.equals. A search object that holds only the tax
                    // code finds a record only if that equals compares by tax code; otherwise the
                    // rate stays 0.
                    int pos = vatRecords.indexOf(search);
                    if (pos >= 0){
                        ValueAddedTax thisVat = (ValueAddedTax) vatRecords.get(pos);
                        vatRate = thisVat.rate;
                    }
                }
                // The rate times 100, cut to an int and padded to 4 digits; a rate of 17.0 is
                // written as 1700.
                bkmvData.append(String.format("%04d", (int) (vatRate * 100)));
                bkmvData.append(String.format("%-7s", ""));
                bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
                bkmvData.append(String.format("%07d", thisTransaction.invoice));
                bkmvData.append(String.format("%-7s", ""));
                bkmvData.append(String.format("%-21s", ""));
                bkmvData.append("\r\n");
                d110Size++;
                writeFileAppend(bkmvData.toString());
                // Stock is counted only for lines that were actually written.
                updateInventoryItems(thisLineItem);
            }
        }catch (Exception ex) {
            errorMessage = ex.getMessage();
        }
        return errorMessage;
    }

    /**
     * Adds a written line's quantity to the stock entry for its item id, matched ignoring case. On
     * first sight it creates the entry and takes its opening balance from the item's on-hand count
     * when the item is found. A quantity above 0.0001 counts as a decrease; zero or negative
     * counts as an increase. A sale of 2 adds 2 to the decrease, a return of -1 adds 1 to the
     * increase.
     */
    private void updateInventoryItems(LineItem thisLineItem) {
        InventoryItem inventoryItem = null;
        boolean inventoryItemFound = false;
        int len = inventoryItemList.size();
        for (int i = 0; i < len; i++) {
            inventoryItem = (InventoryItem) inventoryItemList.get(i);
            if (thisLineItem.itemId.equalsIgnoreCase(inventoryItem.itemCode)) {
                inventoryItemFound = true;
                break;
            }
        }
        if (!inventoryItemFound) {
            inventoryItem = new InventoryItem();
            inventoryItem.itemCode = thisLineItem.itemId.isEmpty()? "Not Found" : thisLineItem.itemId;
            inventoryItem.itemDescription = thisLineItem.itemDescription;
            Item thisItem = core.getItemByCode(thisLineItem.itemId);
            if (thisItem != null){
                inventoryItem.itemBalance = thisItem.onHand;
            }
            inventoryItemList.add(inventoryItem);
        }
        if (thisLineItem.quantity > .0001){
            inventoryItem.itemDecrease += Math.abs(thisLineItem.quantity);
        } else {
            inventoryItem.itemIncrease += Math.abs(thisLineItem.quantity);
        }
    }

    /**
     * Writes one D120 payment line for each non-voided tender whose document type is 400 or 410;
     * other tenders write nothing. lineNumber counts only the lines written, starting at 1 for
     * each transaction. This method has no catch of its own, so a failure here reaches
     * createData's handler.
     */
    private void createD120Records(Transaction thisTransaction){
        int lineNumber = 1;
        Tender thisTender;
        int tenderLen = thisTransaction.tendering.size();
        for (int i = 0; i < tenderLen; i++){
            StringBuilder bkmvData = new StringBuilder();
            thisTender = (Tender) thisTransaction.tendering.get(i);
            if (thisTender.status.equalsIgnoreCase("V")){
                continue;
            }
            String documentType = getDocumentType(thisTender, thisTransaction.lineItems);
            if (!documentType.equalsIgnoreCase("400") && !documentType.equalsIgnoreCase("410")){
                continue;
            }
            bkmvData.append("D120");
            bkmvData.append(String.format("%09d", recordNumber++));
            bkmvData.append(String.format("%09d", vatNumber));
            bkmvData.append(documentType);
            bkmvData.append(String.format("%020d", thisTender.transaction));
            bkmvData.append(String.format("%04d", lineNumber++));
            // Payment method digit: 1 for types P and Y, 2 for $, 3 for D, and 9 for any other
            // type.
            if (thisTender.type.equalsIgnoreCase("P") || thisTender.type.equalsIgnoreCase("Y")){
                bkmvData.append("1");
            } else if (thisTender.type.equalsIgnoreCase("$")){
                bkmvData.append("2");
            } else if (thisTender.type.equalsIgnoreCase("D")) {
                bkmvData.append("3");
            } else {
                bkmvData.append("9");
            }
            bkmvData.append(String.format("%010d", 0));
            bkmvData.append(String.format("%010d", 0));
            bkmvData.append(String.format("%015d", 0));
            bkmvData.append(String.format("%010d", 0));
            bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
            if (documentType.equals("400")){
                // This changes the tender object itself. The B100 pass runs later over the same
                // tenders, so it also sees the positive amount for 400 tenders.
                thisTender.amount = Math.abs(thisTender.amount);
            }
            int amount = (int) Math.round(thisTender.amount * 100);
            if (thisTender.amount > 0.0001) {
                bkmvData.append(String.format("+%014d", amount));
            } else {
                bkmvData.append(String.format("-%014d", Math.abs(amount)));
            }
            if (thisTender.type.equalsIgnoreCase("D")){
                // For card tenders, the tender code's card type text picks a digit: one exact
                // match and several substring checks, with 0 when nothing matches. Other tender
                // types always write 0.
                TenderCode tenderCode = core.getTenderCode(thisTender.code);
                if (tenderCode.cardType.equalsIgnoreCase("ISRA")){
                    bkmvData.append("1");
                } else if (tenderCode.cardType.contains("ICC")){
                    bkmvData.append("2");
                } else if (tenderCode.cardType.contains("Diners")){
                    bkmvData.append("3");
                } else if (tenderCode.cardType.contains("American Express")){
                    bkmvData.append("4");
                } else if (tenderCode.cardType.contains("Leumi")){
                    bkmvData.append("6");
                } else {
                    bkmvData.append("0");
                }
            } else {
                bkmvData.append("0");
            }
            bkmvData.append(String.format("%-20s", ""));
            // Card tenders get 3 in this field; all other types get 0.
            if (thisTender.type.equalsIgnoreCase("D")){
                bkmvData.append("3");
            } else {
                bkmvData.append("0");
            }
            bkmvData.append(String.format("%-7s", ""));
            bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
            bkmvData.append(String.format("%07d", thisTransaction.invoice));
            bkmvData.append(String.format("%-60s", ""));
            bkmvData.append("\r\n");
            d120Size++;
            writeFileAppend(bkmvData.toString());
        }
    }

    /**
     * Writes journal lines for each tender that is not voided, status X or type X. Each gets a
     * customer line for the full tender amount, a sales line for the amount less VAT and a VAT
     * line, and each amount is added to its account. lineNumber runs across all tenders of the
     * transaction, while the tender number is always 1.
     */
    private String createB100Records(Transaction thisTransaction){
        Tender thisTender;
        int tenderNumber = 1 ;
        int lineNumber = 1, count;
        String errorMessage = "";
        double tenderAmount;
        double totalIncludingVat = 0, vatAmount = 0;
        KeyAccount keyAccount;
        try{
            Customer thisCustomer = null;
            if (thisTransaction.customerCode != null && !thisTransaction.customerCode.isEmpty()){
                thisCustomer = core.getCustomerByCode(thisTransaction.customerCode);
            }
            if (thisCustomer == null){
                thisCustomer = new Customer();
                thisCustomer.companyName = "applies to";
                thisCustomer.code = "" + thisTransaction.invoice;
            }
            int tenderLen = thisTransaction.tendering.size();
            // VAT is worked out only when the transaction has exactly one tender. With several
            // tenders vatAmount stays 0, so each sales line carries its full tender amount and
            // each VAT line is zero. For a single tender of 117.00 against a total of 100.00, the
            // lines are 117.00, 100.00 and 17.00.
            if (tenderLen == 1){
                thisTender = (Tender) thisTransaction.tendering.get(0);
                totalIncludingVat = thisTender.amount;
                vatAmount = (Math.round((totalIncludingVat - thisTransaction.total) * 100.0)) / 100.0;

            }
            for (int i = 0; i < tenderLen; i++){
                count = 3;
                thisTender = (Tender) thisTransaction.tendering.get(i);
                if (thisTender.status.equalsIgnoreCase("V") || thisTender.status.equalsIgnoreCase("X") || 
                        thisTender.type.equalsIgnoreCase("X")){
                    continue;
                }
                String documentType = getDocumentType(thisTender, thisTransaction.lineItems);
                // Three lines per tender: customer, sales revenue and VAT
                while (count > 0){ 
                    StringBuilder bkmvData = new StringBuilder();
                    bkmvData.append("B100");
                    bkmvData.append(String.format("%09d", recordNumber++));
                    bkmvData.append(String.format("%09d", vatNumber));
                    bkmvData.append(String.format("%010d", tenderNumber));
                    bkmvData.append(String.format("%05d", lineNumber++));
                    // Written as the tender count plus one, the same value on every line of the
                    // transaction.
                    bkmvData.append(String.format("%08d", tenderLen + 1));
                    String transactionType = "A";
                    // thisCustomer is never null here. Placeholder customers get the A code
                    // followed by the translated placeholder text.
                    if (thisCustomer != null && thisCustomer.companyName.equalsIgnoreCase("applies to")){
                        transactionType = "A " + core.getLiteral("applies to");
                    }
                    bkmvData.append(String.format("%-15s", transactionType));
                    bkmvData.append(String.format("%-20s", thisTransaction.transaction));
                    bkmvData.append(documentType);
                    bkmvData.append(String.format("%-20s", ""));
                    bkmvData.append(String.format("%03d", 0));
                    bkmvData.append(String.format("%-50s", ""));
                    bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
                    bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
                    tenderAmount = 0;
                    keyAccount = null;
                    // count runs 3, 2, 1: the customer account, then the sales account, then the
                    // VAT account.
                    if (count == 3){
                        tenderAmount = thisTender.amount;
                        keyAccount = updateKeyAccounts(thisCustomer, null, tenderAmount, true);
                    } else if (count == 2){
                        tenderAmount = (Math.round((thisTender.amount - vatAmount) * 100.0)) / 100.0;
                        keyAccount = updateKeyAccounts(null, "Sale", tenderAmount, true);
                    } else {
                        tenderAmount = vatAmount;
                        keyAccount = updateKeyAccounts(null, "VAT", tenderAmount, true);
                    }
                    bkmvData.append(String.format("%-15s", keyAccount.accountNumber));
                    bkmvData.append(String.format("%-15s", ""));
                    // The side digit is 1 for the customer line and 2 for the sales and VAT lines.
                    if (count == 3){
                        bkmvData.append("1");
                    } else {
                        bkmvData.append("2");
                    }
                    bkmvData.append("ILS");
                    int amount = (int) Math.round(tenderAmount * 100);
                    if (amount > -0.0001) {
                        bkmvData.append(String.format("+%014d", amount));
                    } else {
                        bkmvData.append(String.format("-%014d", Math.abs(amount)));
                    }
                    bkmvData.append(String.format("+%014d", 0));
                    bkmvData.append(String.format("+%011d",0));
                    bkmvData.append(String.format("%-10s", ""));
                    bkmvData.append(String.format("%-10s", ""));
                    bkmvData.append(String.format("%-7s", ""));
                    bkmvData.append(dateFormat.format(thisTransaction.dateInvoiced));
                    // The tender user is cut to 9 characters so the fixed field stays 9 wide.
                    if (thisTender.user.length() > 9 ) {
                        bkmvData.append(String.format("%-9s", thisTender.user.substring(0, 9)));
                    } else {
                        bkmvData.append(String.format("%-9s", thisTender.user));
                    }
                    bkmvData.append(String.format("%-15s", ""));
                    bkmvData.append("\r\n");
                    b100Size++;
                    writeFileAppend(bkmvData.toString());
                    count--;
                }
            }
        }catch (Exception ex) {
            errorMessage = ex.getMessage();
        }
        return errorMessage;
    }

    /**
     * Builds one B110 line per account, in keyAccountList order, into b110List without writing it.
     * It takes record numbers from the shared sequence, so it has to run after every B100 line has
     * been numbered. Customer accounts show the customer's name and address with an IL country
     * code; other accounts show their own name and description with blank address fields.
     */
    private String createB110Records(){
        String errorMessage = "";
        try{
            if (!keyAccountList.isEmpty()){
                int len = keyAccountList.size();
                for (int i = 0; i < len; i++) {
                    StringBuilder bkmvData = new StringBuilder();
                    KeyAccount keyAccount = (KeyAccount)keyAccountList.get(i);
                    if (keyAccount != null) {
                        bkmvData.append("B110");
                        bkmvData.append(String.format("%09d", recordNumber++));
                        bkmvData.append(String.format("%09d", vatNumber));
                        bkmvData.append(String.format("%-15s", keyAccount.accountNumber));
                        if (keyAccount.accountCustomer != null){
                            if (keyAccount.accountCustomer.companyName.isEmpty() 
                                    || keyAccount.accountCustomer.companyName.equalsIgnoreCase("applies to")){
                                bkmvData.append(String.format("%-50s", core.getLiteral("applies to") + " " 
                                    + keyAccount.accountCustomer.code));
                            } else {
                                bkmvData.append(String.format("%-50s", keyAccount.accountCustomer.companyName));
                            }
                        } else {
                            bkmvData.append(String.format("%-50s", keyAccount.accountName));
                        }
                        bkmvData.append(String.format("%-15s", keyAccount.accountCode)); 
                        if (keyAccount.accountCustomer != null 
                                && keyAccount.accountCustomer.companyName.equalsIgnoreCase("applies to")){
                            bkmvData.append(String.format("%-30s", core.getLiteral("applies to") + " " 
                                    + keyAccount.accountCustomer.code));
                         } else {
                            bkmvData.append(String.format("%-30s", keyAccount.accountDescription)); 
                        }  
                        if (keyAccount.accountCustomer != null){
                            bkmvData.append(String.format("%-50s", keyAccount.accountCustomer.address1)); 
                        } else {
                            bkmvData.append(String.format("%-50s", "")); 
                        } 
                        bkmvData.append(String.format("%-10s", ""));  
                        if (keyAccount.accountCustomer != null){
                            bkmvData.append(String.format("%-30s", keyAccount.accountCustomer.city));
                        } else {
                            bkmvData.append(String.format("%-30s", ""));
                        }
                        if (keyAccount.accountCustomer != null){
                            bkmvData.append(String.format("%-8s", keyAccount.accountCustomer.zip));
                        } else {
                            bkmvData.append(String.format("%-8s", "")); 
                        }
                        if (keyAccount.accountCustomer != null){
                            bkmvData.append(String.format("%-30s", keyAccount.accountCustomer.country));
                        } else {
                            bkmvData.append(String.format("%-30s", ""));
                        } 
                        if (keyAccount.accountCustomer != null){
                            bkmvData.append(String.format("%-2s", "IL"));
                        } else {
                            bkmvData.append(String.format("%-2s", ""));
                        }
                        bkmvData.append(String.format("%-15s", ""));
                        // The opening balance in cents, with its sign written first; a balance of
                        // -12.50 becomes -00000000001250.
                        int acctBalance = (int) Math.round(keyAccount.accountBalance * 100);
                        if (acctBalance < 0) {
                            acctBalance *= -1;
                            bkmvData.append(String.format("-%014d", acctBalance));
                        } else {
                            bkmvData.append(String.format("+%014d", acctBalance));
                        }
                        // The increase and decrease totals are written as cents under fixed plus
                        // and minus signs. An accountIncrease of 50.00 is written as
                        // +00000000005000.
                        int balanceIncrease = (int) Math.round(keyAccount.accountIncrease * 100);
                        bkmvData.append(String.format("+%014d", balanceIncrease));
                        int balanceDecrease = (int) Math.round(keyAccount.accountDecrease * 100);
                        bkmvData.append(String.format("-%014d", balanceDecrease));
                        bkmvData.append(String.format("%04d", keyAccount.accountClassificationCode));
                        bkmvData.append(String.format("%09d", 999999998));
                        bkmvData.append(String.format("%-7s", ""));
                        bkmvData.append(String.format("+%014d", 0));
                        bkmvData.append(String.format("%-3s", ""));
                        bkmvData.append(String.format("%-16s", ""));  
                        bkmvData.append("\r\n");
                        b110List.add(bkmvData.toString());
                    }
                }
            }
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
        }

        return errorMessage;
    }

    /**
     * Builds one M100 line per stock entry, in first-seen order, into m100List. It takes numbers
     * from the shared sequence after the B110 lines.
     */
    private String createM100Records(){
        String errorMessage = "";
        try{
            if (!inventoryItemList.isEmpty()){
                int len = inventoryItemList.size();
                for (int i = 0; i < len; i++) {
                    StringBuilder bkmvData = new StringBuilder();
                    InventoryItem inventoryItem = (InventoryItem)inventoryItemList.get(i);
                    bkmvData.append("M100");
                    bkmvData.append(String.format("%09d", recordNumber++));
                    bkmvData.append(String.format("%09d", vatNumber));
                    bkmvData.append(String.format("%-20s", ""));
                    bkmvData.append(String.format("%-20s", ""));
                    if (inventoryItem.itemCode.length() > 20 ) {
                        bkmvData.append(String.format("%-20s", inventoryItem.itemCode.substring(0, 20)));
                    } else {
                        bkmvData.append(String.format("%-20s", inventoryItem.itemCode));
                    }
                    // A blank description is written as "_", and descriptions longer than 50
                    // characters are cut to 50.
                    if (inventoryItem.itemDescription.trim().isEmpty()) {
                        inventoryItem.itemDescription = "_";
                    }
                    if (inventoryItem.itemDescription.length() > 50 ) {
                        bkmvData.append(String.format("%-50s", inventoryItem.itemDescription.substring(0, 50)));
                    } else {
                        bkmvData.append(String.format("%-50s", inventoryItem.itemDescription));
                    }
                    bkmvData.append(String.format("%-10s", ""));
                    bkmvData.append(String.format("%-30s", ""));
                    bkmvData.append(String.format("%-20s", "unit"));
                    // Quantities are written in hundredths: an on-hand count of 12 becomes
                    // +00000001200, and the increase and decrease follow the same scale.
                    int balance = (int) Math.round(inventoryItem.itemBalance * 100);
                    if (balance > -0.0001) {
                        bkmvData.append(String.format("+%011d", balance));
                    } else {
                        bkmvData.append(String.format("-%011d", Math.abs(balance)));
                    }
                    int increase = (int) Math.round(inventoryItem.itemIncrease * 100);
                    bkmvData.append(String.format("+%011d", increase));
                    int decrease = (int) Math.round(inventoryItem.itemDecrease * 100);
                    bkmvData.append(String.format("-%011d", decrease));
                    bkmvData.append(String.format("%010d", 0));
                    bkmvData.append(String.format("%010d", 0));
                    bkmvData.append(String.format("%-50s", ""));
                    bkmvData.append("\r\n");
                    m100List.add(bkmvData.toString());
                }
            }
        } catch (Exception ex) {
            errorMessage = ex.getMessage();
        }

        return errorMessage;
    }

    /**
     * Maps a tender, and sometimes the line items, to a document type code. Type A gives 330 below
     * -0.01 and 305 otherwise. Type Y gives 400. Types H, U, T, W or a zero amount give 200.
     * Anything else, including a null tender, gives 320. Within that fallback, a negative tender
     * whose status is not X gives 330, and otherwise a single PAYOUT line item gives 410.
     */
    private String getDocumentType(Tender tender, ArrayList lineItems){
        LineItem thisLineItem;
        String docType = "";
        if (tender != null){
            if (tender.type.equalsIgnoreCase("A")){
                if (tender.amount < -0.01){
                    docType = "330";
                } else {
                    docType = "305";
                }
            } else if (tender.type.equalsIgnoreCase("Y")){
                docType = "400";
            } else if (tender.type.equalsIgnoreCase("H") || tender.type.equalsIgnoreCase("U") ||
                           tender.type.equalsIgnoreCase("T") || tender.type.equalsIgnoreCase("W") ||
                           tender.amount == 0){
                docType = "200";
            } 
        }
        if (docType.isEmpty()){
            docType = "320";
            // For example, a type P tender of -20.00 with an empty status gives 330, while the
            // same tender of 20.00 with one PAYOUT line gives 410.
            if (tender != null && tender.amount < -0.0001 && !tender.status.equals("X")){
                docType = "330";
            } else if (lineItems != null && lineItems.size() == 1)  {
                thisLineItem = (LineItem) lineItems.get(0);
                if (thisLineItem.itemType.equalsIgnoreCase("PAYOUT")){
                    docType = "410";
                }
            }
        }
        return docType;
    }

    /**
     * Adds one document and the given total to the entry for that type. On first use it creates
     * all six entries in the fixed order that the index reads in createDataFiles depend on. A type
     * code not in the list falls to offset 0 and is counted as 305.
     */
    private void updateDocumentTypeTotals(String documentType, double total){
        DocumentType docType = null;
        if (documentTypeList.isEmpty()){
            documentTypeList.add(new DocumentType("305", 0, 0));
            documentTypeList.add(new DocumentType("320", 0, 0));
            documentTypeList.add(new DocumentType("330", 0, 0));
            documentTypeList.add(new DocumentType("400", 0, 0));
            documentTypeList.add(new DocumentType("410", 0, 0));
            documentTypeList.add(new DocumentType("200", 0, 0));
        }
        int offset = 0;
        if (documentType.equalsIgnoreCase("305")){
            offset = 0;
        } else if (documentType.equalsIgnoreCase("320")){
            offset = 1;
        } else if (documentType.equalsIgnoreCase("330")){
            offset = 2;
        } else if (documentType.equalsIgnoreCase("400")){
            offset = 3;
         } else if (documentType.equalsIgnoreCase("410")){
            offset = 4;
        } else if (documentType.equalsIgnoreCase("200")){
            offset = 5;
        }
        docType = (DocumentType) documentTypeList.get(offset);
        docType.documentCount++;
        docType.fundTotal += total;
        documentTypeList.set(offset, docType);
    }

    private class KeyAccount {
        /**
         * accountCode and accountClassificationCode fill fixed B110 columns, while accountNumber
         * identifies the account on C100, B100 and B110 lines.
         */
        int accountCode = 0;
        int accountNumber = 0;
        /**
         * Left empty for customer accounts, so those are found only by customer code and never by
         * a tender type.
         */
        String accountType = "";
        String accountName = "";
        String accountDescription = "";
        /**
         * Set only for customer accounts; B110 uses it to choose between customer details and the
         * account's own name.
         */
        Customer accountCustomer = null;
        double accountBalance = 0.0;
        /**
         * Running totals from B100: a negative amount adds to accountIncrease and a non-negative
         * one to accountDecrease.
         */
        double accountIncrease = 0.0;
        double accountDecrease = 0.0;
        int accountClassificationCode = 0;
    }

    private class InventoryItem{
        /**
         * Keyed by item id; "Not Found" is used when the id is empty.
         */
        String itemCode = "";
        String itemDescription = "" ;
        /**
         * Opening on-hand count, taken once from the item record; the increase and decrease totals
         * come from D110 line quantities.
         */
        double itemBalance = 0.0;
        double itemIncrease = 0.0;
        double itemDecrease = 0.0;
    }

    /**
     * documentCount holds the number of documents of this type, and fundTotal holds the sum of
     * their totals.
     */
    private class DocumentType{
        /**
         * The code that sets this entry's place in documentTypeList.
         */
        String type = "";
        int documentCount = 0;
        double fundTotal = 0;

        public DocumentType(String type, int documentCount, double fundTotal){
            this.type = type;
            this.documentCount = documentCount;
            this.fundTotal = fundTotal;
        }
    }
}
