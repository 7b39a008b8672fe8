/*
 * Robolectric tests of AutoBilling's SDK routing, pay outcomes, item storage and debug logging.
 * Each SDK class on the test path logs under its own tag and answers a pay from a preset next
 * result. So a test learns which SDK init picked from the first log tag, and the outcome from
 * result, which every callback overwrites.
 */
package cn.peltevan.game.autobilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AutoBillingTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private String result;

	private final AutoBilling.AutoBilling_onInitCallback initCallback = new AutoBilling.AutoBilling_onInitCallback() {
		public void OnSuccess(Context context) {
			result = "success";
		}

		public void OnFailure(Context context, BillingError error) {
			result = "failure " + error.getErrorString();
		}
	};

	/**
	 * OnFailure allows a null item because paying an unknown name fails without one, as the gem
	 * case with code -1 shows.
	 */
	private final AutoBilling.AutoBilling_onPayCallback payCallback = new AutoBilling.AutoBilling_onPayCallback() {
		public void OnSuccess(Context context, BillingItem billingItem) {
			result = "success " + billingItem.getName();
		}

		public void OnFailure(Context context, BillingItem billingItem, BillingError error) {
			result = "failure " + (billingItem == null ? null : billingItem.getName()) + " " + error.getErrorCode();
		}

		public void OnCancel(Context context, BillingItem billingItem) {
			result = "cancel " + billingItem.getName();
		}
	};

	/** Inits billing on a device whose SIM reports this operator; returns the one SDK log line. */
	private String init(AutoBilling autoBilling, String operator) {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator(operator);
		ShadowLog.clear();
		result = null;
		autoBilling.init(activity, initCallback);
		// Null when no SDK logged anything, as when init fails for want of a SIM route.
		return ShadowLog.getLogs().isEmpty() ? null : ShadowLog.getLogs().get(0).tag;
	}

	@Test
	public void initRoutesEachOperatorToItsSdk() {
		// Pairs of SIM operator and the tag of the SDK init must start; the empty operator falls
		// to GameInterface by default.
		String[][] routes = { { "46000", "GameInterface" }, { "46002", "GameInterface" }, { "46007", "GameInterface" },
				{ "46001", "UnicomUtils" }, { "46003", "EgamePay" }, { "", "GameInterface" } };
		for (String[] route : routes) {
			assertEquals(route[0], route[1], init(new AutoBilling(), route[0]));
			assertEquals("success", result);
		}
	}

	@Test
	public void forceJumpsDecideWhereNoSimGoes() {
		AutoBilling autoBilling = new AutoBilling();
		// Maps no-SIM onto SIM_TYPE_CTCC, so init starts EgamePay instead of the default.
		autoBilling.putForceJump(BillingDefine.SIM_TYPE_NONE, BillingDefine.SIM_TYPE_CTCC);
		assertEquals("EgamePay", init(autoBilling, ""));
		assertEquals("success", result);

		autoBilling = new AutoBilling();
		// A jump for another SIM type leaves no-SIM unrouted: no SDK logs, and init fails with the
		// no-SIM message.
		autoBilling.putForceJump(BillingDefine.SIM_TYPE_CUCC, BillingDefine.SIM_TYPE_CTCC);
		assertEquals(null, init(autoBilling, ""));
		assertEquals("failure 未发现SIM卡", result);
	}

	/**
	 * answerNext sets the SDK's next answer; successCode differs because Utils signals success
	 * with flag 9, the others with 1.
	 */
	private void checkPay(String operator, String sdkLog, IntConsumer answerNext, int successCode) {
		AutoBilling autoBilling = new AutoBilling();
		// This four-argument constructor takes the name, then codes in CMCC, CUCC, CTCC order; the
		// five-argument one below differs.
		autoBilling.putBillingItem(new BillingItem("coin", "cm01", "cu01", "ct01"));
		init(autoBilling, operator);
		ShadowLog.clear();
		autoBilling.Pay(activity, "coin", payCallback);
		assertEquals(sdkLog, ShadowLog.getLogs().get(0).msg);
		// No answer is set yet, so each SDK's default of 2 comes back as error code 2.
		assertEquals("failure coin 2", result);
		answerNext.accept(successCode);
		autoBilling.Pay(activity, "coin", payCallback);
		assertEquals("success coin", result);
		answerNext.accept(3);
		autoBilling.Pay(activity, "coin", payCallback);
		assertEquals("cancel coin", result);
		// gem was never registered, so the pay fails with no item and code -1.
		autoBilling.Pay(activity, "gem", payCallback);
		assertEquals("failure null -1", result);
	}

	@Test
	public void payHandsTheCarriersCodeToItsSdkAndReportsTheAnswer() {
		checkPay("46000", "doBilling cm01 null", GameInterface::setNextResult, 1);
		checkPay("46001", "pay cu01", Utils::setNextFlag, 9);
		checkPay("46003", "pay {toolsAlias=ct01}", EgamePay::setNextResult, 1);
	}

	@Test
	public void itemsKeepTheirCodesAndAreFoundByName() throws Exception {
		// Five-argument order is name, description, then CMCC, CTCC, CUCC codes; setPrice returns
		// the item for chaining.
		BillingItem item = new BillingItem("coin", "金币", "cm01", "ct01", "cu01").setPrice(2.5);
		item.setCuccSmsCode("cu02", "10655", "a", "b");
		assertEquals("金币", item.getDescription());
		assertEquals(2.5, item.getPrice(), 0);
		assertEquals("cm01", item.getCmccPayCode());
		assertEquals("ct01", item.getCtccPayCode());
		assertEquals("cu02", item.getCuccPayCode());
		// The SMS fields sit two objects deep in the item's JSON; setCuccSmsCode's second argument
		// comes back by key.
		assertEquals("10655", item.getJsonObject().getJSONObject("联通").getJSONObject("短代").getString("目标"));
		// An item without codes reports the text "null", not a null reference.
		assertEquals("null", new BillingItem().getCmccPayCode());

		BillingsManager manager = new BillingsManager();
		manager.putBillingItem(item, new BillingItem("gem", "cm02", "cu03", "ct03"));
		assertEquals("cu03", manager.getBillingItem("gem").getCuccPayCode());
		assertEquals("金币", manager.getBillingItem("coin").getDescription());
		// Putting a name already held replaces the item, so coin's CMCC code becomes cm04.
		manager.putBillingItem(new BillingItem("coin", "cm04", "cu04", "ct04"));
		assertEquals("cm04", manager.getBillingItem("coin").getCmccPayCode());
	}

	@Test
	public void debugSwitchGatesTheLog() {
		// Shared singleton, so the debug flag is restored in finally to keep it out of other
		// tests.
		AutoBilling autoBilling = AutoBilling.GetInstance();
		ShadowLog.clear();
		autoBilling.Log_d("quiet");
		assertTrue(ShadowLog.getLogsForTag(BillingDefine.LOG_TAG_D).isEmpty());
		autoBilling.setEnbaleDebug(true);
		try {
			autoBilling.Log_d("loud");
			autoBilling.Log_e("bad");
			// Both lines count under LOG_TAG_D, so while debug is on Log_e also logs under the
			// debug tag.
			assertEquals(2, ShadowLog.getLogsForTag(BillingDefine.LOG_TAG_D).size());
		} finally {
			autoBilling.setEnbaleDebug(false);
		}
	}
}
