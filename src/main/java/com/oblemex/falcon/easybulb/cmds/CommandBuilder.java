/*
 * Builds and sends a two-byte UDP command. The first byte is fixed at construction from the bulb
 * code and the second is set with setExtraData. sendPackage then sends both to an address chosen
 * at send time.
 */
package com.oblemex.falcon.easybulb.cmds;

import android.content.Context;

import com.lierda.udp.UdpSender;
import com.lierda.utils.LogUtil;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;

public class CommandBuilder {

	/**
	 * Byte 0 is the command code and byte 1 the extra value; byte 1 stays 0 until setExtraData is
	 * called.
	 */
	private byte[] cmdBytes = new byte[2];
	private Device device;
	private UdpSender sender;
	
	public CommandBuilder(int bulb, Context context, int port) {
		cmdBytes[0] = (byte)bulb;
		device = Device.getDevice(context);
		sender = new UdpSender(port);
	}
	
	public void sendPackage() {
		String ip = device.getIpAddress();
		String appIp = EasyBulbApplication.getIpAddress();
		
		// An application-wide address overrides the device's own
		if (appIp != null) {
			ip = appIp;
		}
		
		// Integer.toHexString sign-extends a byte, so a code of 0xc2 logs as ffffffc2, and the two
		// parts are joined unpadded, so 0x05 logs as 5.
		LogUtil.printInfo("targetIp = " + ip + ",cmd=" + Integer.toHexString(cmdBytes[0]) + Integer.toHexString(cmdBytes[1]));
		sender.sendPackage(cmdBytes, ip);
	}
	
	public void setExtraData(byte value) {
		cmdBytes[1] = value;
	}
}
