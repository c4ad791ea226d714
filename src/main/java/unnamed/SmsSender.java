/*
 * Sends one text SMS on a new thread through the Wireless Messaging API. The given Action runs
 * only if the send call returns normally. Any Throwable during opening or sending shows a failure
 * message on GameController's current screen, and the connection is closed in all cases.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {

    private String payload;
    private String address;
    private Action callback;

    public SmsSender(String payload, String address, Action callback) {
        this.payload = payload;
        this.address = address;
        this.callback = callback;
    }

    public final void start() {
        new Thread(this).start();
    }

    public final void run() {
        String sms = (new StringBuffer("sms://")).append(address).toString();
        
        System.out.println((new StringBuffer(">>>>>>>>: ")).append(sms).toString());
        MessageConnection messageConn = null;
        try {
            messageConn = (MessageConnection) Connector.open(sms);
            TextMessage sendMsg = (TextMessage) messageConn.
                    newMessage("text");
            sendMsg.setAddress(sms);
            System.out.println((new StringBuffer("Kich thuoc cua goi byte gui di la :")).append(payload.length()).toString());
            sendMsg.setPayloadText(payload);
            messageConn.send(sendMsg);
            // The callback runs on this worker thread. An exception it throws is also caught and
            // reported as a send failure.
            if (callback != null) {
                callback.perform();
            }

        } catch (Throwable throwable) {
            GameController.currentScreen.showMessage("Tin nh\u1EAFn g\u1EEDi kh\u00F4ng th\u00E0nh c\u00F4ng");
        } finally {
            try {
                if (messageConn != null) {
                    messageConn.close();
                }
                System.out.println("dong ket noi trong send sms");
            } catch (IOException ex) {
                System.out.println("Closing connection caught: ");
                ex.printStackTrace();
            }
        }
    }
}
