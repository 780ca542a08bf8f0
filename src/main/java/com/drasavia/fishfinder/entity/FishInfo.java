package com.drasavia.fishfinder.entity;

/**
 * One sonar sample: bottom depth and the depth of a large, medium and small fish in metres (0 for
 * no fish), and the water temperature in °C.
 */
public class FishInfo {
	/**
	 * Boxed and null until set; unboxing an unset value throws NullPointerException.
	 */
	private Double depth;
	/**
	 * From the probe these are whole metres, and 0 means no fish.
	 */
	private Double LFish;
	private Double MFish;
	private Double SFish;
	private Double temperature;
	/** The probe's battery level, 0 to 4; -1 when the sample carries no reading. */
	public int power = -1;

	public Double getDepth() {
		return depth;
	}

	public void setDepth(Double depth) {
		this.depth = depth;
	}

	public Double getLFish() {
		return LFish;
	}

	public void setLFish(Double lFish) {
		LFish = lFish;
	}

	public Double getMFish() {
		return MFish;
	}

	public void setMFish(Double mFish) {
		MFish = mFish;
	}

	public Double getSFish() {
		return SFish;
	}

	public void setSFish(Double sFish) {
		SFish = sFish;
	}

	public Double getTemperature() {
		return temperature;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}
}
