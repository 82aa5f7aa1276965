package com.melviria.py_playboyspookynight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs Main as Android runs a live wallpaper (bind, attach, show, scroll to the middle
 * home screen), lets it draw for about a second, prints what one frame drew, then hides and
 * destroys it.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void run() throws Exception {
		WallpaperHost host = new WallpaperHost(Main.class);
		host.show(true);
		host.scroll(0.5f, 0.5f);
		Thread.sleep(1000);
		host.show(false);
		System.out.println("Frames drawn in about a second: " + host.frames);
		host.drawn();
		host.frame();
		System.out.println("One frame drew, on a " + host.display.logicalWidth + "x" + host.display.logicalHeight + " surface:");
		System.out.println(host.drawn());
		host.destroy();
		System.out.println("Core thread " + (host.core.isAlive() ? "still running" : "ended") + ".");
	}
}
