/*
 * Checks the client codec against CaroServer's static encode and decode in both directions. It
 * also covers the framing reader and the Base64 classes on their own.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import org.junit.Test;

import server.CaroServer;

/** KeyCipher with ByteCipher and CharDecoder: the wire encoding both ways; messages MessageReceiver reads without a command. */
public class WireEncodingTest {

    private static final String KEY = "abcdefghij0123456789KLMNOPQRSTUV";

    @Test
    public void aServerMessageDecodesAndAClientMessageReachesTheServer() {
        // The key is static state in KeyCipher, so each test sets it first instead of relying on
        // test order.
        KeyCipher.decodeText("k#" + KEY);
        assertEquals(KEY, KeyCipher.extractKey);
        // The Vietnamese text contains multi-byte UTF-8 characters, so the round trip covers more
        // than ASCII.
        String reply = "15#bình#xin chào bạn";
        assertEquals(reply, KeyCipher.decodeText(CaroServer.encode(reply, KEY)));

        String request = "5#alice#7|7#2#1";
        assertEquals(request, CaroServer.decode(KeyCipher.decodeBytes(request.getBytes()), KEY));
    }

    @Test
    public void aWrongKeyIsRefused() {
        KeyCipher.decodeText("k#" + KEY);
        String stale = CaroServer.encode("2#1000#0", "ZYXWVUTSRQPONMLKJIHGFEDCBA012345");
        assertNull(KeyCipher.decodeText(stale));
        assertNull(CaroServer.decode(KeyCipher.decodeBytes("1+#a#b".getBytes()), "ZYXWVUTSRQPONMLKJIHGFEDCBA012345"));
    }

    @Test
    public void emptyOrUnseparatedMessagesAreReadAsNoCommand() throws Exception {
        KeyCipher.decodeText("k#" + KEY);
        String plain = CaroServer.encode("abcd", KEY);
        // Two frames: one of length 0, then the encoded 'abcd', which holds no '#'. plain.length()
        // works as the byte count because the encoded text is ASCII.
        ServerConnection.inputStream = new ByteArrayInputStream(("0#" + plain.length() + "#" + plain).getBytes());
        Method read = MessageReceiver.class.getDeclaredMethod("readMessage");
        read.setAccessible(true);
        for (int i = 0; i < 2; i++) {
            assertEquals("", ((NamedData) read.invoke(null)).name);
        }
    }

    @Test
    public void base64CoversEveryPaddingLength() {
        // Inputs of 4, 5 and 6 bytes leave remainders 1, 2 and 0 modulo 3, so each 8-character
        // result ends with two, one or no '='.
        String[] texts = {"8#ab", "8#abc", "8#abcd"};
        String[] encoded = {"OCNhYg==", "OCNhYmM=", "OCNhYmNk"};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(encoded[i], new String(new ByteCipher(texts[i].getBytes()).toChars()));
            assertEquals(texts[i], new String(new CharDecoder(encoded[i].toCharArray()).toBytes()));
        }
    }
}
