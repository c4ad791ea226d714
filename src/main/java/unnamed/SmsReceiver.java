/*
 * Receives one SMS on a background thread started by start. After a 100 ms pause, run blocks in
 * MessageConnection.receive until a message arrives. It then records the sender in the static
 * senderAddress, which is shared by all instances and overwritten by the latest message, and keeps
 * the text payload.
 */
package unnamed;

import java.io.IOException;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsReceiver implements Runnable {

    private Message message;
    private MessageConnection connection;
    public static String senderAddress;
    private String payloadText = "";
    private SmsService session;

    public SmsReceiver(SmsService session, MessageConnection connection) {
        this.connection = connection;
        this.session = session;
    }

    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        try {
            Thread.sleep(100);
        } catch (Exception e) {
        }
        receiveMessage();
    }

    private void receiveMessage() {
        try {
            this.message = this.connection.receive();
            if (this.message != null) {
                this.message.getTimestamp().getTime();
                senderAddress = this.message.getAddress();
                // Any non-text message is treated as binary, and its bytes are decoded with the
                // platform default charset.
                if (!(this.message instanceof TextMessage)) {
                    byte[] payloadData = ((BinaryMessage) this.message).getPayloadData();
                    this.payloadText = new String(payloadData);
                } else {
                    this.payloadText = ((TextMessage) this.message).getPayloadText();
                    System.out.println("recieve form " + senderAddress + ":");
                    if (this.session != null) {
                    }
                }
            }
        } catch (IOException e) {
        }
    }
}
