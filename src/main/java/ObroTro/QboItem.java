/*
 * Maps a QBO v3 Item between XML and public fields. The string constructor reads scalar values
 * with Utility's typed lookups and reads each reference element in two halves: its text into a Ref
 * field and its name attribute into the paired name field. toXml(boolean) writes a sparse Item
 * element. It adds Id and SyncToken only for updates, writes each reference only when both halves
 * are non-empty, and stamps an inventory start date.
 */
package ObroTro;

import MilaRa.Utility;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

public class QboItem {
    public String id;
    public int syncToken;
    public boolean active;
    public String fullyQualifiedName;
    public String sku;
    public String type;
    public String description;
    public double unitPrice;
    public String purchaseDesc;
    public double purchaseCost;
    public boolean trackQtyOnHand;
    public double qtyOnHand;
    public boolean taxable;
    public boolean subItem;
       /**
        * parentRef holds the ParentRef element text and parentName its name attribute; toXml needs
        * both to write ParentRef.
        */
       public String parentRef;
       public String parentName;    
    public boolean salesTaxIncluded;
    public String salesTaxCode;
    public String salesTaxCodeRef;
    public String incomeAccount;
    public String incomeRef;
    public String assetAccount;
    public String assetRef;
    public String cogsAccount;
    public String cogsRef;
    public String expenseAccount;
    public String expenseRef;    
    /**
     * Not read by the string constructor; toXml sets it to the current time when null, so it stays
     * fixed across later calls.
     */
    public Timestamp invStartDate;   
    
    /**
     * Leaves all fields at defaults; the references stay null, so toXml omits them and writes
     * SalesTaxIncluded as false.
     */
    public QboItem() {
    
    }
    
    // Populate the object from the provided xml
    public QboItem(String xmlString) {
        // Id and SyncToken are read here but written back only by toXml(true).
        this.id = Utility.getElement("Id", xmlString);
        this.syncToken = Utility.getIntElement("SyncToken", xmlString);
        this.active = Utility.getBooleanElement("Active", xmlString);
        this.taxable = Utility.getBooleanElement("Taxable", xmlString);
        this.fullyQualifiedName = Utility.getElement("FullyQualifiedName", xmlString);
        this.sku = Utility.getElement("Sku", xmlString);
        this.type = Utility.getElement("Type", xmlString);
        this.purchaseDesc = Utility.getElement("PurchaseDesc", xmlString);                
        this.purchaseCost = Utility.getDoubleElement("PurchaseCost", xmlString);   
        this.description = Utility.getElement("Description", xmlString);   
        this.unitPrice = Utility.getDoubleElement("UnitPrice", xmlString);
        this.trackQtyOnHand = Utility.getBooleanElement("TrackQtyOnHand", xmlString);
        this.qtyOnHand = Utility.getDoubleElement("QtyOnHand", xmlString);
        this.taxable = Utility.getBooleanElement("Taxable", xmlString);
        this.salesTaxIncluded = Utility.getBooleanElement("SalesTaxIncluded", xmlString);
        this.subItem = Utility.getBooleanElement("SubItem", xmlString);
        
        // getElement returns the element text and fills the table with the element's attributes;
        // the name attribute, with double quotes removed, becomes parentName.
        Hashtable parentRefParameters = new Hashtable();
        this.parentRef = Utility.getElement("ParentRef", xmlString, parentRefParameters);
        this.parentName = (String) parentRefParameters.get("name");
        this.parentName = Utility.removeDoubleQuotes(this.parentName);
        
        // The element text becomes salesTaxCodeRef and the name attribute becomes salesTaxCode.
        Hashtable salesTaxCodeParameters = new Hashtable();
        this.salesTaxCodeRef = Utility.getElement("SalesTaxCodeRef", xmlString, salesTaxCodeParameters);
        this.salesTaxCode = (String) salesTaxCodeParameters.get("name");
        this.salesTaxCode = Utility.removeDoubleQuotes(this.salesTaxCode);
                
        Hashtable incomeAccountParameters = new Hashtable();
        // Each account reference below follows the ParentRef pattern: the element text goes to the
        // Ref field and the name attribute to the paired account field.
        this.incomeRef = Utility.getElement("IncomeAccountRef", xmlString, incomeAccountParameters);
        this.incomeAccount = (String) incomeAccountParameters.get("name");        
        this.incomeAccount = Utility.removeDoubleQuotes(this.incomeAccount);
        
        Hashtable assetAccountParameters = new Hashtable();
        this.assetRef = Utility.getElement("AssetAccountRef", xmlString, assetAccountParameters);
        this.assetAccount = (String) assetAccountParameters.get("name");      
        this.assetAccount = Utility.removeDoubleQuotes(this.assetAccount);
        
        Hashtable cogsAccountParameters = new Hashtable();
        this.cogsRef = Utility.getElement("COGSAccountRef", xmlString, cogsAccountParameters);
        this.cogsAccount = (String) cogsAccountParameters.get("name");      
        this.cogsAccount = Utility.removeDoubleQuotes(this.cogsAccount);
        
        Hashtable expenseAccountParameters = new Hashtable();
        this.expenseRef = Utility.getElement("ExpenseAccountRef", xmlString, expenseAccountParameters);
        this.expenseAccount = (String) expenseAccountParameters.get("name");      
        this.expenseAccount = Utility.removeDoubleQuotes(this.expenseAccount);
    }
    
