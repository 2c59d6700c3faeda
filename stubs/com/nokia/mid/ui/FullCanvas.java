// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas (Nokia UI API), which no registry serves:
// a Canvas that covers the whole screen, as on the Nokia phones the game was made for.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
