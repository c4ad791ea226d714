/*
 * Plain holder for a slot number, timestamp and count; the position argument is not stored.
 */
package unnamed;

public final class Slot {

    public int slot;
    public long timestamp;
    public int count;

    public Slot() {
    }

    public Slot(final int slot, final int position, final long timestamp, final int count) {
        this.slot = slot;
        this.timestamp = timestamp;
        this.count = count;
    }
}
