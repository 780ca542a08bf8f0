/*
 * Sets the app locale from a saved language code, then shows the start screen, whose buttons lead
 * to activation, live operation, demo, settings or language selection. onCreate applies the locale
 * before inflating the layout, then findViews reads the saved activation flag to choose what the
 * main button does. Wi-Fi state is checked by myCheckWifiState, both on click and from one static
 * background thread that refreshes the shared static isWifiOK flag every second. When Wi-Fi is
 * off, checkWifiState turns it on, and a second thread waits for a connection before opening
 * ActivateActivity.
 */
package com.drasavia.fishfinder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.drasavia.fishfinder.activity.ActivateActivity;
import com.drasavia.fishfinder.activity.GameViewActivity;
import com.drasavia.fishfinder.activity.LanguageSettingsActivity;
import com.drasavia.fishfinder.activity.SettingActivity;
import com.drasavia.fishfinder.common.FishFinderClient;
import com.drasavia.fishfinder.wifiControl.WifiAdmin;

import java.util.Locale;

public class MainActivity extends Activity {
	private Button Operation;
	private Button demonstration_bt, setting_bt, languageSetting_bt;
	private WifiManager mWifiManager = null;
	private WifiAdmin wifiAdmin = null;
	private AlertDialog.Builder dlgSearch = null;
	private Thread thread = null;
	/**
	 * Set true before each wait loop starts and set false by the Cancel button of the search
	 * dialog; the loop in checkWifiState exits once it reads false.
	 */
	private volatile boolean ifCheckWifi = true;
	private static Thread stateThread = null;
	/**
	 * Loaded from the ISACTIVATE entry in findViews; being public and static, other classes can
	 * read it without a reference to this activity.
	 */
	public static boolean isActivate = false;
	/**
	 * Starts true and is refreshed only by the polling thread, so during the first second after
	 * launch it reports true whatever the real state is.
	 */
	public static boolean isWifiOK = true;
	/**
	 * Read once in onCreate and passed to the handshake each time the operation button is pressed.
	 */
	private String localMac = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language choice lives in the PREFERENCES file under LANGUAGE; a missing key gives
		// the empty default, which takes the English branch below.
		SharedPreferences preferences =

				this.getSharedPreferences("PREFERENCES",

						Activity.MODE_PRIVATE);

		String selectedLanguage =

				preferences.getString("LANGUAGE", "");

		if (selectedLanguage != null && selectedLanguage.length() > 0) {

			Resources resources = this.getResources();

			Configuration configuration =

					resources.getConfiguration();

			DisplayMetrics displayMetrics =

					resources.getDisplayMetrics();

			// Codes not listed here leave the current locale as it is, though the configuration is
			// still written back below.
			if ("zh"

					.equals(selectedLanguage)) {
				configuration.locale =
						Locale.SIMPLIFIED_CHINESE;
			} else if ("en"

					.equals(selectedLanguage)) {
				configuration.locale = Locale.ENGLISH;
			} else if ("de"

					.equals(selectedLanguage)) {
				configuration.locale = Locale.GERMANY;
			} else if ("es_es"

					.equals(selectedLanguage)) {
				// The stored code holds language and country, which Locale takes separately.
				configuration.locale = new Locale(
						"es", "ES");
			}

			else if ("ru_ru"

					.equals(selectedLanguage)) {
				configuration.locale = new Locale(
						"ru", "RU");
			}

			else if ("fr"

					.equals(selectedLanguage)) {
				configuration.locale = Locale.FRENCH;
			} else if ("ko"

					.equals(selectedLanguage)) {
				configuration.locale = Locale.KOREAN;
			} else if ("pt_pt"

					.equals(selectedLanguage)) {
				configuration.locale = new Locale(
						"pt", "PT");
			} else if ("ja"

							.equals(selectedLanguage)) {
				configuration.locale = Locale.JAPAN;
			} else if ("hu_hu"

					.equals(selectedLanguage)) {
				configuration.locale = new Locale("hu", "HU");
			} else if ("nl_nl"

					.equals(selectedLanguage)) {
				configuration.locale = new Locale("nl", "NL");
			}

			// Tested after the chain rather than inside it; no earlier code equals pl_pl, so only
			// this branch can set Polish.
			if ("pl_pl"

					.equals(selectedLanguage)) {
				configuration.locale = new Locale(
						"pl", "PL");
			}

			// This runs before setContentView, so the layout inflates with strings from the chosen
			// locale.
			resources.updateConfiguration(configuration,

					displayMetrics);
		} else {

			Resources resources = this.getResources();

			Configuration configuration =

					resources.getConfiguration();

			DisplayMetrics displayMetrics =

					resources.getDisplayMetrics();

			// With no saved choice the app forces English rather than following the device
			// language.
			configuration.locale = Locale.ENGLISH;

			resources.updateConfiguration(configuration,

					displayMetrics);
		}

