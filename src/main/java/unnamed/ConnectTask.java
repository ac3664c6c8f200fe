/*
 * Opens the game socket on a worker thread and sets up both streams and the sender and receiver
 * threads, then sends the opening packet; on failure it tears the connection down and tells the
 * listener.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable {
    private final String host;

    final GameConnection client;

    ConnectTask(GameConnection client, String host) {
        this.client = client;
        this.host = host;
    }

    /**
     * Both flags are raised before the socket exists, so connect() rejects a second attempt, and
     * the sender loop, which runs while connected is true, keeps going once started.
     */
    public final void run() {
        GameConnection.closing = false;
        new speeddgocvnorg.WorkerThread(new ConnectWatcher(this)).start();
        this.client.connecting = true;
        this.client.connected = true;
        try {
            GameConnection.setSocket(this.client, (SocketConnection) Connector.open(this.host));
            GameConnection.setOutput(this.client, GameConnection.getSocket(this.client).openDataOutputStream());
            this.client.input = GameConnection.getSocket(this.client).openDataInputStream();
            new speeddgocvnorg.WorkerThread(GameConnection.getSender(this.client)).start();
            this.client.receiver = new speeddgocvnorg.WorkerThread(new PacketReceiver(this.client));
            this.client.receiver.start();
            this.client.connectTime = System.currentTimeMillis();
            // This packet is written directly rather than queued, because the queue is drained
            // only once encrypted is set.
            GameConnection.writePacket(this.client, new Packet((byte) -27));
            this.client.connecting = false;
        }
        catch (Exception e) {
            e.printStackTrace();
            // After a failure it waits 500 ms; if closing was set meanwhile, the failure is
            // dropped without notice.
            try {
                speeddgocvnorg.WorkerThread.sleep(500L);
            }
            catch (InterruptedException e2) {
            }
            if (GameConnection.closing) {
                return;
            }
            if (this.client.listener != null) {
                this.client.disconnect();
                this.client.listener.onConnectFailed();
            }
        }
    }
}
