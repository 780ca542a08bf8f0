/*
 * Robolectric tests of activation, driven from the main screen. The Wi-Fi dialog turns the radio
 * on, and the activation screen shows the local MAC and takes the probe's MAC. The outcome text is
 * polled because activation finishes on another thread. Success saves ISACTIVATE and PROBEMAC in
 * FISHFOUNDER and leads to the sonar screen in WORK mode. Failure leaves them unset and offers a
 * way back.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.view.View;

import com.drasavia.fishfinder.activity.ActivateActivity;
import com.drasavia.fishfinder.activity.GameViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.ProbeStub;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	/**
	 * Closes FishFinderClient's socket before and after each test, so no connection carries over.
	 * The stub listens only once a test calls probe.start().
	 */
	@Rule
	public final Probe probe = new Probe();

	/** What the screen says once the activation that runs on another thread has ended. */
	static String outcome(ActivateActivity activate) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about 10 s in all, running posted UI work each time so
		// the label can change. On timeout it returns the waiting text itself, which then fails
		// the caller's assertion.
		String activating = activate.getString(R.string.Activateing);
		for (int i = 0; i < 100 && activating.equals(text(activate, R.id.activateShow_tex)); i++) {
			Thread.sleep(100);
			idle();
		}
		return text(activate, R.id.activateShow_tex);
	}

	@Test
	public void turnsWifiOnAndPairsWithTheProbesMac() throws Exception {
		// The local MAC on the activation screen is read from the Wi-Fi connection info, so the
		// shadow's info must be set before the screen opens.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(wifi()).setConnectionInfo(info);
		// Wi-Fi starts off so that the first click raises the notice dialog.
		wifi().setWifiEnabled(false);
		probe.start();

		MainActivity main = startMain();
		click(main, R.id.operation_bt);
		assertEquals(main.getString(R.string.wifiNotice), dialogMessage());
		// In this dialog the positive button cancels, so Wi-Fi stays off and no screen opens.
		clickButton(DialogInterface.BUTTON_POSITIVE); // cancel
		assertFalse(wifi().isWifiEnabled());
		click(main, R.id.operation_bt);
		clickButton(DialogInterface.BUTTON_NEGATIVE); // confirm: turn Wi-Fi on and search
		assertTrue(wifi().isWifiEnabled());
		ActivateActivity activate = next(main);
		assertEquals("02:11:22:33:44:55", text(activate, R.id.activateLocalMac_edit));

		// Differs from PROBE_MAC only in its last digit, so the probe refuses it, and the button
		// is relabelled for another try.
		type(activate, R.id.activateProbeMac_edit, "a0b1c2d3e4f6");
		click(activate, R.id.activate_bt);
		assertEquals(activate.getString(R.string.ActivateFail), outcome(activate));
		assertEquals("Reactivate", text(activate, R.id.activate_bt));

		// PROBE_MAC in upper case is accepted. The stored PROBEMAC is still the lower-case
		// PROBE_MAC, as the last assertion checks.
		type(activate, R.id.activateProbeMac_edit, "A0B1C2D3E4F5");
		click(activate, R.id.activate_bt);
		assertEquals(activate.getString(R.string.ActivateSucc), outcome(activate));
		assertEquals(View.VISIBLE, activate.findViewById(R.id.comeToUse_bt).getVisibility());

		click(activate, R.id.comeToUse_bt);
		GameViewActivity sonar = next(activate);
		assertEquals("WORK", sonar.getIntent().getStringExtra("MODLE"));
		assertTrue(prefs("FISHFOUNDER").getBoolean("ISACTIVATE", false));
		assertEquals(PROBE_MAC, prefs("FISHFOUNDER").getString("PROBEMAC", null));
	}

	@Test
	public void failsWithoutAProbeAndGoesBackToTheMainScreen() throws Exception {
		// No probe is started here, so activation has nothing to connect to. The click opens the
		// activation screen without a dialog to answer.
		MainActivity main = startMain();
		click(main, R.id.operation_bt);
		ActivateActivity activate = next(main);
		type(activate, R.id.activateProbeMac_edit, PROBE_MAC);
		click(activate, R.id.activate_bt);
		assertEquals(activate.getString(R.string.ActivateFail), outcome(activate));
		assertEquals(View.VISIBLE, activate.findViewById(R.id.activateReturn_bt).getVisibility());
		assertFalse(prefs("FISHFOUNDER").getBoolean("ISACTIVATE", false));

		// a probe that takes the request and never answers: the screen says so while it waits
		try (ServerSocket silent = new ServerSocket()) {
			// Reuse lets the port be bound again right after earlier tests' sockets. The socket
			// never calls accept, so the request is queued and never answered.
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress("127.0.0.1", ProbeStub.PORT));
			click(activate, R.id.activate_bt);
			// Read straight after the click, before polling, to see the waiting text while the
			// request is still pending.
			assertEquals(activate.getString(R.string.Activateing), text(activate, R.id.activateShow_tex));
			assertEquals(activate.getString(R.string.ActivateFail), outcome(activate));
		}

		click(activate, R.id.activateReturn_bt);
		MainActivity back = next(activate);
		click(back, R.id.operation_bt);
		ActivateActivity again = next(back);
		// Back from a second activation screen also leads to the main screen.
		again.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
	}
}
