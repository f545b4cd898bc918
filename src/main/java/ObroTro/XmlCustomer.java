/*
 * Holds one customer record and converts it between XML text and typed fields. Data enters through
 * the field constructor and setters, or through the XML constructor, which pulls each value out of
 * the input string by element name using the Utility readers. toXml turns the current fields back
 * into an indented customer element. The two paths cover different field sets: the XML constructor
 * also fills terms description, discount, due days, taxable, balance and discount item, but
 * neither toXml nor any setter touches them. Text goes through Utility.insertSpecial on the way in
 * and Utility.encodeString on the way out, and no value is range-checked on either path.
 */
package ObroTro;

import MilaRa.Utility;

/**
 * Customer object
 */
public class XmlCustomer
{
    /**
     * Discount days and percent, due days, terms description, taxable, balance and discount item
     * have no setters and are not taken by the field constructor. Only the XML constructor fills
     * them; otherwise they stay 0, 0.0, false or null.
     */
    private String customerId;
    private String customerTerms;
    /**
     * Both flags go into the output as the literal words true or false, and the XML constructor
     * reads them back with getBooleanElement.
     */
    private boolean addedByPOS;
    private boolean changedByPOS;   
    private String customerCompanyName;
    private String customerName;
    private String customerContact;
    private String customerFirstName;
    private String customerMiddleName;
    private String customerLastName;

    private String   customerAddress1;
    private String   customerAddress2;
    private String   customerCity;
    private String   customerState;
    private String   customerZip;
    private String   customerCountry;
    private String   customerType;
    private String   customerPhone;
    private String   customerFax;
    private String   customerEmail;
    /**
     * Read with getIntElement and written as plain decimal digits; a price level of 3 becomes
     * <customerPriceLevel>3</customerPriceLevel>.
     */
    private int      customerPriceLevel;
    /**
     * Written by toXml through string concatenation, so it takes Double.toString form, and values
     * of ten million or more switch to exponent notation: 12000000 is written as 1.2E7.
     */
    private double   customerCreditLimit;
    private String   customerTaxCode;
    private int customerDiscountDays; 
    private double customerDiscountPercent;
    private int customerDueDays;

    private String customerTermsDescription;
    private boolean taxable;
    private double customerBalance;
    private String  customerDiscountItem;
        

    /**
     * Takes every field except the terms description, discount, due-day, taxable, balance and
     * discount item group, which keep their defaults. Several adjacent parameters are Strings, so
     * a swapped argument still compiles.
     */
    public XmlCustomer(String customerId,String customerTerms,boolean addedByPOS,boolean changedByPOS,
            String customerCompanyName,String customerName, String customerContact, String customerFirstName,
            String customerMiddleName, String customerLastName, String customerAddress1,
            String customerAddress2,String customerCity,String customerState,String customerZip,
            String customerCountry,String customerType,String customerPhone,String customerFax,
            String customerEmail,int customerPriceLevel,double customerCreditLimit,String customerTaxCode 
            )
    {
        // Each argument is stored as given with no null or range check, so a null name or a
        // negative credit limit passes straight through to toXml.
        this.customerId=customerId;
        this.customerTerms=customerTerms;
        this.addedByPOS=addedByPOS;
        this.changedByPOS=changedByPOS;
        this.customerCompanyName = customerCompanyName;
        this.customerName = customerName;
        this.customerContact = customerContact;
        this.customerFirstName = customerFirstName;
        this.customerMiddleName = customerMiddleName;
        this.customerLastName = customerLastName;
        
        this.customerAddress1 = customerAddress1;
        this.customerAddress2 = customerAddress2;
        this.customerCity = customerCity;
        this.customerState = customerState;
        this.customerZip = customerZip;
        this.customerCountry = customerCountry;
        this.customerType = customerType;
        this.customerPhone = customerPhone;
        this.customerFax = customerFax;
        this.customerEmail = customerEmail;
        // A negative or zero price level is kept as is; nothing here limits it to a range.
        this.customerPriceLevel = customerPriceLevel;
        this.customerCreditLimit = customerCreditLimit;
        this.customerTaxCode = customerTaxCode;
    }
    
