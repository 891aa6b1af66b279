/*
 * Holds process-wide static state (application context, selected device id, router id, IP address,
 * connection flags, last colour) and the static helpers that activities call for navigation,
 * haptic feedback, dp conversion, connectivity checks and starting network work. onCreate stores
 * the application context, so getAppContext returns null until the application has been created.
 * The navigation helpers pair each startActivity or finish with a specific transition animation.
 * The network helpers read the stored Device and hand it to GenerateIpListener, TcpDiscovery or
 * TcpCommand. Each of those starts its own thread, and only while isInternetsOn reports a
 * connected network.
 */
package com.oblemex.falcon.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.oblemex.falcon.async.GenerateIpListener;
import com.oblemex.falcon.async.TcpCommand;
import com.oblemex.falcon.async.TcpDiscovery;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

public class EasyBulbApplication extends Application {
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate(long).
	 */
	private static final int			VIBRATION_TIME	= 20;
	private static Context				context;
	/**
	 * Kept only in memory and starts at 0 on each process start; setLastColour stores the value
	 * unchanged.
	 */
	private static int					lastColour		= 0;

	@Override
	public void onCreate() {
		// Until this assignment runs, getAppContext returns null.
		EasyBulbApplication.context = getApplicationContext();
		super.onCreate();
	}

