// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.FullCanvas), which no registry serves.
// Only the members that the game uses.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A Canvas that takes the whole screen.
 */
public abstract class FullCanvas extends Canvas {

    /** The left soft key; MicroEmulator's SOFT1 sends -6. */
    public static final int KEY_SOFTKEY1 = -6;

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    /**
     * The phone maps the keys 2, 4, 6, 8 and 5 to UP, LEFT, RIGHT, DOWN and FIRE; other keys are
     * left to Canvas.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM8:
                return DOWN;
            case KEY_NUM5:
                return FIRE;
            default:
                return super.getGameAction(keyCode);
        }
    }
}
