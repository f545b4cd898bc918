/*
 * Checks the Qbo* accounting objects against the service's XML: QboCustomer and QboItem parse a
 * record and write it back, QboBill nests group lines, QboPayment links transactions,
 * QboTimeActivity round-trips and QboTaxRate parses. Each test builds an object, calls toXml, and
 * reads the result back either with Utility.getElement and getElementList or by parsing it again.
 * This pins down both how fields are mapped and how the output's elements are laid out.
 */
package ObroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import MilaRa.Utility;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.junit.Test;

public class AccountingObjectsTest {

    /**
     * A customer record with two Id elements, one for the customer and one inside BillAddr, and
     * with reference elements whose name attribute and text differ.
     */
    static final String CUSTOMER_XML =
        "<Customer domain=\"ACCT\" sparse=\"false\">"
        + "<Id>58</Id><SyncToken>3</SyncToken><Active>true</Active><Taxable>true</Taxable>"
        + "<BillAddr><Id>91</Id><Line1>12 Mill Lane</Line1><Line2>Unit 4</Line2><City>Springfield</City>"
        + "<Country>USA</Country><CountrySubDivisionCode>IL</CountrySubDivisionCode>"
        + "<PostalCode>62701</PostalCode></BillAddr>"
        + "<GivenName>Ada</GivenName><MiddleName>B</MiddleName><FamilyName>Lane</FamilyName>"
        + "<FullyQualifiedName>Lane Hardware</FullyQualifiedName><CompanyName>Lane Hardware</CompanyName>"
        + "<DisplayName>Lane Hardware</DisplayName>"
        + "<PrimaryPhone><FreeFormNumber>555-0101</FreeFormNumber></PrimaryPhone>"
        + "<Fax><FreeFormNumber>555-0202</FreeFormNumber></Fax>"
        + "<PrimaryEmailAddr><Address>ada@example.com</Address></PrimaryEmailAddr>"
        + "<CustomerTypeRef name=\"Business\">2</CustomerTypeRef>"
        + "<DefaultTaxCodeRef>9</DefaultTaxCodeRef><TaxCodeRef>TAX</TaxCodeRef>"
        + "<SalesTermRef>3</SalesTermRef><Balance>125.5</Balance><BalanceWithJobs>130.0</BalanceWithJobs>"
        + "</Customer>";

    /**
     * An item record where each reference has both a name attribute and an id as its text, so the
     * test can tell which of the two each field takes.
     */
    static final String ITEM_XML =
        "<Item domain=\"ACCT\" sparse=\"false\">"
        + "<Name>Widget</Name><Sku>W-100</Sku><Description>Blue widget</Description>"
        + "<Active>true</Active><SubItem>true</SubItem><ParentRef name=\"Parent\">7</ParentRef>"
        + "<FullyQualifiedName>Parent:Widget</FullyQualifiedName><Taxable>true</Taxable>"
        + "<SalesTaxIncluded>false</SalesTaxIncluded><UnitPrice>19.99</UnitPrice><Type>Inventory</Type>"
        + "<IncomeAccountRef name=\"Sales\">79</IncomeAccountRef>"
        + "<PurchaseDesc>From supplier</PurchaseDesc><PurchaseCost>7.5</PurchaseCost>"
        + "<AssetAccountRef name=\"Inventory Asset\">81</AssetAccountRef>"
        + "<TrackQtyOnHand>true</TrackQtyOnHand><QtyOnHand>42</QtyOnHand>"
        + "<SalesTaxCodeRef name=\"Tax\">TAX</SalesTaxCodeRef>"
        + "<Id>19</Id><SyncToken>2</SyncToken></Item>";

