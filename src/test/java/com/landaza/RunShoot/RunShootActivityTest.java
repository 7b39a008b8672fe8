/*
 * Robolectric tests of RunShootActivity and RsHelper's static entry points, against SDK classes
 * that only log. Checks count exact log lines, so a call made twice fails as surely as one never
 * made. Before each test the config server starts and the static MTUtils and cached UDID are
 * cleared.
 */
package com.landaza.RunShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;

import cn.egame.terminal.paysdk.EgamePay;
import cn.peltevan.game.autobilling.AutoBilling;
import cn.peltevan.game.autobilling.MTUtils;

import com.sun.net.httpserver.HttpServer;

import example.games.AppStoreServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RunShootActivityTest {
	private HttpServer server;
	private ActivityController<RunShootActivity> controller;
	private RunShootActivity activity;

	@Before
	public void startApp() throws Exception {
		server = AppStoreServer.start(new File("stubs/example/games"));
		MTUtils.self = null;
		RsHelper.uuid = null;
		controller = Robolectric.buildActivity(RunShootActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static int logged(String tag, String msg) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			count += item.msg.equals(msg) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void startHandsOnContextLoadsConfigAndStartsSdks() throws Exception {
		assertTrue(activity.getApplication() instanceof RunShootApplication);
		// sContext is private, so reflection reads it; it must be the activity itself, not the
		// application.
		Field helperContext = RsHelper.class.getDeclaredField("sContext");
		helperContext.setAccessible(true);
		assertSame(activity, helperContext.get(null));
		assertTrue(AutoBilling.getMtUtils().getM_isMusicOn());
		for (String call : new String[] { "UMGameAgent init ", "UMGameAgent updateOnlineConfig ",
				"EgamePay init ", "UMGameAgent onResume ", "EgameAgent onResume " }) {
			// Splits at the first space into tag and message prefix; each message ends with the
			// context, here the activity.
			String[] tagAndMsg = call.split(" ", 2);
			assertEquals(call, 1, logged(tagAndMsg[0], tagAndMsg[1] + activity));
		}
		assertEquals(1, logged("PushAgent", "enable"));
		assertEquals(1, logged("PushAgent", "onAppStart"));
		controller.pause();
		assertEquals(1, logged("UMGameAgent", "onPause " + activity));
		assertEquals(1, logged("EgameAgent", "onPause " + activity));
	}

	@Test
	public void udidIsMadeFromAndroidIdAndKept() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		String expected = UUID.nameUUIDFromBytes("a1b2c3d4".getBytes("utf8")).toString();
		assertEquals(expected, RsHelper.getUDID());
		// With the cached value cleared and ANDROID_ID changed, the first UDID still comes back,
		// so it is kept beyond the static field.
		RsHelper.uuid = null;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "e5f6");
		assertEquals(expected, RsHelper.getUDID());
	}

	@Test
	public void brokenAndroidIdWithoutDeviceIdGivesStoredRandomUdid() throws Exception {
		// Permission is granted so reading the device id is allowed; the test name expects none to
		// be found.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The test treats this ANDROID_ID as broken, so the UDID must not be derived from it.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String udid = RsHelper.getUDID();
		assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes("utf8")).toString(), udid);
		assertEquals(udid, activity.getSharedPreferences("gank_device_id.xml", 0).getString("gank_device_id", null));
	}

	@Test
	public void moreGamesRunsOnTheUiThread() throws Exception {
		// Called from a plain thread, viewMoreGames only posts work; nothing is logged until the
		// main looper idles.
		Thread gameThread = new Thread(RsHelper::viewMoreGames);
		gameThread.start();
		gameThread.join();
		assertEquals(0, logged("CheckTool", "more " + activity));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, logged("CheckTool", "more " + activity));
	}

	@Test
	public void exitDialogCancelKeepsTheGameRunning() {
		RsHelper.exitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel dismisses the dialog without finishing the activity or reporting a process kill.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertEquals(0, logged("UMGameAgent", "onKillProcess " + activity));
	}

	@Test
	public void payResultShowsInADialogAndIsQueuedForTheGame() {
		String[] answers = { "金币 支付失败", "金币 支付成功", "金币 支付已取消" };
		// Answers 2, 1, 3 give failure, success and cancel, each shown as item name plus status.
		int[] nextResults = { 2, 1, 3 };
		for (int i = 0; i < answers.length; i++) {
			EgamePay.setNextResult(nextResults[i]);
			// The first argument becomes toolsAlias and the second toolsDesc in the pay map logged
			// below.
			RsHelper.doPay("3", "金币");
			assertEquals(answers[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Each pay queues one event for the game; the GL view never runs them, so the waiting
			// count climbs 1, 2, 3.
			assertEquals(1, logged("Cocos2dxGLSurfaceView", "queueEvent kept, " + (i + 1) + " waiting"));
		}
		assertEquals(3, logged("EgamePay", "pay {toolsDesc=金币, toolsAlias=3}"));
	}

	@Test
	public void buyUseAndPayReportToAnalytics() {
		// RsHelper takes price before count, while the agent logs count first: 2.5, 3 becomes buy
		// coin 3 2.5.
		RsHelper.doBuy("coin", 2.5, 3);
		RsHelper.doUse("coin", 2.5, 1);
		assertEquals(1, logged("UMGameAgent", "buy coin 3 2.5"));
		assertEquals(1, logged("UMGameAgent", "use coin 1 2.5"));
		// paySuccess's arguments are index, item, money, coin or price, count and source: 6, 0.5,
		// 1 log as pay 6.0 0.5 1.
		for (int payIndex : new int[] { 0, 1, 4, 5, 10, 11 }) {
			RsHelper.paySuccess(payIndex, "coin", 6, 0.5, 12, 1);
		}
		assertEquals(2, logged("UMGameAgent", "pay 6.0 0.5 1"));
		assertEquals(2, logged("UMGameAgent", "pay 6.0 coin 12 0.5 1"));
		int pays = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
			pays += item.msg.startsWith("pay ") ? 1 : 0;
		}
		// Of the six indexes, two report coins only, two report the item too and two report
		// nothing.
		assertEquals(4, pays);
	}
}
