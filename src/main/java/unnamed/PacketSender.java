/*
 * Queues outgoing packets and, on its own thread, writes them in arrival order while the
 * connection stays up.
 */
package unnamed;

import java.util.Vector;

final class PacketSender implements Runnable {
    private final Vector queue;
    private GameConnection client;

    public PacketSender(GameConnection client) {
        this.client = client;
        this.queue = new Vector();
    }

    public final void enqueue(Packet packet) {
        this.queue.addElement(packet);
    }

    /**
     * Polls every 10 ms. While encrypted is false, packets just accumulate. Once connected goes
     * false the loop ends, and any leftover packets stay queued.
     */
    public final void run() {
        while (this.client.connected) {
            // queued packets are only sent once the connection is encrypted
            if (this.client.encrypted) {
                while (this.queue.size() > 0) {
                    Packet packet = (Packet)this.queue.elementAt(0);
                    this.queue.removeElementAt(0);
                    GameConnection.writePacket(this.client, packet);
                }
            }
            try {
                speeddgocvnorg.WorkerThread.sleep(10L);
            }
            catch (InterruptedException e) {
            }
        }
    }
}