    @Test
    public void customerAndItemReadFromServiceXmlAndWrittenBack() {
        QboCustomer c = new QboCustomer(CUSTOMER_XML);
        assertEquals("58", c.id);
        // The customer's own Id comes first in the text, yet addressId gets the 91 from inside
        // BillAddr, so the two are read from different scopes.
        assertEquals("91", c.addressId);
        assertEquals("12 Mill Lane|Unit 4|Springfield|IL|62701|USA",
            String.join("|", c.address1, c.address2, c.city, c.state, c.zip, c.country));
        assertEquals("555-0101", c.phone);
        assertEquals("555-0202", c.fax);
        assertEquals("ada@example.com", c.emailAddress);
        // customerType takes the name attribute of CustomerTypeRef, not its text 2.
        assertEquals("Business", c.customerType);
        // TaxCodeRef is read, not DefaultTaxCodeRef, whose value is 9.
        assertEquals("TAX", c.taxCodeRef);
        assertEquals(125.5, c.balance, 0);
        assertEquals(3, c.syncToken);
        assertTrue(c.active && c.taxable);

        String out = c.toXml();
        assertEquals("Lane Hardware", Utility.getElement("DisplayName", out));
        // Parsing toXml's output again must give back the same ids, contact fields, sales term and
        // sync token.
        QboCustomer back = new QboCustomer(out);
        assertEquals("58|91|Unit 4|555-0101|555-0202|ada@example.com|3|3",
            String.join("|", back.id, back.addressId, back.address2, back.phone, back.fax,
                back.emailAddress, back.salesTermRef, "" + back.syncToken));

        QboItem item = new QboItem(ITEM_XML);
        assertEquals("19", item.id);
        // parentRef takes the ref's text and parentName its name attribute; salesTaxCodeRef and
        // salesTaxCode split the same way.
        assertEquals("7", item.parentRef);
        assertEquals("Parent", item.parentName);
        assertEquals("TAX", item.salesTaxCodeRef);
        assertEquals("Tax", item.salesTaxCode);
        assertEquals("79", item.incomeRef);
        assertEquals("Inventory Asset", item.assetAccount);
        assertEquals(19.99, item.unitPrice, 0);
        assertEquals(42, item.qtyOnHand, 0);
        assertTrue(item.subItem && item.trackQtyOnHand);

        // toXml(true) is the update form: it carries the SyncToken and every ref with its name
        // attribute, and writes no null text. Plain toXml writes no Id at all.
        String update = item.toXml(true);
        assertTrue(update.contains("<ParentRef name=\"Parent\">7</ParentRef>"));
        assertTrue(update.contains("<SalesTaxCodeRef name=\"Tax\">TAX</SalesTaxCodeRef>"));
        assertTrue(update.contains("<IncomeAccountRef name=\"Sales\">79</IncomeAccountRef>"));
        assertTrue(update.contains("<AssetAccountRef name=\"Inventory Asset\">81</AssetAccountRef>"));
        assertFalse(update.contains(">null<"));
        assertEquals("2", Utility.getElement("SyncToken", update));
        assertEquals("", Utility.getElement("Id", item.toXml()));
        assertEquals("TAX", new QboItem(update).salesTaxCodeRef);
    }

