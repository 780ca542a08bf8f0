/*
 * A Robolectric test of the sensitivity setting once activated. It picks option 4 from row 0 of
 * the settings list, first with no probe and then with the probe stub running. The value is saved
 * under SEBSUTUVUTT and shown in the row only when the probe answers.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.drasavia.fishfinder.activity.SettingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensitivityTest {
	@Rule
	public final Probe probe = new Probe();

	@Test
	public void onceActivatedIsSavedOnlyWhenTheProbeEchoesIt() throws Exception {
		activated();
		MainActivity main = startMain();
		click(main, R.id.setting_bt);
		SettingActivity setting = next(main);
		ListView rows = setting.findViewById(R.id.settingListView);

		// Without a probe the choice is dropped: nothing is stored, and the row keeps showing 3.
		clickRow(rows, 0);
		clickRow(SettingsTest.options(), 4);
		assertNull("no probe, nothing saved", prefs("CONFIG").getString("SEBSUTUVUTT", null));
		assertEquals("3", column(rows, "settingItemValue").get(0));

		probe.start();
		// The same choice with the stub running is stored as "5" and shown in the row.
		clickRow(rows, 0);
		clickRow(SettingsTest.options(), 4);
		assertEquals("5", prefs("CONFIG").getString("SEBSUTUVUTT", null));
		assertEquals("5", column(rows, "settingItemValue").get(0));
	}
}
