/*
 * Callbacks for a failed connect, each received packet and a dropped session.
 */
package unnamed;

public interface ConnectionListener {
    void onConnectFailed();

    void onMessage(Packet packet);

    void onDisconnected();
}
