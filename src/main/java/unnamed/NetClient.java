/*
 * Connection contract: connect by address, send packets, report through a listener.
 */
package unnamed;

public interface NetClient {
    boolean isConnected();

    void setListener(ConnectionListener listener);

    void connect(String host);

    void send(Packet packet);

    void disconnect();
}
