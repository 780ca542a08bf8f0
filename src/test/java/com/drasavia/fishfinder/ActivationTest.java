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

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	@Rule
	public final Probe probe = new Probe();

	@Test
	public void turnsWifiOnAndPairsWithTheProbesMac() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("02:11:22:33:44:55");
		shadowOf(wifi()).setConnectionInfo(info);
		wifi().setWifiEnabled(false);
		probe.start();

		MainActivity main = startMain();
		click(main, R.id.operation_bt);
		assertEquals(main.getString(R.string.wifiNotice), dialogMessage());
		clickButton(DialogInterface.BUTTON_POSITIVE); // cancel
		assertFalse(wifi().isWifiEnabled());
		click(main, R.id.operation_bt);
		clickButton(DialogInterface.BUTTON_NEGATIVE); // confirm: turn Wi-Fi on and search
		assertTrue(wifi().isWifiEnabled());
		ActivateActivity activate = next(main);
		assertEquals("02:11:22:33:44:55", text(activate, R.id.activateLocalMac_edit));

		type(activate, R.id.activateProbeMac_edit, "a0b1c2d3e4f6");
		click(activate, R.id.activate_bt);
		assertEquals(activate.getString(R.string.ActivateFail), text(activate, R.id.activateShow_tex));
		assertEquals("Reactivate", text(activate, R.id.activate_bt));

		type(activate, R.id.activateProbeMac_edit, "A0B1C2D3E4F5");
		click(activate, R.id.activate_bt);
		assertEquals(activate.getString(R.string.ActivateSucc), text(activate, R.id.activateShow_tex));
		assertEquals(View.VISIBLE, activate.findViewById(R.id.comeToUse_bt).getVisibility());
		assertTrue(prefs("FISHFOUNDER").getBoolean("ISACTIVATE", false));
		assertEquals(PROBE_MAC, prefs("FISHFOUNDER").getString("PROBEMAC", null));

		click(activate, R.id.comeToUse_bt);
		GameViewActivity sonar = next(activate);
		assertEquals("WORK", sonar.getIntent().getStringExtra("MODLE"));
	}

	@Test
	public void failsWithoutAProbeAndGoesBackToTheMainScreen() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.operation_bt);
		ActivateActivity activate = next(main);
		type(activate, R.id.activateProbeMac_edit, PROBE_MAC);
		click(activate, R.id.activate_bt);
		assertEquals(activate.getString(R.string.ActivateFail), text(activate, R.id.activateShow_tex));
		assertEquals(View.VISIBLE, activate.findViewById(R.id.activateReturn_bt).getVisibility());
		assertFalse(prefs("FISHFOUNDER").getBoolean("ISACTIVATE", false));

		click(activate, R.id.activateReturn_bt);
		MainActivity back = next(activate);
		click(back, R.id.operation_bt);
		ActivateActivity again = next(back);
		again.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
	}
}