    /**
     * Writes the create form, without Id or SyncToken.
     */
    public String toXml() {
        return toXml(false);  
    }
    
    /**
     * With forUpdate true, Id and SyncToken lead the element; otherwise both are left out.
     */
    public String toXml(boolean forUpdate) {
        StringBuilder xml = new StringBuilder();
        
        xml.append("<Item xmlns=\"http://schema.intuit.com/finance/v3\" domain=\"QBO\" sparse=\"true\">");
            if (forUpdate) {
               xml.append("<Id>" + this.id + "</Id>");  
               xml.append("<SyncToken>" + this.syncToken + "</SyncToken>");
            }   
            xml.append("<Active>" + this.active + "</Active>");
            xml.append("<Taxable>" + this.taxable + "</Taxable>");
            xml.append("<Name>" + Utility.encodeString(this.fullyQualifiedName) + "</Name>");
            xml.append("<Sku>" + Utility.encodeString(this.sku) + "</Sku>");
            xml.append("<Type>" + Utility.encodeString(this.type) + "</Type>");
            xml.append("<PurchaseDesc>" + Utility.encodeString(this.purchaseDesc) + "</PurchaseDesc>");
            xml.append("<PurchaseCost>" + this.purchaseCost + "</PurchaseCost>");
            xml.append("<Description>" + Utility.encodeString(this.description) + "</Description>");
            xml.append("<UnitPrice>" + this.unitPrice + "</UnitPrice>");                        
            xml.append("<TrackQtyOnHand>" + this.trackQtyOnHand + "</TrackQtyOnHand>");            
            xml.append("<QtyOnHand>" + this.qtyOnHand + "</QtyOnHand>");
            xml.append("<SubItem>" + this.subItem + "</SubItem>");            
            // ParentRef needs both the name and the reference non-empty; with either one null or
            // empty the element is left out entirely.
            if (this.parentName != null && this.parentName.isEmpty() == false &&
                this.parentRef != null && this.parentRef.isEmpty() == false) {
                   xml.append("<ParentRef name=\"" + Utility.encodeString(this.parentName) + "\">" + this.parentRef + "</ParentRef>");
            }    
            // The branch keys on salesTaxCode, the name attribute, not on salesTaxCodeRef. With a
            // name, SalesTaxIncluded appears only when true, followed by SalesTaxCodeRef; without
            // one, an explicit SalesTaxIncluded false is written and no SalesTaxCodeRef. Example:
            // salesTaxCode null and salesTaxIncluded true still gives
            // <SalesTaxIncluded>false</SalesTaxIncluded>.
            if (this.salesTaxCode != null && this.salesTaxCode.isEmpty() == false) {
                if (this.salesTaxIncluded) 
                    xml.append("<SalesTaxIncluded>" + this.salesTaxIncluded + "</SalesTaxIncluded>");
                xml.append("<SalesTaxCodeRef name=\"" + Utility.encodeString(this.salesTaxCode) + "\">" + this.salesTaxCodeRef + "</SalesTaxCodeRef>");
            } else 
                xml.append("<SalesTaxIncluded>false</SalesTaxIncluded>");
            // Same both-halves rule as ParentRef, applied to each of the four account references
            // in turn.
            if (this.incomeAccount != null && this.incomeAccount.isEmpty() == false &&
                this.incomeRef != null && this.incomeRef.isEmpty() == false) {
                   xml.append("<IncomeAccountRef name=\"" + Utility.encodeString(this.incomeAccount) + "\">" + this.incomeRef + "</IncomeAccountRef>");
            }
            if (this.assetAccount != null && this.assetAccount.isEmpty() == false &&
                this.assetRef != null && this.assetRef.isEmpty() == false) {
                   xml.append("<AssetAccountRef name=\"" + Utility.encodeString(this.assetAccount) + "\">" + this.assetRef + "</AssetAccountRef>");
            }
            if (this.cogsAccount != null && this.cogsAccount.isEmpty() == false &&
                this.cogsRef != null && this.cogsRef.isEmpty() == false) {
                   xml.append("<COGSAccountRef name=\"" + Utility.encodeString(this.cogsAccount) + "\">" + this.cogsRef + "</COGSAccountRef>");
            }             
            if (this.expenseAccount != null && this.expenseAccount.isEmpty() == false &&
                this.expenseRef != null && this.expenseRef.isEmpty() == false) {
                   xml.append("<ExpenseAccountRef name=\"" + Utility.encodeString(this.expenseAccount) + "\">" + this.expenseRef + "</ExpenseAccountRef>");
            }   
            // Date Format is like 2014-02-13T14:40:27.000Z, in UTC as the Z says
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // UTC is set because the pattern ends in a literal Z rather than a zone field; without
            // it the time would be printed in the JVM's default zone but still marked Z.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Null is replaced by the current instant and stored back on the object, so toXml
            // changes the item and later calls reuse that date.
            if (this.invStartDate == null) {
                Date today = new Date();
                this.invStartDate = new Timestamp(today.getTime());
            }
            xml.append("<InvStartDate>" + dateFormat.format(this.invStartDate) + "</InvStartDate>");            
        xml.append("</Item>");
        
        return xml.toString();
    }
}
