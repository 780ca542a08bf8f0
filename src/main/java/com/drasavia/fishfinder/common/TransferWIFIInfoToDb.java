package com.drasavia.fishfinder.common;

import com.drasavia.fishfinder.entity.FishInfo;

import java.util.List;

/**
 * Turns the probe's replies into FishInfo samples, and holds the recorded run that the
 * demonstration plays: depths in metres (0 for no fish), temperatures in °C, one sample an index.
 */
public class TransferWIFIInfoToDb {

	/**
	 * All five arrays hold 60 samples and share one index, so a sample added to one needs a value
	 * at the same place in each of the others.
	 */
	private Double[] depthInfo = {
			8.2, 8.4, 8.7, 9.1, 9.6, 10.2, 10.9, 11.5, 12.1, 12.6, 13.0, 13.2, 13.1, 12.8, 12.3, 11.7,
			11.0, 10.2, 9.4, 8.6, 7.9, 7.2, 6.6, 6.0, 5.5, 5.1, 4.7, 4.4, 4.1, 3.9, 3.8, 3.8, 3.9,
			4.1, 4.4, 4.8, 5.3, 5.9, 6.5, 7.1, 7.6, 8.0, 8.3, 8.5, 8.6, 8.6, 8.5, 8.3, 8.1, 7.9, 7.8,
			7.7, 7.7, 7.8, 7.9, 8.0, 8.1, 8.1, 8.2, 8.2 };

	/**
	 * Depth of the large fish at each sample, in whole metres; 0 means none.
	 */
	private Double[] lFishInfo = {
			6.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 9.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 6.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

	private Double[] mFishInfo = {
			0.0, 0.0, 0.0, 4.0, 0.0, 0.0, 0.0, 0.0, 0.0, 7.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 5.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 4.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 5.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };

	private Double[] sFishInfo = {
			0.0, 0.0, 0.0, 0.0, 0.0, 3.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 10.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 2.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 6.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
			0.0, 0.0, 0.0, 4.0, 0.0, 0.0 };

	private Double[] tempInfo = {
			18.4, 18.5, 18.5, 18.6, 18.6, 18.7, 18.7, 18.7, 18.8, 18.8, 18.8, 18.9, 18.9, 18.9, 18.9,
			18.9, 18.9, 18.9, 18.9, 18.9, 18.8, 18.8, 18.8, 18.7, 18.7, 18.6, 18.6, 18.5, 18.5, 18.4,
			18.4, 18.3, 18.3, 18.2, 18.2, 18.1, 18.1, 18.1, 18.0, 18.0, 18.0, 17.9, 17.9, 17.9, 17.9,
			17.9, 17.9, 17.9, 17.9, 17.9, 18.0, 18.0, 18.0, 18.1, 18.1, 18.2, 18.2, 18.3, 18.3, 18.4 };

	/**
	 * Returns the array itself, so whatever a caller writes into it changes the run that is
	 * played.
	 */
	public Double[] getDepthInfoTest() {
		return depthInfo;
	}

	public Double[] getLFishInfosTest() {
		return lFishInfo;
	}

	public Double[] getMFishInfosTest() {
		return mFishInfo;
	}

	public Double[] getSFishInfosTest() {
		return sFishInfo;
	}

	public Double[] getTempInfoTest() {
		return tempInfo;
	}

	/**
	 * One live sample from the probe, or null when it gives none. The reply to command 2 is 104,
	 * 2, 7, depth (2 bytes, tenths of a metre), temperature (2 bytes, signed, tenths of a °C), the
	 * large, medium and small fish's depth (a byte each, whole metres, 0 for none), checksum, -19;
	 * the battery level comes from a second request.
	 */
	public static FishInfo getFishInfo() {
		List<Integer> data = FishFinderClient.getFishFinderData();
		if (data == null) {
			return null;
		}
		// The checksum is the low byte of the sum of bytes 1 to 9. For 2, 7, 0, 123, 255, 231, 4,
		// 0, 2 the sum is 624, and 624 & 0xFF is 112.
		int sum = 0;
		for (int i = 1; i < 10; i++) {
			sum += data.get(i);
		}
		// Only the first byte, the command byte and the checksum are checked. A list shorter than
		// 11 entries throws here instead of returning null.
		if (data.get(0) != 104 || data.get(1) != 2 || (sum & 0xFF) != data.get(10)) {
			return null;
		}
		FishInfo fishInfo = new FishInfo();
		// Big-endian tenths of a metre: bytes 0 and 123 give 12.3 m.
		fishInfo.setDepth((data.get(3) * 256 + data.get(4)) / 10.0);
		// The short cast makes the value signed: 0xFF, 0xE7 give 65511, which becomes -25, so -2.5
		// °C.
		fishInfo.setTemperature((short) (data.get(5) * 256 + data.get(6)) / 10.0);
		fishInfo.setLFish(data.get(7).doubleValue());
		fishInfo.setMFish(data.get(8).doubleValue());
		fishInfo.setSFish(data.get(9).doubleValue());
		// Battery comes from a second request, made only after the data frame has passed its
		// checks.
		fishInfo.power = FishFinderClient.getPowInfo();
		return fishInfo;
	}
}
