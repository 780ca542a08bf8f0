/*
 * Runs the screen that activates this device against a probe: the Wi-Fi MAC is shown in an
 * editable field, the user types the probe MAC, and a worker thread asks
 * FishFinderClient.activated for the probe MAC registered to the local MAC. The worker reports
 * back through myHander with code 3 (in progress), 1 (match) or 2 (no match). On a match the
 * server's probe MAC and an activated flag are stored in the "FISHFOUNDER" preferences. The button
 * that then appears runs a handshake, sets MainActivity.isActivate and opens GameViewActivity in
 * "WORK" mode.
 */
package com.drasavia.fishfinder.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.fishfinder.MainActivity;
import com.drasavia.fishfinder.R;
import com.drasavia.fishfinder.common.FishFinderClient;

public class ActivateActivity extends Activity {
	private EditText activateLocalMac_edit, activateProbeMac_edit;
	private Button activate_bt, activateReturn_bt, deactivate_bt;
	private Button comeToUse_bt;
	private TextView activateShow_tex;
	/**
	 * Starts as the Wi-Fi MAC but is overwritten with the edit field's text when activate is
	 * pressed, so any edit by the user is what gets sent.
	 */
	private String localMac = null;
	private String ProbeMac = null;
	/**
	 * Written by the worker thread and read later by FishfounderInfoSave on that same thread.
	 */
	private String ProbeMacFromServer = null;
	/**
	 * Each send assigns a fresh Message here, from both the UI thread and the worker thread.
	 */
	private Message msg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activate);
		findViews();
	}

	private void findViews() {
		localMac = getLocalMac();
		activateLocalMac_edit = findViewById(R.id.activateLocalMac_edit);
		activateProbeMac_edit = findViewById(R.id.activateProbeMac_edit);
		activate_bt = findViewById(R.id.activate_bt);
		activateReturn_bt = findViewById(R.id.activateReturn_bt);
		deactivate_bt = findViewById(R.id.deactivate_bt);
		activateShow_tex = findViewById(R.id.activateShow_tex);
		activateLocalMac_edit.setText(localMac);
		comeToUse_bt = findViewById(R.id.comeToUse_bt);
		activate_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				msg = new Message();
				msg.what = 3;
				myHander.sendMessage(msg);
				// While the request runs, only the deactivate button stays, so the user can leave
				// but not send a second request.
				activate_bt.setVisibility(View.GONE);
				activateReturn_bt.setVisibility(View.GONE);
				deactivate_bt.setVisibility(View.VISIBLE);
				localMac = activateLocalMac_edit.getText().toString();
				ProbeMac = activateProbeMac_edit.getText().toString();
				// The request runs on its own thread, so the screen shows the message-3
				// "activating" text while it waits; the outcome comes back through myHander.
				new Thread(new Runnable() {
					@Override
					public void run() {
						ProbeMacFromServer = FishFinderClient.activated(localMac);
						// A null reply and a mismatch both take the failure path; the comparison
						// ignores case, so a reply "aa:bb" matches typed "AA:BB".
						if (ProbeMacFromServer != null && ProbeMacFromServer.equalsIgnoreCase(ProbeMac)) {
							msg = new Message();
							msg.what = 1;
							myHander.sendMessage(msg);
							// The success message is queued before the preferences are written, so
							// the screen can update while the save is still running.
							FishfounderInfoSave();
						} else {
							msg = new Message();
							msg.what = 2;
							myHander.sendMessage(msg);
						}
					}
				}).start();
			}
		});
		activateReturn_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivateActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Deactivate does the same as return: it opens MainActivity and closes this screen.
		deactivate_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ActivateActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		comeToUse_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handshake runs on the UI thread; if it returns false nothing changes and the
				// user can press again.
				if (FishFinderClient.handshaking(localMac)) {
					MainActivity.isActivate = true;
					Intent intent = new Intent();
					// GameViewActivity reads this "MODLE" extra and hands it to MyView.
					intent.putExtra("MODLE", "WORK");
					intent.setClass(ActivateActivity.this, GameViewActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	private Handler myHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activateShow_tex.setText(getString(R.string.ActivateSucc));
				activateReturn_bt.setVisibility(View.GONE);
				activate_bt.setVisibility(View.GONE);
				deactivate_bt.setVisibility(View.GONE);
				comeToUse_bt.setVisibility(View.VISIBLE);
			} else if (msg.what == 2) {
				deactivate_bt.setVisibility(View.GONE);
				activate_bt.setVisibility(View.VISIBLE);
				activateReturn_bt.setVisibility(View.VISIBLE);
				activateShow_tex.setText(getString(R.string.ActivateFail));
				activate_bt.setText(getString(R.string.Reactivate));
			} else if (msg.what == 3) {
				activateShow_tex.setText(getString(R.string.Activateing));
			}
		}
	};

	public String getLocalMac() {
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns whatever WifiInfo reports; no check is made on the value before it fills the
		// field.
		return info.getMacAddress();
	}

	protected void FishfounderInfoSave() {
		SharedPreferences settings = getSharedPreferences("FISHFOUNDER", MODE_PRIVATE);
		// commit writes synchronously on the calling thread, here the worker; the keys "PROBEMAC"
		// and "ISACTIVATE" are what other screens must read.
		settings.edit().putString("PROBEMAC", ProbeMacFromServer).putBoolean("ISACTIVATE", true).commit();
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity and finishes this screen.
		Intent intent = new Intent();
		intent.setClass(ActivateActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
		super.onResume();
		super.onBackPressed();
	}
}
