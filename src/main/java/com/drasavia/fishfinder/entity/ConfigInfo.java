/*
 * Plain holder for the sonar settings. Every setting is kept as a String exactly as given, except
 * chartSpeed, which is an int. The setters do no checking, so a null or unparsed value reaches
 * whoever reads it.
 */
package com.drasavia.fishfinder.entity;

/**
 * The sonar view's settings, as SettingActivity saves them in the "CONFIG" preferences.
 */
public class ConfigInfo {
	private String zoomRangeValue;
	private String depthRangeValue;
	/**
	 * The only numeric setting. A new ConfigInfo reports 0 here rather than null, so unset and
	 * zero look alike to a reader.
	 */
	private int chartSpeed;
	private String fishAlarm;
	private String shallowAlarm;
	private String unit;
	private String fishID;
	private String sensitivity;

	public String getZoomRangeValue() {
		return zoomRangeValue;
	}

	public void setZoomRangeValue(String zoomRangeValue) {
		this.zoomRangeValue = zoomRangeValue;
	}

	public String getDepthRangeValue() {
		return depthRangeValue;
	}

	public void setDepthRangeValue(String depthRangeValue) {
		this.depthRangeValue = depthRangeValue;
	}

	public int getChartSpeed() {
		return chartSpeed;
	}

	public void setChartSpeed(int chartSpeed) {
		this.chartSpeed = chartSpeed;
	}

	public String getFishAlarm() {
		return fishAlarm;
	}

	public void setFishAlarm(String fishAlarm) {
		this.fishAlarm = fishAlarm;
	}

	public String getShallowAlarm() {
		return shallowAlarm;
	}

	public void setShallowAlarm(String shallowAlarm) {
		this.shallowAlarm = shallowAlarm;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFishID() {
		return fishID;
	}

	public void setFishID(String fishID) {
		this.fishID = fishID;
	}

	public String getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(String sensitivity) {
		this.sensitivity = sensitivity;
	}
}
