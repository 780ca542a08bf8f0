/*
 * Shows and edits the fish finder's display settings as an eight-row list whose values live in the
 * "CONFIG" shared preferences. onCreate calls initSettingListView, which uses getConfigInfo to
 * apply the saved language, read each setting, fill in defaults and relabel depth values in feet
 * when the unit calls for it, then binds the rows. Tapping a row opens a single-choice dialog
 * built by one of eight setting methods, with the current value check-marked. Picking an entry
 * posts a two-digit code to myHander, which saves the chosen string through configInfoSave and
 * rebuilds the list. The fields hold the values last read, and the dialog field holds whichever
 * dialog is open so the click listeners can dismiss it.
 */
package com.drasavia.fishfinder.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.drasavia.fishfinder.MainActivity;
import com.drasavia.fishfinder.R;
import com.drasavia.fishfinder.common.CommonMethods;
import com.drasavia.fishfinder.common.FishFinderClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 
 * This class provides a setting function.
 * 
 */
public class SettingActivity extends Activity implements OnItemClickListener {

	/** Setting list view. */
	private ListView settingListView;

	/** Value Setting list view. */
	private ListView settingValueListView;

	/** Sensitivity value. */
	private String sensitivityValue = null;

	/** Depth range value. */
	private String depthRangeValue = null;

	/** Zoom range value. */
	private String zoomRangeValue = null;

	/** Shallow alarm value. */
	private String shallowAlarmValue = null;

	/** Fish iD value. */
	private String fishID = null;

	/** Fish alarm value. */
	private String fishAlarm = null;

	/** I fish alarm value. */
	private int iFishAlarm = 0;

	/** Chart speed value. */
	private String chartSpeed = null;

	/** Unit value. */
	private String unit = null;

	/** Dialog. */
	private Dialog dialog = null;

	/** depth unit M or F */
	private String depthUnit = "M";

