/*
 * Drives MapScreen through GameCanvas's static input fields, calling update as the loop would, and
 * checks cursor, selection and scroll. Cell numbers follow the column order: cell = (x / 24) * 16
 * + y / 24.
 */
package unnamed;

import static org.junit.Assert.*;

import main.GameCanvas;

import org.junit.Before;
import org.junit.Test;

public class MapScreenTest {
    private MapScreen map;

    @Before
    public void setUp() {
        // The input fields are static, so each test starts by clearing them.
        GameCanvas.keys = new boolean[10];
        GameCanvas.dialog = null;
        GameCanvas.pointerPressed = GameCanvas.pointerReleased = GameCanvas.dragging = false;
        GameCanvas.currentScreen = new MapScreen(176, 176);
        this.map = MapScreen.instance;
    }

    private static void update(int frames) {
        for (int i = 0; i < frames; ++i) {
            GameCanvas.currentScreen.update();
        }
    }

    private static void key(int index) {
        GameCanvas.keys[index] = true;
        update(1);
    }

    // as the canvas's pointer events set them
    private static void press(int x, int y) {
        GameCanvas.pressX = GameCanvas.pointerX = x;
        GameCanvas.pressY = GameCanvas.pointerY = y;
        GameCanvas.dragging = GameCanvas.pointerPressed = true;
    }

    private static void release() {
        GameCanvas.dragging = false;
        GameCanvas.pointerReleased = true;
    }

    @Test
    public void keypadMovesTheWayItPointsWrapsAndTheViewFollows() {
        key(6);
        // Right steps a whole column, 16 cells; down steps 1.
        assertEquals(16, this.map.cursor);
        key(8);
        assertEquals(17, this.map.cursor);
        key(2);
        key(4);
        assertEquals(0, this.map.cursor);
        key(4);
        assertEquals(255, this.map.cursor);
        update(20);
        // 208 is the 384-pixel map (16 cells of 24) less the 176-pixel view, the farthest the view
        // scrolls.
        assertEquals(208, AutoMover.cursorScrollX);
        assertEquals(208, AutoMover.cursorScrollY);
    }

    @Test
    public void tapPicksTheCellUnderThePointerAndLongPressSelectsIt() {
        press(30, 60);
        update(1);
        release();
        update(10);
        // Pointer (30, 60) is column 1, row 2, which is cell 18; a one-frame tap moves the cursor
        // but selects nothing.
        assertEquals(18, this.map.cursor);
        assertEquals(-1, this.map.selected);
        press(54, 60);
        update(8);
        release();
        update(1);
        // Held 8 frames at (54, 60), which is column 2, row 2, the press selects cell 34.
        assertEquals(34, this.map.selected);
    }

    @Test
    public void dragScrollsTheViewAndSelectsNothing() {
        press(100, 100);
        for (int x = 100; x >= 40; x -= 20) {
            GameCanvas.pointerX = x;
            update(1);
        }
        assertTrue(AutoMover.scrollX > 0);
        // While dragging, the drawn offset matches scroll with no easing lag.
        assertEquals(AutoMover.scrollX, AutoMover.cursorScrollX);
        release();
        update(10);
        assertEquals(-1, this.map.selected);
    }

    @Test
    public void pressWhileDialogIsOpenDoesNothing() {
        GameCanvas.dialog = "Welcome";
        // The helper sets the fields directly, bypassing the canvas's dialog check, so this tests
        // the screen's own handling of an open dialog.
        press(54, 60);
        update(10);
        release();
        update(10);
        assertEquals(0, this.map.cursor);
        assertEquals(-1, this.map.selected);
        assertEquals(0, AutoMover.scrollX);
    }
}
