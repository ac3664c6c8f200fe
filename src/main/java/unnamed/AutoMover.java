/*
 * Moves a cursor over a grid of cells and keeps the view scrolled to it, driven once per frame by
 * update(). setMap must run first: it derives the grid size and scroll limits and resets the
 * cursor and offsets. Direction keys step the cursor with wrap-around and recentre the view
 * through clampScroll. A pointer press inside the area starts a drag that moves the offsets and
 * picks the cell under the pointer early on. On release the gesture either records a fling
 * velocity or counts as a tap that selects the cell. The offsets are static, so every instance and
 * reader shares one pair.
 */
package unnamed;

import main.GameCanvas;

public final class AutoMover {
    public int spareA;
    public int spareB;
    public int maxScrollX;
    public int viewHeight;
    public int originY;
    public int extraF;
    public int extraG;
    public int maxScrollY;
    private int mapHeight;
    private int viewWidth;
    private int colCount;
    private int rowCount;
    private int stepX;
    private int stepY;
    private int originX;
    private int cellCount;
    /**
     * scrollX and scrollY are the live view offset; cursorScrollX and cursorScrollY are the offset
     * a new drag starts from.
     */
    public static int cursorScrollX;
    public static int scrollX;
    
    public static int cursorScrollY;
    public static int scrollY;
    /**
     * Cell index: consecutive values advance along Y by stepX, and a stride of colCount advances
     * along X by stepY.
     */
    private int cursor;
    public boolean moving = false;
    private boolean cancelled = false;
    
    private long startTime;
    private long ticks = 0L;

    private boolean keyPressed, stopped;
    private int startScrollX = 0;
    private int startScrollY = 0;
    public int velocityX, velocityY;
    private int refX, refY;
    /**
     * Frames left before a short tap is confirmed with selectCell(cursor, true).
     */
    private int waitFrames;
    public boolean scrolling = false;
    private long refTimeX = 0L, refTimeY = 0L;
    private int prevY, prevX;

    /**
     * Precondition: stepX and stepY are non-zero, and mapHeight is at least stepX so colCount is
     * non-zero, because later code divides by colCount. Example: mapWidth 400 and stepY 40 give
     * rowCount 10; mapHeight 200 and stepX 20 give colCount 10.
     */
    public final void setMap(int originX, int originY, int stepX, int stepY, int mapHeight, int mapWidth, int viewHeight, int viewWidth, int cellCount) {
        this.cancelled = false;
        this.originX = originX;
        this.originY = originY;
        this.rowCount = mapWidth / stepY;
        this.colCount = mapHeight / stepX;
        this.cellCount = cellCount;
        this.stepX = stepX;
        this.stepY = stepY;
        this.mapHeight = mapHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.cursor = 0;
        scrollX = 0;
        cursorScrollX = 0;
        // Each limit is the map extent minus the view, floored at 0, so a map smaller than the
        // view never scrolls.
        if ((this.maxScrollX = mapWidth - this.viewWidth) < 0) {
            this.maxScrollX = 0;
        }
        scrollY = 0;
        cursorScrollY = 0;
        this.maxScrollY = mapHeight - this.viewHeight;
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        this.moving = true;
        // Restarting the frame clock makes drag timing relative to this map.
        this.ticks = 0L;
    }

    /**
     * Jumps the cursor and recentres the view on it, except during a drag, when clampScroll does
     * nothing.
     */
    public final void setCursor(int cursor) {
        this.cursor = cursor;
        this.clampScroll();
    }

