/*
 * Stand-in for the cocos2d-x engine's class org.cocos2dx.lib.Cocos2dxRenderer: the engine runs all
 * its work on one thread (the GL thread), and Java code that calls into the engine hands it a
 * Runnable through postMessage. Here that thread is a single worker thread; no scene is drawn.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxRenderer {

	private static final ExecutorService glThread = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "GLThread");
					t.setDaemon(true);
					return t;
				}
			});

	/** Runs the runnable on the engine's thread, after those posted before it. */
	public static void postMessage(Runnable runnable) {
		glThread.execute(runnable);
	}
}
