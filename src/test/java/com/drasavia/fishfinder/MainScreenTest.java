/*
 * Robolectric tests of the main screen. With nothing saved it opens in English and offers
 * activation. With ISACTIVATE saved it offers operation instead. Back asks before the app closes.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void opensInEnglishOfferingActivationAndAsksBeforeLeaving() throws Exception {
		MainActivity main = startMain();
		assertEquals(Locale.ENGLISH, main.getResources().getConfiguration().locale);
		assertEquals("Activate", text(main, R.id.operation_bt));
		assertEquals("Demonstration", text(main, R.id.demonstration_bt));
		assertEquals("Setting", text(main, R.id.setting_bt));
		assertEquals("Language", text(main, R.id.languageSetting_bt));

		// In the leave dialog the positive button cancels and the negative one confirms, so only
		// the second Back finishes the screen.
		main.onBackPressed();
		assertEquals("Leave Fish Finder?", dialogMessage());
		clickButton(DialogInterface.BUTTON_POSITIVE); // cancel
		assertFalse(main.isFinishing());
		main.onBackPressed();
		clickButton(DialogInterface.BUTTON_NEGATIVE); // confirm
		assertTrue(main.isFinishing());

		// A second main screen in the same test must not add a thread. The 200 ms pause lets a new
		// poller start if one were going to.
		startMain();
		Thread.sleep(200);
		assertEquals("one Wi-Fi poller however often the screen opens", 1, threadsIn(MainActivity.class));
	}

	@Test
	public void offersOperationOnceActivated() {
		// ISACTIVATE alone changes the button's label from Activate to Operation.
		activated();
		assertEquals("Operation", text(startMain(), R.id.operation_bt));
	}
}
