/*
 * Stand-in for the phone's Wireless Messaging API (JSR 120): the phone's SMS service is a device
 * and can't be had here. Only the members the game calls.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {

    String getAddress();

    void setAddress(String address);

    Date getTimestamp();
}
