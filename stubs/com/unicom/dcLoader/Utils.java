// Stand-in for China Unicom's pay SDK (dcLoader Utils), not served by any registry.
// It bills nothing: every pay answers unpaid (flag 2) unless a test has set the next answer.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final String TAG = "UnicomUtils";
	private static final Utils instance = new Utils();
	private static int nextFlag = 2;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, String desc);
	}

	public static Utils getInstances() {
		return instance;
	}

	/** For tests only: the flag (9 success, 2 failure, 3 cancel) of the next pay. */
	public static void setNextFlag(int flag) {
		nextFlag = flag;
	}

	public void initSDK(Context context, int orientation) {
		Log.i(TAG, "initSDK " + orientation);
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i(TAG, "pay " + paycode);
		int flag = nextFlag;
		nextFlag = 2;
		listener.PayResult(paycode, flag, flag == 2 ? "unpaid" : "");
	}
}