		localMac = getLocalMac();
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题

		// The window feature is requested before content is set, because window features must be
		// requested before any content is added.
		setContentView(R.layout.main);
		findViews();
		// This thread loops forever, once a second, so it keeps polling after the activity
		// finishes, for the sonar view; isWifiOK is written from this thread and read from other
		// classes. Only the first creation starts it, so there is never more than one.
		if (stateThread == null) {
			stateThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						SystemClock.sleep(1000);
						isWifiOK = myCheckWifiState();
					}
				}
			});
			stateThread.start();
		}
	}

	private void findViews() {
		Operation = findViewById(R.id.operation_bt);
		demonstration_bt = findViewById(R.id.demonstration_bt);
		setting_bt = findViewById(R.id.setting_bt);
		languageSetting_bt = findViewById(R.id.languageSetting_bt);
		SharedPreferences settings = getSharedPreferences("FISHFOUNDER",
				Context.MODE_PRIVATE);
		// Activation state comes from a separate FISHFOUNDER preferences file; the button's label
		// and handler are fixed here once, so a later change shows only when this screen is built
		// again.
		isActivate = settings.getBoolean("ISACTIVATE", false);
		if (!isActivate) {
			Operation.setText(R.string.ActivateTitle);
			Operation.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When not yet activated, the button leads to ActivateActivity, first making
					// sure Wi-Fi is on.
					checkWifiState();
				}
			});
		} else {
			Operation.setText(R.string.Operation);
			Operation.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When activated, Wi-Fi is checked directly on click rather than by reading
					// the cached isWifiOK.
					if (!myCheckWifiState()) {
						Builder dlg = new AlertDialog.Builder(MainActivity.this);
						dlg.setTitle(null);
						dlg.setMessage(R.string.wifiNotice);
						dlg.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								});
						dlg.create().show();
					} else {
						// The handshake runs on the UI thread with the MAC read at startup; true
						// opens the sonar view in WORK mode and closes this screen, while false
						// shows a no-response notice.
						boolean isOperation = FishFinderClient
								.handshaking(localMac);
						if (isOperation) {
							Intent intent = new Intent();
							intent.putExtra("MODLE", "WORK");
							intent.setClass(MainActivity.this,
									GameViewActivity.class);
							MainActivity.this.startActivity(intent);
							MainActivity.this.finish();
						} else {
							Builder dlg = new AlertDialog.Builder(
									MainActivity.this);
							dlg.setTitle(null);
							dlg.setMessage(R.string.noRespone);
							dlg.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
										}
									});
							dlg.create().show();
						}
					}
				}
			});
		}
		demonstration_bt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Demo mode uses the same GameViewActivity, told apart only by the MODLE extra.
				intent.putExtra("MODLE", "DEMO");
				intent.setClass(MainActivity.this, GameViewActivity.class);
				MainActivity.this.finish();
				MainActivity.this.startActivity(intent);
			}
		});
		setting_bt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SettingActivity.class);
				MainActivity.this.finish();
				MainActivity.this.startActivity(intent);
			}
		});
		languageSetting_bt.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						LanguageSettingsActivity.class);
				MainActivity.this.finish();
				MainActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Counts Wi-Fi as usable when the radio is enabled and the connection reports a non-null SSID.
	 * Each call rebuilds wifiAdmin and replaces mWifiManager, including the once-a-second calls
	 * from the polling thread.
	 */
	public boolean myCheckWifiState() {
		wifiAdmin = new WifiAdmin(MainActivity.this);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		String SSID = mWifiInfo.getSSID();
		if (!mWifiManager.isWifiEnabled() || SSID == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Opens ActivateActivity straight away when Wi-Fi is usable; otherwise it asks the user, and
	 * on Confirm it turns Wi-Fi on, shows a searching dialog with Cancel and starts a thread that
	 * waits for a connection. Confirm sits in the negative button slot and Cancel in the positive
	 * one.
	 */
	private void checkWifiState() {
		wifiAdmin = new WifiAdmin(MainActivity.this);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		String SSID = mWifiInfo.getSSID();
		if (!mWifiManager.isWifiEnabled() || SSID == null) {
			Builder dlg = new AlertDialog.Builder(MainActivity.this);
			dlg.setTitle(null);
			dlg.setMessage(R.string.wifiNotice);
			dlg.setNegativeButton(R.string.confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							ifCheckWifi = true;
							wifiAdmin.openWifi();
							dlgSearch = new AlertDialog.Builder(
									MainActivity.this);
							dlgSearch.setTitle(null);
							dlgSearch.setMessage(R.string.wifiSearch);
							dlgSearch.setPositiveButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface arg0, int arg1) {
											ifCheckWifi = false;
											wifiAdmin.closeWifi();
										}
									});
							dlgSearch.create().show();
							// Checks repeatedly until Wi-Fi is enabled with an SSID, then launches
							// ActivateActivity and finishes this activity from the background
							// thread; Cancel stops the loop and turns Wi-Fi back off.
							thread = new Thread(new Runnable() {
								public void run() {
									// ifCheckWifi is set from the UI thread; it is volatile, so
									// this loop sees Cancel.
									while (ifCheckWifi) {
										mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
										WifiInfo mWifiInfo = mWifiManager
												.getConnectionInfo();
										String SSID = mWifiInfo.getSSID();
										if (mWifiManager != null
												&& mWifiManager.isWifiEnabled()
												&& SSID != null) {
											Intent intent = new Intent();
											intent.setClass(MainActivity.this,
													ActivateActivity.class);
											MainActivity.this
													.startActivity(intent);
											MainActivity.this.finish();
											break;
										}
									}
								}
							});
							thread.start();
						}
					});
			dlg.setPositiveButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			dlg.create().show();
		} else {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ActivateActivity.class);
			MainActivity.this.finish();
			MainActivity.this.startActivity(intent);
		}
	}

	/**
	 * Returns the MAC address reported by the current Wi-Fi connection info; it is called once,
	 * from onCreate.
	 */
	public String getLocalMac() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Back is intercepted with a confirmation dialog; only Confirm continues to the default
	 * handling, and Cancel just closes the dialog.
	 */
	public void onBackPressed() {
		Builder dlg = new AlertDialog.Builder(MainActivity.this);
		dlg.setTitle(R.string.notice);
		dlg.setMessage(R.string.noticeMsg);
		dlg.setNegativeButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						onBack();
					}
				});
		dlg.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		dlg.create().show();
	}

	/**
	 * Inside the dialog listener, super would refer to the listener's own superclass, so this
	 * helper gives the listener Activity's default back behaviour, which finishes the activity.
	 */
	private void onBack() {
		super.onBackPressed();
	}
}
