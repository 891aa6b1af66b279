/*
 * Base class for Device that holds its list of groups and offers lookups and edits over it. It
 * also has a helper that reads the stored device to filter groups by type.
 */
package com.oblemex.falcon.domain;

import android.app.Activity;

import java.util.ArrayList;

import org.json.JSONArray;

public class GroupList {
	protected static final int MAX_GROUPS = 4;
	
	protected ArrayList<Group> groups = new ArrayList<Group>();
	
	protected GroupList(){}
	
	protected void deleteGroup(int index){
		getGroups().remove(index);
	}
	
	protected boolean isGroupNotPresent(){
		return (groups.size() == 0);
	}
	
	public void add(Group group){
		getGroups().add(group);
	}
	
	protected JSONArray exportGroups(){
		JSONArray export = new JSONArray();
		for (Group group : getGroups()){
			export.put(group.exportGroup());
		}
		return export;
	}
	
	/**
	 * Renames every group whose id and type both match, not only the first. The change stays in
	 * memory until the owning Device is committed.
	 */
	public void editGroupName(Group inGroup, String title) {
		for (Group group : getGroups()){
			if (group.getId() == inGroup.getId() && group.getType() == inGroup.getType()){
				group.setName(title);
			}
		}
	}
	
	/**
	 * Return the ids of each group within a group type
	 */
	public ArrayList<Integer> selectGroupType(byte type) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Group group : getGroups()){
			if (group.getType() == type){
				ids.add(group.getId());
			}
		}
		return ids;
	}
	
	/**
	 * Returns the stored device's groups of the specified type, excluding the "all" group
	 */
	public ArrayList<Group> getGroupsType(int type, Activity activity) {
		// Reads the stored device through Device.getDevice rather than using this instance's list,
		// so unsaved edits are not seen here.
		ArrayList<Group> groups = Device.getDevice(activity).getGroups();
		ArrayList<Group> typeGroups = new ArrayList<Group>();
		for (Group group : groups){
			if (group.getType() == type && group.getId() != Group.GROUP_ALL){
				typeGroups.add(group);
			}
		}
		return typeGroups;
	}
	
	
	public void setGroups(ArrayList<Group> groups) {
		this.groups = groups;
	}

	public ArrayList<Group> getGroups() {
		return groups;
	}
	
}
