/*
 * A plain stand-in of the sonar probe, the device that the app talks to over Wi-Fi; it is not the
 * probe's firmware. It listens on 127.0.0.1 port 8899 and answers each frame that FishFinderClient
 * sends (104, command, length, data, checksum, -19) with a frame of the same form:
 *   1 handshake   -> level 1 (accepted)
 *   2 data        -> depth (tenths of a metre), temperature (tenths of a °C), L, M, S fish (metres)
 *   3 activation  -> the probe's own MAC
 *   4 sensitivity -> the level it was sent
 *   5 power       -> the battery level, 0 to 4: 3 at the start, one less every 100 readings
 * Start it with: java stubs/ProbeStub.java <probe MAC, 12 hex digits, e.g. a0b1c2d3e4f5>
 */
package stubs;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class ProbeStub implements Closeable {
	public static final int PORT = 8899;

	private final ServerSocket server;
	private final byte[] mac = new byte[6];
	/** Data requests answered so far: the probe's clock for its readings. */
	private int tick;
	private int sensitivity = 3;

	public static void main(String[] args) throws IOException {
		ProbeStub probe = new ProbeStub(args[0]);
		System.out.println("probe " + args[0] + " on 127.0.0.1:" + PORT);
		probe.serve();
	}

	public ProbeStub(String mac) throws IOException {
		String hex = mac.replaceAll("[^0-9A-Fa-f]", "");
		for (int i = 0; i < 6; i++) {
			this.mac[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", PORT));
	}

	/** Serves in the background until closed. */
	public ProbeStub start() {
		Thread thread = new Thread(this::serve, "probe");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	/** Takes one connection after another, each served on its own thread. */
	private void serve() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread thread = new Thread(() -> answer(socket), "probe connection");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void answer(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			int start;
			while ((start = in.read()) >= 0) {
				if (start != 104) {
					continue;
				}
				int command = in.readUnsignedByte();
				byte[] data = new byte[in.readUnsignedByte()];
				in.readFully(data);
				in.readUnsignedByte(); // checksum
				in.readUnsignedByte(); // -19
				byte[] reply = reply(command, data);
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	private synchronized byte[] reply(int command, byte[] data) {
		switch (command) {
		case 1:
			return frame(1, new byte[] { 1 });
		case 2:
			return frame(2, reading(tick++));
		case 3:
			return frame(3, mac);
		case 4:
			sensitivity = data[0];
			return frame(4, new byte[] { data[0] });
		case 5:
			return frame(5, new byte[] { (byte) Math.max(0, 3 - tick / 100) });
		default:
			return null;
		}
	}

	/**
	 * The bottom rises and falls between about 3 and 13 m, the water warms and cools a little,
	 * and a fish passes now and then: more often the higher the sensitivity.
	 */
	private byte[] reading(int t) {
		double bottom = 8 + 5 * Math.sin(t / 9.0);
		int depth = (int) Math.round(bottom * 10);
		int temperature = (int) Math.round((17.5 + Math.sin(t / 25.0)) * 10);
		int every = 9 - sensitivity;
		byte large = (byte) (t % (every * 3) == 0 ? bottom / 2 : 0);
		byte medium = (byte) (t % (every * 2) == 1 ? bottom * 2 / 3 : 0);
		byte small = (byte) (t % every == 2 ? bottom / 3 : 0);
		return new byte[] { (byte) (depth >> 8), (byte) depth, (byte) (temperature >> 8),
				(byte) temperature, large, medium, small };
	}

	private static byte[] frame(int command, byte[] data) {
		byte[] frame = new byte[data.length + 5];
		frame[0] = 104;
		frame[1] = (byte) command;
		frame[2] = (byte) data.length;
		byte sum = (byte) (command + data.length);
		for (int i = 0; i < data.length; i++) {
			frame[i + 3] = data[i];
			sum += data[i];
		}
		frame[data.length + 3] = sum;
		frame[data.length + 4] = -19;
		return frame;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