    /**
     * Reads each field by element name from xmlString. Text fields go through
     * Utility.insertSpecial, except customerTermsDescription and customerDiscountItem, which are
     * stored exactly as getElement returns them. Numeric and boolean fields use the typed readers.
     */
    public XmlCustomer(String xmlString)
    {
        // Each read is given the whole xmlString and its own element name, so the reads don't
        // depend on one another and can run in any order.
        customerId = Utility.insertSpecial(Utility.getElement("customerId", xmlString));
        customerTerms = Utility.insertSpecial(Utility.getElement("customerTerms", xmlString));
        // The flag, int and double readers return typed values, so those fields skip the
        // insertSpecial pass that the text fields get.
        addedByPOS = Utility.getBooleanElement("addedByPOS", xmlString);
        changedByPOS = Utility.getBooleanElement("changedByPOS", xmlString);
        customerCompanyName = Utility.insertSpecial(Utility.getElement("customerCompanyName", xmlString));
        customerName = Utility.insertSpecial(Utility.getElement("customerName", xmlString));
        customerContact = Utility.insertSpecial(Utility.getElement("customerContact", xmlString));
        customerFirstName = Utility.insertSpecial(Utility.getElement("customerFirstName", xmlString));
        customerMiddleName = Utility.insertSpecial(Utility.getElement("customerMiddleName", xmlString));
        customerLastName = Utility.insertSpecial(Utility.getElement("customerLastName", xmlString));
        customerAddress1 = Utility.insertSpecial(Utility.getElement("customerAddress1", xmlString));
        customerAddress2 = Utility.insertSpecial(Utility.getElement("customerAddress2", xmlString));
        customerCity = Utility.insertSpecial(Utility.getElement("customerCity", xmlString));
        customerState = Utility.insertSpecial(Utility.getElement("customerState", xmlString));
        customerZip = Utility.insertSpecial(Utility.getElement("customerZip", xmlString));
        customerCountry = Utility.insertSpecial(Utility.getElement("customerCountry", xmlString));
        customerType = Utility.insertSpecial(Utility.getElement("customerType", xmlString));
        customerPhone = Utility.insertSpecial(Utility.getElement("customerPhone", xmlString));
        customerFax= Utility.insertSpecial(Utility.getElement("customerFax", xmlString));
        customerEmail = Utility.insertSpecial(Utility.getElement("customerEmail", xmlString));
        // Nothing here checks the price level or credit limit, whatever value the readers return.
        customerPriceLevel = Utility.getIntElement("customerPriceLevel", xmlString);
        customerCreditLimit = Utility.getDoubleElement("customerCreditLimit", xmlString);
        customerTaxCode = Utility.insertSpecial(Utility.getElement("customerTaxCode", xmlString));
        customerDiscountDays = Utility.getIntElement("customerDiscountDays",xmlString);
        customerDiscountPercent = Utility.getDoubleElement("customerDiscountPercent",xmlString);
        customerDueDays = Utility.getIntElement("customerDueDays",xmlString);
        // Because this value skips insertSpecial, getCustomerTermsDescription can return text in a
        // different form from getters such as getCustomerName, even for similar input.
        customerTermsDescription= Utility.getElement("customerTermsDescription",xmlString);
        taxable=Utility.getBooleanElement("taxable",xmlString);
        customerBalance=Utility.getDoubleElement("customerBalance",xmlString);
        customerDiscountItem = Utility.getElement("customerDiscountItem",xmlString);
        
    }
    
    /**
     * Leaves every String null, numbers 0 and flags false, so toXml writes each text element empty.
     */
    public XmlCustomer(){}
       
