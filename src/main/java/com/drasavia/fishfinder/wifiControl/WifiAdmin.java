/*
 * Holds the system WifiManager fetched once in the constructor. openWifi and closeWifi ask for a
 * change only when the radio is in the other state, so repeated calls request nothing.
 */
package com.drasavia.fishfinder.wifiControl;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Turns the Wi-Fi radio on and off.
 */
public class WifiAdmin {
	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}
}
