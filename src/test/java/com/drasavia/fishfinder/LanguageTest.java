/*
 * A Robolectric test of language choice. It opens the language list from the main screen, picks
 * rows and checks four things: the saved LANGUAGE in PREFERENCES, the check mark, the screen's own
 * title and the locale of each screen opened afterwards. A choice takes effect on the language
 * screen at once, and it persists into the main screen and the settings screen reached after Back.
 */
package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import com.drasavia.fishfinder.activity.LanguageSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	/**
	 * The labels of rows whose languageCheckImg holds the check_mark drawable; exactly one is
	 * expected at a time.
	 */
	static List<Object> checked(LanguageSettingsActivity screen) {
		return AppDriver.checked(screen.findViewById(R.id.settingsLanguages), "languagesSelectItem",
				"languageCheckImg");
	}

	@Test
	public void choosingALanguageSavesItAndTheAppOpensInIt() throws Exception {
		MainActivity main = startMain();
		click(main, R.id.languageSetting_bt);
		LanguageSettingsActivity languages = next(main);
		ListView rows = languages.findViewById(R.id.settingsLanguages);
		assertEquals(12, rows.getCount());
		assertEquals(List.of("English"), checked(languages));

		// Row 2 is Deutsch: it saves "de", and the screen's title changes before leaving it.
		clickRow(rows, 2);
		assertEquals("de", prefs("PREFERENCES").getString("LANGUAGE", null));
		assertEquals("Sprachwahl", text(languages, R.id.settingsTitle));
		assertEquals(List.of("Deutsch"), checked(languages));

		languages.onBackPressed();
		MainActivity again = next(languages);
		// Opened after Back, the main screen uses German-in-Germany, not plain German.
		assertEquals(Locale.GERMANY, again.getResources().getConfiguration().locale);
		assertEquals("Vorführung", text(again, R.id.demonstration_bt));
		click(again, R.id.languageSetting_bt);
		LanguageSettingsActivity reopened = next(again);
		assertEquals(List.of("Deutsch"), checked(reopened));

		Locale spanish = new Locale("es", "ES");
		// Row 3 is Spanish. The language screen's own locale changes at once, and the main and
		// settings screens opened afterwards keep it.
		clickRow(reopened.findViewById(R.id.settingsLanguages), 3);
		assertEquals(spanish, reopened.getResources().getConfiguration().locale);
		reopened.onBackPressed();
		MainActivity inSpanish = next(reopened);
		assertEquals(spanish, inSpanish.getResources().getConfiguration().locale);
		click(inSpanish, R.id.setting_bt);
		assertEquals(spanish, next(inSpanish).getResources().getConfiguration().locale);
	}
}
