/*
 * Handles the session key exchange and message framing. A "k#" message stores the key; later
 * incoming text must carry that same key split into three parts at fixed positions, which are
 * removed before CharDecoder decodes the rest. Outgoing data is turned into characters by
 * ByteCipher and has the key parts inserted. Both directions read extractKey, so it must be set
 * before other messages are decoded or assembled.
 */
package unnamed;

public final class KeyCipher {
    public static String extractKey = "";
    public static CharDecoder keyCipher;
    public static ByteCipher dataCipher;

    public static String decodeBytes(byte[] bytes) {
        System.out.println("data...... " + bytes);
        dataCipher = new ByteCipher(bytes);
        char[] encryptedChars = dataCipher.toChars();
        String encryptedData = new String(encryptedChars);
        System.out.println("encrytedData " + encryptedData);
        return assembleText(encryptedData);
    }

    public static String decodeText(String input) {
        // a message starting with "k#" carries the session key
        if (input.indexOf("k#") == 0) {
            // Stores the key and returns null, so callers get no text for key messages.
            extractKey = input.substring(2);
            return null;
        } else {
            String payload = extractPayload(input);
            // null when the embedded key differs from the stored one.
            if (payload == null) {
                return null;
            }
            char[] payloadChars = payload.toCharArray();
            keyCipher = new CharDecoder(payloadChars);
            byte[] decodedBytes = keyCipher.toBytes();
            return new String(decodedBytes);
        }
    }

    // interleaves the three key parts between the parts of the data
    private static String assembleText(String data) {
        // Layout: data[0], key[0..9], data[1..4], key[10..19], data[5..], key[20..]. Data
        // "ABCDEFG" with a 32-character key gives "A", 10 key chars, "BCDE", 10 key chars, "FG",
        // 12 key chars. Data under 5 characters or a key under 20 throws.
        String part1 = data.substring(0, 1);
        String part2 = data.substring(1, 5);
        String part3 = data.substring(5);
        String keyPart1 = extractKey.substring(0, 10);
        String keyPart2 = extractKey.substring(10, 20);
        String keyPart3 = extractKey.substring(20);
        return part1 + keyPart1 + part2 + keyPart2 + part3 + keyPart3;
    }

    // takes the key parts back out and returns the payload, or null if the key does not match
    private static String extractPayload(String encryptedStr) {
        // Reads the layout assembleText writes for a 32-character key. The key sits at 1..10,
        // 15..24 and the last 12 characters; the data sits at 0, at 11..14, and between 25 and the
        // last 12. Input shorter than 37 characters throws.
        String keyPart1 = encryptedStr.substring(1, 11);
        String keyPart2 = encryptedStr.substring(15, 25);
        String keyPart3 = encryptedStr.substring(encryptedStr.length() - 12);
        String key = keyPart1 + keyPart2 + keyPart3;
        if (!extractKey.equals(key)) {
            System.out.println("KEY SAI TE LE");
            return null;
        } else {
            String left = encryptedStr.substring(0, 1);
            String middle = encryptedStr.substring(11, 15);
            String right = encryptedStr.substring(25, encryptedStr.length() - 12);
            String payload = left + middle + right;
            return payload;
        }
    }
}
