// Stand-in for China Mobile's game billing SDK (GameInterface), not served by any registry.
// It bills nothing: every pay answers unpaid (2) unless a test has set the next answer.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	private static int nextResult = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	/** For tests only: the result code (1 success, 2 failure, 3 cancel) of the next doBilling. */
	public static void setNextResult(int resultCode) {
		nextResult = resultCode;
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp " + activity);
	}

	public static void doBilling(Context context, boolean isUseSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex + " " + cpParam);
		int resultCode = nextResult;
		nextResult = 2;
		callback.onResult(resultCode, billingIndex, null);
	}
}
