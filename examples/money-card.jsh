// A money-card sale, the balance and the void through the core's handler (the money-card stub running).
import MilaRa.*;
ServerCore core = new ServerCore("server.properties");
core.initializeServerObjects();
MoneyCardHandlerBase cards = core.getCibusCardHandler();
String sale = cards.processMoneyCard("1111", 12.50, 501);
System.out.println("Sale: " + sale);
System.out.println("Balance: " + cards.processMoneyCardBalance("1111"));
System.out.println("Void: " + cards.processMoneyCardVoid(Utility.getElement("TROUTD", sale)));
System.out.println("Balance: " + cards.processMoneyCardBalance("1111"));
/exit
