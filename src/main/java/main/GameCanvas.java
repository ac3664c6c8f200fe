/*
 * Runs the game loop and gathers input into static fields that the current screen reads on its
 * next update. run updates currentScreen, requests a repaint and sleeps 50 ms, and the queued
 * paint draws the screen and then the dialog box. While dialog is set, the first key or tap only
 * clears it. As the connection's listener, it shows connection errors and each packet's text in
 * dialog.
 */
package main;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ConnectionListener;
import unnamed.MapScreen;
import unnamed.Packet;
import unnamed.Screen;

public final class GameCanvas extends Canvas implements Runnable, ConnectionListener {
    // indices 2, 4, 6, 8: up, left, right, down, as on the keypad
    public static boolean[] keys = new boolean[10];
    public static Screen currentScreen;
    public static Screen popup;
    public static String dialog;
    public static boolean pointerPressed;
    public static boolean pointerReleased;
    public static boolean dragging;
    public static int pressX;
    public static int pressY;
    public static int pointerX;
    public static int pointerY;

    public GameCanvas() {
        currentScreen = new MapScreen(this.getWidth(), this.getHeight());
    }

    // the press began inside this box
    public static boolean isPointerIn(int x, int y, int width, int height) {
        // Half-open on both axes: for a box at x 0 with width 24, pressX 23 is inside and 24 is
        // not.
        return pressX >= x && pressX < x + width && pressY >= y && pressY < y + height;
    }

    public static int getDragX() {
        // Positive when the pointer has moved left of the press point: a press at 100 with the
        // pointer at 40 gives 60.
        return pressX - pointerX;
    }

    public static int getDragY() {
        return pressY - pointerY;
    }

    public final void run() {
        while (true) {
            currentScreen.update();
            this.repaint();
            try {
                // The 50 ms comes on top of the update, so a frame takes at least that long; an
                // interrupt only cuts one sleep short.
                speeddgocvnorg.WorkerThread.sleep(50L);
            }
            catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics g) {
        currentScreen.paint(g);
        if (dialog != null) {
            int y = this.getHeight() / 2 - 15;
            g.setColor(0xFFFFFF);
            g.fillRect(4, y, this.getWidth() - 8, 30);
            g.setColor(0x000000);
            // drawRect covers width + 1 by height + 1 pixels, so width - 9 and 29 put the border
            // exactly on the 30-pixel-high fill.
            g.drawRect(4, y, this.getWidth() - 9, 29);
            g.drawString(dialog, this.getWidth() / 2, y + 8, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected final void keyPressed(int keyCode) {
        // any key closes the dialog, and does nothing else
        if (dialog != null) {
            dialog = null;
            return;
        }
        int action = this.getGameAction(keyCode);
        if (action == UP || keyCode == KEY_NUM2) {
            keys[2] = true;
        } else if (action == LEFT || keyCode == KEY_NUM4) {
            keys[4] = true;
        } else if (action == RIGHT || keyCode == KEY_NUM6) {
            keys[6] = true;
        } else if (action == DOWN || keyCode == KEY_NUM8) {
            keys[8] = true;
        }
    }

    protected final void pointerPressed(int x, int y) {
        // a tap closes the dialog, and does nothing else
        if (dialog != null) {
            dialog = null;
            return;
        }
        pressX = pointerX = x;
        pressY = pointerY = y;
        dragging = true;
        pointerPressed = true;
    }

    protected final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    protected final void pointerReleased(int x, int y) {
        // A press that only closed the dialog never set dragging, so its release is dropped here
        // too.
        if (!dragging) {
            return;
        }
        pointerX = x;
        pointerY = y;
        dragging = false;
        pointerReleased = true;
    }

    public final void onConnectFailed() {
        dialog = "Connection failed";
    }

    public final void onDisconnected() {
        dialog = "Disconnected";
    }

    public final void onMessage(Packet packet) {
        try {
            // The packet's command is ignored: any packet's data replaces the dialog text, and on
            // an encoding error the old dialog stays.
            dialog = new String(packet.getData(), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
        }
    }
}
