/*
 * A screen that GameCanvas updates and paints each frame; other code can move its cursor,
 * selection and highlight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void selectCell(int cell, boolean select);

    public abstract void setHighlight(boolean highlight);
}
