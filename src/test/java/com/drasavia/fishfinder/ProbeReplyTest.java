package com.drasavia.fishfinder;

import static org.junit.Assert.*;

import com.drasavia.fishfinder.common.FishFinderClient;
import com.drasavia.fishfinder.common.TransferWIFIInfoToDb;
import com.drasavia.fishfinder.entity.FishInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** How a live sample is read from the probe's replies. */
@RunWith(RobolectricTestRunner.class)
public class ProbeReplyTest {
	private ServerSocket probe;

	@After
	public void stop() throws IOException {
		FishFinderClient.closeSocket();
		probe.close();
	}

	/** A probe that answers data requests with this frame, and power requests with level 1. */
	private void probeAnswering(byte[] data) throws IOException {
		probe = new ServerSocket();
		probe.setReuseAddress(true);
		probe.bind(new InetSocketAddress("127.0.0.1", 8899));
		new Thread(() -> {
			try (Socket socket = probe.accept()) {
				InputStream in = socket.getInputStream();
				byte[] request = new byte[6];
				while (in.readNBytes(request, 0, 6) == 6) {
					socket.getOutputStream().write(
							request[1] == 2 ? data : new byte[] { 104, 5, 1, 1, 7, -19 });
				}
			} catch (IOException e) {
				// closed
			}
		}).start();
	}

	@Test
	public void readsDepthSignedTemperatureFishAndBattery() throws Exception {
		// 12.3 m, -2.5 °C (0xFFE7), large fish at 4 m, small at 2 m
		probeAnswering(new byte[] { 104, 2, 7, 0, 123, -1, -25, 4, 0, 2, 112, -19 });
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
		probeAnswering(new byte[] { 104, 2, 7, 0, 123, -1, -25, 4, 0, 2, 113, -19 });
		assertNull(TransferWIFIInfoToDb.getFishInfo());
	}
}
