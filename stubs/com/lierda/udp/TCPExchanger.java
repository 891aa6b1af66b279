package com.lierda.udp;

import com.lierda.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stand-in for the vendor's relay connection: one shared TCP socket to the relay (settings
 * easybulb.relay.host and easybulb.relay.port), with a time-out (easybulb.udp.timeout, ms).
 */
public class TCPExchanger {

	private static final String HOST = System.getProperty("easybulb.relay.host", "127.0.0.1");
	public static final int PORT = Integer.getInteger("easybulb.relay.port", 8901);
	private static final int TIMEOUT = Integer.getInteger("easybulb.udp.timeout", 3000);

	private static TCPExchanger instance;
	private Socket socket;

	public static synchronized TCPExchanger getInstance() {
		if (instance == null) {
			instance = new TCPExchanger();
		}
		return instance;
	}

	public synchronized void initSocket() {
		if (socket == null || socket.isClosed()) {
			try {
				socket = new Socket();
				socket.connect(new InetSocketAddress(HOST, PORT), TIMEOUT);
				socket.setSoTimeout(TIMEOUT);
			} catch (IOException e) {
				LogUtil.printError("relay connection: " + e);
				socket = null;
			}
		}
	}

	public synchronized void sendPackage(byte[] data) {
		if (socket == null) {
			LogUtil.printError("relay not connected");
			return;
		}
		try {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			LogUtil.printError("relay send: " + e);
			close();
		}
	}

	/**
	 * The next answer; null when the relay closed the connection.
	 */
	public String receivePackage() throws IOException {
		InputStream in = socket.getInputStream();
		byte[] buffer = new byte[1024];
		int read = in.read(buffer);
		if (read < 0) {
			close();
			return null;
		}
		return new String(buffer, 0, read);
	}

	private synchronized void close() {
		try {
			socket.close();
		} catch (IOException e) {
			LogUtil.printError("relay close: " + e);
		}
	}
}
