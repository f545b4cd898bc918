/*
 * Declares money card operations: a charge, a void by card and amount or by reference, and a
 * balance query, each answering with a String. ServerCore keeps one implementation through
 * setCibusCardHandler.
 */
package MilaRa;

/**
 * Money card handler interface
 *
 */
public interface MoneyCardHandlerBase
{
    public String processMoneyCard(String cardNumber, double amount, int companyCode);
    public String processMoneyCardVoid(String cardNumber, double amount);
    public String processMoneyCardVoid(String reference);
    public String processMoneyCardBalance(String cardNumber);
}
