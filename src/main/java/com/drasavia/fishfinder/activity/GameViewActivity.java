/*
 * Hosts a full-screen MyView built from the screen size, the saved chart settings and the "MODLE"
 * mode extra. getConfigInfo must run before MyView is constructed, since the view receives the
 * filled ConfigInfo at creation. Settings come from the "CONFIG" preferences, with string
 * resources as defaults for most keys. Back shows a spinner while a thread opens MainActivity,
 * finishes this screen and clears Constants.IFREFRESH.
 */
package com.drasavia.fishfinder.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;

import com.drasavia.fishfinder.MainActivity;
import com.drasavia.fishfinder.R;
import com.drasavia.fishfinder.common.Constants;
import com.drasavia.fishfinder.entity.ConfigInfo;
import com.drasavia.fishfinder.view.MyView;

public class GameViewActivity extends Activity {
	private MyView gameView = null;
	private String depthRangeValue = null;
	private String zoomRangeValue = null;
	private String chartSpeed = null;
	private String shallowAlarm;
	private String fishAlarm;
	private String unit;
	private String fishID;
	private String sensitivity;
	private int mScreenWidth;
	private int mScreenHeight;
	private ConfigInfo configInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// get screen size
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		getConfigInfo();
		// If the extra is absent, mode is null and that null goes to MyView.
		String mode = (String) getIntent().getSerializableExtra("MODLE");
		gameView = new MyView(this, mScreenWidth, mScreenHeight, configInfo, mode);
		// Android requires this to come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(gameView);
	}

	private void getConfigInfo() {
		configInfo = new ConfigInfo();
		SharedPreferences settings = getSharedPreferences("CONFIG", MODE_PRIVATE);
		depthRangeValue = settings.getString("DEPTHRANGE", null);
		zoomRangeValue = settings.getString("ZOOMRANGE", null);
		chartSpeed = settings.getString("CHARTSPEED", null);
		fishAlarm = settings.getString("FISHALARM", null);
		shallowAlarm = settings.getString("SHALLOWALARM", null);
		unit = settings.getString("UNIT", null);
		fishID = settings.getString("FISHID", null);
		// Reads of this setting must use this exact key string.
		sensitivity = settings.getString("SEBSUTUVUTT", null);
		// Defaults cover six of the eight settings; the fish and shallow alarms stay null when
		// never saved.
		if (depthRangeValue == null) {
			depthRangeValue = getString(R.string.depthValueAuto);
		}
		if (zoomRangeValue == null) {
			zoomRangeValue = getString(R.string.zoomValueOff);
		}
		if (unit == null) {
			unit = getString(R.string.unitValueI);
		}
		if (chartSpeed == null) {
			chartSpeed = getString(R.string.chartSpeedValueI);
		}
		if (fishID == null) {
			fishID = getString(R.string.fishIDOff);
		}
		if (sensitivity == null) {
			sensitivity = getString(R.string.sensitivityValueIII);
		}
		configInfo.setZoomRangeValue(zoomRangeValue);
		configInfo.setDepthRangeValue(depthRangeValue);
		// Integer.valueOf throws NumberFormatException if the stored or default speed text is not
		// an integer.
		configInfo.setChartSpeed(Integer.valueOf(chartSpeed));
		configInfo.setFishAlarm(fishAlarm);
		configInfo.setShallowAlarm(shallowAlarm);
		configInfo.setUnit(unit);
		configInfo.setFishID(fishID);
		configInfo.setSensitivity(sensitivity);
	}

	/**
	 * Applies only when the unit text is "Ft/°C" or "Ft/°F" (case ignored): both range strings are
	 * passed through valueChange, e.g. a zoom of "10" becomes "30".
	 */
	private void checkHeightUnit() {
		if (unit.equalsIgnoreCase("Ft/°C") || unit.equalsIgnoreCase("Ft/°F")) {
			zoomRangeValue = valueChange(Integer.valueOf(zoomRangeValue)) + "";
			depthRangeValue = valueChange(Integer.valueOf(depthRangeValue)) + "";
		}
	}

	/**
	 * Maps the seven listed steps to fixed values (2→5, 5→15, 10→30, 15→45, 20→60, 30→90, 45→135);
	 * any other input, such as 3, comes back unchanged.
	 */
	private int valueChange(int step) {
		switch (step) {
		case 2:
			step = 5;
			break;
		case 5:
			step = 15;
			break;
		case 10:
			step = 30;
			break;
		case 15:
			step = 45;
			break;
		case 20:
			step = 60;
			break;
		case 30:
			step = 90;
			break;
		case 45:
			step = 135;
			break;
		}
		return step;
	}

	@Override
	public void onBackPressed() {
		final ProgressDialog pDialog = new ProgressDialog(GameViewActivity.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(true);
		pDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(GameViewActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
				// The refresh flag is cleared only after MainActivity has been started and this
				// screen finished.
				Constants.IFREFRESH = false;
				pDialog.dismiss();
			}
		}).start();
	}
}
