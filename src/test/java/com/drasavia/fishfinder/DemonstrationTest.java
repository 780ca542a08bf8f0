/*
 * Robolectric tests of the demonstration chart. It plays the recorded run from
 * TransferWIFIInfoToDb, one sample per drawn frame, under different saved settings. Sounds are
 * observed through ShadowMediaPlayer hooks installed before each test. demonstration() opens the
 * chart from the main screen's button, and the tests then assert on the texts and bitmaps of each
 * drawn frame. The first test also checks the shallow-water dialog, that alarm players are
 * released, and that the chart's timer thread ends with its screen.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.View;

import com.drasavia.fishfinder.activity.GameViewActivity;
import com.drasavia.fishfinder.view.MyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DemonstrationTest {
	/**
	 * Every data source any player was given, collected as a set so a sound played twice counts
	 * once.
	 */
	private final Set<DataSource> sounds = new HashSet<>();
	/**
	 * Players in creation order, so all but the newest can be checked as released.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<GameViewActivity> screen;
	private GameViewActivity demo;

	@Before
	public void hearSounds() {
		// Runs for each data source a player loads; recording it here is how played() knows a
		// sound was used.
		ShadowMediaPlayer.setMediaInfoProvider(sound -> {
			sounds.add(sound);
			return new ShadowMediaPlayer.MediaInfo();
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/**
	 * Matches the android.resource URI built from the package name and the raw resource id.
	 */
	private boolean played(int sound) {
		return sounds.contains(
				DataSource.toDataSource("android.resource://" + app().getPackageName() + "/" + sound));
	}

	/** Saves the settings, opens the demonstration from the main screen and returns its chart. */
	private View demonstration(String... config) throws Exception {
		saveConfig(config);
		MainActivity main = startMain();
		click(main, R.id.demonstration_bt);
		screen = Robolectric.buildActivity(GameViewActivity.class, started(main)).setup();
		demo = screen.get();
		assertEquals("DEMO", demo.getIntent().getStringExtra("MODLE"));
		return content(demo);
	}

	@Test
	public void playsTheRecordedRunWithFishAndAlarms() throws Exception {
		// Baseline count, since threads from screens opened earlier in the same JVM may still be
		// alive.
		long timers = threadsIn(MyView.class);
		View chart = demonstration("FISHID", "ON", "FISHALARM", "L + M + S", "SHALLOWALARM", "5M");
		Frame first = draw(chart);
		// Scale labels 0 to 10 in steps of 2, then sample 0: depth 8.2 m, 18.4 °C and a large fish
		// at 6.0 m, shown because fish ID is on.
		assertEquals(List.of("0", "2", "4", "6", "8", "10", "8.2M", "18.4°C", "6.0"), first.texts);
		assertTrue(first.drew("signal3") && first.drew("pow5") && first.drew("fish_l"));

		// Each draw moves one sample on: sample 1 is 8.4 m and 18.5 °C.
		Frame second = draw(chart);
		assertTrue(second.texts.containsAll(List.of("8.4M", "18.5°C")));
		draw(chart);
		assertTrue("a large fish sounds its alarm", played(R.raw.big_fish));

		boolean deeperScale = false;
		// The recorded depth climbs to 13.2 m, so a deeper scale is expected. It then falls to 4.7
		// m at the 27th sample, under the 5M setting. Drawing stops as soon as a dialog appears,
		// with at most 37 more frames.
		for (int i = 3; i < 40 && dialogMessage() == null; i++) {
			deeperScale |= draw(chart).texts.contains("15");
		}
		assertTrue("the auto range steps to 15 m", deeperScale);
		assertEquals("Shallow water!", dialogMessage());
		assertTrue(played(R.raw.shallow_water));

		// closed with Back instead of confirmed, the alarm still sounds again 5 s later
		AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
		// Back dismisses the alarm without its button being pressed.
		alarm.onBackPressed();
		idle();
		assertFalse(alarm.isShowing());
		Thread.sleep(5000);
		draw(chart);
		assertNotSame(alarm, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Every player except the newest must have reached END, that is, been released.
		for (MediaPlayer done : players.subList(0, players.size() - 1)) {
			assertEquals("an alarm's player is freed for the next", END, shadowOf(done).getState());
		}

		// Back from the chart leads to the main screen.
		demo.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(demo).getComponent().getClassName());
		screen.destroy();
		// Waits up to 2 s for the chart's timer thread to stop after destroy, then expects the
		// baseline count again.
		for (int i = 0; i < 20 && threadsIn(MyView.class) > timers; i++) {
			Thread.sleep(100);
		}
		assertEquals("the chart's timer ends with its screen", timers, threadsIn(MyView.class));
	}

	@Test
	public void showsFahrenheitAFixedRangeAndZoomAndNoFishWithoutFishId() throws Exception {
		// A fixed 15 m range with a 10 m zoom gives labels 5 to 15 in steps of 2. In Fahrenheit,
		// 18.4 °C becomes 18.4 × 9 / 5 + 32 = 65.12, shown as 65.1.
		View chart = demonstration("UNIT", "M/°F", "DEPTHRANGE", "15M", "ZOOMRANGE", "10M",
				"FISHALARM", "L");
		Frame first = draw(chart);
		assertEquals(List.of("5", "7", "9", "11", "13", "15", "8.2M", "65.1°F"), first.texts);
		assertTrue(first.drew("nofish_l") && !first.drew("fish_l"));
		draw(chart);
		draw(chart);
		// FISHALARM is L and sample 0 has a large fish, yet with fish ID unset no sound is loaded
		// over three frames.
		assertTrue("no alarm without fish ID", sounds.isEmpty());
	}

	@Test
	public void showsFeet() throws Exception {
		Frame first = draw(demonstration("UNIT", "Ft/°C"));
		// 8.2 m × 3.28 = 26.896 ft, and the labels run 0 to 30 in steps of 6.
		assertEquals(List.of("0", "6", "12", "18", "24", "30", "26.896Ft", "18.4°C"), first.texts);
	}
}
