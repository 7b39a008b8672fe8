// Stand-in for Cocos2d-x's GL view. It has no renderer and no GL thread: queued events, which
// call the game's native code (not in this project), are kept and never run.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;
	private final List<Runnable> events = new ArrayList<Runnable>();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public void queueEvent(Runnable event) {
		events.add(event);
		Log.i("Cocos2dxGLSurfaceView", "queueEvent kept, " + events.size() + " waiting");
	}
}
