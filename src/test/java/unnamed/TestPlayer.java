/*
 * Plays a second client over a real socket. The constructor connects and reads the session key
 * from the first frame. It then starts a daemon thread that decodes every later frame into a
 * shared inbox. send encodes and frames outgoing lines, and expect takes replies out of that inbox
 * under its lock; login chains construction, the login request and the wait for its reply.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.CaroServer;

/** A second player for the tests: a socket client that speaks the protocol to the stand-in server. */
public class TestPlayer implements AutoCloseable {

    /**
     * Field initializers run before the constructor body, so a server must already listen on port
     * 2011 or construction throws.
     */
    private final Socket socket = new Socket("127.0.0.1", 2011);
    private final InputStream in = socket.getInputStream();
    private final OutputStream out = socket.getOutputStream();
    private final String key;
    private final List<String> inbox = new ArrayList<>();
    public final String name;

    public TestPlayer(String name) throws IOException {
        this.name = name;
        // The first frame is read synchronously, before the reader thread exists, and its
        // two-character prefix is cut to leave the key.
        key = read().substring(2);
        Thread reader = new Thread(() -> {
            try {
                for (String m = read(); m != null; m = read()) {
                    synchronized (inbox) {
                        // Frames starting 18# or 23# are stored as received; all others are
                        // decoded with the session key first.
                        inbox.add(m.startsWith("18#") || m.startsWith("23#") ? m : CaroServer.decode(m, key));
                        inbox.notifyAll();
                    }
                }
            } catch (IOException closed) {
                // the test is over with this player
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects and logs in; the lobby's room list has come when this returns. */
    public static TestPlayer login(String name, String password) throws Exception {
        TestPlayer p = new TestPlayer(name);
        p.send("1+#" + name + "#" + password);
        p.expect("1#");
        return p;
    }

    private String read() throws IOException {
        StringBuilder len = new StringBuilder();
        for (int b = in.read(); b != '#'; b = in.read()) {
            if (b < 0) {
                return null;
            }
            len.append((char) b);
        }
        // ISO-8859-1 maps each byte to one char, so image bytes after an 18# or 23# head arrive
        // unchanged; a prefix of 12 reads exactly 12 bytes.
        return new String(in.readNBytes(Integer.parseInt(len.toString())), StandardCharsets.ISO_8859_1);
    }

    public void send(String msg) throws IOException {
        byte[] data = CaroServer.encode(msg, key).getBytes(StandardCharsets.UTF_8);
        // The length prefix counts bytes of the encoded text, not characters.
        out.write((data.length + "#").getBytes(StandardCharsets.UTF_8));
        out.write(data);
        out.flush();
    }

    /** Waits for the next message that starts with prefix, and takes it and those before it. */
    public String expect(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (inbox) {
            while (System.currentTimeMillis() < end) {
                for (int i = 0; i < inbox.size(); i++) {
                    if (inbox.get(i).startsWith(prefix)) {
                        String m = inbox.get(i);
                        // Clearing up to and including the match also drops every earlier
                        // unmatched message, so a later expect cannot find them.
                        inbox.subList(0, i + 1).clear();
                        return m;
                    }
                }
                // wait releases the inbox lock so the reader can add messages, and the 100 ms cap
                // lets the loop recheck the 10-second deadline.
                inbox.wait(100);
            }
        }
        throw new AssertionError(name + " got no " + prefix + " in " + inbox);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
