// Stand-in for China Telecom's pay SDK (EgamePay), not served by any registry.
// It bills nothing: every pay answers payFailed (code 2) unless a test has set the next answer.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static int nextResult = 2;

	/** For tests only: the next pay's answer, 1 paySuccess, 3 payCancel, else payFailed with it. */
	public static void setNextResult(int result) {
		nextResult = result;
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context);
	}

	public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params);
		int result = nextResult;
		nextResult = 2;
		if (result == 1) {
			listener.paySuccess(params);
		} else if (result == 3) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, result);
		}
	}
}