    /**
     * Writes 23 elements. The terms description, discount, due-day, taxable, balance and discount
     * item fields are not written, so parsing this output with the XML constructor gives them
     * default values. Text values are escaped for XML, the reverse of the insertSpecial pass of
     * the XML constructor, and a null one is written empty.
     * Doubles use Java's default form: a credit limit of 1500 is written as 1500.0.
     */
    public String toXml()
    {
        // A fresh builder on each call means toXml changes no field, so it can be called many
        // times and gives the same text until a setter runs.
        StringBuilder xml = new StringBuilder();
        // The fixed six- and eight-space indents and CRLF endings are part of the output text.
        // Unlike the other classes in this package, this one writes line breaks.
        xml.append("      <customer>\r\n");
        // Element order differs from field order: id, both flags, the name parts, company,
        // contact, address, phone, fax, price level, credit limit, tax code, email, and terms
        // last. The XML constructor reads by name and doesn't care about order, but anything that
        // matches elements by position has to follow this sequence.
        xml.append("        <customerId>"+Utility.encodeString(customerId)+"</customerId>"+"\r\n");
        // Concatenating a boolean gives true or false with no escaping needed, so the flags skip
        // encodeString.
        xml.append("        <addedByPOS>"+addedByPOS+"</addedByPOS>"+"\r\n");
        xml.append("        <changedByPOS>"+changedByPOS+"</changedByPOS>"+"\r\n");
        xml.append("        <customerName>"+Utility.encodeString(customerName)+"</customerName>"+"\r\n");
        xml.append("        <customerFirstName>"+Utility.encodeString(customerFirstName)+"</customerFirstName>"+"\r\n");
        xml.append("        <customerMiddleName>"+Utility.encodeString(customerMiddleName)+"</customerMiddleName>"+"\r\n");
        xml.append("        <customerLastName>"+Utility.encodeString(customerLastName)+"</customerLastName>"+"\r\n");
        xml.append("        <customerCompanyName>"+Utility.encodeString(customerCompanyName)+"</customerCompanyName>"+"\r\n");
        xml.append("        <customerContact>"+Utility.encodeString(customerContact)+"</customerContact>"+"\r\n");
        xml.append("        <customerAddress1>"+Utility.encodeString(customerAddress1)+"</customerAddress1>"+"\r\n");
        xml.append("        <customerAddress2>"+Utility.encodeString(customerAddress2)+"</customerAddress2>"+"\r\n");
        xml.append("        <customerCity>"+Utility.encodeString(customerCity)+"</customerCity>"+"\r\n");
        xml.append("        <customerState>"+Utility.encodeString(customerState)+"</customerState>"+"\r\n");
        xml.append("        <customerZip>"+Utility.encodeString(customerZip)+"</customerZip>"+"\r\n");
        xml.append("        <customerCountry>"+Utility.encodeString(customerCountry)+"</customerCountry>"+"\r\n");
        xml.append("        <customerType>"+Utility.encodeString(customerType)+"</customerType>"+"\r\n");
        xml.append("        <customerPhone>"+Utility.encodeString(customerPhone)+"</customerPhone>"+"\r\n");
        xml.append("        <customerFax>"+Utility.encodeString(customerFax)+"</customerFax>"+"\r\n");                
        // Ints and doubles are concatenated straight in and skip encodeString, since their text
        // has no characters that need escaping.
        xml.append("        <customerPriceLevel>"+customerPriceLevel+"</customerPriceLevel>"+"\r\n");
        xml.append("        <customerCreditLimit>"+customerCreditLimit+"</customerCreditLimit>"+"\r\n");
        xml.append("        <customerTaxCode>"+Utility.encodeString(customerTaxCode)+"</customerTaxCode>"+"\r\n");
        xml.append("        <customerEmail>"+Utility.encodeString(customerEmail)+"</customerEmail>"+"\r\n");
        // customerTerms comes last even though it is the second field and the second constructor
        // argument.
        xml.append("        <customerTerms>"+Utility.encodeString(customerTerms)+"</customerTerms>"+"\r\n");
        // Each line, including this closing tag, ends in CRLF, so several customers appended one
        // after another stay one element per block of lines.
        xml.append("      </customer>\r\n");
        // The result is a fragment with no XML declaration and no wrapping root, so several
        // customers can be concatenated inside a larger document.
        return xml.toString();
    }
    
    /**
     * Setters store the value unchecked and don't escape it; escaping happens only when toXml
     * runs.
     */
    public void setCustomerId(String customerId)
    {
        this.customerId = customerId;
    }
    
    /**
     * Only here and in the two value-taking constructors can customerTerms change, and no getter
     * returns it.
     */
    public void setCustomerTerms(String customerTerms)
    {
        this.customerTerms = customerTerms;
    }
    
    public void setAddedByPOS(boolean addedByPOS)
    {
        this.addedByPOS = addedByPOS;
    }

    public void setChangedByPOS(boolean changedByPOS)
    {
        this.changedByPOS = changedByPOS;
    }
    
    public void setCustomerCompanyName(String customerCompanyName)
    {
        this.customerCompanyName = customerCompanyName;
    }

    public void setCustomerName(String customerName)
    {
        this.customerName = customerName;
    }
    
    public void setCustomerContact(String customerContact)
    {
        this.customerContact = customerContact;
    }

    public void setCustomerFirstName(String customerFirstName)
    {
        this.customerFirstName = customerFirstName;
    }
    
    public void setCustomerMiddleName(String customerMiddleName)
    {
        this.customerMiddleName = customerMiddleName;
    }
    
    public void setCustomerLastName(String customerLastName)
    {
        this.customerLastName = customerLastName;
    }
    
