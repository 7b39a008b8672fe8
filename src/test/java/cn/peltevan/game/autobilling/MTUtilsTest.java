/*
 * Robolectric tests of how MTUtils acts on the config the app fetches at startup. Each test serves
 * either the games folder, whose files turn music, the ad and more games on, or an empty temporary
 * folder answering 404, and then starts RunShootActivity. Callbacks append to calls so order can
 * be checked.
 */
package cn.peltevan.game.autobilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.landaza.RunShoot.RunShootActivity;
import com.sun.net.httpserver.HttpServer;

import example.games.AppStoreServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MTUtilsTest {
	@Rule
	public TemporaryFolder emptyServerRoot = new TemporaryFolder();
	private HttpServer server;
	private Activity activity;
	private final List<String> calls = new ArrayList<String>();

	private final MTUtils.MtUtilsExitCallback exitCallback = new MTUtils.MtUtilsExitCallback() {
		public void OnExit(android.content.Context context) {
			calls.add("exit");
		}

		public void OnCancel(android.content.Context context) {
			calls.add("cancel");
		}
	};

	/** Starts the app, which loads the config from a config server serving this folder. */
	private MTUtils startApp(File serverRoot) throws Exception {
		// The server must be up before the activity starts, since the config is fetched as the app
		// starts.
		server = AppStoreServer.start(serverRoot);
		// Clears the shared MTUtils left by an earlier test so this start makes one from this
		// server's config.
		MTUtils.self = null;
		activity = Robolectric.buildActivity(RunShootActivity.class).setup().get();
		return AutoBilling.getMtUtils();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Asks for the ad until its image has arrived (it downloads on a thread of its own). */
	private Dialog awaitAd(MTUtils mtUtils) throws InterruptedException {
		// Up to 100 polls 50 ms apart, about five seconds; until the image arrives each
		// ShowAdInsert closes at once and adds "close", hence the clear below.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(50);
			mtUtils.ShowAdInsert(activity, context -> calls.add("close"));
		}
		calls.clear();
		// Null if the image never arrived within the polls; callers assert on it.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void configFromTheServerTurnsMusicOnAndFetchesTheAd() throws Exception {
		// A relative path, resolved against the working directory, so these tests expect to run
		// from the project root.
		MTUtils mtUtils = startApp(new File("stubs/example/games"));
		assertTrue(mtUtils.getM_isMusicOn());
		assertNotNull(awaitAd(mtUtils));
	}

	@Test
	public void missingConfigLeavesMusicOff() throws Exception {
		assertFalse(startApp(emptyServerRoot.getRoot()).getM_isMusicOn());
	}

	@Test
	public void adShowsItsImageOpensItsUrlAndReportsClose() throws Exception {
		Dialog dialog = awaitAd(startApp(new File("stubs/example/games")));
		assertTrue(dialog.isShowing());
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://games.example/ad/RunShoot", opened.getDataString());
		dialog.dismiss();
		// Runs the dismiss handling posted to the main looper before calls is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("close"), calls);
	}

	@Test
	public void withoutAnImageTheAdClosesAtOnce() throws Exception {
		// With no image, the close callback runs during the call itself and no dialog is made.
		startApp(emptyServerRoot.getRoot()).ShowAdInsert(activity, context -> calls.add("close"));
		assertEquals(List.of("close"), calls);
		assertNull(ShadowDialog.getLatestDialog());
	}

	private AlertDialog exitDialog(MTUtils mtUtils) {
		mtUtils.onExit(activity, exitCallback);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so work the click posts has run before the test checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitWithMoreGamesOnOpensTheMoreGamesPage() throws Exception {
		AlertDialog dialog = exitDialog(startApp(new File("stubs/example/games")));
		// With more games on, the positive button opens the more-games page and reports neither
		// exit nor cancel.
		assertEquals("更多游戏", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://games.example/appstore/RunShoot/default",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void exitWithMoreGamesOffConfirmsOrCancels() throws Exception {
		MTUtils mtUtils = startApp(emptyServerRoot.getRoot());
		// The same MTUtils serves both dialogs, so calls collects exit then cancel in click order.
		AlertDialog dialog = exitDialog(mtUtils);
		assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		dialog = exitDialog(mtUtils);
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(List.of("exit", "cancel"), calls);
	}
}
