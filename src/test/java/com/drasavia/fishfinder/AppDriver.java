package com.drasavia.fishfinder;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drasavia.fishfinder.common.FishFinderClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import stubs.ProbeStub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Drives the app's screens as a person would, for the tests. */
final class AppDriver {
	/**
	 * The MAC the stub reports, lower-case and without separators.
	 */
	static final String PROBE_MAC = "a0b1c2d3e4f5";

	private AppDriver() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Saves settings as SettingActivity does: key, value, key, value... */
	static void saveConfig(String... keysAndValues) {
		SharedPreferences.Editor editor = prefs("CONFIG").edit();
		// Expects an even count; an odd one throws ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			editor.putString(keysAndValues[i], keysAndValues[i + 1]);
		}
		// commit writes synchronously, so the screen opened next reads the new values.
		editor.commit();
	}

	static void activated() {
		prefs("FISHFOUNDER").edit().putBoolean("ISACTIVATE", true).commit();
	}

	static WifiManager wifi() {
		return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
	}

	static MainActivity startMain() {
		// setup takes the screen through create, start and resume, so it is visible and laid out.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs what the screens have posted to the UI thread. */
	static void idle() {
		// Robolectric's main looper is paused: posted work runs only when idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void clickRow(AdapterView<?> list, int position) {
		// No row view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		idle();
	}

	static void clickButton(int which) {
		// Throws NullPointerException when no dialog has been shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog has been shown yet.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The value under key in each row of a list of the app's SimpleAdapter rows. */
	static List<Object> column(AdapterView<?> list, String key) {
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row must be a Map, or the cast throws.
			values.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
		}
		return values;
	}

	/** The labels of the rows that carry the check mark. */
	static List<Object> checked(AdapterView<?> list, String labelKey, String markKey) {
		List<Object> labels = column(list, labelKey);
		List<Object> marks = column(list, markKey);
		List<Object> checked = new ArrayList<>();
		for (int i = 0; i < labels.size(); i++) {
			// Marks are compared as boxed resource ids, so the value in the row's map has to be an
			// Integer.
			if (Integer.valueOf(R.drawable.check_mark).equals(marks.get(i))) {
				checked.add(labels.get(i));
			}
		}
		return checked;
	}

	/** The intent that the activity started last, waiting up to 10 s for one from another thread. */
	static Intent started(Activity from) throws InterruptedException {
		Intent intent = null;
		// Up to 100 tries at 100 ms. getNextStartedActivity consumes the intent, so a second call
		// returns the next one.
		for (int i = 0; i < 100 && intent == null; i++) {
			idle();
			intent = shadowOf(from).getNextStartedActivity();
			if (intent == null) {
				Thread.sleep(100);
			}
		}
		assertNotNull("no screen was started", intent);
		return intent;
	}

	/** Opens the screen that the activity started, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = started(from);
		// Unchecked: a wrong target type fails with ClassCastException where the caller assigns
		// the result.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Passes the intent on, so extras such as MODLE reach the new screen.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** How many live threads are running code of the class's inner classes, such as a Runnable. */
	static long threadsIn(Class<?> type) {
		// A thread counts if any frame's class name starts with "Type$", which covers inner and
		// anonymous classes.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(type.getName() + "$"))).count();
	}

	static View content(Activity activity) {
		// The first child of the content root is the layout the screen set.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Draws one frame of the view and returns what it wrote and which bitmaps it drew. */
	static Frame draw(View view) {
		// An 800×480 bitmap to draw into; the view keeps its own size.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas shadow = Shadow.extract(canvas);
		Frame frame = new Frame();
		// Texts are kept in drawing order, and tests compare them as ordered lists.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			frame.texts.add(shadow.getDrawnTextEvent(i).text);
		}
		frame.description = shadow.getDescription();
		return frame;
	}

	static final class Frame {
		final List<String> texts = new ArrayList<>();
		String description;

		boolean drew(String drawable) {
			// The "drawable/" prefix stops "fish_l" from matching "nofish_l", and the trailing
			// space stops "pow4" from matching a longer name.
			return description.contains("drawable/" + drawable + " ");
		}
	}

	/** The probe stand-in, started by a test when it wants one; each test connects anew. */
	static final class Probe extends ExternalResource {
		/**
		 * Stays null unless start() was called.
		 */
		private ProbeStub stub;

		void start() throws IOException {
			stub = new ProbeStub(PROBE_MAC).start();
		}

		@Override
		protected void before() {
			// Drops any connection left from an earlier test, so each test connects anew.
			FishFinderClient.closeSocket();
		}

		@Override
		protected void after() {
			FishFinderClient.closeSocket();
			try {
				if (stub != null) {
					stub.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