    @Test
    public void billWithGroupLineAndPaymentWithLinkedTransactions() throws Exception {
        // Builds a group line of two item expense lines, one with a GST code that includes tax,
        // plus a plain account line; the helper gives each line itemRef 1.
        QboLine taxed = line("Bolts", "ItemBasedExpenseLineDetail", 4.0);
        taxed.taxCodeRef = "GST";
        taxed.taxInclusive = true;
        taxed.taxInclusiveAmt = 4.4;
        QboLine plain = line("Nuts", "ItemBasedExpenseLineDetail", 6.0);
        QboLine group = line("Kit", "GroupLineDetail", 10.0);
        group.taxable = true;
        group.groupLines = new Vector();
        group.groupLines.add(taxed);
        group.groupLines.add(plain);
        QboBill bill = new QboBill();
        bill.memo = "Parts & labour";
        bill.vendorRef = "56";
        bill.totalAmount = 12.0;
        bill.billLines.add(group);
        bill.billLines.add(line("Labour", "AccountBasedExpenseLineDetail", 2.0));

        // The Bill element is cut out of toXml's output before the checks.
        String xml = Utility.getElement("Bill", bill.toXml());
        // The ampersand in the memo is escaped.
        assertEquals("Parts &amp; labour", Utility.getElement("Memo", xml));
        assertEquals("56", Utility.getElement("VendorRef", xml));
        // TotalAmt is written in double text form, so 12 appears as 12.0.
        assertEquals("12.0", Utility.getElement("TotalAmt", xml));
        Vector lines = Utility.getElementList("Line", xml);
        assertEquals(2, lines.size());
        String groupXml = (String) lines.get(0);
        assertEquals("GroupLineDetail", Utility.getElement("DetailType", groupXml));
        String detail = Utility.getElement("GroupLineDetail", groupXml);
        // The group's taxable flag becomes tax code TAX inside GroupLineDetail.
        assertEquals("TAX", Utility.getElement("TaxCodeRef", detail));
        Vector nested = Utility.getElementList("Line", detail);
        assertEquals(2, nested.size());
        String taxedDetail = Utility.getElement("ItemBasedExpenseLineDetail", (String) nested.get(0));
        assertEquals("GST", Utility.getElement("TaxCodeRef", taxedDetail));
        assertEquals("4.4", Utility.getElement("TaxInclusiveAmt", taxedDetail));
        // The nested line that has no taxCodeRef is written with NON.
        assertEquals("NON", Utility.getElement("TaxCodeRef", (String) nested.get(1)));
        assertEquals("Labour", Utility.getElement("Description", (String) lines.get(1)));

        QboPayment payment = new QboPayment();
        payment.transactionDate = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05");
        payment.customerRef = "58";
        payment.docNumber = "R-1";
        payment.totalAmount = 30.0;
        payment.paymentAmount = 30.0;
        payment.linkedInvoiceRef = "130";
        payment.linkedCreditMemoRef = "131";
        String pay = payment.toXml();
        // The date goes out in year-month-day form, and docNumber lands in PaymentRefNum.
        assertEquals("2024-03-05", Utility.getElement("TxnDate", pay));
        assertEquals("58", Utility.getElement("CustomerRef", pay));
        assertEquals("R-1", Utility.getElement("PaymentRefNum", pay));
        // Both links sit inside the one Line, invoice first and credit memo second, each with its
        // TxnType.
        Vector links = Utility.getElementList("LinkedTxn", Utility.getElement("Line", pay));
        assertEquals(2, links.size());
        assertEquals("130Invoice", Utility.getElement("TxnId", (String) links.get(0))
            + Utility.getElement("TxnType", (String) links.get(0)));
        assertEquals("131CreditMemo", Utility.getElement("TxnId", (String) links.get(1))
            + Utility.getElement("TxnType", (String) links.get(1)));

        // With a payment amount of zero, the Line and its links are left out.
        payment.paymentAmount = 0;
        assertFalse(payment.toXml().contains("<Line>"));
    }

    @Test
    public void timeActivityRoundTripAndTaxRateSample() throws Exception {
        QboTimeActivity activity = new QboTimeActivity();
        activity.transactionDate = new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-05");
        activity.employeeRef = "12";
        activity.hours = 7;
        activity.minutes = 45;
        // Parsing toXml's output must give back the same date, employee, hours and minutes.
        QboTimeActivity back = new QboTimeActivity(activity.toXml());
        assertEquals(activity.transactionDate, back.transactionDate);
        assertEquals("12", back.employeeRef);
        assertEquals(7, back.hours);
        assertEquals(45, back.minutes);

        QboTaxRate rate = new QboTaxRate("<TaxRate domain=\"ACCT\" sparse=\"false\"><Id>3</Id>"
            + "<Name>City Rate</Name><Description>City sales tax</Description><Active>true</Active>"
            + "<RateValue>8.25</RateValue><AgencyRef>1</AgencyRef></TaxRate>");
        assertEquals("3", rate.id);
        assertEquals("City Rate", rate.name);
        // Uses compareTo because BigDecimal.equals also compares scale.
        assertEquals(0, rate.rateValue.compareTo(new BigDecimal("8.25")));
    }

    /**
     * Builds a line with the given description, detail type and amount, and a fixed itemRef of 1.
     */
    static QboLine line(String description, String detailType, double amount) {
        QboLine line = new QboLine();
        line.description = description;
        line.detailType = detailType;
        line.amount = amount;
        line.itemRef = "1";
        return line;
    }
}
