/*
 * Waits TIMEOUT (3 s) once, then, if the session still has no key, marks the connection closing,
 * disconnects it and reports onConnectFailed. An interrupt just ends the wait early.
 */
package unnamed;

final class ConnectWatcher implements Runnable {
    static final long TIMEOUT = 3000L;
    private final ConnectTask task;

    ConnectWatcher(ConnectTask task) {
        this.task = task;
    }

    public final void run() {
        try {
            speeddgocvnorg.WorkerThread.sleep(TIMEOUT);
        }
        catch (InterruptedException e) {
        }
        GameConnection client = this.task.client;
        // the session has not started: still connecting, or connected with no key yet
        if (client.connecting || client.connected && client.key == null) {
            GameConnection.closing = true;
            client.disconnect();
            if (client.listener != null) {
                client.listener.onConnectFailed();
            }
        }
    }
}
