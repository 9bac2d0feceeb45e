// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no registry serves: only what this
// project uses, on top of the MIDP 2.0 Canvas.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
	// Key codes of the phone's left and right soft buttons.
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
