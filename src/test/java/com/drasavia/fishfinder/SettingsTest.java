/*
 * Drives the settings screen under Robolectric, opened from the main screen's settings button. For
 * each of the eight rows it opens the row's choice dialog and checks that the current value is
 * ticked. It then picks the last option and expects that value both in the CONFIG preferences
 * under the row's key and in the row's shown value. Last, it checks that with feet chosen the
 * length rows show feet, and that going back starts MainActivity.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.drasavia.fishfinder.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static ListView options() {
		// Looks up the newest dialog on each call, so after a row click it returns that row's
		// option list.
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.settingValueListView);
	}

	static List<Object> checked(ListView options) {
		return AppDriver.checked(options, "sensitivityValueItem", "sensitivityCheckImg");
	}

	@Test
	public void eachRowOffersItsOptionsAndSavesTheChoice() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.setting_bt);
		SettingActivity setting = next(main);
		ListView rows = setting.findViewById(R.id.settingListView);
		String[] keys = { "SEBSUTUVUTT", "DEPTHRANGE", "ZOOMRANGE", "SHALLOWALARM", "FISHID",
				"FISHALARM", "CHARTSPEED", "UNIT" };
		List<Object> before = List.of("3", "Auto", "OFF", "OFF", "OFF", "OFF", "1", "M/°C");
		List<Object> chosen = List.of("5", "45M", "45M", "45M", "ON", "L + M + S", "5", "Ft/°F");
		assertEquals(before, column(rows, "settingItemValue"));
		for (int row = 0; row < keys.length; row++) {
			clickRow(rows, row);
			assertEquals(List.of(before.get(row)), checked(options()));
			clickRow(options(), options().getCount() - 1);
			assertEquals(chosen.get(row), prefs("CONFIG").getString(keys[row], null));
			assertEquals(chosen.get(row), column(rows, "settingItemValue").get(row));
		}

		// in feet, the depth, zoom and shallow-alarm rows and their options are in feet
		assertEquals(List.of("135Ft", "135Ft", "135Ft"), column(rows, "settingItemValue").subList(1, 4));
		clickRow(rows, 2);
		assertEquals(List.of("OFF", "5Ft", "15Ft", "30Ft", "45Ft", "60Ft", "90Ft", "135Ft"),
				column(options(), "sensitivityValueItem"));
		assertEquals(List.of("135Ft"), checked(options()));
		clickRow(options(), 3);
		// Option 3 reads 30Ft but is saved as 10M: the saved value stays in metres while the row
		// shows feet.
		assertEquals("10M", prefs("CONFIG").getString("ZOOMRANGE", null));
		assertEquals("30Ft", column(rows, "settingItemValue").get(2));

		setting.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(setting).getComponent().getClassName());
	}
}
