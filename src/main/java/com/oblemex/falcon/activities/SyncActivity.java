/*
 * Lets the user sync or unsync a bulb group by sending commands through CommandBuilder.
 * SyncActivity only hosts SyncLayoutFragment and an action bar whose items all close the screen.
 * The fragment reads the launching intent: MODE selects whether the button syncs or unsyncs, and
 * ID and TYPE pick the group that gets the "on" command. Unsync always uses the latest stored
 * group instead.
 */
package com.oblemex.falcon.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.SyncDialog;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;

public class SyncActivity extends EasyBulbActivity {

	public static final String TYPE = "type";
	public static final int    MODE_SYNC   = 0;
	public static final int    MODE_UNSYNC = 1;
	public static final String MODE = "mode";
	public static final String ID   = "id";
	public static final String NAME = "name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync);

		// On recreation the fragment manager restores the fragment itself, so it is added only on
		// first creation.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
			.add(R.id.container, new SyncLayoutFragment())
			.commit();
		}
		initialiseActionBar();


	}
	
	private void initialiseActionBar() {
	    new EasyBulbActionBar(getActionBar(), getContext(),EasyBulbActionBar.MODE_NORMAL);
		getActionBar().setHomeButtonEnabled(true);
	    getActionBar().setIcon(R.drawable.ic_action_arrow_left);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EasyBulbApplication.finishActivity(getBulbActivity());
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// Finishes through the application instead of calling super.
		EasyBulbApplication.finishActivity(getBulbActivity());		
	}

	public static class SyncLayoutFragment extends Fragment {

		private int syncMode;
		private Device device;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_sync, container, false);
			// Defaults to MODE_SYNC when the intent carries no mode.
			syncMode = getActivity().getIntent().getIntExtra(MODE, MODE_SYNC);
			device = Device.getDevice(getActivity());
			initialiseViewElements(rootView);
			return rootView;
		}

		/**
		 * Builds the profile from the latest stored group's id and the intent's TYPE, which
		 * defaults to 0.
		 */
		final GroupProfile retrieveId() {
			int type = getActivity().getIntent().getIntExtra(TYPE, 0);
			Group group = Group.getLatest(getActivity());
			int id = group.getId();
			return new GroupProfile(id, type);
		}

		private void initialiseViewElements(View rootView) {
			AppFont appFont = new AppFont(getActivity());

			TextView syncOne = (TextView) rootView.findViewById(R.id.syncOne);
			TextView syncTwo = (TextView) rootView.findViewById(R.id.syncTwo);
			TextView syncThree = (TextView) rootView.findViewById(R.id.syncThree);
			Button syncButton = (Button)   rootView.findViewById(R.id.syncButton);
			
			syncOne.  setTypeface(appFont.getBoldFont());
			syncTwo.  setTypeface(appFont.getBoldFont());
			syncThree.setTypeface(appFont.getBoldFont());

			initialiseSync(syncButton);
		}

		private void initialiseSync(Button syncButton) {
			// Any other mode value leaves the button without a listener.
			switch(syncMode) {
			case MODE_SYNC:
				syncButton.setOnClickListener(syncBulb());
				break;
			case MODE_UNSYNC:
				syncButton.setBackgroundResource(R.drawable.btn_unsync);
				syncButton.setOnClickListener(unSyncBulb());
				break;
			}
		}

		private View.OnClickListener unSyncBulb() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EasyBulbApplication.hepticKeyPress(getActivity());
					Group group = Group.getLatest(getActivity());
					GroupProfile profile = new GroupProfile(group.getId(), group.getType());
					if (group.getType() == Group.TYPE_WHITE) {
						unsyncWhite(profile);
					} else {
						unsyncColour(profile);
					}
					SyncDialog dialog = new SyncDialog(getActivity());
					dialog.show();
				}

				// Sends the "on" command at once, then sends the colour-unsync command from a
				// background thread after a 250 ms pause, so the two packets arrive in that order.
				private void unsyncColour(final GroupProfile profile) {
					CommandBuilder builder = new CommandBuilder(profile.getOn(), getActivity(),1);
					builder.sendPackage();
					Runnable unsync = new Runnable() {
						@Override
						public void run() { 
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							CommandBuilder builder = new CommandBuilder(profile.getColourUnsync(), getActivity(),1);
							builder.sendPackage();
						}
					};
					new Thread(unsync).start();
				}

				// White groups get only the "on" command, built with 2 as the last argument
				// instead of 1.
				private void unsyncWhite(GroupProfile profile) {
					CommandBuilder builder = new CommandBuilder(profile.getOn(), getActivity(),2);
					builder.sendPackage();
				}
			};
		}

		private View.OnClickListener syncBulb() {
			return new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EasyBulbApplication.hepticKeyPress(getActivity());

					boolean isMakingNewGroup = preparePacket();
					SyncDialog dialog = new SyncDialog(getActivity(),isMakingNewGroup);
					dialog.show();
				}

				private boolean preparePacket() {
					// get "add group" id
					// if "add group" id = 0 
					// then call retrieve id
					// else create groupProfile of that id
					// send packet with syncCmd
					boolean isMakingNewGroup = false;
					// ID 0 means no existing group was chosen. In that case the latest group is
					// used and the dialog is told a new group is being made.
					int id = getActivity().getIntent().getExtras().getInt(ID, 0);
					if (id == 0) {
						GroupProfile profile = retrieveId();
						syncCmd(profile);
						isMakingNewGroup = true;
					} else {
						int type = getActivity().getIntent().getExtras().getInt(TYPE, 0);
						GroupProfile groupProfile = new GroupProfile(id, type);
						syncCmd(groupProfile);
					}
					return isMakingNewGroup;
				}
				private void syncCmd(GroupProfile groupProfile) {
					CommandBuilder builder = new CommandBuilder(groupProfile.getOn(), getActivity(),1);
					builder.sendPackage();
				}
			};
		}
	}
}
