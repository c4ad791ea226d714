/*
 * Pairs a name with a byte array.
 */
package unnamed;

public final class NamedData {
    public String name;
    public byte[] data;

    public NamedData(String name, byte[] data) {
        this.data = data;
        this.name = name;
    }
}
