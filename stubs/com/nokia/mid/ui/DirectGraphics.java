// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry
// serves. Only the members that the game uses.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;

    /**
     * Draws img like Graphics.drawImage, turned as manipulation says.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
