package ObroTro;

import MilaRa.Utility;

import java.math.BigDecimal;

public class QboTaxRate {
    public String id;
    public String name;
    public BigDecimal rateValue;
        
    public QboTaxRate () {
        
    }
    
    // Populate the object from the provided xml
    public QboTaxRate (String taxRateString) {
        this.id = Utility.getElement("Id", taxRateString);
        this.name = Utility.getElement("Name", taxRateString);
                                   
        // A value of 0.0 stays BigDecimal.ZERO. Any other value goes through BigDecimal.valueOf,
        // which keeps the decimal text of the double, so 0.1 prints as 0.1.
        this.rateValue = BigDecimal.ZERO;
        double doubleRateValue = Utility.getDoubleElement("RateValue", taxRateString);        
        if (doubleRateValue != 0.0)
           this.rateValue = BigDecimal.valueOf(doubleRateValue);
    }
    
    // Return the object as a xml
    public String toXml() {
        StringBuilder xml = new StringBuilder();
        
        xml.append("<qboTaxRate>");
            xml.append("<Id>" + this.id + "</Id>");
            xml.append("<Name>" + Utility.encodeString(this.name) + "</Name>");
            xml.append("<RateValue>" + this.rateValue + "</RateValue>");
        xml.append("</qboTaxRate>");
        
        return xml.toString();
    }
}
