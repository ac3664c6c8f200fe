/*
 * Reads packets until the stream fails, each one a command byte, a two-byte big-endian length and
 * then the data. The first -27 packet before encryption becomes the session key, and all other
 * packets go to the listener. A read error while still connected resets the client and reports
 * onDisconnected.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

final class PacketReceiver implements Runnable {
    private final GameConnection client;
    private final DataInputStream input;

    PacketReceiver(GameConnection client) {
        this.client = client;
        this.input = client.input;
    }

    public final void run() {
        try {
            while (true) {
                byte command = this.readByte();
                // The left operand is read first, so the high byte leads; & 255 stops sign
                // extension, so bytes 1 and 0x80 give 384.
                int length = (this.readByte() & 255) << 8 | this.readByte() & 255;
                byte[] data = new byte[length];
                for (int i = 0; i < length; ++i) {
                    data[i] = this.readByte();
                }
                // the server's answer to the -27 packet carries the session key
                if (command == -27 && !this.client.encrypted) {
                    this.client.key = data;
                    // Set only after the whole key packet is read, so that packet is read in
                    // plain.
                    this.client.encrypted = true;
                } else {
                    this.client.listener.onMessage(new Packet(command, data));
                }
            }
        }
        catch (Exception e) {
            // the stream ended: the server went away, unless we disconnected
            if (this.client.connected) {
                GameConnection.reset(this.client);
                this.client.listener.onDisconnected();
            }
        }
    }

    // reads one byte, decoded once the session is encrypted
    private byte readByte() throws IOException {
        byte b = this.input.readByte();
        return this.client.encrypted ? GameConnection.decodeByte(this.client, b) : b;
    }
}
