package DrasaNix;

import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** 退出 destroys the MIDlet in the shared host, so it runs in a JVM of its own. */
public class ExitTest extends Host {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		openMenuAt(6);
		assertSame(s.exitItem, s.leftCommand);
		action(Canvas.FIRE);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != g);
	}
}
