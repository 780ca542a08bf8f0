/*
 * Runs a small request and reply protocol over TCP with the device at a fixed address and port.
 * Every request frame starts with 104 and ends with -19, and all requests share one static socket
 * that initSocket opens lazily. Each exchange makes at most TRYCONN_TIME attempts. It polls
 * available() until bytes arrive or the wait runs out, then reads a fixed-size buffer. On a
 * timeout or exception it calls closeSocket, so the next attempt or call reconnects from scratch.
 */
package com.drasavia.fishfinder.common;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class FishFinderClient {

	/**
	 * Device IP and port; the system property fishfinder.ip points the app at another address
	 */
	private static final String IP = System.getProperty("fishfinder.ip", "10.10.100.254");
	private static final int PORT = 8899;
	/**
	 * Poll limit. The check co++ > 4 first fails when co is 5, so a reply gets six polls and five
	 * sleeps, about 1.25 s at 250 ms.
	 */
	private static final int WAIT_TIME = 4;
	/**
	 * Because tc++ < 2 passes for tc 0 and 1, each request makes exactly two attempts.
	 */
	private static final int TRYCONN_TIME = 2;

	/**
	 * One shared connection for all calls; every request reopens it on demand through initSocket.
	 * Each exchange holds the class's lock, so requests and replies of two threads don't mix.
	 */
	private static Socket socket = null;
	private static OutputStream socketWriter = null;
	private static InputStream socketRead = null;

	/**
	 * Returns true when a socket already exists or was just opened, and false when connecting
	 * throws. Callers ignore the result, so a failed connect leaves socketWriter null. The
	 * resulting NullPointerException is caught by the caller and counts as a failed attempt.
	 */
	public static boolean initSocket() {
		try {
			if (socket == null) {
				socket = new Socket(IP, PORT);
				// Any read blocks at most 250 ms and then throws SocketTimeoutException. The
				// caller's catch turns that into closeSocket and a retry.
				socket.setSoTimeout(250);
				socketWriter = socket.getOutputStream();
				socketRead = socket.getInputStream();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each field is set to null after closing, so the next initSocket builds a new connection.
	 */
	public static void closeSocket() {
		try {
			if (socketWriter != null) {
				socketWriter.close();
				socketWriter = null;
			}
			if (socketRead != null) {
				socketRead.close();
				socketRead = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Sends command 3 with the six bytes of localMac. On success it returns the six reply bytes at
	 * indexes 3 to 8 as 12 lowercase hex digits with no separators. It returns null when no reply
	 * comes in time, or when both attempts throw.
	 */
	public static synchronized String activated(String localMac) {
		String activatedRespone =null;
		StringBuffer hexMac = new StringBuffer();
		int tc = 0;
		while (tc++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] buf = { 104, 3, 6, 1, 1, 1, 1, 1, 1, 15, -19 };
				byte bsum = buf[1];
				bsum += buf[2];
				for (int i = 0; i < 6; i++) {
					// Reads two hex digits at positions 0, 3, 6 and so on, so localMac needs a
					// one-character separator every third position and at least 17 characters, as
					// in aa:bb:cc:dd:ee:ff.
					byte b = new BigInteger(localMac.substring(i * 3, i * 3 + 2), 16).byteValue();
					buf[i + 3] = b;
					bsum+= b;
				}
				// The checksum is the byte-wrapped sum of bytes 1 to 8, that is command, length
				// and the six MAC bytes. It replaces the placeholder in buf[9].
				buf[9] = bsum;
				socketWriter.write(buf);
				socketWriter.flush();
				int co = 0;
				int count = 0;
				while (count == 0) {
					count = socketRead.available();
					if (count > 0) {
						break;
					}
					if (co++ > WAIT_TIME) {
						closeSocket();
						return null;
					}
					SystemClock.sleep(250);
				}
				byte[] response = new byte[11];
				socketRead.read(response);
				if (response.length == 11) {
					for (int i = 3; i <= 8; i++) {
						// Masking and zero padding keep two digits per byte: -1 becomes "ff" and
						// 10 becomes "0a".
						String hex = Integer.toHexString(response[i] & 0xFF);
						if (hex.length() == 1) {
							hex = '0' + hex;
						}
						hexMac.append(hex);
					}
					activatedRespone=hexMac.toString();
					break;
				} 
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return activatedRespone;
	}

	/**
	 * Uses the same frame layout as activated, but with command 1. It returns true only when byte
	 * 3 of the reply equals 1; any other reply closes the socket and retries once.
	 */
	public static synchronized boolean handshaking(String localMac) {
		int tc = 0;
		while (tc++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] buf = { 104, 1, 6, 1, 1, 1, 1, 1, 1, 13, -19 };
				byte bsum = buf[1];
				bsum += buf[2];
				for (int i = 0; i < 6; i++) {
					byte b = new BigInteger(localMac.substring(i * 3, i * 3 + 2), 16).byteValue();
					buf[i + 3] = b;
					bsum+= b;
				}
				buf[9] = bsum;
				socketWriter.write(buf);
				socketWriter.flush();
				int co = 0;
				int count = 0;
				while (count == 0) {
					count = socketRead.available();
					if (count > 0) {
						break;
					}
					if (co++ > WAIT_TIME) {
						closeSocket();
						return false;
					}
					SystemClock.sleep(250);
				}
				byte[] response = new byte[6];
				socketRead.read(response);
				if (response[3] == 1) {
					return true;
				}
				closeSocket();
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return false;
	}

	/**
	 * Sends the fixed frame for command 2 and returns all 11 reply bytes as unsigned ints. If read
	 * fills fewer bytes, the slots that were not filled stay 0.
	 */
	public static synchronized  List<Integer> getFishFinderData1() {
		List<Integer> fishFinderData=new ArrayList<Integer>();
		int tc = 0;
		while (tc++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] buf = { 104, 2, 1, 1, 4, -19 };
				socketWriter.write(buf);
				socketWriter.flush();
				int co = 0;
				int count = 0;
				while (count == 0) {
					count = socketRead.available();
					if (count > 0) {
						break;
					}
					if (co++ > WAIT_TIME) {
						closeSocket();
						return null;
					}
					SystemClock.sleep(250);
				}
				byte[] response = new byte[11];
				socketRead.read(response);
				for (int i = 0; i < response.length; i++) {
					fishFinderData.add(unsignedByteToInt(response[i]));
				}
				System.out.println(fishFinderData);
				return fishFinderData;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return null;
	}
	
	/**
	 * Byte 4 is the checksum of bytes 1 to 3: 5 + 1 + 0 = 6. The result is the unsigned reply byte
	 * 3, or -1 when the wait times out or both attempts throw.
	 */
	public static synchronized    Integer getPowInfo1() {
		int powInfor=-1;
		int tc = 0;
		while (tc++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] buf = new byte[6];
				buf[0] = 104;
				buf[1] = 5;
				buf[2] = 1;
				buf[4] = 6;
				buf[5] = -19;
				socketWriter.write(buf);
				socketWriter.flush();
				int co = 0;
				int count = 0;
				while (count == 0) {
					count = socketRead.available();
					if (count > 0) {
						break;
					}
					if (co++ > WAIT_TIME) {
						closeSocket();
						return -1;
					}
					SystemClock.sleep(250);
				}
				byte[] response = new byte[6];
				socketRead.read(response);
				powInfor=unsignedByteToInt(response[3]);
				System.out.println(powInfor);
				break;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return powInfor;
	}

	/**
	 * Sends the same command 2 frame as getFishFinderData1, but through getData, and takes a
	 * 12-byte reply.
	 */
	public static    List<Integer> getFishFinderData() {
		List<Integer> fishFinderData = new ArrayList<Integer>();
		byte[] buf = new byte[] { 104, 2, 1, 1, 4, -19 };
		byte[] response = getData(6, buf, 12);
		if (response != null) {
			for (int i = 0; i < response.length; i++) {
				fishFinderData.add(unsignedByteToInt(response[i]));
			}
			System.out.println(fishFinderData);
			return fishFinderData;
		}
		return null;
	}

	/**
	 * Builds the same command 5 frame as getPowInfo1, but goes through getData. It returns -1 when
	 * getData gives null.
	 */
	public static    Integer getPowInfo() {
		int powInfor = -1;
		byte[] buf = new byte[6];
		buf[0] = 104;
		buf[1] = 5;
		buf[2] = 1;
		buf[4] = 6;
		buf[5] = -19;
		byte[] response = getData(6, buf, 6);
		if (response != null) {
			powInfor = unsignedByteToInt(response[3]);
		}
		return powInfor;
	}
	/**
	 * Runs the shared exchange for getFishFinderData and getPowInfo. It polls every 100 ms, so a
	 * reply has about 0.5 s to start arriving. It returns the outlen-byte buffer, or null after a
	 * timeout or two failed attempts.
	 */
	private static synchronized byte[] getData(int inputlen, byte[] inputdata, int outlen) {
		byte[] response = new byte[outlen];
		int tc = 0;
		while (tc++ < TRYCONN_TIME) {
			try {
				initSocket();
				socketWriter.write(inputdata);
				socketWriter.flush();
				int co = 0;
				int count = 0;
				while (count == 0) {
					count = socketRead.available();
					if (count > 0) {
						break;
					}
					if (co++ > WAIT_TIME) {
						closeSocket();
						return null;
					}
					SystemClock.sleep(100);
				}
				socketRead.read(response);
				return response;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return null;
	}

	public static synchronized String sensitivitySetting( int sensitivityValue) {
		String sensitivityRespone = "FAIL";
		int tc = 0;
		while (tc++ < TRYCONN_TIME) {
			try {
				initSocket();
				byte[] buf = new byte[6];
				buf[0] = 104;
				buf[1] = 4;
				buf[2] = 1;
				buf[5] = -19;
				// For values 1 to 5, byte 3 is the value and byte 4 is 4 + 1 + value; for example,
				// 3 sends {104, 4, 1, 3, 8, -19}. Any other value leaves both bytes at 0.
				switch (sensitivityValue) {
				case 1:
					buf[4] = 6;
					buf[3] = 1;
					break;
				case 2:
					buf[4] = 7;
					buf[3] = 2;
					break;
				case 3:
					buf[4] = 8;
					buf[3] = 3;
					break;
				case 4:
					buf[4] = 9;
					buf[3] = 4;
					break;
				case 5:
					buf[4] = 10;
					buf[3] = 5;
					break;
				}
				socketWriter.write(buf);
				socketWriter.flush();
				int co = 0;
				int count = 0;
				while (count == 0) {
					count = socketRead.available();
					if (count > 0) {
						break;
					}
					if (co++ > WAIT_TIME) {
						closeSocket();
						return "FAIL";
					}
					SystemClock.sleep(250);
				}
				byte[] response = new byte[6];
				socketRead.read(response); 
				System.out.println("111111111111" + response);
				// Success requires the device to echo the requested value in byte 3. Any other
				// reply leaves "FAIL" and ends without a retry.
				if (unsignedByteToInt(response[3]) == sensitivityValue) {
					sensitivityRespone ="SUCCESS";
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
				closeSocket();
			}
		}
		return sensitivityRespone;
	}

	/**
	 * Gives the value in hexadecimal, e.g. 255 gives "ff".
	 */
	public static String convertDecimalToHex(int value) {
		return Integer.toHexString(value);

	}

	public static int unsignedByteToInt(byte b) {
		// Masking undoes sign extension: -1 gives 255 and -19 gives 237.
		return b & 0xFF;
	}

}
