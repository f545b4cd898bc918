/*
 * Holds a list of XmlCustomer objects, either passed in directly or parsed from a customers
 * document. The parsing constructor takes the inner text of customers, splits it into customer
 * fragments, and builds one XmlCustomer per fragment in document order.
 */
package ObroTro;

import MilaRa.Utility;

import java.util.ArrayList;
import java.util.Vector;

public class XmlARCustomers {

    private ArrayList customers;

    /**
     * Keeps the given list reference, so later changes to that list show through getCustomers.
     */
    public XmlARCustomers(ArrayList customers) {
        this.customers = customers;
    }

    public XmlARCustomers(String xmlString) {
        /*   <customers>
                   <customer>
                       ...
                   </customer>
                   <customer>
                       ...
                   </customer>
                   <customer>
                       ...
                   </customer>
               </customers>*/

        String customersXml = Utility.getElement("customers", xmlString);
        Vector customerStrings = Utility.getElementList("customer", customersXml);

        ArrayList customerList = new ArrayList();
        // A null or empty result from getElementList leaves the count at zero, so the object ends
        // up with an empty list rather than an error.
        int numCustomers = 0;
        if (customerStrings != null && customerStrings.isEmpty() == false)
            numCustomers = customerStrings.size();

        for (int i=0; i<numCustomers; i++) {
            String thisCustomerXml = (String) customerStrings.get(i);
            XmlCustomer thisCustomer = new XmlCustomer(thisCustomerXml);            
            customerList.add(thisCustomer);            
        }
        
        this.customers = customerList;
    }

    public ArrayList getCustomers() {
        return this.customers;
    }
    
    /**
     * True when no customers were parsed or given.
     */
    public boolean isEmpty() {
        return this.customers.isEmpty();
    }
}
