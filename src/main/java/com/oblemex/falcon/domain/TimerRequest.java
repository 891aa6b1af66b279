/*
 * Keeps a MAC address and a list of Timer entries in memory, stores them as JSON text in a file
 * named from the activity, and asks the server to delete matching timer rows. load builds an
 * instance from that file, addTimer and removeTimer change the list and then commit rewrites the
 * whole file, and deleteTimer removes one entry locally and on the server. setActivity must be
 * called before commit, addTimer, removeTimer or deleteTimer, since they all read the activity
 * field.
 */
package com.oblemex.falcon.domain;

import android.app.Activity;

import com.rendatra.framework.serialiser.io.ReadXmlData;
import com.rendatra.framework.serialiser.io.WriteXmlData;
import com.oblemex.api.ApiRequestBuilder;
import com.oblemex.api.BasicGetRequest;
import com.oblemex.api.Server;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.listener.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerRequest {
	public final static String TIMERS = "timers";
	public final static String MAC = "mac";
	
	public static final String ON_TIME = "on_timer";
	public static final String OFF_TIME = "off_time";
	public static final String DESCRIPTION = "description";
	public static final String GROUP = "group";
	
	private List<Timer> timers = new ArrayList<Timer>();
	private Activity activity;
	private String macAddress;

	public TimerRequest(String macAddress) {
		this.macAddress = macAddress;
	}
	
	/**
	 * If "mac" or "timers" is missing, the exception is only printed and timers stays the empty
	 * list from its field initialiser.
	 */
	public TimerRequest(JSONObject timerJson){
		try {
			macAddress = timerJson.getString(MAC);
			timers = extractTimers(timerJson.getJSONArray(TIMERS));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private List<Timer> extractTimers(JSONArray jsonTimers) throws JSONException{
		List<Timer> timers = new ArrayList<Timer>();
		for(int i=0;i < jsonTimers.length();i++){
			timers.add(new Timer(jsonTimers.getJSONObject(i)));
		}
		return timers;
	}
	
	/**
	 * addTimer - adds a timer to local xml storage
	 */
	public void addTimer(String onTime, String offTime, int group, String description, int timerNum){
		// check for past instance of same timer and delete that one.
		deleteTimer(timerNum);
		// append timer at the end of the list
		getTimers().add(getTimers().size(),new Timer(group, onTime, offTime, description));
		// Writes the full list, not just the new entry, so the file always mirrors memory.
		commit();
	}
	
	/**
	 * The id is a list position; -1 means nothing to delete and returns null, and a position
	 * outside the list makes remove throw after the server request has already been sent.
	 */
	public Timer deleteTimer(int id){
		Timer timer = null;
		if(id != -1){
			removeTimerApi(id);
			timer = getTimers().remove(id);
		}
		return timer;
	}
	
	private void removeTimerApi(final int id){
		// Read once here so the lookup request and the later delete both use the same group.
		final Group group = Group.getLatest(getActivity());
		// BasicGetRequest appends the group id.
		String url = Server.API_ROOT + Server.GET_TIMERS;
		
		BasicGetRequest getRequest = new BasicGetRequest(getActivity(), new ResponseListener(){

			@Override
			public void getResponce(String response) {
				try {
					JSONObject object = new JSONObject(response);
					
					JSONArray array = object.getJSONArray("objects");
					// Assumes the server's "objects" array is in the same order as the local list:
					// deleting local position 2 reads objects[2].id, say 57, and sends a delete
					// for row 57.
					int rowId = array.getJSONObject(id).getInt("id");
					
					deleteRow(rowId,group);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			private void deleteRow(int id, Group group){
				ApiRequestBuilder request = new ApiRequestBuilder(TimerRequest.this.getActivity(),Server.DELETE_TIMER, Server.TYPE_DELETE);
				request.setDeleteId(id);
				request.sendRequest(group);
			}
			
		});
		
		getRequest.setGroup(group);
		getRequest.execute(url);
	}

	public void removeTimer(int group){
		for(int i =0;i<getTimers().size();i++){
			Timer timer = getTimers().get(i);
			if(timer.getGroup()==group){
				getTimers().remove(i);
				// Steps back so the element shifted into the freed slot is checked too; with
				// groups [3,3,5] and group 3, both leading entries are removed and 5 stays.
				i--;
			}
		}
		commit();
	}
	
	public String getMac() {
		return macAddress;
	}

	public List<Timer> getTimers() {
		return timers;
	}
	
	private JSONObject exportTimerRequest(){
		JSONObject timerRequest = new JSONObject();
		try {
			timerRequest.put(MAC, getMac());
			timerRequest.put(TIMERS, exportTimers());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return timerRequest;
	}
	
	private JSONArray exportTimers() throws JSONException{
		JSONArray allTimers = new JSONArray();
		for(Timer time : getTimers()){
			allTimers.put(time.exportTimer());
		}
		return allTimers;
	}
	
	
	public void commit(){
		WriteXmlData write = new WriteXmlData(exportTimerRequest().toString(), EasyBulbApplication.generateTimerName(getActivity()));
		write.WriteToXml(getActivity());
	}
	
	public static TimerRequest load(Activity act){
		ReadXmlData xmlData = new ReadXmlData(act, EasyBulbApplication.generateTimerName(act));
		// Uses the same generated name as commit, so it reads what commit wrote; the new instance
		// has no activity set.
		TimerRequest timer = new TimerRequest(xmlData.retriveXmlJsonData());
		return timer;
	}
	
	
	public static boolean exists(Activity act){
		ReadXmlData xmlData = new ReadXmlData(act, EasyBulbApplication.generateTimerName(act));
		return xmlData.getFileExists();
	}

	public boolean sendRequest(){
		return true;
	}
	
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	

	private Activity getActivity() {
		return activity;
	}


}
