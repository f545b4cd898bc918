/*
 * Maps a QBO v3 Customer between XML and public fields. The string constructor pulls each field
 * out of a Customer document with Utility lookups, reading nested values such as the billing
 * address, email, phone and fax from their wrapper element's fragment. toXml writes the fields
 * back as a sparse Customer element. Id, the address Id and SyncToken are written only when set,
 * so an object without them produces XML without those elements.
 */
package ObroTro;

import MilaRa.Utility;

import java.util.Hashtable;

public class QboCustomer {

    public String id;
    public boolean active;
    public boolean taxable;
    public String fullyQualifiedName;
    public String contactName;
    
    public String addressId;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    public String country;
    
    public String altContactName;
                
    public String companyName;
    public String firstName;
    public String middleName;
    public String lastName;            
    
    public String emailAddress;
    public String phone;
    public String fax;
    
    public String customerType;
    public String taxCodeRef;    
    public double balance;
    
    public String salesTermRef;
                           
    public int syncToken;
    
    /**
     * Leaves every field at its Java default; syncToken stays 0, which toXml still writes, so set
     * it to -1 to leave SyncToken out.
     */
    public QboCustomer () {
    }
    
    // Populate the object from the provided xml
    public QboCustomer(String xmlString) {
        id = Utility.getElement("Id", xmlString);
        this.active = Utility.getBooleanElement("Active", xmlString);
        this.taxable = Utility.getBooleanElement("Taxable", xmlString);
        this.fullyQualifiedName = Utility.getElement("FullyQualifiedName", xmlString);
        this.companyName = Utility.getElement("CompanyName", xmlString);
        this.contactName = Utility.getElement("ContactName", xmlString);
        
        // Nested fields are read in two steps: first the wrapper element's inner text, then the
        // child inside it. This keeps lookups such as Id scoped to the address. The same pattern
        // is used for email, phone and fax, where PrimaryPhone and Fax both hold a FreeFormNumber.
        String billingAddressXml = Utility.getElement("BillAddr", xmlString);
        this.addressId = Utility.getElement("Id", billingAddressXml);
        this.address1 = Utility.getElement("Line1", billingAddressXml);
        this.address2 = Utility.getElement("Line2", billingAddressXml);
        this.city = Utility.getElement("City", billingAddressXml);
        this.state = Utility.getElement("CountrySubDivisionCode", billingAddressXml);
        this.zip = Utility.getElement("PostalCode", billingAddressXml);
        this.country = Utility.getElement("Country", billingAddressXml);             
        
        this.firstName = Utility.getElement("GivenName", xmlString);
        this.middleName = Utility.getElement("MiddleName", xmlString);
        this.lastName = Utility.getElement("FamilyName", xmlString);
        
        String primaryEmailAddressXml = Utility.getElement("PrimaryEmailAddr", xmlString);
        this.emailAddress = Utility.getElement("Address", primaryEmailAddressXml);
        
        String primaryPhoneXml = Utility.getElement("PrimaryPhone", xmlString);        
        this.phone = Utility.getElement("FreeFormNumber", primaryPhoneXml);
        
        String primaryFaxXml = Utility.getElement("Fax", xmlString);        
        this.fax = Utility.getElement("FreeFormNumber", primaryFaxXml);
        
        // The customer type comes from the name attribute of CustomerTypeRef, read out of the
        // table that getElement fills; the element's own text is not kept. For the sample below,
        // customerType ends up Business once removeDoubleQuotes strips any double quotes.
        Hashtable customerTypeParameters = new Hashtable();
        Utility.getElement("CustomerTypeRef", xmlString, customerTypeParameters);
        this.customerType = (String) customerTypeParameters.get("name");
        this.customerType = Utility.removeDoubleQuotes(this.customerType);
        //  <CustomerTypeRef name="Business">2</CustomerTypeRef>
        
        this.taxCodeRef = Utility.getElement("TaxCodeRef", xmlString);
        this.balance = Utility.getDoubleElement("Balance", xmlString);
        
        this.salesTermRef = Utility.getElement("SalesTermRef", xmlString);
        
        // Reading syncToken from the document means an object parsed here and written back with
        // toXml carries the same token.
        this.syncToken = Utility.getIntElement("SyncToken", xmlString);
    }   
    
    // Return the object as a xml
    public String toXml() {
	StringBuilder xml = new StringBuilder();
        
        // Marked sparse, unlike Bill. Every element below is written on each call except the three
        // guarded ones, so fields are sent even when they were never set.
        xml.append("<Customer xmlns=\"http://schema.intuit.com/finance/v3\" domain=\"QBO\" sparse=\"true\">");
           // Id is skipped when null or empty, giving XML without an Id for a customer object that
           // has none.
           if (this.id != null && this.id.isEmpty() == false)
               xml.append("<Id>" + this.id + "</Id>");
           // DisplayName is filled from fullyQualifiedName, the value the constructor read from
           // FullyQualifiedName, so both names share one field.
           xml.append("<DisplayName>" + Utility.encodeString(this.fullyQualifiedName) + "</DisplayName>");
           xml.append("<Active>" + this.active + "</Active>");
           xml.append("<Taxable>" + this.taxable + "</Taxable>");
           xml.append("<CompanyName>" + Utility.encodeString(this.companyName) + "</CompanyName>");
           xml.append("<ContactName>" + Utility.encodeString(this.contactName) + "</ContactName>");
           xml.append("<BillAddr>");
                // The address Id follows the same null-or-empty rule as the customer Id, but
                // inside BillAddr.
                if (this.addressId != null && this.addressId.isEmpty() == false)
                    xml.append("<Id>" + this.addressId + "</Id>");                       
                xml.append("<Line1>" + Utility.encodeString(this.address1) + "</Line1>");
                xml.append("<Line2>" + Utility.encodeString(this.address2) + "</Line2>");
                xml.append("<City>" + Utility.encodeString(this.city) + "</City>");
                xml.append("<CountrySubDivisionCode>" + Utility.encodeString(this.state) + "</CountrySubDivisionCode>");
                xml.append("<PostalCode>" + Utility.encodeString(this.zip) + "</PostalCode>");
                xml.append("<Country>" + Utility.encodeString(this.country) + "</Country>");                
           xml.append("</BillAddr>");                
           xml.append("<GivenName>" + Utility.encodeString(this.firstName) + "</GivenName>");
           xml.append("<MiddleName>" + Utility.encodeString(this.middleName) + "</MiddleName>");
           xml.append("<FamilyName>" + Utility.encodeString(this.lastName) + "</FamilyName>");
           xml.append("<PrimaryEmailAddr><Address>" + Utility.encodeString(this.emailAddress) + "</Address></PrimaryEmailAddr>");
           xml.append("<PrimaryPhone><FreeFormNumber>" + Utility.encodeString(this.phone) + "</FreeFormNumber></PrimaryPhone>");
           xml.append("<Fax><FreeFormNumber>" + Utility.encodeString(this.fax) + "</FreeFormNumber></Fax>");
           xml.append("<TaxCodeRef>" + this.taxCodeRef + "</TaxCodeRef>");
           xml.append("<Balance>" + this.balance + "</Balance>");
           xml.append("<SalesTermRef>" + this.salesTermRef + "</SalesTermRef>");
           // Any syncToken of 0 or more is written; only a negative value such as -1 leaves the
           // element out.
           if (this.syncToken > -1)
                xml.append("<SyncToken>" + this.syncToken + "</SyncToken>");
        xml.append("</Customer>");
        
        return xml.toString();
    }
}
