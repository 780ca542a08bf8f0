/*
 * A Robolectric test of live operation. Once activated, the operation button shows a no-response
 * notice while no probe answers. With the probe stub running, the button opens the sonar screen in
 * WORK mode and closes the main screen. The test then draws the stub's readings and waits for the
 * lost-Wi-Fi notice after the radio is turned off.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import com.drasavia.fishfinder.activity.GameViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** One test: the main screen's Wi-Fi poller, which runs on after its screen, must be the only one. */
@RunWith(RobolectricTestRunner.class)
public class OperationTest {
	@Rule
	public final Probe probe = new Probe();

	@Test
	public void drawsTheProbesReadingsUntilWifiIsLost() throws Exception {
		activated();
		MainActivity main = startMain();
		click(main, R.id.operation_bt);
		// Activated but with no probe listening, the click only shows a notice and opens no
		// screen.
		assertEquals(main.getString(R.string.noRespone), dialogMessage());

		probe.start();
		click(main, R.id.operation_bt);
		GameViewActivity sonar = next(main);
		assertEquals("WORK", sonar.getIntent().getStringExtra("MODLE"));
		assertTrue(main.isFinishing());
		View chart = content(sonar);
		Frame first = draw(chart);
		// The stub's first reading is 8.0 m and 17.5 °C, and the next frame shows 8.6 m.
		assertTrue(first.texts.containsAll(List.of("8.0M", "17.5°C")));
		assertTrue("battery level 3", first.drew("pow4"));
		assertTrue(draw(chart).texts.contains("8.6M"));

		wifi().setWifiEnabled(false);
		String noWifi = main.getString(R.string.noWifi);
		// Draws a frame every 100 ms for up to 3 s until the chart reports the lost Wi-Fi.
		for (int i = 0; i < 30 && !noWifi.equals(dialogMessage()); i++) {
			Thread.sleep(100);
			draw(chart);
		}
		assertEquals(noWifi, dialogMessage());
	}
}
