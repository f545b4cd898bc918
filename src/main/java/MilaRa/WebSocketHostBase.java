/*
 * Declares sending replies and typed messages to a target ID, plus one message to all POS.
 */
package MilaRa;

/**
 *
 * Interface for web socket host
 *
 */
public interface WebSocketHostBase {

    public void setReply(String targetId, String reply);

    public void sendMessage(String targetId, String messageType, String sendMessage, String from);

    public void sendAllPOSMessage(String pMessage);
}
