// Stand-in for Umeng's push agent: it logs each call.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/**
	 * Only logs; Umeng's enable registers the device for push.
	 */
	public void enable() {
		Log.i(TAG, "enable");
	}

	public void onAppStart() {
		Log.i(TAG, "onAppStart");
	}
}
