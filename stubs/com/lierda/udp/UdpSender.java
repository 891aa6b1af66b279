package com.lierda.udp;

import com.lierda.utils.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Stand-in for the vendor's bulb command sender: channel 1 sends to the box's command port
 * (setting easybulb.box.commandPort), channel 2 to the port after it.
 */
public class UdpSender {

	public static final int COMMAND_PORT = Integer.getInteger("easybulb.box.commandPort", 8899);

	private final int port;

	public UdpSender(int channel) {
		this.port = COMMAND_PORT + channel - 1;
	}

	public void sendPackage(byte[] data, String ip) {
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
		} catch (IOException e) {
			LogUtil.printError("udp command to " + ip + ": " + e);
		}
	}
}