    public final void update() {
        // ticks is the frame clock used for drag timing and fling speed.
        ++this.ticks;
        this.keyPressed = false;
        // Keys 6 and 4 move a whole colCount stride and keys 8 and 2 move one cell; passing either
        // end wraps to the other. Example: cellCount 30, colCount 10, cursor 25 and key 6 give 35,
        // which wraps to 0.
        if (GameCanvas.keys[6]) {
            this.cursor += this.colCount;
            if (this.cursor >= this.cellCount) {
                this.cursor = 0;
            }
        } else if (GameCanvas.keys[4]) {
            this.cursor -= this.colCount;
            if (this.cursor < 0) {
                this.cursor = this.cellCount - 1;
            }
        } else if (GameCanvas.keys[8]) {
            ++this.cursor;
            if (this.cursor >= this.cellCount) {
                this.cursor = 0;
            }
        } else if (GameCanvas.keys[2]) {
            --this.cursor;
            if (this.cursor < 0) {
                this.cursor = this.cellCount - 1;
            }
        }
        // The keys are cleared after use, so one press moves one step rather than one step per
        // frame.
        if (GameCanvas.keys[4] || GameCanvas.keys[6] || GameCanvas.keys[8] || GameCanvas.keys[2]) {
            this.keyPressed = true;
            GameCanvas.currentScreen.selectCell(this.cursor, false);
            GameCanvas.keys[4] = false;
            GameCanvas.keys[6] = false;
            GameCanvas.keys[8] = false;
            GameCanvas.keys[2] = false;
        }
        if (this.keyPressed) {
            this.clampScroll();
        }
        long elapsed;
        // pointer input is ignored while a popup or dialog is open
        if (GameCanvas.popup != null || GameCanvas.dialog != null) {
            return;
        }
        // After a quick tap the selection is confirmed five frames later, and pointer handling is
        // skipped while waiting; MapScreen gets no confirm here.
        if (this.waitFrames > 0) {
            --this.waitFrames;
            if (this.waitFrames == 0 && GameCanvas.currentScreen != MapScreen.instance) {
                GameCanvas.currentScreen.selectCell(this.cursor, true);
            }
            return;
        }
        // A press inside the area starts a drag session, consumes the press and cancels any fling
        // velocity.
        if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(this.originX, this.originY, this.mapHeight, this.viewWidth)) {
            this.prevX = GameCanvas.pressX;
            this.prevY = GameCanvas.pressY;
            GameCanvas.pointerPressed = false;
            this.startTime = this.ticks;
            this.startScrollX = cursorScrollX;
            this.startScrollY = cursorScrollY;
            this.scrolling = true;
            this.velocityX = 0;
            this.velocityY = 0;
        }
        if (this.scrolling) {
            elapsed = this.ticks - this.startTime;
            // Deltas are previous minus current, so moving the pointer left increases the offset.
            int dx = this.prevX - GameCanvas.pointerX;
            this.prevX = GameCanvas.pointerX;
            int dy = this.prevY - GameCanvas.pointerY;
            this.prevY = GameCanvas.pointerY;
            if (GameCanvas.dragging) {
                // Every second frame saves the pointer position and time as the reference that a
                // fling is measured from on release.
                if (this.ticks % 2L == 0L) {
                    this.refX = GameCanvas.pointerX;
                    this.refY = GameCanvas.pointerY;
                    this.refTimeX = this.ticks;
                    this.refTimeY = this.ticks;
                }
                this.velocityX = 0;
                this.velocityY = 0;
                // Strictly inside the limits the offset follows the per-frame delta. At or past a
                // limit it follows half the total drag from startScroll, so the edge resists.
                // Nothing here clamps the result to the limits.
                if (scrollX > 0 && scrollX < this.maxScrollX) {
                    scrollX = this.startScrollX + dx;
                    this.startScrollX = scrollX;
                } else {
                    scrollX = this.startScrollX + GameCanvas.getDragX() / 2;
                }
                if (scrollY > 0 && scrollY < this.maxScrollY) {
                    scrollY = this.startScrollY + dy;
                    this.startScrollY = scrollY;
                } else {
                    scrollY = this.startScrollY + GameCanvas.getDragY() / 2;
                }
                cursorScrollX = scrollX;
                cursorScrollY = scrollY;
                // During the first 20 frames the cell under the pointer is selected. Example:
                // stepY 40, stepX 20, colCount 5, scrollX 0 and pointerX - originY of 85 give row
                // 2. With scrollY 0 and pointerY - originX of 30, col is 1. The cursor is then
                // 2*5+1 = 11, clamped into 0..cellCount-1.
                if (elapsed < 20L) {
                    int row = (scrollX + GameCanvas.pointerX - this.originY) / this.stepY;
                    int col = (scrollY + GameCanvas.pointerY - this.originX) / this.stepX;
                    this.cursor = row * this.colCount + col;
                    if (this.cursor < 0) {
                        this.cursor = 0;
                    }
                    if (this.cursor >= this.cellCount) {
                        this.cursor = this.cellCount - 1;
                    }
                    GameCanvas.currentScreen.selectCell(this.cursor, false);
                }
                // A drag under 10*Metrics.scale on both axes counts as still: held still for 4 to
                // 7 frames it clears the highlight, while any larger drag turns it on.
                if (MathUtil.abs(GameCanvas.getDragX()) < 10 * Metrics.scale && MathUtil.abs(GameCanvas.getDragY()) < 10 * Metrics.scale) {
                    if (elapsed > 3L && elapsed < 8L) {
                        this.stopped = false;
                        GameCanvas.currentScreen.setHighlight(false);
                    }
                } else {
                    GameCanvas.currentScreen.setHighlight(true);
                }
            }
            if (GameCanvas.pointerReleased) {
                this.scrolling = false;
                // A fling needs more than 40 units since the reference, under 20 frames, and an
                // offset strictly inside the limits. The division happens before the multiply:
                // xDiff 45 over timeX 2 gives 22*10 = 220.
                int timeX = (int) (this.ticks - this.refTimeX);
                int xDiff = this.refX - GameCanvas.pointerX;
                int yDiff = this.refY - GameCanvas.pointerY;
                if (MathUtil.abs(xDiff) > 40 && timeX < 20 && scrollX > 0 && scrollX < this.maxScrollX) {
                    this.velocityX = xDiff / timeX * 10;
                }
                int timeY = (int) (this.ticks - this.refTimeY);
                if (MathUtil.abs(yDiff) > 40 && timeY < 20 && scrollY > 0 && scrollY < this.maxScrollY) {
                    this.velocityY = yDiff / timeY * 10;
                }
                
                this.refTimeX = -1L;
                this.refTimeY = -1L;
                // A still release is a tap. At 4 frames or less it defers the confirm through
                // waitFrames = 5. A longer one confirms at once and, outside MapScreen, turns the
                // highlight on.
                if (MathUtil.abs(GameCanvas.getDragX()) < 10 * Metrics.scale && MathUtil.abs(GameCanvas.getDragY()) < 10 * Metrics.scale) {
                    if (elapsed <= 4L) {
                        this.waitFrames = 5;
                        GameCanvas.currentScreen.setHighlight(false);
                    } else {
                        GameCanvas.currentScreen.selectCell(this.cursor, true);
                        if (GameCanvas.currentScreen != MapScreen.instance) {
                            GameCanvas.currentScreen.setHighlight(true);
                        }
                    }
                    this.stopped = false;
                }
                // Consuming the release keeps the next frame from handling it again.
                GameCanvas.pointerReleased = false;
            }
        }
    }

    /**
     * Centres the view on the cursor's cell and clamps it to 0..max. It is skipped while dragging,
     * so keys and setCursor don't fight the pointer. Example: cursor 12, colCount 5, stepY 40 and
     * viewWidth 100 give row 2 and 80 - 50 + 20 = 50.
     */
    private void clampScroll() {
        if (!GameCanvas.dragging) {
            if ((scrollX = this.cursor / this.colCount * this.stepY - this.viewWidth / 2 + this.stepY / 2) < 0) {
                scrollX = 0;
            }
            if (scrollX > this.maxScrollX) {
                scrollX = this.maxScrollX;
            }
            // The drag start offset cursorScrollX is refreshed only when the cursor's X index is 0
            // or beyond rowCount - 1.
            if (this.cursor / this.colCount > this.rowCount - 1 || this.cursor / this.colCount == 0) {
                cursorScrollX = scrollX;
            }
            if ((scrollY = this.cursor % this.colCount * this.stepX - this.viewHeight / 2 + this.stepX / 2) < 0) {
                scrollY = 0;
            }
            if (scrollY > this.maxScrollY) {
                scrollY = this.maxScrollY;
            }
            // cursorScrollY is refreshed under a matching test on the cursor's Y index.
            if (this.cursor % this.colCount > this.colCount - 1 || this.cursor % this.colCount == 0) {
                cursorScrollY = scrollY;
            }
        }
    }
}
