/*
 * Builds and shows the canvas, and makes it the connection listener before connecting so that
 * early failures reach it. It then connects to the address in the Server app property and runs the
 * canvas loop on its own thread.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameConnection;

public final class GameMidlet extends MIDlet {
    protected final void startApp() {
        GameCanvas canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        GameConnection.getInstance().setListener(canvas);
        GameConnection.getInstance().connect("socket://" + this.getAppProperty("Server"));
        new speeddgocvnorg.WorkerThread(canvas).start();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        GameConnection.getInstance().disconnect();
    }
}
