/*
 * Stand-in for the cocos2d-x engine's class org.cocos2dx.lib.Cocos2dxGLSurfaceView: the GL view
 * that the engine draws its scenes into. No scene is drawn here, so it is a plain View that
 * layouts can hold (maingame's game_gl_surfaceview), with the resume/pause calls of the real one.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The engine's view restarts its render loop here; there is none to restart. */
	public void onResume() {
	}

	/** The engine's view stops its render loop here; there is none to stop. */
	public void onPause() {
	}
}
