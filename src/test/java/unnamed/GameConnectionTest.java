/*
 * Runs the GameConnection singleton against a loopback ServerSocket, with the test acting as
 * listener and counting callbacks. Since the client is shared, setUp re-registers the listener,
 * and tearDown disconnects it and waits so the previous session ends before the next test. The
 * cases are the handshake with keyed traffic both ways, the peer closing, nothing listening, and a
 * peer that never sends a key.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameConnectionTest implements ConnectionListener {
    private final GameConnection client = GameConnection.getInstance();
    private ServerSocket peer;
    /**
     * Volatile because the client's threads write these while the test thread polls them.
     */
    private volatile Packet message;
    private volatile int failures;
    private volatile int disconnects;

    public void onConnectFailed() {
        ++this.failures;
    }

    public void onMessage(Packet packet) {
        this.message = packet;
    }

    public void onDisconnected() {
        ++this.disconnects;
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port.
        this.peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        this.client.setListener(this);
    }

    @After
    public void tearDown() throws Exception {
        this.client.disconnect();
        this.peer.close();
        Thread.sleep(100L);
    }

    private Socket connect() throws Exception {
        this.client.connect("socket://127.0.0.1:" + this.peer.getLocalPort());
        Socket socket = this.peer.accept();
        socket.setSoTimeout(5000);
        return socket;
    }

    private static byte[] read(Socket socket, int count) throws Exception {
        byte[] bytes = new byte[count];
        new DataInputStream(socket.getInputStream()).readFully(bytes);
        return bytes;
    }

    /**
     * XORs in place starting from key[0], the position each direction starts at once keyed; each
     * case here sends only one keyed packet per direction.
     */
    private static byte[] xor(byte[] bytes, byte[] key) {
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] ^= key[i % key.length];
        }
        return bytes;
    }

    @Test
    public void sessionSendsQueuedPacketsEncodedOnceKeyedAndDecodesReplies() throws Exception {
        // Sent before connecting, so the client must hold it until the session is keyed.
        this.client.send(new Packet((byte) 7, new byte[] {1, 2, 3}));
        Socket socket = this.connect();
        // The opening handshake is unencrypted: command -27 with length 0.
        assertArrayEquals(new byte[] {-27, 0, 0}, read(socket, 3));
        byte[] key = {5, 9, 13, 17, 21};
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The key packet itself travels in plain.
        out.write(new byte[] {-27, 0, 5});
        out.write(key);
        assertArrayEquals(new byte[] {7, 0, 3, 1, 2, 3}, xor(read(socket, 6), key));
        out.write(xor(new byte[] {9, 0, 2, 'h', 'i'}, key));
        // Polls up to 100 times at 20 ms each, for 2 s in all.
        for (int i = 0; i < 100 && this.message == null; ++i) {
            Thread.sleep(20L);
        }
        assertEquals(9, this.message.command);
        assertArrayEquals(new byte[] {'h', 'i'}, this.message.getData());
        assertTrue(this.client.isConnected());
    }

    @Test
    public void peerClosingEndsTheSession() throws Exception {
        Socket socket = this.connect();
        read(socket, 3);
        socket.close();
        for (int i = 0; i < 100 && this.disconnects == 0; ++i) {
            Thread.sleep(20L);
        }
        assertEquals(1, this.disconnects);
        assertFalse(this.client.isConnected());
    }

    @Test
    public void nothingListeningFailsOnce() throws Exception {
        int port = this.peer.getLocalPort();
        this.peer.close();
        this.client.connect("socket://127.0.0.1:" + port);
        // Waits past the watcher's 3 s timeout; expects exactly one failure and no disconnect.
        Thread.sleep(ConnectWatcher.TIMEOUT + 1000L);
        assertEquals(1, this.failures);
        assertEquals(0, this.disconnects);
    }

    @Test
    public void peerSendingNoKeyTimesOutOnce() throws Exception {
        this.connect();
        Thread.sleep(ConnectWatcher.TIMEOUT + 1000L);
        assertEquals(1, this.failures);
        assertEquals(0, this.disconnects);
        assertFalse(this.client.isConnected());
    }
}
