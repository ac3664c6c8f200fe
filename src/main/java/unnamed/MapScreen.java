/*
 * Shows a 16 by 16 grid of numbered 24-pixel cells with a cursor and a selected cell, scrolled by
 * the AutoMover. Each update lets the mover handle input. Then, when no drag is held, it carries
 * on a fling and eases the drawn offset, cursorScroll, halfway toward scroll, and paint draws from
 * cursorScroll. Cells run down columns: cell i sits at column i / 16, row i % 16.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

public final class MapScreen extends Screen {
    public static MapScreen instance;
    private static final int CELL_SIZE = 24;
    private static final int CELLS_PER_SIDE = 16;
    private final AutoMover mover = new AutoMover();
    int cursor;
    /**
     * -1 means no cell is selected; tests read this and cursor directly.
     */
    int selected = -1;
    private boolean highlight;

    public MapScreen(int width, int height) {
        instance = this;
        int side = CELLS_PER_SIDE * CELL_SIZE;
        this.mover.setMap(0, 0, CELL_SIZE, CELL_SIZE, side, side, height, width, CELLS_PER_SIDE * CELLS_PER_SIDE);
    }

    public final void update() {
        this.mover.update();
        if (!GameCanvas.dragging) {
            // a fling goes on, slowing to 0, and the view comes back into the map
            AutoMover.scrollX = clamp(AutoMover.scrollX + this.mover.velocityX, this.mover.maxScrollX);
            AutoMover.scrollY = clamp(AutoMover.scrollY + this.mover.velocityY, this.mover.maxScrollY);
            // Integer decay: 10 becomes 7, 5, 3, 2, 1, 0; negatives truncate toward zero, so they
            // also stop at 0.
            this.mover.velocityX = this.mover.velocityX * 3 / 4;
            this.mover.velocityY = this.mover.velocityY * 3 / 4;
        }
        AutoMover.cursorScrollX = ease(AutoMover.cursorScrollX, AutoMover.scrollX);
        AutoMover.cursorScrollY = ease(AutoMover.cursorScrollY, AutoMover.scrollY);
    }

    private static int clamp(int value, int max) {
        return value < 0 ? 0 : value > max ? max : value;
    }

    private static int ease(int from, int to) {
        int step = (to - from) / 2;
        // Halves the gap each frame and snaps once the step rounds to 0: from 0 toward 100 it goes
        // 50, 75, 87, 93, 96, 98, 99, 100.
        return step != 0 ? from + step : to;
    }

    public final void paint(Graphics g) {
        g.setColor(0x204020);
        g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        for (int i = 0; i < CELLS_PER_SIDE * CELLS_PER_SIDE; ++i) {
            int x = i / CELLS_PER_SIDE * CELL_SIZE - AutoMover.cursorScrollX;
            int y = i % CELLS_PER_SIDE * CELL_SIZE - AutoMover.cursorScrollY;
            if (i == this.selected) {
                g.setColor(0xC08020);
                g.fillRect(x, y, CELL_SIZE, CELL_SIZE);
            }
            g.setColor(0x80A080);
            g.drawRect(x, y, CELL_SIZE, CELL_SIZE);
            g.setColor(0xFFFFFF);
            g.drawString(String.valueOf(i), x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
        }
        int x = this.cursor / CELLS_PER_SIDE * CELL_SIZE - AutoMover.cursorScrollX;
        int y = this.cursor % CELLS_PER_SIDE * CELL_SIZE - AutoMover.cursorScrollY;
        g.setColor(this.highlight ? 0x40C0FF : 0xFFFF00);
        // drawRect covers one extra pixel, so CELL_SIZE - 1 fits the cursor to the 24-pixel cell,
        // and the inner rect doubles its thickness.
        g.drawRect(x, y, CELL_SIZE - 1, CELL_SIZE - 1);
        g.drawRect(x + 1, y + 1, CELL_SIZE - 3, CELL_SIZE - 3);
    }

    public final void selectCell(int cell, boolean select) {
        if (select) {
            this.selected = cell;
        } else {
            this.cursor = cell;
        }
    }

    public final void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }
}
