/*
 * Picks a carrier billing SDK from the device's SIM operator code and sends every purchase through
 * it. init reads the operator with getSimType, applies any redirect registered with putForceJump,
 * starts the matching SDK and stores the outcome in currentSimType. Both Pay overloads branch on
 * that stored value, so init must run before any payment. Each SDK's asynchronous result becomes
 * OnSuccess, OnFailure or OnCancel on the caller's callback.
 */
package cn.peltevan.game.autobilling;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AutoBilling {

	/**
	 * Created lazily by GetInstance. BillingItem also logs through this same instance.
	 */
	private static AutoBilling self = null;

	private BillingsManager billingsManager = new BillingsManager();
	/**
	 * After init this holds one of the BillingDefine SIM_TYPE references. Before init it is null,
	 * which matches no branch in Pay, so no callback fires.
	 */
	private String currentSimType = null;
	/**
	 * Maps a detected SIM type to the type to use instead. Keys are compared by reference in init,
	 * so they must be the BillingDefine constants themselves, not equal copies.
	 */
	private HashMap<String, String> simTypeForceJump = new HashMap<String, String>();

	public static AutoBilling GetInstance() {
		if (self == null) {
			self = new AutoBilling();
		}
		return self;
	}

	public static MTUtils getMtUtils() {
		return MTUtils.getInstance();
	}

	public static void onCreate(Context context) {
		getMtUtils().onInit(context);
	}

	public void init(final Context context,
			final AutoBilling_onInitCallback autoBilling_onInitCallback) {
		currentSimType = getSimType(context);
		Log_d("当前SIM卡类型为：" + currentSimType);
		// The default applies only when nothing was registered, and then a device with no
		// recognised SIM is treated as SIM_TYPE_CMCC. Registering any redirect beforehand
		// suppresses this default, so SIM_TYPE_NONE then reaches the failure branch unless it is
		// redirected explicitly.
		if (simTypeForceJump.size() == 0) {
			Log_d("未发现SIM并且未设置转跳，将设置默认转跳");
			putForceJump(BillingDefine.SIM_TYPE_NONE,
					BillingDefine.SIM_TYPE_CMCC);
		}
		// Redirect the detected SIM type to a forced one, if configured
		Iterator<Map.Entry<String, String>> iter = simTypeForceJump.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			// Only the first matching entry is applied, so redirects do not chain. For example,
			// with NONE→CMCC and CMCC→CTCC registered, a device with no SIM ends at CMCC.
			if (currentSimType == entry.getKey()) {
				Log_d("强制转跳： " + currentSimType + " 为 " + entry.getValue());
				currentSimType = entry.getValue();
				break;
			}
		}
		// A redirect to a value other than the four constants matches no branch here, and neither
		// init callback is called.
		if (currentSimType == BillingDefine.SIM_TYPE_NONE) {
			Log_d("没有发现SIM卡");
			autoBilling_onInitCallback.OnFailure(context, new BillingError(-1,
					"未发现SIM卡"));

		} else if (currentSimType == BillingDefine.SIM_TYPE_CMCC) {
			// On this branch the context must be an Activity; any other context throws
			// ClassCastException before OnSuccess.
			GameInterface.initializeApp((Activity) context);
			autoBilling_onInitCallback.OnSuccess(context);
		} else if (currentSimType == BillingDefine.SIM_TYPE_CUCC) {
			Utils.getInstances().initSDK(context, 1);
			autoBilling_onInitCallback.OnSuccess(context);
		} else if (currentSimType == BillingDefine.SIM_TYPE_CTCC) {
			EgamePay.init(context);
			autoBilling_onInitCallback.OnSuccess(context);
		}
	}

	/**
	 * If the lookup fails, for example for an unregistered name, the exception ends in OnFailure
	 * with a null item. Exceptions thrown synchronously inside the other overload land here too.
	 */
	public void Pay(Context context, String itemName,
			AutoBilling_onPayCallback autoBilling_onPayCallback) {
		try {
			Pay(context, billingsManager.getBillingItem(itemName),
					autoBilling_onPayCallback);
		} catch (Exception e) {
			autoBilling_onPayCallback.OnFailure(context, null,
					new BillingError(-1, e.getMessage()));
		}
	}

	public void Pay(final Context context, final BillingItem billingItem,
			final AutoBilling_onPayCallback autoBilling_onPayCallback) {
		if (currentSimType == BillingDefine.SIM_TYPE_NONE) {
			autoBilling_onPayCallback.OnFailure(context, billingItem,
					new BillingError(-1, "未发现SIM卡"));
		} else if (currentSimType == BillingDefine.SIM_TYPE_CMCC) {
			final String payCode = billingItem.getCmccPayCode();
			Log_d("[移动]购买物品：" + billingItem.getName() + "物品编号：" + payCode);
			GameInterface.doBilling(context, true, true, payCode, null,
					new GameInterface.IPayCallback() {
						@Override
						public void onResult(int resultCode,
								String billingIndex, Object obj) {
							// Only codes 1, 2 and 3 are mapped; any other result code reaches no
							// caller callback.
							if (resultCode == 1) {
								Log_d("[移动]成功 物品：" + billingItem.getName()
										+ "编号：" + payCode);
								autoBilling_onPayCallback.OnSuccess(context,
										billingItem);
							} else if (resultCode == 2) {
								BillingError billingError = new BillingError(
										resultCode, "请查阅运营商错误");
								Log_e("[移动]失败 物品：" + billingItem.getName()
										+ "编号：" + payCode + "|"
										+ billingError.getErrorCode() + "|"
										+ billingError.getErrorString());

								autoBilling_onPayCallback.OnFailure(context,
										billingItem, billingError);
							} else if (resultCode == 3) {
								Log_d("[移动]取消 物品：" + billingItem.getName()
										+ "编号：" + payCode);

								autoBilling_onPayCallback.OnCancel(context,
										billingItem);
							}
						}
					});

		} else if (currentSimType == BillingDefine.SIM_TYPE_CUCC) {
			final String payCode = billingItem.getCuccPayCode();
			Log_d("[联通]购买物品：" + billingItem.getName() + "物品编号：" + payCode);
			Utils.getInstances().pay(context, payCode,
					new Utils.UnipayPayResultListener() {
						@Override
						public void PayResult(String paycode, int flag, String desc) {
							// Success is flag 9 here, unlike the other SDKs. On failure the SDK's
							// own desc becomes the error text, and flags other than 9, 2 and 3 are
							// ignored.
							if (flag == 9) {
								Log_d("[联通]成功 物品：" + billingItem.getName()
										+ "编号：" + payCode);
								autoBilling_onPayCallback.OnSuccess(context,
										billingItem);
							} else if (flag == 2) {
								BillingError billingError = new BillingError(
										flag, desc);
								Log_e("[联通]失败 物品：" + billingItem.getName()
										+ "编号：" + payCode + "|"
										+ billingError.getErrorCode() + "|"
										+ billingError.getErrorString());
								autoBilling_onPayCallback.OnFailure(context,
										billingItem, billingError);
							} else if (flag == 3) {
								Log_d("[联通]取消 物品：" + billingItem.getName()
										+ "编号：" + payCode);
								autoBilling_onPayCallback.OnCancel(context,
										billingItem);
							}
						}
					});

		} else if (currentSimType == BillingDefine.SIM_TYPE_CTCC) {
			final String payCode = billingItem.getCtccPayCode();
			Log_d("[电信]购买物品：" + billingItem.getName() + "物品编号：" + payCode);
			HashMap<String, String> payParams = new HashMap<String, String>();
			// This SDK receives the pay code only through the "toolsAlias" parameter.
			payParams.put("toolsAlias", payCode);

			EgamePay.pay(context, payParams, new EgamePayListener() {
				public void paySuccess(Map<String, String> params) {
					Log_d("[电信]成功 物品：" + billingItem.getName() + "编号："
							+ payCode);
					autoBilling_onPayCallback.OnSuccess(context, billingItem);
				}

				public void payFailed(Map<String, String> params, int errorInt) {
					BillingError billingError = new BillingError(errorInt,
							"请查阅运营商错误");
					Log_e("[电信]失败 物品：" + billingItem.getName() + "编号："
							+ payCode + "|" + billingError.getErrorCode() + "|"
							+ billingError.getErrorString());
					autoBilling_onPayCallback.OnFailure(context, billingItem,
							billingError);
				}

				public void payCancel(Map<String, String> params) {
					Log_d("[电信]取消 物品：" + billingItem.getName() + "编号："
							+ payCode);
					autoBilling_onPayCallback.OnCancel(context, billingItem);
				}
			});
		}
	}

	/**
	 * Takes effect at the next init call. A later put for the same source replaces the earlier
	 * target.
	 */
	public void putForceJump(String srcSimTypeString, String desSimTypeString) {
		simTypeForceJump.put(srcSimTypeString, desSimTypeString);
	}

	public void putBillingItem(BillingItem... billingItems) {
		billingsManager.putBillingItem(billingItems);
	}

	public BillingsManager getBillingsManager() {
		return this.billingsManager;
	}

	public Boolean getEnbaleDebug() {
		return BillingDefine.ENABLE_DEBUG;
	}

	/**
	 * Writes a static flag in BillingDefine, so it switches logging for every user of that class.
	 */
	public void setEnbaleDebug(Boolean enable) {
		BillingDefine.ENABLE_DEBUG = enable;
	}

	private String getSimType(Context context) {
		TelephonyManager phoneService = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the SIM's MCC plus MNC. Three codes map to SIM_TYPE_CMCC and one
		// each to SIM_TYPE_CUCC and SIM_TYPE_CTCC; any other code gives SIM_TYPE_NONE.
		String simTypeString = phoneService.getSimOperator();
		if (simTypeString.equals("46000") || simTypeString.equals("46002")
				|| simTypeString.equals("46007")) {
			return BillingDefine.SIM_TYPE_CMCC;
		} else if (simTypeString.equals("46001")) {
			return BillingDefine.SIM_TYPE_CUCC;
		} else if (simTypeString.equals("46003")) {
			return BillingDefine.SIM_TYPE_CTCC;
		} else {
			return BillingDefine.SIM_TYPE_NONE;
		}
	}

	/**
	 * Logging is off by default because ENABLE_DEBUG starts false. A null message is logged as the
	 * text "null".
	 */
	public void Log_d(String msg) {
		if (getEnbaleDebug()) {
			Log.d(BillingDefine.LOG_TAG_D, msg != null ? msg : "null");
		}
	}

	public void Log_e(String msg) {
		if (getEnbaleDebug()) {
			Log.e(BillingDefine.LOG_TAG_E, msg != null ? msg : "null");
		}
	}

	public interface AutoBilling_onInitCallback {
		public void OnSuccess(Context context);

		public void OnFailure(Context context, BillingError error);
	}

	public interface AutoBilling_onPayCallback {
		public void OnSuccess(Context context, BillingItem billingItem);

		public void OnFailure(Context context, BillingItem billingItem,
				BillingError error);

		public void OnCancel(Context context, BillingItem billingItem);
	}

}
