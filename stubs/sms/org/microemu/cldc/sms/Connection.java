/*
 * Stand-in for the phone's SMS service, found by MicroEmulator's Connector for "sms://" names.
 * It sends nothing anywhere: each sent message (address, text) is recorded in sent and printed.
 * No coins are ever credited for it; billing always answers unpaid. receive has no network to
 * read from and waits for nothing: it returns null.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {

    /**
     * Every message sent so far, as "address text".
     */
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        String record = msg.getAddress() + " " + ((TextMessage) msg).getPayloadText();
        sent.addElement(record);
        System.out.println("SMS stand-in sent: " + record);
    }

    public Message receive() throws IOException {
        return null;
    }

    public void close() throws IOException {
    }

    static final class Text implements TextMessage {
        private String address;
        private String text;
        private final Date timestamp = new Date();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
