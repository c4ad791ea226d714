/*
 * Base64 encoder for the wire: the bytes of a message become the characters KeyCipher interleaves
 * with the session key.
 */
package unnamed;

public final class ByteCipher {

    public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private byte[] data;

    public ByteCipher(byte[] data) {
        this.data = data;
    }

    public final char[] toChars() {
        char[] out = new char[(data.length + 2) / 3 * 4];
        for (int i = 0, o = 0; i < data.length; i += 3, o += 4) {
            int b = (data[i] & 0xff) << 16;
            if (i + 1 < data.length) b |= (data[i + 1] & 0xff) << 8;
            if (i + 2 < data.length) b |= data[i + 2] & 0xff;
            out[o] = ALPHABET.charAt(b >> 18 & 63);
            out[o + 1] = ALPHABET.charAt(b >> 12 & 63);
            out[o + 2] = i + 1 < data.length ? ALPHABET.charAt(b >> 6 & 63) : '=';
            out[o + 3] = i + 2 < data.length ? ALPHABET.charAt(b & 63) : '=';
        }
        return out;
    }
}
