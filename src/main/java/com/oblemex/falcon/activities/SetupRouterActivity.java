/*
 * Runs the second setup step, which finds a device on the local network. While the screen is in
 * the foreground, a background task opens the UDP socket, broadcasts a discovery command to the
 * subnet broadcast address built from the gateway, and waits for a reply. A comma-separated reply
 * with more than one field is passed back to the main thread, which opens a SetDeviceName dialog
 * with those fields. onResume starts a new task and sets isRunning, and onPause cancels the task
 * and clears the flag, so each stay in the foreground has its own listener.
 */
package com.oblemex.falcon.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.lierda.udp.UdpExchanger;
import com.lierda.utils.CC3XCmd;
import com.lierda.utils.CC3XWifiManager;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.SetDeviceName;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.fragments.SetupViewFragment;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SetupRouterActivity extends EasyBulbActivity{

	private boolean isRunning=true; 
	private SocketListener listener;
	private CC3XWifiManager mCC3XWifiManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		
		//Initialize ui elements
		SetupViewFragment setupViewFragment = new SetupViewFragment(getContext());
		setupViewFragment.setTitle(2); //Navigation title
		setupViewFragment.getTitle().setPadding(0,getPx(10),0,getPx(30)); //Correct the position of navigation title
		setupViewFragment.setImage(R.drawable.android_setup_step2);
		setupViewFragment.setBody(false,0);
		setContentView(setupViewFragment.getView());
	}
	
	/**
	 * Converts dp to pixels and drops the fraction, so 10 dp at a scale of 1.5 gives 15.
	 */
	private int getPx(int dp){
		return  (int) EasyBulbApplication.convertDpToPixel(dp,getContext());
	}

	@Override
	protected void onPause() {
		// Cancelling stops this task's loop at its next check, even when onResume sets the flag
		// again before that, and keeps its answer from showing a dialog.
		listener.cancel(false);
		setRunning(false);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setRunning(true);
		// A new task is made on every resume because an AsyncTask can be executed only once.
		listener = new SocketListener();
		listener.execute();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EasyBulbApplication.finishActivity(getActivity());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	class SocketListener extends AsyncTask<Void, Void, String[]>{
		

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
			// Null means a timeout, no packet or a stopped loop, and a reply with a single field
			// is never returned, so in those cases no dialog appears.
			if(result != null){
				if(result.length > 1){
					SetDeviceName deviceName = new SetDeviceName(getBulbActivity(),getCurrentContext(),result);
					deviceName.show();
				}
			}
		}
				
		@Override
		protected String[] doInBackground(Void... params) {
			// The socket must be open before the first broadcast, or sending and receiving have
			// nothing to use.
			UdpExchanger.getInstance().startSocket();
			// Send broadcast to enquire devices that are connected to the network
			searchDevice();
			// checkDevice sends the same command as searchDevice, so each round goes out twice.
			checkDevice();
			String packet[]= null;
			while(isRunning && !isCancelled()){
				try {
					//Listen for broadcast
					packet = UdpExchanger.getInstance().receivePackage().split(",");
					if(packet.length > 1)
						return packet;
					else{
						searchDevice();
						checkDevice();
					}

					
				}
				catch(SocketTimeoutException timeOut){
					Log.w("Timeout", "Connection timed out");
					return null;
				}
				catch(NullPointerException npe){
					Log.w("Package", "Not Received");
					return null;
				}
				catch(Exception e){
					e.printStackTrace();
				}				
			}
			return null;
		}
	}
	//Broadcast a device discovery request
	public void searchDevice(){
		CC3XCmd cmd = CC3XCmd.getInstance();
		UdpExchanger.getInstance().sendCmd(cmd.configureBroadcastID().getBytes(), getBroadcastIp(), true);
	}
	
	//Sends the same broadcast ID command again
	public void checkDevice(){
		CC3XCmd cmd = CC3XCmd.getInstance();
		UdpExchanger.getInstance().sendCmd(cmd.configureBroadcastID().getBytes(), getBroadcastIp(), true);
	}
	
	public String getBroadcastIp(){
		String ip = getWiFiManagerInstance().getGatewayIpAddress();
		
		try {
			InetAddress address = InetAddress.getByName(ip);
			byte[] asByteArray = address.getAddress();
			asByteArray[3] = -1;

			InetAddress broadAddress = InetAddress.getByAddress(asByteArray);
			ip = broadAddress.getHostAddress();
		} 
		catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		return ip;
	}
	public CC3XWifiManager getWiFiManagerInstance() {
		// The manager is made on first use and reused after that.
		if(mCC3XWifiManager==null)
			mCC3XWifiManager = new CC3XWifiManager(this);
		return mCC3XWifiManager;
	}

	
	/**
	 * Gives the inner task this activity as a Context, since inside the task this is the task
	 * itself.
	 */
	private Context getCurrentContext(){
		return this;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	
}