	public static void hepticKeyPress(Context context) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(VIBRATION_TIME);
	}

	/**
	 * Scales by densityDpi / 160 in float arithmetic. For example, 24 dp at 320 dpi gives 24 * 2.0
	 * = 48 px, and at 240 dpi gives 36 px.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	public static void startIntentActivity(Intent intent, Activity currentActvity) {
		currentActvity.startActivity(intent);
		currentActvity.overridePendingTransition(R.anim.left_animation, R.anim.out_left);

	}
	
	/**
	 * Combines the stored device's MAC with the latest group's name, so the result has the form
	 * "timer_" + MAC + "_" + group name.
	 */
	public static String generateTimerName(Activity activity){
		return "timer_" + Device.getDevice(activity).getMacAddress() + "_" + Group.getLatest(activity).getName();
	}
	
	public static String generateDeviceName(Context context){
		// The device id defaults to the literal string "null", which means nothing is selected. In
		// that case, if a group exists, the latest group's parent MAC is used. Otherwise the id is
		// used as it stands, so "null" with no group gives "device_null".
		if ("null".equals(EasyBulbApplication.getSelectedDeviceId()) && Group.groupExists(context))
			return "device_" + Group.getLatest(context).getParentMac();
		else
			return "device_" + EasyBulbApplication.getSelectedDeviceId();
	}

	public static void startActivity(Activity currentActvity, Class<?> classToStart) {
		Intent intent = new Intent(currentActvity, classToStart);
		// overridePendingTransition must follow startActivity or finish directly to apply to that
		// transition; every helper here keeps that order.
		currentActvity.startActivity(intent);
		currentActvity.overridePendingTransition(R.anim.left_animation, R.anim.out_left);

	}

	/**
	 * Same as startActivity, but the new screen uses bottom_in and the current one uses the
	 * nothing animation.
	 */
	public static void openMenu(Activity currentActivity, Class<?> classToStart) {
		Intent intent = new Intent(currentActivity, classToStart);
		currentActivity.startActivity(intent);
		currentActivity.overridePendingTransition(R.anim.bottom_in, R.anim.nothing);

	}
	
	public static void startMenu(Activity currentActivity, Class<?> classToStart) {
		Intent intent = new Intent(currentActivity, classToStart);
		currentActivity.startActivity(intent);
		currentActivity.overridePendingTransition(R.anim.left_animation, R.anim.out_left);

	}
	
	/**
	 * Uses left_animation for the entering screen and the nothing animation for the current one.
	 */
	public static void startTimer(Activity currentActivity, Class<?> classToStart) {
		Intent intent = new Intent(currentActivity, classToStart);
		currentActivity.startActivity(intent);
		currentActivity.overridePendingTransition(R.anim.left_animation, R.anim.nothing);

	}
	
	/**
	 * Finishes the current activity and does not start classToStart; the exit uses exit_timer.
	 */
	public static void stopTimer(Activity currentActivity, Class<?> classToStart) {
		currentActivity.finish();
		currentActivity.overridePendingTransition(R.anim.nothing, R.anim.exit_timer);

	}

	/**
	 * Returns true for any connected active network, whatever its type. getActiveNetworkInfo
	 * returns null when there is no default network, which gives false.
	 */
	public static boolean isInternetsOn(Context currentActvity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) currentActvity.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static void finishActivity(Activity currentActvity) {
		// The vibration comes before finish, and the reverse slide animations run afterwards.
		EasyBulbApplication.hepticKeyPress(currentActvity);
		currentActvity.finish();
		currentActvity.overridePendingTransition(R.anim.right_animation, R.anim.out_right);

	}
	
	public static void selectGroup(Intent intent,Activity currentActvity) {
		currentActvity.startActivity(intent);
		currentActvity.overridePendingTransition(R.anim.enter_down, R.anim.exit_down);
	}
	
	public static void closeGroup(Activity currentActivity) {
		EasyBulbApplication.hepticKeyPress(currentActivity);
		currentActivity.finish();

		// Calling this after finish makes exit_down apply to the closing screen.
		currentActivity.overridePendingTransition(R.anim.nothing, R.anim.exit_down);
	}

	/**
	 * Passes the stored device's IP as the previous IP and returns at once; the search and receive
	 * run on a new thread.
	 */
	public static void generateIp(Activity currentActvity) {
		Device device = Device.getDevice(currentActvity);
		GenerateIpListener listener = new GenerateIpListener(device.getIpAddress(), currentActvity);
		listener.startListener();
	}

	public static void tcpDiscovery(Activity currentActvity) {
		Device device = Device.getDevice(currentActvity);
		TcpDiscovery discovery = new TcpDiscovery(device.getIpAddress(), currentActvity);
		discovery.startListener();
	}
	
	/**
	 * Only the low 8 bits of cmd are sent, because TcpCommand casts it to byte; the second command
	 * byte stays 0.
	 */
	public static void tcpCommand(Activity currentActvity, int cmd) {
		TcpCommand command = new TcpCommand(currentActvity, cmd);
		command.startListener();
	}
	
	public static void tcpExtraCommand(Activity currentActvity, int cmd, int extra) {
		TcpCommand command = new TcpCommand(currentActvity, cmd, extra);
		command.startListener();
	}

	/**
	 * Unlike isInternetsOn, this checks the mobile network type only and also counts a connection
	 * that is still being set up.
	 */
	public static boolean isConnectedMobile(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A phone without a mobile radio has no mobile network info.
		return networkinfo != null && networkinfo.isConnectedOrConnecting();
	}

	public static int getLastColour() {
		return lastColour;
	}

	public static void setLastColour(int lastColour) {
		EasyBulbApplication.lastColour = lastColour;
	}

	private static boolean	postConn	= false;
	/**
	 * The literal "null" string, not a null reference, marks that no device is selected;
	 * generateDeviceName checks for it.
	 */
	private static String	deviceId	= "null";
	/**
	 * -1 until setRouterId is called.
	 */
	private static int	routerId		= -1;
	/**
	 * Stays null until a search reply from the selected device's MAC reaches GenerateIpListener.
	 */
	private static String	ipAddress	= null;
	private static boolean socketOnline = false;

	public static String getSelectedDeviceId() {
		return deviceId;
	}

	/**
	 * GenerateIpListener.generateDevice sets this to a packet's MAC while it looks up the saved
	 * record, then puts back the value it read first.
	 */
	public static void setDeviceId(String deviceId) {
		EasyBulbApplication.deviceId = deviceId;
	}

	public static Context getAppContext() {
		return context;
	}

	public static int getRouterId() {
		return routerId;
	}

	public static void setRouterId(int parentId) {
		EasyBulbApplication.routerId = parentId;
	}

	public static boolean isPostConn() {
		return postConn;
	}

	public static void setPostConn(boolean postConn) {
		EasyBulbApplication.postConn = postConn;
	}

	public static String getIpAddress() {
		return ipAddress;
	}

	public static void setIpAddress(String ipAddress) {
		EasyBulbApplication.ipAddress = ipAddress;
	}

	public static boolean isSocketOnline() {
		return socketOnline;
	}

	public static void setSocketOnline(boolean socketOnline) {
		EasyBulbApplication.socketOnline = socketOnline;
	}
}
