/*
 * The game server connection: opens the socket on its own thread, frames and encodes each
 * outgoing message, and hands every message that MessageReceiver reads to its GameController
 * handler.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket, its streams and the connected flag are static, so they are shared by every instance.
 * send and disconnect can therefore be used without an instance, while run and dispatch need one.
 */
public final class ServerConnection implements Runnable {

    /**
     * Set true only after both streams have opened. disconnect clears it, and a failed connect
     * leaves it unchanged.
     */
    public static boolean connected;
    public static InputStream inputStream;
    private static OutputStream outputStream;
    private static StreamConnection connection;
    /**
     * The session key once it has come; the screens reconnect while it is "".
     */
    public static String lastMessage = "";
    /**
     * dispatch calls this for every recognised command name except the empty one. It must be
     * assigned before MessageReceiver delivers such a message.
     */
    public GameController handler;
    private String host;
    private int port;

    /**
     * The constructor only stores the address; nothing connects until connectAsync runs.
     */
    public ServerConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Replaces the stored address and returns at once. Each call starts a new thread that opens a
     * new socket into the shared static fields.
     */
    public final void connectAsync(String host, int port) {
        this.host = host;
        this.port = port;
        new Thread(this).start();
    }

    public final void run() {
        try {
            connection = (StreamConnection) Connector.open("socket://" + host + ":" + port);
            outputStream = connection.openOutputStream();
            inputStream = connection.openInputStream();
            connected = true;
            // The receiver thread starts only after both streams and the flag are set. If opening
            // fails, the error is just printed, no receiver starts and connected is not set.
            new Thread(new MessageReceiver()).start();
        } catch (Exception e) {
            System.out.println("Khong ket noi duoc server " + e);
        }
    }

    /**
     * Each frame is the ASCII decimal byte count, then '#', then the bytes: 12 bytes go out as
     * "12#" followed by those 12 bytes. The method is synchronized so prefixes and bodies from
     * different threads cannot interleave. A failed write, or a send before any connection, is
     * printed and the message is dropped.
     */
    public static synchronized void send(String msg) {
        try {
            // The text goes through KeyCipher before framing, so the length prefix counts the
            // transformed bytes, not the characters of msg.
            byte[] data = KeyCipher.decodeBytes(msg.getBytes()).getBytes();
            outputStream.write((data.length + "#").getBytes());
            outputStream.write(data);
            outputStream.flush();
        } catch (Exception e) {
            System.out.println("Loi gui msg " + e);
        }
    }

    /**
     * The null check makes a second call harmless, and errors while closing are swallowed. The
     * stream fields keep their old references.
     */
    public static void disconnect() {
        connected = false;
        try {
            if (connection != null) {
                inputStream.close();
                outputStream.close();
                connection.close();
            }
        } catch (Exception e) {
        }
        // Runs whether or not closing succeeded, so a later disconnect skips the close calls.
        connection = null;
    }

    /**
     * The command name is compared exactly, so "3", "3-" and "3+" each reach their own handler,
     * and unknown names are ignored. Commands 23 and 18 pass the raw bytes, while the others get
     * them as a String in the default encoding.
     */
    public final void dispatch(NamedData msg) {
        String cmd = msg.name;
        String data = new String(msg.data);
        // A message with an empty name calls no handler; it only copies KeyCipher.extractKey into
        // lastMessage.
        if (cmd.equals("")) {
            lastMessage = KeyCipher.extractKey;
        } else if (cmd.equals("23")) {
            handler.loadRegisterImage(msg.data);
        } else if (cmd.equals("0")) {
            // The first character of a register reply picks the outcome. Data "2" calls
            // showNameTaken, and data starting with anything other than 1, 2 or 3, empty included,
            // calls showIncompleteInfo.
            if (data.startsWith("1")) {
                handler.showRegisterSuccess();
            } else if (data.startsWith("2")) {
                handler.showNameTaken();
            } else if (data.startsWith("3")) {
                handler.markSecurityError();
            } else {
                handler.showIncompleteInfo();
            }
        } else if (cmd.equals("1-")) {
            handler.showLoginError(data);
        } else if (cmd.equals("18")) {
            handler.loadAvatarImage(msg.data);
        } else if (cmd.equals("2")) {
            handler.updateCoins(data);
        } else if (cmd.equals("1")) {
            handler.loadSeatList(data);
        } else if (cmd.equals("3-")) {
            handler.updateSeatPositions(data);
        } else if (cmd.equals("3")) {
            handler.updateRoomSlots(data);
        } else if (cmd.equals("3+")) {
            handler.updateRoomPlayers(data);
        } else if (cmd.equals("10")) {
            handler.handleSeatStatus(data);
        } else if (cmd.equals("10+")) {
            handler.handleJoinRoom(data);
        } else if (cmd.equals("10-")) {
            handler.handleGameEnd(data);
        } else if (cmd.equals("17")) {
            handler.reopenRoomMenu();
        } else if (cmd.equals("11")) {
            handler.handleGameStart(data);
        } else if (cmd.equals("5")) {
            handler.handleMove(data);
        } else if (cmd.equals("6")) {
            handler.handleTableSetup(data);
        } else if (cmd.equals("12")) {
            handler.handleInsufficientMoney(data);
        } else if (cmd.equals("15")) {
            handler.showChatMessage(data);
        } else if (cmd.equals("24")) {
            handler.handleRoomEnter(data);
        } else if (cmd.equals("8")) {
            handler.updateFriendList(data);
        } else if (cmd.equals("8-")) {
            handler.refreshFriendList(data);
        } else if (cmd.equals("8*")) {
            handler.updateFriendView(data);
        } else if (cmd.equals("9")) {
            handler.updateOnlineList(data);
        } else if (cmd.equals("8+")) {
            handler.showFriendAddResult(data);
        } else if (cmd.equals("4")) {
            handler.handleInviteReply(data);
        } else if (cmd.equals("4+")) {
            handler.handleTableJoin(data);
        } else if (cmd.equals("4-")) {
            handler.handleInviteCancel(data);
        } else if (cmd.equals("4*")) {
            handler.handleInviteDecline(data);
        } else if (cmd.equals("7")) {
            handler.updateProfile(data);
        } else if (cmd.equals("20")) {
            handler.updateTopList(data);
        } else if (cmd.equals("19")) {
            handler.showAvatarResult(data);
        }
    }
}
