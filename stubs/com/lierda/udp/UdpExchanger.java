package com.lierda.udp;

import com.lierda.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the wifi module vendor's UDP library: one shared socket that sends discovery and AT
 * commands to the box's port (setting easybulb.box.port) and reads its answers, with a time-out
 * (setting easybulb.udp.timeout, ms).
 */
public class UdpExchanger {

	public static final int BOX_PORT = Integer.getInteger("easybulb.box.port", 48899);
	private static final int TIMEOUT = Integer.getInteger("easybulb.udp.timeout", 3000);

	private static UdpExchanger instance;
	private DatagramSocket socket;

	public static synchronized UdpExchanger getInstance() {
		if (instance == null) {
			instance = new UdpExchanger();
		}
		return instance;
	}

	/**
	 * Opens the shared socket once; later calls keep it.
	 */
	public synchronized void startSocket() {
		if (socket == null || socket.isClosed()) {
			try {
				socket = new DatagramSocket();
				socket.setSoTimeout(TIMEOUT);
			} catch (IOException e) {
				LogUtil.printError("udp socket: " + e);
			}
		}
	}

	public void sendCmd(byte[] data, String ip, boolean broadcast) {
		sendPackage(data, ip, broadcast);
	}

	public void sendPackage(byte[] data, String ip, boolean broadcast) {
		startSocket();
		try {
			socket.setBroadcast(broadcast);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), BOX_PORT));
		} catch (IOException e) {
			LogUtil.printError("udp send to " + ip + ": " + e);
		}
	}

	/**
	 * Blocks for the next answer; SocketTimeoutException when none comes in time.
	 */
	public String receivePackage() throws IOException {
		byte[] buffer = new byte[2048];
		DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
		socket.receive(packet);
		return new String(packet.getData(), 0, packet.getLength());
	}
}
