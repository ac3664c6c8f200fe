/*
 * A command byte with optional data; the one-argument constructor leaves data null, and getData
 * returns the stored array itself.
 */
package unnamed;

public final class Packet {
    public byte command;
    private byte[] data;

    public Packet(byte command) {
        this.command = command;
    }

    public Packet(byte command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    public final byte[] getData() {
        return this.data;
    }
}
