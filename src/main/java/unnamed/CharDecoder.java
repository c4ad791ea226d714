/*
 * Base64 decoder for the wire: the payload KeyCipher takes out of a message becomes its bytes
 * again.
 */
package unnamed;

public final class CharDecoder {

    private char[] chars;

    public CharDecoder(char[] chars) {
        this.chars = chars;
    }

    public final byte[] toBytes() {
        int len = chars.length;
        while (len > 0 && chars[len - 1] == '=') len--;
        byte[] out = new byte[len * 3 / 4];
        int bits = 0, count = 0, o = 0;
        for (int i = 0; i < len; i++) {
            bits = bits << 6 | ByteCipher.ALPHABET.indexOf(chars[i]);
            count += 6;
            if (count >= 8) {
                count -= 8;
                out[o++] = (byte) (bits >> count);
            }
        }
        return out;
    }
}
