/*
 * Shows a list of twelve languages, marks the one matching the current resource locale, and on a
 * tap switches the locale, saves the choice, and redraws the list and title. onCreate builds
 * listItem, a list of row maps that the adapter binds to the row layout. onItemClick sets the
 * locale and stored preference for the tapped position and posts that position to myHander.
 * myHander moves the check mark through setCheck and sets the title text. Row order, click
 * positions and message codes share the same indexes 0 to 11, so all three must change together.
 */
package com.drasavia.fishfinder.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drasavia.fishfinder.MainActivity;
import com.drasavia.fishfinder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageSettingsActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Rebuilt after every selection; each new instance replaces the one attached to
	 * settingsLanguages.
	 */
	SimpleAdapter listItemAdapter;
	/**
	 * One map per row, keyed by the two names the adapter binds: the label text and the drawable
	 * id of the check image. onCreate, onItemClick and setCheck all edit these maps in place.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private ListView settingsLanguages;
	private TextView settingsTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.language_setting);

		// 獲取當前系統語言
		Resources res = getResources();
		// Only the language code is compared, so any region variant of Chinese still checks the 中国
		// row; if no row matches, every row shows the unchecked image.
		String localeName = res.getConfiguration().locale.getLanguage();

		// 生成動態數組，加入數據
		settingsLanguages = findViewById(R.id.settingsLanguages);

		// English/0
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "English");
		if ("en".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// 中国/1
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "中国");
		if ("zh".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// Deutsch/2
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Deutsch");
		if ("de".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark); 
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// España/3
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "España");
		if ("es".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// русский/4
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "русский");
		if ("ru".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// langue française/5
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "langue française");
		if ("fr".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// 한국의/6
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "한국의");
		if ("ko".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// português/7
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "português");
		if ("pt".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		// 日本語/8
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "日本語");
		if ("ja".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
		//dutch/9
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "Dutch");
		if ("nl".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
//		polski 10
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "polski");
		if ("pl".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);
//		magyar 11
		map = new HashMap<String, Object>();
		map.put("languagesSelectItem", "magyar");
		if ("hu".equals(localeName)) {
			map.put("languageCheckImg", R.drawable.check_mark);
		} else {
			map.put("languageCheckImg", R.drawable.no);
		}
		listItem.add(map);

		// Binds each map's label and image id to the two views of the row layout, pairing the from
		// and to arrays by position.
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.language_setting_item, new String[] {
						"languagesSelectItem", "languageCheckImg" },
				new int[] { R.id.languagesSelectItem, R.id.languageCheckImg });

		settingsLanguages.setAdapter(listItemAdapter);
		settingsLanguages.setOnItemClickListener(this);
	}

	// 响应语言选择按钮事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Resources res = getResources();
		// The locale chosen below is written into this configuration, which is then applied by
		// updateConfiguration together with the current display metrics.
		Configuration conf = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		// One message per tap; its what field carries the tapped position to myHander.
		Message msg = new Message();
		SharedPreferences localData = getSharedPreferences("PREFERENCES",
				MODE_PRIVATE);

		// Each branch does the same three steps for one row: queue the position for the title and
		// check update, set the locale, and save a code under LANGUAGE. The saved code is either a
		// bare language such as "en" or language plus region such as "es_es". Positions 0 to 9
		// form one else-if chain; 10 and 11 are tested separately.
		if (position == 0) {
			msg.what = 0;
			// sendMessage only queues; the handler runs this after onItemClick returns, because it
			// was created on the thread that also delivers the click.
			myHander.sendMessage(msg);
			conf.locale = Locale.ENGLISH;
			// commit writes synchronously, so the choice is stored before the method goes on.
			localData.edit().putString("LANGUAGE", "en").commit();
		} else if (position == 1) {
			msg.what = 1;
			myHander.sendMessage(msg);
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			localData.edit().putString("LANGUAGE", "zh").commit();
		} else if (position == 2) {
			msg.what = 2;
			myHander.sendMessage(msg);
			conf.locale = Locale.GERMANY;
			localData.edit().putString("LANGUAGE", "de").commit();
		} else if (position == 3) {
			msg.what = 3;
			myHander.sendMessage(msg);
			conf.locale = new Locale("es", "ES");
			localData.edit().putString("LANGUAGE", "es_es").commit();
		}
		 else if (position == 4) {
				msg.what = 4;
				myHander.sendMessage(msg);
				conf.locale = new Locale("ru", "RU");
				localData.edit().putString("LANGUAGE", "ru_ru")
						.commit();
			} else if (position == 5) {
				msg.what = 5;
				myHander.sendMessage(msg);
				conf.locale = Locale.FRENCH;
				localData.edit().putString("LANGUAGE", "fr").commit();
			} else if (position == 6) {
				msg.what = 6;
				myHander.sendMessage(msg);
				conf.locale = Locale.KOREAN;
				localData.edit().putString("LANGUAGE", "ko").commit();
			}
			else if (position == 7) {
				msg.what = 7;
				myHander.sendMessage(msg);
				conf.locale = new Locale("pt", "PT");
				localData.edit().putString("LANGUAGE", "pt_pt").commit();
			} 
			 else if (position == 8) {
				msg.what = 8;
				myHander.sendMessage(msg);
				conf.locale = Locale.JAPANESE;
				localData.edit().putString("LANGUAGE", "ja").commit();
			}
			 else if (position == 9) {
					msg.what = 9;
					myHander.sendMessage(msg);
					conf.locale = new Locale("nl", "NL");
					localData.edit().putString("LANGUAGE", "nl_nl")
							.commit();
				}
		 if (position == 10) {
				msg.what = 10;
				myHander.sendMessage(msg);
				conf.locale =  new Locale("pl", "PL");
				localData.edit().putString("LANGUAGE", "pl_pl")
						.commit();
			}
		 if (position == 11) {
				msg.what = 11;
				myHander.sendMessage(msg);
				conf.locale =  new Locale("hu", "HU");
				localData.edit().putString("LANGUAGE", "hu_hu")
						.commit();
			}
		
		
		// Applies the new locale to this Resources object; text already on screen is not reloaded
		// here, and the title is set directly by myHander instead.
		res.updateConfiguration(conf, dm);

		// Clears every check mark first. The queued message later calls setCheck, which puts the
		// mark back on the tapped row, so a tap on Deutsch ends with only row 2 checked.
		for (int i = 0; i < listItem.size(); i++) {
			listItem.get(i).put("languageCheckImg", R.drawable.no);
		}
		// A new adapter over the edited maps makes the list redraw with the cleared images.
		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.language_setting_item, new String[] {
						"languagesSelectItem", "languageCheckImg" },
				new int[] { R.id.languagesSelectItem, R.id.languageCheckImg });

		settingsLanguages.setAdapter(listItemAdapter);
		settingsLanguages.setOnItemClickListener(this);
	}

	/**
	 * Runs on the UI thread after onItemClick, receiving the tapped position in what. It first
	 * moves the check mark to that row, then writes that language's phrase for language selection
	 * into the title view. Codes outside 0 to 11 change only the check images.
	 */
	private Handler myHander = new Handler() {
		public void handleMessage(Message msg) {
			setCheck(msg.what);
			if (msg.what == 0) {
				// The title view is looked up again on each message rather than kept from
				// onCreate.
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Language selection");
			} else if (msg.what == 1) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("语言选择");
			} else if (msg.what == 2) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Sprachwahl");
			} else if (msg.what == 3) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Elija su idioma");
			} else if (msg.what == 4) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Выбор языка");
			} else if (msg.what == 5) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("sélection de la langue");
			} else if (msg.what == 6) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("언어 선택");
			} else if (msg.what == 7) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Seleção de idioma");
			} else if (msg.what == 8) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("言語の選択");
			}
			if (msg.what == 9) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Taalselectie");
			}
			if (msg.what == 10) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Wybór języka");
			}
			if (msg.what == 11) {
				settingsTitle = findViewById(R.id.settingsTitle);
				settingsTitle.setText("Nyelvválasztás");
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Rather than simply returning, explicitly starts MainActivity and finishes this activity
		// before the default back handling runs.
		Intent intent = new Intent();
		intent.setClass(LanguageSettingsActivity.this, MainActivity.class);
		LanguageSettingsActivity.this.finish();
		startActivity(intent);
		super.onBackPressed();
	}
	
	/**
	 * Marks row c with the check image and every other row with the unchecked one; a c outside 0
	 * to listItem.size() minus 1 leaves all rows unchecked. A fresh adapter is set so the list
	 * redraws from the edited maps, and the click listener is attached again with it.
	 */
	private void setCheck(int c) {
		for (int i = 0; i < listItem.size(); i++) {
			if (c == i) {
				listItem.get(i).put("languageCheckImg",
						R.drawable.check_mark);
			} else {
				listItem.get(i).put("languageCheckImg", R.drawable.no);
			}
		}
		listItemAdapter = new SimpleAdapter(LanguageSettingsActivity.this,
				listItem, R.layout.language_setting_item, new String[] {
						"languagesSelectItem", "languageCheckImg" },
				new int[] { R.id.languagesSelectItem, R.id.languageCheckImg });

		settingsLanguages.setAdapter(listItemAdapter);
		settingsLanguages.setOnItemClickListener(this);
	}

}
