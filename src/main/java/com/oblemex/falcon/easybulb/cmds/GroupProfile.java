/*
 * Maps a group number and bulb type to the command codes for that group. The constructor stores id
 * and type, then generateProfile picks the per-group on/off codes by id from the inherited
 * BulbCmds fields, plus the unsync code for colour groups. It also sets the all-groups on/off
 * codes by type. Getters expose the results, and nothing changes them after construction.
 */
package com.oblemex.falcon.easybulb.cmds;

public class GroupProfile extends BulbCmds {
	
	private int id;
	private int type;

	private int on;
	private int off;
	/**
	 * Stays 0 for white groups and for colour groups whose id is outside 1 to 4.
	 */
	private int colourUnsync = 0;
	private int allOn;
	private int allOff;
	
	public GroupProfile(int id, int type) {
		this.id = id;
		// id must be assigned before generateProfile runs, because both group helpers switch on
		// getId().
		this.type = type;
		generateProfile(type);
	}
	
	private void generateProfile(int type) {
		// Type 0 selects white codes and type 1 colour codes; any other type leaves on, off, allOn
		// and allOff at 0.
		switch (type) {
			case 0: // white bulbs
				generateWhiteGroup();
				setAllOff(BulbCmds.WHITE_OFF);
				setAllOn(BulbCmds.WHITE_ON);
				break;
			case 1: // colour bulbs
				generateRgbGroup();
				setAllOff(BulbCmds.COLOUR_OFF);
				setAllOn(BulbCmds.COLOUR_ON);
				break;
		}
	}
	
	private void generateWhiteGroup() {
		// Ids outside 1 to 4 match no case, so on and off stay 0; for example, id 2 gives on 0x3D
		// and off 0x33.
		switch (getId()) {
			case 1:
				on = WHITE_GROUP_ONE_ON;
				off = WHITE_GROUP_ONE_OFF;
				break;
			case 2:
				on = WHITE_GROUP_TWO_ON;
				off = WHITE_GROUP_TWO_OFF;
				break;
			case 3:
				on = WHITE_GROUP_THREE_ON;
				off = WHITE_GROUP_THREE_OFF;
				break;
			case 4:
				on = WHITE_GROUP_FOUR_ON;
				off = WHITE_GROUP_FOUR_OFF;
				break;
		}
		
	}

	private void generateRgbGroup() {
		// For example, id 3 gives on 0x49, off 0x4a and colourUnsync 0xc9.
		switch (getId()) {
			case 1:
				on = COLOUR_GROUP_ONE_ON;
				off = COLOUR_GROUP_ONE_OFF;
				colourUnsync = COLOUR_UNSYNC_ONE;
				break;
			case 2:
				on = COLOUR_GROUP_TWO_ON;
				off = COLOUR_GROUP_TWO_OFF;
				colourUnsync =  COLOUR_UNSYNC_TWO ;
				break;
			case 3:
				on = COLOUR_GROUP_THREE_ON;
				off = COLOUR_GROUP_THREE_OFF;
				colourUnsync = COLOUR_UNSYNC_THREE;
				break;
			case 4:
				on = COLOUR_GROUP_FOUR_ON;
				off = COLOUR_GROUP_FOUR_OFF;
				colourUnsync = COLOUR_UNSYNC_FOUR;
				break;
		}
	}
	
	public int getId() {
		return id;
	}
	
	public int getType() {
		return type;
	}
	
	public int getOn() {
		return on;
	}
	
	public int getOff() {
		return off;
	}
	
	public int getColourUnsync() {
		return colourUnsync;
	}
	
	public int getAllOn() {
		return allOn;
	}
	
	public int getAllOff() {
		return allOff;
	}

	private void setAllOn(int status) {
		allOn = status;
	}

	private void setAllOff(int status) {
		allOff = status;
	}
}
