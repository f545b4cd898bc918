/*
 * Builds a QBO v3 Payment XML string from public fields. toXml writes the date, method, optional
 * customer, total, optional reference number and note, and deposit account. When a payment amount
 * is set, it then adds one Line that links the payment to as many as three transactions.
 */
package ObroTro;

import MilaRa.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QboPayment {
    
     public String docNumber;
     public String privateNote;
     public Date transactionDate;
     public double totalAmount;
     public double paymentAmount;         
     public String paymentMethodRef;
     public String customerRef;
     public String depositToAccountRef;       
     public String linkedJournalRef;
     public String linkedInvoiceRef;
     public String linkedCreditMemoRef;
     public String paymentRef;
      
     // Return the object as a xml
     public String toXml() {
        StringBuilder xml = new StringBuilder();
        
        // Date Format like 2014-02-04
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        
        xml.append("<Payment xmlns=\"http://schema.intuit.com/finance/v3\" domain=\"QBO\">");           
            // A null date is replaced by now and kept on the object, so later calls reuse it; the
            // date is formatted in the JVM's default time zone.
            if (this.transactionDate == null) 
                this.transactionDate = new Date();
            xml.append("<TxnDate>" + dateFormat.format(this.transactionDate) + "</TxnDate>");
            xml.append("<PaymentMethodRef>" + this.paymentMethodRef + "</PaymentMethodRef>");
            if (this.customerRef != null && this.customerRef.isEmpty() == false) {
               xml.append("<CustomerRef>" + this.customerRef + "</CustomerRef>");            
            }
            xml.append("<TotalAmt>" + this.totalAmount + "</TotalAmt>");
            // docNumber is written under the PaymentRefNum element; both it and privateNote are
            // left out when null or empty.
            if (this.docNumber != null && this.docNumber.isEmpty() == false) {
                xml.append("<PaymentRefNum>" + Utility.encodeString(this.docNumber) + "</PaymentRefNum>");
            }
            if (this.privateNote != null && this.privateNote.isEmpty() == false) {
                xml.append("<PrivateNote>" + Utility.encodeString(this.privateNote) + "</PrivateNote>");
            }    
            xml.append("<DepositToAccountRef>" + this.depositToAccountRef + "</DepositToAccountRef>");
            // The Line is written only for a non-zero paymentAmount, which is kept apart from
            // totalAmount. Inside it, every non-empty linked reference adds its own LinkedTxn with
            // a fixed type, so one Line can link a journal entry, an invoice and a credit memo at
            // once. Example: paymentAmount 50 with only linkedInvoiceRef set gives a Line with
            // <Amount>50.0</Amount> and one Invoice LinkedTxn.
            if (this.paymentAmount != 0) {
                xml.append("<Line>");    
                   xml.append("<Amount>" + this.paymentAmount + "</Amount>");
                   if (this.linkedJournalRef != null && this.linkedJournalRef.isEmpty() == false) {
                       xml.append("<LinkedTxn>");
                           xml.append("<TxnId>" + this.linkedJournalRef + "</TxnId>");
                           xml.append("<TxnType>JournalEntry</TxnType>");
                       xml.append("</LinkedTxn>");
                   }
                   if (this.linkedInvoiceRef != null && this.linkedInvoiceRef.isEmpty() == false) {
                       xml.append("<LinkedTxn>");
                           xml.append("<TxnId>" + this.linkedInvoiceRef + "</TxnId>");
                           xml.append("<TxnType>Invoice</TxnType>");
                       xml.append("</LinkedTxn>");
                   }
                   if (this.linkedCreditMemoRef != null && this.linkedCreditMemoRef.isEmpty() == false) {
                       xml.append("<LinkedTxn>");
                           xml.append("<TxnId>" + this.linkedCreditMemoRef + "</TxnId>");
                           xml.append("<TxnType>CreditMemo</TxnType>");
                       xml.append("</LinkedTxn>");
                   }
                xml.append("</Line>");
            }                        
       xml.append("</Payment>");
        
        return xml.toString();
    }
}
