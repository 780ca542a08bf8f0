package com.drasavia.fishfinder;

import static com.drasavia.fishfinder.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.drasavia.fishfinder.activity.GameViewActivity;
import com.drasavia.fishfinder.common.FishFinderClient;
import com.drasavia.fishfinder.common.TransferWIFIInfoToDb;
import com.drasavia.fishfinder.entity.FishInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/** How a live sample is read from the probe's replies, and drawn. */
@RunWith(RobolectricTestRunner.class)
public class ProbeReplyTest {
	private ServerSocket probe;

	@After
	public void stop() throws IOException {
		FishFinderClient.closeSocket();
		probe.close();
	}

	/**
	 * A probe that answers data requests with these frames in turn, the first one lateBy ms late,
	 * and power requests with level 1; it takes one connection after another.
	 */
	private void probeAnswering(long lateBy, byte[]... readings) throws IOException {
		probe = new ServerSocket();
		// Lets each test bind port 8899 again while the previous test's sockets are still closing.
		probe.setReuseAddress(true);
		probe.bind(new InetSocketAddress("127.0.0.1", 8899));
		// Serves one connection after another until closed. A read that returns fewer than 6 bytes
		// means the client closed, and the loop goes back to accept.
		new Thread(() -> {
			int answered = 0;
			while (!probe.isClosed()) {
				try (Socket socket = probe.accept()) {
					InputStream in = socket.getInputStream();
					byte[] request = new byte[6];
					while (in.readNBytes(request, 0, 6) == 6) {
						// Any request whose second byte is not 2 is answered as a battery request,
						// with level 1.
						if (request[1] != 2) {
							socket.getOutputStream().write(new byte[] { 104, 5, 1, 1, 7, -19 });
							continue;
						}
						// Only the very first data reply is delayed, since the counter spans
						// connections. Past the last frame, the last one is repeated.
						if (answered == 0) {
							Thread.sleep(lateBy);
						}
						socket.getOutputStream().write(readings[Math.min(answered++, readings.length - 1)]);
					}
				} catch (IOException | InterruptedException e) {
					// closed
				}
			}
		}).start();
	}

	/** A data reply: the depth in tenths of a metre, 17.5 °C, no fish. */
	private static byte[] reading(int depth) {
		// Depth is big-endian in bytes 3 and 4, and temperature 0x00AF is 175, that is, 17.5 °C.
		// For reading(420) the bytes 1 to 9 sum to 2 + 7 + 1 + 164 + 175 = 349, and the byte sum
		// wraps to 349 & 0xFF = 93, as getFishInfo checks.
		byte[] frame = { 104, 2, 7, (byte) (depth >> 8), (byte) depth, 0, (byte) 175, 0, 0, 0, 0, -19 };
		for (int i = 1; i < 10; i++) {
			frame[10] += frame[i];
		}
		return frame;
	}

	@Test
	public void readsDepthSignedTemperatureFishAndBattery() throws Exception {
		// 12.3 m, -2.5 °C (0xFFE7), large fish at 4 m, small at 2 m
		probeAnswering(0, new byte[] { 104, 2, 7, 0, 123, -1, -25, 4, 0, 2, 112, -19 });
		FishInfo sample = TransferWIFIInfoToDb.getFishInfo();
		assertEquals(12.3, sample.getDepth(), 1e-9);
		assertEquals(-2.5, sample.getTemperature(), 1e-9);
		assertEquals(4.0, sample.getLFish(), 0);
		assertEquals(0.0, sample.getMFish(), 0);
		assertEquals(2.0, sample.getSFish(), 0);
		assertEquals(1, sample.power);
	}

	@Test
	public void aFrameWithAWrongChecksumGivesNoSample() throws Exception {
		// The checksum is one more than the 112 the bytes sum to, so the frame is refused.
		probeAnswering(0, new byte[] { 104, 2, 7, 0, 123, -1, -25, 4, 0, 2, 113, -19 });
		assertNull(TransferWIFIInfoToDb.getFishInfo());
	}

	@Test
	public void aReplyThatComesTooLateIsNotTakenForTheNextOne() throws Exception {
		// The first reply (1.0 m) comes 1 s late, so the first call gives null. After the wait
		// that late frame must not be returned: the next call must yield the second frame, 2.0 m.
		probeAnswering(1000, reading(10), reading(20));
		assertNull(TransferWIFIInfoToDb.getFishInfo());
		Thread.sleep(1000);
		assertEquals(2.0, TransferWIFIInfoToDb.getFishInfo().getDepth(), 1e-9);
	}

	@Test
	public void aChartInFeetScalesAReadingDeeperThan135Feet() throws Exception {
		// 420 tenths is 42.0 m, which is 42.0 × 3.28 = 137.76 ft. The expected top label of the
		// scale is 135.
		probeAnswering(0, reading(420));
		saveConfig("UNIT", "Ft/°C");
		Intent work = new Intent(app(), GameViewActivity.class).putExtra("MODLE", "WORK");
		GameViewActivity chart = Robolectric.buildActivity(GameViewActivity.class, work).setup().get();
		assertTrue(draw(content(chart)).texts.containsAll(List.of("135", "137.76Ft")));
	}
}
