/*
 * Holds the program's single socket connection: connect() hands the work to ConnectTask, and
 * send() queues packets for PacketSender. writePacket frames each packet as a command byte, a
 * two-byte big-endian length and the payload. Once encrypted is set, outgoing bytes are XORed with
 * key at keyOffset and incoming ones, through decodeByte, at keyIndex, so each direction keeps its
 * own position in the key. reset() drops the key and both counters and closes the streams, so a
 * new session starts at the key's first byte.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class GameConnection implements NetClient {
    /**
     * Created eagerly and returned by getInstance().
     */
    private static GameConnection instance = new GameConnection();
    private DataOutputStream output;
    public DataInputStream input;
    public ConnectionListener listener;
    private SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private final PacketSender sender = new PacketSender(this);
    private speeddgocvnorg.WorkerThread thread;
    public speeddgocvnorg.WorkerThread receiver;
    public int bytesSent;
    public int packetCount;
    boolean encrypted;
    public byte[] key = null;
    private byte keyIndex;
    private byte keyOffset;
    long connectTime;
    public String address = "";
    /**
     * Cleared when a connect attempt starts; if it is set when that attempt fails, the failure
     * isn't reported.
     */
    public static boolean closing;

    public static GameConnection getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return this.connected;
    }

    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public final void connect(String host) {
        if (this.connected || this.connecting) {
            return;
        }
        // A new session starts unencrypted, so queued packets wait in PacketSender until encrypted
        // is set again.
        this.encrypted = false;
        this.socket = null;
        this.thread = new speeddgocvnorg.WorkerThread(new ConnectTask(this, host));
        this.thread.start();
    }

    public final void send(Packet packet) {
        this.sender.enqueue(packet);
    }

    /**
     * Synchronized so that writes from the sender thread and direct writes never interleave frames
     * or key positions. Write errors are swallowed, so a caller never learns that a send failed.
     */
    private synchronized void writePacket(Packet packet) {
        byte[] data = packet.getData();
        try {
            if (this.encrypted) {
                this.output.writeByte(this.encryptByte(packet.command));
            } else {
                this.output.writeByte(packet.command);
            }
            // A null payload is sent as length 0; bytesSent adds 5 per packet plus the payload
            // length.
            if (data != null) {
                int length = data.length;
                if (this.encrypted) {
                    this.output.writeByte(this.encryptByte((byte) (length >> 8)));
                    this.output.writeByte(this.encryptByte((byte) length));
                } else {
                    this.output.writeShort(length);
                }
                if (this.encrypted) {
                    // The array returned by getData is overwritten with its encrypted bytes before
                    // it is written.
                    for (int i = 0; i < data.length; ++i) {
                        data[i] = this.encryptByte(data[i]);
                    }
                }
                this.output.write(data);
                this.bytesSent += 5 + data.length;
            } else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }
            this.output.flush();
        }
        catch (IOException ex) {
        }
    }

    // XORs an outgoing byte with the next byte of the key
    private byte encryptByte(byte b) {
        byte encoded = (byte) (this.key[this.keyOffset++] & 255 ^ b & 255);
        // The offset wraps to the start: a key of length 4 gives offsets 0, 1, 2, 3, 0. The key
        // must be non-null whenever encrypted is true.
        if (this.keyOffset >= this.key.length) {
            this.keyOffset %= this.key.length;
        }
        return encoded;
    }

    public final void disconnect() {
        this.reset();
    }

    /**
     * The flags are cleared before closing, so the sender loop ends at its next check.
     */
    private void reset() {
        this.key = null;
        this.keyIndex = 0;
        this.keyOffset = 0;
        try {
            this.connected = false;
            this.connecting = false;
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.receiver = null;
            System.gc();
        }
        catch (Exception error) {
            error.printStackTrace();
        }
    }

    // Accessors for the other classes of this package
    static SocketConnection getSocket(GameConnection connection) {
        return connection.socket;
    }

    static void setSocket(GameConnection connection, SocketConnection socket) {
        connection.socket = socket;
    }

    static void setOutput(GameConnection connection, DataOutputStream output) {
        connection.output = output;
    }

    static PacketSender getSender(GameConnection connection) {
        return connection.sender;
    }

    static void writePacket(GameConnection connection, Packet packet) {
        connection.writePacket(packet);
    }

    static void reset(GameConnection connection) {
        connection.reset();
    }

    // XORs an incoming byte with the next byte of the key
    static byte decodeByte(GameConnection connection, byte b) {
        // This uses the same rolling scheme as encryptByte but with keyIndex, so receiving never
        // shifts the send position.
        byte decoded = (byte) (connection.key[connection.keyIndex++] & 255 ^ b & 255);
        if (connection.keyIndex >= connection.key.length) {
            connection.keyIndex %= connection.key.length;
        }
        return decoded;
    }
}