	/** My hander. */
	private Handler myHander = new Handler() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		public void handleMessage(Message msg) {
			// Message codes carry the setting in the tens digit (1 sensitivity, 2 depth range, 3
			// zoom range, 4 shallow alarm, 5 fish ID, 6 fish alarm, 7 chart speed, 8 unit) and the
			// 1-based dialog row in the ones digit. For example, the third zoom row sends 33,
			// which saves zoomValueII. The no-argument Handler is bound to the thread that built
			// the activity, so each branch runs on the UI thread after the click callback returns.
			// Each branch saves the current-language resource string, then rebuilds the list so it
			// re-reads what was just written.
			if (msg.what == 11) {
				// The key "SEBSUTUVUTT" must be the same string getConfigInfo reads, or the saved
				// sensitivity would never appear in the list.
				configInfoSave(
						"SEBSUTUVUTT",
						SettingActivity.this
								.getString(R.string.sensitivityValueI));
				initSettingListView();
			} else if (msg.what == 12) {
				configInfoSave(
						"SEBSUTUVUTT",
						SettingActivity.this
								.getString(R.string.sensitivityValueII));
				initSettingListView();
			} else if (msg.what == 13) {
				configInfoSave(
						"SEBSUTUVUTT",
						SettingActivity.this
								.getString(R.string.sensitivityValueIII));
				initSettingListView();
			} else if (msg.what == 14) {
				configInfoSave(
						"SEBSUTUVUTT",
						SettingActivity.this
								.getString(R.string.sensitivityValueIV));
				initSettingListView();
			} else if (msg.what == 15) {
				configInfoSave(
						"SEBSUTUVUTT",
						SettingActivity.this
								.getString(R.string.sensitivityValueV));
				initSettingListView();
			} else if (msg.what == 21) {
				// Depth codes 21 to 28 save the meter-list strings (depthValueAuto and depthValueI
				// to VII) even when the dialog showed feet labels. getConfigInfo converts them to
				// depthValueFt labels for display whenever the unit is a feet unit.
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueAuto));
				initSettingListView();
			} else if (msg.what == 22) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueI));
				initSettingListView();
			} else if (msg.what == 23) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueII));
				initSettingListView();
			} else if (msg.what == 24) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueIII));
				initSettingListView();
			} else if (msg.what == 25) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueIV));
				initSettingListView();
			} else if (msg.what == 26) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueV));
				initSettingListView();
			} else if (msg.what == 27) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueVI));
				initSettingListView();
			} else if (msg.what == 28) {
				configInfoSave("DEPTHRANGE", SettingActivity.this
						.getString(R.string.depthValueVII));
				initSettingListView();
			} else if (msg.what == 31) {
				// Zoom codes also save the meter-list strings. In feet mode getConfigInfo maps
				// zoomValueN to depthValueFtN so the dialog's feet row shows as checked.
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueOff));
				initSettingListView();
			} else if (msg.what == 32) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueI));
				initSettingListView();
			} else if (msg.what == 33) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueII));
				initSettingListView();
			} else if (msg.what == 34) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueIII));
				initSettingListView();
			} else if (msg.what == 35) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueIV));
				initSettingListView();
			} else if (msg.what == 36) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueV));
				initSettingListView();
			} else if (msg.what == 37) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueVI));
				initSettingListView();
			} else if (msg.what == 38) {
				configInfoSave("ZOOMRANGE", SettingActivity.this
						.getString(R.string.zoomValueVII));
				initSettingListView();
			} else if (msg.what == 41) {
				// Shallow alarm follows the same scheme: the meter-list string is stored here, and
				// getConfigInfo turns shallowAlarmValueN into depthValueFtN for feet units.
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueOff));
				initSettingListView();
			} else if (msg.what == 42) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueI));
				initSettingListView();
			} else if (msg.what == 43) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueII));
				initSettingListView();
			} else if (msg.what == 44) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueIII));
				initSettingListView();
			} else if (msg.what == 45) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueIV));
				initSettingListView();
			} else if (msg.what == 46) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueV));
				initSettingListView();
			} else if (msg.what == 47) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueVI));
				initSettingListView();
			} else if (msg.what == 48) {
				configInfoSave("SHALLOWALARM",
						SettingActivity.this
								.getString(R.string.shallowAlarmValueVII));
				initSettingListView();
			} else if (msg.what == 51) {
				// Fish ID has two states. getConfigInfo normalizes whatever is stored back to the
				// fishIDOff or fishIDOn string before the check mark is compared.
				configInfoSave("FISHID", SettingActivity.this
						.getString(R.string.fishIDOff));
				initSettingListView();
			} else if (msg.what == 52) {
				configInfoSave("FISHID",
						SettingActivity.this.getString(R.string.fishIDOn));
				initSettingListView();
			} else if (msg.what == 61) {
				// Fish alarm codes 61 to 64 match the four rows Off, L, L+M and L+M+S in
				// fishAlarmSetting's order.
				configInfoSave("FISHALARM", SettingActivity.this
						.getString(R.string.fishAlarmOff));
				initSettingListView();
			} else if (msg.what == 62) {
				configInfoSave("FISHALARM",
						SettingActivity.this.getString(R.string.fishAlarmL));
				initSettingListView();
			} else if (msg.what == 63) {
				configInfoSave("FISHALARM",
						SettingActivity.this.getString(R.string.fishAlarmLM));
				initSettingListView();
			} else if (msg.what == 64) {
				configInfoSave("FISHALARM",
						SettingActivity.this.getString(R.string.fishAlarmLMS));
				initSettingListView();
			} else if (msg.what == 71) {
				// Chart speed codes 71 to 75 match the five chartSpeedValue rows in order.
				configInfoSave("CHARTSPEED", SettingActivity.this
						.getString(R.string.chartSpeedValueI));
				initSettingListView();
			} else if (msg.what == 72) {
				configInfoSave("CHARTSPEED", SettingActivity.this
						.getString(R.string.chartSpeedValueII));
				initSettingListView();
			} else if (msg.what == 73) {
				configInfoSave("CHARTSPEED", SettingActivity.this
						.getString(R.string.chartSpeedValueIII));
				initSettingListView();
			} else if (msg.what == 74) {
				configInfoSave("CHARTSPEED", SettingActivity.this
						.getString(R.string.chartSpeedValueIV));
				initSettingListView();
			} else if (msg.what == 75) {
				configInfoSave("CHARTSPEED", SettingActivity.this
						.getString(R.string.chartSpeedValueV));
				initSettingListView();
			} else if (msg.what == 81) {
				// Unit rows 1 and 3 (codes 81, 83) use meters and rows 2 and 4 (82, 84) use feet.
				// This follows getConfigInfo's rule that only unitValueI and unitValueIII keep
				// depthUnit at "M".
				configInfoSave("UNIT", SettingActivity.this
						.getString(R.string.unitValueI));
				// depthUnit is updated before initSettingListView runs. getConfigInfo then derives
				// it again from the saved unit string, and both give the same result.
				SettingActivity.this.depthUnit = "M";
				initSettingListView();
			} else if (msg.what == 82) {
				configInfoSave("UNIT", SettingActivity.this
						.getString(R.string.unitValueII));
				SettingActivity.this.depthUnit = "F";
				initSettingListView();
			} else if (msg.what == 83) {
				configInfoSave("UNIT", SettingActivity.this
						.getString(R.string.unitValueIII));
				SettingActivity.this.depthUnit = "M";
				initSettingListView();
			} else if (msg.what == 84) {
				configInfoSave("UNIT", SettingActivity.this
						.getString(R.string.unitValueIV));
				SettingActivity.this.depthUnit = "F";
				initSettingListView();
			}
		}
	};

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title window feature must be requested before setContentView installs content,
		// otherwise Android throws when the feature is requested.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.setting);
		// Loads the saved values and binds the eight setting rows. Every dialog built later relies
		// on the fields this fills being non-null.
		this.initSettingListView();

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Goes back by starting MainActivity with an explicit intent and finishing this screen,
		// then runs the default back handling.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		this.finish();
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * 
	 * Init setting list view.
	 * 
	 */
	private void initSettingListView() {
		// Get config info.
		getConfigInfo();

		// Get list view.
		settingListView = this.findViewById(R.id.settingListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set key.
		String[] settingKeys = { this.getString(R.string.sensitivity),
				this.getString(R.string.depth_range),
				this.getString(R.string.zoom_range),
				this.getString(R.string.shallow_alarm),
				this.getString(R.string.fish_ID),
				this.getString(R.string.fish_alarm),
				this.getString(R.string.chart_speed),
				this.getString(R.string.unit) };

		// Set value.
		String[] settingValues = { sensitivityValue, depthRangeValue,
				zoomRangeValue, shallowAlarmValue, fishID, fishAlarm,
				chartSpeed, unit };

		// Keys and values are parallel arrays of eight entries. Row i pairs settingKeys[i] with
		// settingValues[i], and this order fixes the positions onItemClick switches on (0 is
		// sensitivity, 7 is unit). A new row must therefore go into both arrays and the switch at
		// the same index.
		int listLength = settingKeys.length;
		for (int i = 0; i < listLength; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The map keys "settingItem" and "settingItemValue" must match the from-array passed
			// to SimpleAdapter, or the row's text views stay unbound.
			map.put("settingItem", settingKeys[i]);
			map.put("settingItemValue", settingValues[i]);
			listItem.add(map);
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.setting_item, new String[] { "settingItem",
						"settingItemValue" }, new int[] { R.id.settingItem,
						R.id.settingItemValue });

		// Each call installs a fresh adapter built from the values just re-read, instead of
		// updating rows in place, so a saved change shows up immediately.
		settingListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingListView.setOnItemClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 * android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions follow the order of settingKeys in initSettingListView. Any other position
		// falls to default and does nothing.
		switch (position) {
		case 0:
			sensitivitySetting();
			break;
		case 1:
			depthRangeSetting();
			break;
		case 2:
			zoomRangeSetting();
			break;
		case 3:
			shallowAlarmSetting();
			break;
		case 4:
			fishIDSetting();
			break;
		case 5:
			fishAlarmSetting();
			break;
		case 6:
			chartSpeedSetting();
			break;
		case 7:
			unitSetting();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * Sensitivity setting.
	 * 
	 */
	private void sensitivitySetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set key.
		String[] sensitivityValues = {
				this.getString(R.string.sensitivityValueI),
				this.getString(R.string.sensitivityValueII),
				this.getString(R.string.sensitivityValueIII),
				this.getString(R.string.sensitivityValueIV),
				this.getString(R.string.sensitivityValueV) };

		// Set value.
		for (String value : sensitivityValues) {
			// Only the entry whose text matches the current sensitivity (ignoring case) gets the
			// check_mark drawable. For example, a stored sensitivityValueIII string marks the
			// third row.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", value);
			// sensitivityValue cannot be null here because getConfigInfo replaces a missing value
			// with sensitivityValueIII before any dialog can open.
			if (sensitivityValue.equalsIgnoreCase(value)) {
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			listItem.add(map);
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		// All eight dialogs share the sensitivity_setting layouts and the "sensitivityValueItem"
		// and "sensitivityCheckImg" keys, so these names have to stay in step across every setting
		// method.
		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The "ISACTIVATE" flag in the "FISHFOUNDER" preferences decides whether the
				// choice goes through FishFinderClient first. It defaults to false, in which case
				// the choice is saved locally without that call.
				boolean isActivate = getSharedPreferences(
						"FISHFOUNDER", MODE_PRIVATE).getBoolean(
						"ISACTIVATE", false);

				// Row positions 0 to 4 map to message codes 11 to 15 and to levels 1 to 5 passed
				// to FishFinderClient.sensitivitySetting.
				Message msg = new Message();
				switch (position) {
				case 0:
					msg.what = 11;
					// When active, the value is saved only if sensitivitySetting returns "SUCCESS"
					// (ignoring case). Any other reply leaves the stored sensitivity unchanged,
					// yet the dialog is still dismissed.
					if (isActivate) {
						if (FishFinderClient.sensitivitySetting(1)
								.equalsIgnoreCase("SUCCESS")) {
							myHander.sendMessage(msg);
						}
					} else {
						myHander.sendMessage(msg);
					}
					// dialog refers to the one created at the end of this method, because each
					// setting method overwrites the field when it opens its own dialog.
					dialog.dismiss();
					break;
				case 1:
					msg.what = 12;
					if (isActivate) {
						if (FishFinderClient.sensitivitySetting(2)
								.equalsIgnoreCase("SUCCESS")) {
							myHander.sendMessage(msg);
						}
					} else {
						myHander.sendMessage(msg);
					}
					dialog.dismiss();
					break;
				case 2:
					msg.what = 13;
					if (isActivate) {
						if (FishFinderClient.sensitivitySetting(3)
								.equalsIgnoreCase("SUCCESS")) {
							myHander.sendMessage(msg);
						}
					} else {
						myHander.sendMessage(msg);
					}
					dialog.dismiss();
					break;
				case 3:
					msg.what = 14;
					if (isActivate) {
						if (FishFinderClient.sensitivitySetting(4)
								.equalsIgnoreCase("SUCCESS")) {
							myHander.sendMessage(msg);
						}
					} else {
						myHander.sendMessage(msg);
					}
					dialog.dismiss();
					break;
				case 4:
					msg.what = 15;
					if (isActivate) {
						if (FishFinderClient.sensitivitySetting(5)
								.equalsIgnoreCase("SUCCESS")) {
							myHander.sendMessage(msg);
						}
					} else {
						myHander.sendMessage(msg);
					}
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button is labeled cancel and has an empty listener. AlertDialog dismisses
		// itself after a button click, so pressing it closes the dialog without saving.
		builder.setTitle(R.string.sensitivity);
		builder.setView(dialogView);
		// Forces the inverted background on the dialog, which affects how the inflated list is
		// drawn.
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		// Window features must be requested before the dialog installs its content, which an
		// AlertDialog does when it is first shown. That is why this sits between create and show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Depth range setting.
	 * 
	 */
	private void depthRangeSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set value.
		if (depthUnit.equalsIgnoreCase("M")) {
			// Set key.
			String[] depthRangeValues = {
					this.getString(R.string.depthValueAuto),
					this.getString(R.string.depthValueI),
					this.getString(R.string.depthValueII),
					this.getString(R.string.depthValueIII),
					this.getString(R.string.depthValueIV),
					this.getString(R.string.depthValueV),
					this.getString(R.string.depthValueVI),
					this.getString(R.string.depthValueVII) };

			for (String value : depthRangeValues) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", value);
				// depthRangeValue has already been normalized by getConfigInfo, so in meter mode
				// it holds a depthValue string and marks the matching row.
				if (depthRangeValue.equalsIgnoreCase(value)) {
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				listItem.add(map);
			}
		} else {
			// Set key.
			String[] depthRangeFtValues = {
					this.getString(R.string.depthValueAuto),
					this.getString(R.string.depthValueFtI),
					this.getString(R.string.depthValueFtII),
					this.getString(R.string.depthValueFtIII),
					this.getString(R.string.depthValueFtIV),
					this.getString(R.string.depthValueFtV),
					this.getString(R.string.depthValueFtVI),
					this.getString(R.string.depthValueFtVII) };

			// In feet mode the rows use depthValueFt labels but keep the same positions. The same
			// codes 21 to 28 therefore serve both lists, and the handler stores the meter string
			// for the chosen position.
			for (String value : depthRangeFtValues) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", value);
				// In feet mode getConfigInfo has turned a stored depthValueII into depthValueFtII,
				// so with a feet unit the third row here is the one checked.
				if (depthRangeValue.equalsIgnoreCase(value)) {
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				listItem.add(map);
			}

		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The code depends only on the row position, not on which label list was shown,
				// which is how one handler branch covers both units.
				Message msg = new Message();
				switch (position) {
				case 0:
					msg.what = 21;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 22;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 2:
					msg.what = 23;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 3:
					msg.what = 24;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 4:
					msg.what = 25;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 5:
					msg.what = 26;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 6:
					msg.what = 27;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 7:
					msg.what = 28;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog built here replaces the previous value of the dialog field. The click
		// listener above reads that field when it fires, so it dismisses this dialog.
		builder.setTitle(R.string.depth_range);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Zoom range setting.
	 * 
	 */
	private void zoomRangeSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Zoom uses the same unit split as depth. The feet list reuses the depthValueFt labels
		// after zoomValueOff, so they line up with getConfigInfo's zoom conversion.
		if (depthUnit.equalsIgnoreCase("M")) {
			// Set key.
			String[] zoomRangeValues = { this.getString(R.string.zoomValueOff),
					this.getString(R.string.zoomValueI),
					this.getString(R.string.zoomValueII),
					this.getString(R.string.zoomValueIII),
					this.getString(R.string.zoomValueIV),
					this.getString(R.string.zoomValueV),
					this.getString(R.string.zoomValueVI),
					this.getString(R.string.zoomValueVII) };

			for (String value : zoomRangeValues) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", value);
				// zoomRangeValue is non-null here: getConfigInfo sets it to zoomValueOff when it
				// is missing or when CommonMethods.isOFF accepts it.
				if (zoomRangeValue.equalsIgnoreCase(value)) {
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				listItem.add(map);
			}
		} else {
			// Set key.
			String[] zoomRangeFtValues = {
					this.getString(R.string.zoomValueOff),
					this.getString(R.string.depthValueFtI),
					this.getString(R.string.depthValueFtII),
					this.getString(R.string.depthValueFtIII),
					this.getString(R.string.depthValueFtIV),
					this.getString(R.string.depthValueFtV),
					this.getString(R.string.depthValueFtVI),
					this.getString(R.string.depthValueFtVII) };

			// The feet rows keep the meter rows' positions, so codes 31 to 38 apply to either list
			// and the handler always stores zoomValue strings.
			for (String value : zoomRangeFtValues) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", value);
				if (zoomRangeValue.equalsIgnoreCase(value)) {
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				listItem.add(map);
			}
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Message msg = new Message();
				switch (position) {
				case 0:
					// Row 0 is Off in both lists and saves zoomValueOff.
					msg.what = 31;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 32;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 2:
					msg.what = 33;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 3:
					msg.what = 34;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 4:
					msg.what = 35;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 5:
					msg.what = 36;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 6:
					msg.what = 37;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 7:
					msg.what = 38;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.zoom_range);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Shallow alarm setting.
	 * 
	 */
	private void shallowAlarmSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Shallow alarm uses the same unit split. In feet mode shallowAlarmValueOff stays first
		// and the depthValueFt labels follow.
		if (depthUnit.equalsIgnoreCase("M")) {
			// Set key.
			String[] shallowAlarmValues = {
					this.getString(R.string.shallowAlarmValueOff),
					this.getString(R.string.shallowAlarmValueI),
					this.getString(R.string.shallowAlarmValueII),
					this.getString(R.string.shallowAlarmValueIII),
					this.getString(R.string.shallowAlarmValueIV),
					this.getString(R.string.shallowAlarmValueV),
					this.getString(R.string.shallowAlarmValueVI),
					this.getString(R.string.shallowAlarmValueVII) };

			for (String value : shallowAlarmValues) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", value);
				// getConfigInfo has already mapped a stored shallowAlarmValueN to depthValueFtN
				// for feet units, which lets this comparison find the feet row.
				if (shallowAlarmValue.equalsIgnoreCase(value)) {
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				listItem.add(map);
			}
		} else {
			// Set key.
			String[] shallowAlarmFtValues = {
					this.getString(R.string.shallowAlarmValueOff),
					this.getString(R.string.depthValueFtI),
					this.getString(R.string.depthValueFtII),
					this.getString(R.string.depthValueFtIII),
					this.getString(R.string.depthValueFtIV),
					this.getString(R.string.depthValueFtV),
					this.getString(R.string.depthValueFtVI),
					this.getString(R.string.depthValueFtVII) };

			// Positions match the meter list, so codes 41 to 48 work for both label sets.
			for (String value : shallowAlarmFtValues) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("sensitivityValueItem", value);
				if (shallowAlarmValue.equalsIgnoreCase(value)) {
					map.put("sensitivityCheckImg", R.drawable.check_mark);
				}
				listItem.add(map);
			}
		}
		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Message msg = new Message();
				switch (position) {
				case 0:
					// Row 0 is Off in both lists and saves shallowAlarmValueOff.
					msg.what = 41;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 42;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 2:
					msg.what = 43;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 3:
					msg.what = 44;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 4:
					msg.what = 45;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 5:
					msg.what = 46;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 6:
					msg.what = 47;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 7:
					msg.what = 48;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.shallow_alarm);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Fish ID setting.
	 * 
	 */
	private void fishIDSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set key.
		String[] fishIDValues = { this.getString(R.string.fishIDOff),
				this.getString(R.string.fishIDOn) };

		// Set value.
		for (String value : fishIDValues) {
			// fishID is either the fishIDOff or fishIDOn string when getConfigInfo's checks
			// recognize it. A value neither check accepts stays as stored and then marks no row.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", value);
			if (fishID.equalsIgnoreCase(value)) {
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			listItem.add(map);
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Message msg = new Message();
				switch (position) {
				case 0:
					// Positions 0 and 1 send 51 and 52, which save fishIDOff and fishIDOn.
					msg.what = 51;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 52;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fish_ID);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Fish alarm setting.
	 * 
	 */
	private void fishAlarmSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set key.
		String[] fishAlarmValues = { this.getString(R.string.fishAlarmOff),
				this.getString(R.string.fishAlarmL),
				this.getString(R.string.fishAlarmLM),
				this.getString(R.string.fishAlarmLMS) };

		// Set value.
		for (String value : fishAlarmValues) {
			// getConfigInfo rewrites the literal alarm forms into the fishAlarm resource strings,
			// so a value saved in another spelling can still match one of these four rows.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", value);
			if (fishAlarm.equalsIgnoreCase(value)) {
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			listItem.add(map);
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Message msg = new Message();
				switch (position) {
				case 0:
					// Positions 0 to 3 send 61 to 64, in the same order as fishAlarmValues.
					msg.what = 61;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 62;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 2:
					msg.what = 63;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 3:
					msg.what = 64;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fish_alarm);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Chart speed setting.
	 * 
	 */
	private void chartSpeedSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);

		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set key.
		String[] chartSpeedValues = {
				this.getString(R.string.chartSpeedValueI),
				this.getString(R.string.chartSpeedValueII),
				this.getString(R.string.chartSpeedValueIII),
				this.getString(R.string.chartSpeedValueIV),
				this.getString(R.string.chartSpeedValueV) };

		// Set value.
		for (String value : chartSpeedValues) {
			// chartSpeed defaults to chartSpeedValueI when nothing is stored, so a fresh install
			// checks the first row.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", value);
			if (chartSpeed.equalsIgnoreCase(value)) {
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			listItem.add(map);
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Message msg = new Message();
				switch (position) {
				case 0:
					// Positions 0 to 4 send 71 to 75, in the same order as chartSpeedValues.
					msg.what = 71;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 72;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 2:
					msg.what = 73;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 3:
					msg.what = 74;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 4:
					msg.what = 75;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.chart_speed);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}

	/**
	 * 
	 * Unit setting.
	 * 
	 */
	private void unitSetting() {
		// Set dialog view.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.sensitivity_setting, null);

		// Get list view.
		settingValueListView = dialogView
				.findViewById(R.id.settingValueListView);
		// Set data to list view.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		// Set key.
		String[] unitValues = { this.getString(R.string.unitValueI),
				this.getString(R.string.unitValueII),
				this.getString(R.string.unitValueIII),
				this.getString(R.string.unitValueIV) };

		// Set value.
		for (String value : unitValues) {
			// unit defaults to unitValueI when nothing is stored, so a fresh install checks the
			// first row and shows meter lists.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sensitivityValueItem", value);
			if (unit.equalsIgnoreCase(value)) {
				map.put("sensitivityCheckImg", R.drawable.check_mark);
			}
			listItem.add(map);
		}

		// Set list adapter.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.sensitivity_setting_item, new String[] {
						"sensitivityValueItem", "sensitivityCheckImg" },
				new int[] { R.id.sensitivityValueItem, R.id.sensitivityCheckImg });

		settingValueListView.setAdapter(listItemAdapter);

		// Set on item click listener.
		settingValueListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Message msg = new Message();
				switch (position) {
				case 0:
					// Picking a unit also changes which label lists the depth, zoom and shallow
					// alarm dialogs show next time, because the handler updates depthUnit and the
					// rebuild recomputes it.
					msg.what = 81;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 1:
					msg.what = 82;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 2:
					msg.what = 83;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				case 3:
					msg.what = 84;
					myHander.sendMessage(msg);
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		});

		// Set dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.unit);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();

	}

	/**
	 * 
	 * Save config info.
	 * 
	 * @param name
	 *            config name
	 * @param value
	 *            config value
	 */
	protected void configInfoSave(String name, String value) {
		// Get info from shared preferences.
		SharedPreferences settings = getSharedPreferences("CONFIG",
				MODE_PRIVATE);
		// commit writes synchronously, so the "CONFIG" file already holds the new value when the
		// handler's initSettingListView reads it back. The boolean result is ignored.
		settings.edit().putString(name, value).commit();

	}

	/**
	 * 
	 * Get config info from shared preferences.
	 * 
	 */
	private void getConfigInfo() {

		// Get preference info.
		String language = this.getSharedPreferences(
				"PREFERENCES", MODE_PRIVATE).getString(
				"LANGUAGE", "");

		// The language code comes from "PREFERENCES" under "LANGUAGE". An empty value, the
		// default, keeps the current configuration untouched.
		if (language != null && language.length() > 0) {
			// Get resource.
			Resources resources = getResources();
			// Get configuration.
			Configuration config = resources.getConfiguration();
			// Get display metrics.
			DisplayMetrics dm = resources.getDisplayMetrics();

			// Set config.
			if ("zh".equals(language)) {
				// Plain codes map to Locale constants, and Simplified Chinese and German carry
				// their country too. A code not listed leaves config.locale as it was, but
				// updateConfiguration still runs.
				config.locale = Locale.SIMPLIFIED_CHINESE;
			} else if ("en".equals(language)) {
				config.locale = Locale.ENGLISH;
			} else if ("de".equals(language)) {
				config.locale = Locale.GERMANY;
			} else if ("ru_ru".equals(language)) {
				// These variants pass the language and the country of "xx_yy" separately.
				config.locale = new Locale("ru", "RU");
			} else if ("ko".equals(language)) {
				config.locale = Locale.KOREAN;
			} else if ("pt_pt".equals(language)) {
				config.locale = new Locale("pt", "PT");
			} else if ("ja".equals(language)) {
				config.locale = Locale.JAPANESE;
			} else if ("es_es".equals(language)) {
				config.locale = new Locale("es", "ES");
			} else if ("fr".equals(language)) {
				config.locale = Locale.FRENCH;
			} else if ("nl_nl".equals(language)) {
				config.locale = new Locale("nl", "NL");
			} else if ("pl_pl".equals(language)) {
				config.locale = new Locale("pl", "PL");
			} else if ("hu_hu".equals(language)) {
				config.locale = new Locale("hu", "HU");
			}

			// Set language and display metrics.
			resources.updateConfiguration(config, dm);
		}

		// Get info from shared preferences.
		SharedPreferences settings = getSharedPreferences("CONFIG",
				MODE_PRIVATE);

		// Get sensitivity.
		sensitivityValue = settings.getString("SEBSUTUVUTT", null);
		// Get depth range.
		depthRangeValue = settings.getString("DEPTHRANGE", null);
		// Get zoom range.
		zoomRangeValue = settings.getString("ZOOMRANGE", null);
		// Get shallow alarm.
		shallowAlarmValue = settings
				.getString("SHALLOWALARM", null);
		// FishID.
		fishID = settings.getString("FISHID", null);

		// Fish alarm.
		fishAlarm = settings.getString("FISHALARM", null);

		// I fish alarm.
		iFishAlarm = settings.getInt("IFISHALARM", 0);

		// Chart speed.
		chartSpeed = settings.getString("CHARTSPEED", null);

		// Unit.
		unit = settings.getString("UNIT", null);

		// From here every getString call resolves in the language applied above. Defaults and
		// stored values are therefore compared with labels in the same language the dialogs will
		// show.
		if (sensitivityValue == null) {
			sensitivityValue = this.getString(R.string.sensitivityValueIII);
		}
		// A missing depth value, or one CommonMethods.isAuto accepts, becomes this language's
		// depthValueAuto string, so the Auto row is checked even if the value was saved in another
		// language.
		if (depthRangeValue == null
				|| (new CommonMethods().isAuto(depthRangeValue))) {
			depthRangeValue = this.getString(R.string.depthValueAuto);
		}
		// Zoom and shallow alarm use CommonMethods.isOFF in the same way, replacing a missing or
		// off value with this language's Off label.
		if (zoomRangeValue == null
				|| (new CommonMethods().isOFF(zoomRangeValue))) {
			zoomRangeValue = this.getString(R.string.zoomValueOff);
		}
		if (shallowAlarmValue == null
				|| (new CommonMethods().isOFF(shallowAlarmValue))) {
			shallowAlarmValue = this.getString(R.string.shallowAlarmValueOff);
		}
		// A missing or off value becomes fishIDOff. Otherwise a value CommonMethods.isOn accepts
		// becomes fishIDOn, and anything else is left as stored.
		if (fishID == null || new CommonMethods().isOFF(fishID)) {
			fishID = this.getString(R.string.fishIDOff);
		} else if (new CommonMethods().isOn(fishID)) {
			fishID = this.getString(R.string.fishIDOn);
		}
		// After the Off rule, three separate ifs rewrite the literal alarm forms or their
		// alternative literal spellings into resource strings. For example, a stored "l + m"
		// matches "L + M" ignoring case and becomes fishAlarmLM.
		if (fishAlarm == null || new CommonMethods().isOFF(fishAlarm)) {
			fishAlarm = this.getString(R.string.fishAlarmOff);
		}
		if (fishAlarm.equalsIgnoreCase("L")
				|| fishAlarm.equalsIgnoreCase("大鱼")) {
			fishAlarm = this.getString(R.string.fishAlarmL);
		}
		if (fishAlarm.equalsIgnoreCase("L + M")
				|| fishAlarm.equalsIgnoreCase("大鱼+中鱼")) {
			fishAlarm = this.getString(R.string.fishAlarmLM);
		}
		if (fishAlarm.equalsIgnoreCase("L + M + S")
				|| fishAlarm.equalsIgnoreCase("大鱼 +中鱼+小鱼")) {
			fishAlarm = this.getString(R.string.fishAlarmLMS);
		}
		if (chartSpeed == null) {
			chartSpeed = this.getString(R.string.chartSpeedValueI);
		}
		if (unit == null) {
			unit = this.getString(R.string.unitValueI);
		}

		// Units other than unitValueI and unitValueIII count as feet. For example, a stored
		// unitValueIV sets depthUnit to "F" and relabels the three depth-related values below.
		if (!(unit.equalsIgnoreCase(this.getString(R.string.unitValueI)))
				&& !unit.equalsIgnoreCase(this.getString(R.string.unitValueIII))) {
			depthUnit = "F";
			// Each meter label maps to the feet label of the same index, such as depthValueIII to
			// depthValueFtIII. Auto, or a value matching no label, is left unchanged. Only the
			// in-memory field changes, and the stored preference keeps the meter string.
			if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueI))) {
				depthRangeValue = this.getString(R.string.depthValueFtI);
			} else if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueII))) {
				depthRangeValue = this.getString(R.string.depthValueFtII);
			} else if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueIII))) {
				depthRangeValue = this.getString(R.string.depthValueFtIII);
			} else if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueIV))) {
				depthRangeValue = this.getString(R.string.depthValueFtIV);
			} else if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueV))) {
				depthRangeValue = this.getString(R.string.depthValueFtV);
			} else if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueVI))) {
				depthRangeValue = this.getString(R.string.depthValueFtVI);
			} else if (depthRangeValue.equalsIgnoreCase(this
					.getString(R.string.depthValueVII))) {
				depthRangeValue = this.getString(R.string.depthValueFtVII);
			}

			// Zoom labels map to the depthValueFt labels by index, the same labels the zoom
			// dialog's feet list uses. Off is not touched.
			if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueI))) {
				zoomRangeValue = this.getString(R.string.depthValueFtI);
			} else if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueII))) {
				zoomRangeValue = this.getString(R.string.depthValueFtII);
			} else if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueIII))) {
				zoomRangeValue = this.getString(R.string.depthValueFtIII);
			} else if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueIV))) {
				zoomRangeValue = this.getString(R.string.depthValueFtIV);
			} else if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueV))) {
				zoomRangeValue = this.getString(R.string.depthValueFtV);
			} else if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueVI))) {
				zoomRangeValue = this.getString(R.string.depthValueFtVI);
			} else if (zoomRangeValue.equalsIgnoreCase(this
					.getString(R.string.zoomValueVII))) {
				zoomRangeValue = this.getString(R.string.depthValueFtVII);
			}

			// Shallow alarm labels map to the depthValueFt labels by index in the same way. Off is
			// not touched, so it still matches the first row of the feet list.
			if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueI))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtI);
			} else if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueII))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtII);
			} else if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueIII))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtIII);
			} else if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueIV))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtIV);
			} else if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueV))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtV);
			} else if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueVI))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtVI);
			} else if (shallowAlarmValue.equalsIgnoreCase(this
					.getString(R.string.shallowAlarmValueVII))) {
				shallowAlarmValue = this.getString(R.string.depthValueFtVII);
			}
		} else {
			// Metric units reset depthUnit to "M" and leave the three depth-related values labeled
			// in meters.
			depthUnit = "M";
		}

	}
}
