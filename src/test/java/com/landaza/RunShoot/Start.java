package com.landaza.RunShoot;

import android.app.Application;

import example.games.AppStoreServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would, with Robolectric as its host and the remote-config
 * stand-in up, and prints its log: mvn -q test -Dtest=Start (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// Robolectric's log is sent to stdout so the run prints it.
		ShadowLog.stream = System.out;
		// The server is never stopped, and its proxy properties stay set for the rest of this JVM.
		AppStoreServer.start(new File("stubs/example/games"));
		Application application = RuntimeEnvironment.getApplication();
		System.out.println("application: " + application.getClass().getName());
		ActivityController<RunShootActivity> controller = Robolectric.buildActivity(RunShootActivity.class).setup();
		Thread.sleep(1000); // the ad image downloads on its own thread
		System.out.println(controller.get().getClass().getSimpleName() + " is up, music "
				+ (cn.peltevan.game.autobilling.AutoBilling.getMtUtils().getM_isMusicOn() ? "on" : "off"));
		// Taking the activity through pause, stop and destroy logs the shutdown calls too.
		controller.pause().stop().destroy();
	}
}
