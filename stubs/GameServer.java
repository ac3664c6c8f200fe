// A stand-in for the game's server, not the real one: it only speaks the session protocol
// of GameConnection so that the client can run on this machine.
// Start: java stubs/GameServer.java PORT [NOTICE]   (listens on 127.0.0.1 only)
// For each client it answers the -27 packet with a fresh random key, in plain, sends NOTICE
// (if given) as a packet of UTF-8 bytes, then prints each packet it decodes and echoes it back.
// Frame: command byte, two length bytes, the data; once keyed, each byte XOR'ed with the key.

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

public final class GameServer implements Runnable {
    private static final byte NOTICE = 1;
    private final Socket socket;
    private final String notice;
    private byte[] key;
    private int readIndex;
    private int writeIndex;

    GameServer(Socket socket, String notice) {
        this.socket = socket;
        this.notice = notice;
    }

    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on 127.0.0.1:" + args[0]);
        while (true) {
            new Thread(new GameServer(server.accept(), args.length > 1 ? args[1] : null)).start();
        }
    }

    public void run() {
        try (Socket s = this.socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            this.read(in);
            byte[] fresh = new byte[16];
            new SecureRandom().nextBytes(fresh);
            this.write(out, (byte) -27, fresh);
            this.key = fresh;
            if (this.notice != null) {
                this.write(out, NOTICE, this.notice.getBytes(StandardCharsets.UTF_8));
            }
            while (true) {
                byte[] packet = this.read(in);
                this.write(out, packet[0], Arrays.copyOfRange(packet, 1, packet.length));
            }
        }
        catch (IOException e) {
            System.out.println("client gone: " + e);
        }
    }

    // reads one packet, printing it; returns the command followed by the data
    private byte[] read(DataInputStream in) throws IOException {
        byte command = this.code(in.readByte(), true);
        int length = (this.code(in.readByte(), true) & 255) << 8 | this.code(in.readByte(), true) & 255;
        byte[] packet = new byte[length + 1];
        packet[0] = command;
        for (int i = 1; i <= length; ++i) {
            packet[i] = this.code(in.readByte(), true);
        }
        System.out.println("packet " + command + " " + Arrays.toString(Arrays.copyOfRange(packet, 1, packet.length)));
        return packet;
    }

    private void write(DataOutputStream out, byte command, byte[] data) throws IOException {
        out.writeByte(this.code(command, false));
        out.writeByte(this.code((byte) (data.length >> 8), false));
        out.writeByte(this.code((byte) data.length, false));
        for (byte b : data) {
            out.writeByte(this.code(b, false));
        }
        out.flush();
    }

    // XORs a byte with the next key byte of its direction, once the key is sent
    private byte code(byte b, boolean reading) {
        if (this.key == null) {
            return b;
        }
        int index = reading ? this.readIndex++ : this.writeIndex++;
        return (byte) (b ^ this.key[index % this.key.length]);
    }
}
