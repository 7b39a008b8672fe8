/*
 * Bridges a cocos2d-x game to Android services through static methods that share the Context
 * stored by setContext. doPay starts an EgamePay purchase on the UI thread. Its listener shows a
 * result dialog and then queues nativePayResult on the GL thread with 1 for success, 2 for failure
 * or 3 for cancel. getUDID derives a device id once and caches it in memory and in shared
 * preferences. setContext must run before any method that uses the stored Context, and
 * viewMoreGames, exitGame and doPay also cast it to Activity.
 */
package com.landaza.RunShoot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.umeng.analytics.game.UMGameAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class RsHelper {

	private static Context sContext= null;
	
	/**
	 * Each callback reads "toolsDesc" for the message and "toolsAlias" as the pay code, the same
	 * keys doPay puts in the request.
	 */
	private static class myPayCallback implements EgamePayListener{

		public void paySuccess(Map<String, String> params) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(RsHelper.sContext);
		    dialog.setTitle("支付");
		    dialog.setMessage(params.get("toolsDesc") + " 支付成功");
		    dialog.show();

		    final String kPaycodeSuccess = params.get("toolsAlias");
		    // queueEvent runs the native result call on the GL render thread instead of the thread
		    // that delivered the callback.
		    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		    	@Override
		    	public void run() {
		    		nativePayResult(kPaycodeSuccess, 1);
		    	}
		    });
		}

		public void payFailed(Map<String, String> params, int errorInt) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(RsHelper.sContext);
		    dialog.setTitle("支付");
		    dialog.setMessage(params.get("toolsDesc") + " 支付失败");
		    dialog.show();

		    final String kPaycodeFailed = params.get("toolsAlias");
		    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		    	@Override
		    	public void run() {
		    		nativePayResult(kPaycodeFailed, 2);
		    	}
		    });
		}

		public void payCancel(Map<String, String> params) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(RsHelper.sContext);
		    dialog.setTitle("支付");
		    dialog.setMessage(params.get("toolsDesc") + " 支付已取消");
		    dialog.show();

		    final String kPaycodeCancel = params.get("toolsAlias");
		    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		    	@Override
		    	public void run() {
		    		nativePayResult(kPaycodeCancel, 3);
		    	}
		    });
		}
	}

	public static void setContext(Context pContext) {
		sContext= pContext;
	}
	
	protected static final String PREFS_FILE = "gank_device_id.xml";
    protected static final String PREFS_DEVICE_ID = "gank_device_id";
    protected static String uuid;
    public static String getUDID() {
        // The outer check skips locking once an id exists. The inner check stops a second thread
        // that also saw null from computing the id again.
        if ( uuid == null ) {
            synchronized (RsHelper.class) {
                if ( uuid == null ) {
                    // The private prefs file keeps the id across launches, so a stored id wins
                    // over recomputing it.
                    final SharedPreferences prefs = sContext.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null );
                    if ( id != null ) {
                    	// Use the ids previously computed and stored in the prefs file
                    	uuid = id;
                    } else {
                        final String androidId = Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            if ( androidId != null && !"9774d56d682e549c".equals( androidId ) ) {
                                // nameUUIDFromBytes builds a name-based UUID, so the same Android
                                // ID always gives the same UUID string.
                                uuid = UUID.nameUUIDFromBytes( androidId.getBytes( "utf8" ) ).toString();
                            } else {
                                final String deviceId = ( (TelephonyManager) sContext.getSystemService( Context.TELEPHONY_SERVICE ) ).getDeviceId();
                                // A random UUID is used only when no telephony id is available
                                // either. In that case the stored prefs value is what keeps the id
                                // stable.
                                uuid = deviceId!=null ? UUID.nameUUIDFromBytes( deviceId.getBytes( "utf8" ) ).toString() : UUID.randomUUID().toString();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // The charset name resolves to UTF-8, which every Java platform must
                            // support, so this wrapper only satisfies the checked exception.
                            throw new RuntimeException(e);
                        }
                        // Write the value out to the prefs file
                        prefs.edit().putString( PREFS_DEVICE_ID, uuid ).commit();
                    }
                }
            }
        }
        return uuid;
	}
	
	/**
	 * Posting to the UI thread lets callers on other threads, such as the GL thread, open the
	 * more-games screen.
	 */
	public static void viewMoreGames() {
		Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			CheckTool.more(sContext);				
			}
		});		
	}
	
	public static void exitGame() {
		
		Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// On exit, the analytics agent is told the process is ending, the activity
				// finishes and System.exit(0) stops the process. On cancel nothing happens and the
				// game continues.
				CheckTool.exit(sContext, new ExitCallBack() {
					@Override
					public void exit() {
						UMGameAgent.onKillProcess(sContext);
						((Activity)sContext).finish();
						System.exit(0);
					}

					@Override
					public void cancel() {
						
					}
					
				});
			}
		});
	}

	public static void doBuy(String payItemName, double price, int count) {
		// UMGameAgent takes count before price, so the arguments are passed in a different order
		// from this method's own parameters.
		UMGameAgent.buy(payItemName, count, price);
	}
	
	public static void doUse(String payItemName, double price, int count) {
		UMGameAgent.use(payItemName, count, price);
	}
	
	public static void doPay(final String payIndexStr, final String payDesc) {
		Activity activity = (Activity)sContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> payParams = new HashMap<String, String>();
				payParams.put("toolsAlias", payIndexStr);
				payParams.put("toolsDesc", payDesc);
				EgamePay.pay(sContext, payParams, new myPayCallback());
			}
		});
	}

	/**
	 * Indexes 1 to 4 report only money and price, and 5 to 10 also report the item name and count.
	 * For example, payIndex 7 sends the item form, and 0 or 11 reports nothing.
	 */
	public static void paySuccess(int payIndex, String payItemName, double money, double price, int count, int source)
    {
		if ( payIndex >=1 && payIndex <= 4)
			UMGameAgent.pay(money, price, source);
		else if ( payIndex >= 5 && payIndex <= 10 )
		{
			UMGameAgent.pay(money, payItemName, count, price, source);
		}
    }
	
	/**
	 * Implemented in the native game library and reached here only through the queued runnables,
	 * with result codes 1, 2 or 3.
	 */
	private static native void nativePayResult (String payCode, int result);
	
}