    public void setCustomerAddress1(String customerAddress1)
    {
        this.customerAddress1 = customerAddress1;
    }
    
    public void setCustomerAddress2(String customerAddress2)
    {
        this.customerAddress2 = customerAddress2;
    }
    
    public void setCustomerCity(String customerCity)
    {
        this.customerCity = customerCity;
    }
    
    public void setCustomerState(String customerState)
    {
        this.customerState = customerState;
    }
    
    public void setCustomerZip(String customerZip)
    {
        this.customerZip = customerZip;
    }
    
    public void setCustomerCountry(String customerCountry)
    {
        this.customerCountry = customerCountry;
    }
    
    public void setCustomerType(String customerType)
    {
        this.customerType = customerType;
    }
    
    public void setCustomerPhone(String customerPhone)
    {
        this.customerPhone = customerPhone;
    }
    
    public void setCustomerFax(String customerFax)
    {
        this.customerFax = customerFax;
    }
    
    public void setCustomerEmail(String customerEmail)
    {
        this.customerEmail = customerEmail;
    }
    
    /**
     * No range check: any int, including negatives, is stored and written by the next toXml call.
     */
    public void setCustomerPriceLevel(int customerPriceLevel)
    {
        this.customerPriceLevel = customerPriceLevel;
    }
    
    /**
     * Taken as is; a value such as 12000000 set here will be written by toXml as 1.2E7.
     */
    public void setCustomerCreditLimit(double customerCreditLimit)
    {
        this.customerCreditLimit = customerCreditLimit;
    }
    
    /**
     * The tax code is independent of the taxable flag: setting it does not change what isTaxable
     * returns.
     */
    public void setCustomerTaxCode(String customerTaxCode)
    {
        this.customerTaxCode = customerTaxCode;
    }
    /**
     * There is no getter for customerTerms, addedByPOS or changedByPOS; these are only read back
     * through toXml.
     */
    public String getCustomerId(){ return customerId;}
    
    /**
     * Returns the stored reference. After the XML constructor this is the insertSpecial result;
     * after the field constructor or a setter it is the caller's string, unchanged.
     */
    public String getCustomerName() { return customerName;}

    public String getCustomerFirstName() { return customerFirstName;}

    public String getCustomerMiddleName() { return customerMiddleName;}

    public String getCustomerLastName() { return customerLastName;}
    public String getCustomerContact() { return customerContact;}
    public String getCustomerCompanyName() { return customerCompanyName;}
    
    public String getCustomerAddress1() { return customerAddress1;}
    
    public String getCustomerAddress2() { return customerAddress2;}

    public String getCustomerCity() { return customerCity;}
    
    public String getCustomerState() {return customerState;}

    public String getCustomerZip() { return customerZip;}

    public String getCustomerCountry() { return customerCountry;}

    public String getCustomerType() { return customerType;}
    
    public String getCustomerPhone() { return customerPhone;}

    public String getCustomerFax() { return customerFax;}

    /**
     * Returns 0 after the no-argument constructor until setCustomerPriceLevel is called.
     */
    public int getCustomerPriceLevel() { return customerPriceLevel;}

    /**
     * Returns the stored double without rounding; toXml writes the same value in Double.toString
     * form.
     */
    public double getCustomerCreditLimit() { return customerCreditLimit;}

    public String getCustomerEmail() { return customerEmail;}
    
    public int getCustomerDiscountDays()    {   return customerDiscountDays;}
    
    public double getCustomerDiscountPercent()  {   return customerDiscountPercent;}

    public int getCustomerDueDays() {   return customerDueDays;}
        
    public String getCustomerTermsDescription() {   return customerTermsDescription;}
    
    /**
     * Set only from the taxable element in the XML constructor; no setter or other constructor
     * changes it.
     */
    public boolean isTaxable()    {   return taxable;}
    
    /**
     * Returns whatever was last stored, from either constructor or setCustomerTaxCode, with no
     * link to isTaxable.
     */
    public String getCustomerTaxCode()  {   return customerTaxCode;}
    
    /**
     * No setter exists, so the balance changes only by building a new object from XML that holds a
     * customerBalance element.
     */
    public double getCustomerBalance()  {   return customerBalance;}
    
    /**
     * Returns the raw getElement text, without the insertSpecial pass the other text getters'
     * values went through, and toXml never writes it back out.
     */
    public String getCustomerDiscountItem() {   return customerDiscountItem;}
}
