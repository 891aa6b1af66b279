/*
 * Runs the last setup screen. On create it adds a default set of groups to the device unless the
 * post-connection flag is set, shows a congratulations dialog, and builds a page whose body text
 * opens the RGB remote when tapped. The defaults are two all-groups entries, one colour and one
 * white, plus groups 1 to 4 of each type.
 */
package com.oblemex.falcon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.BasicDialog;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.fragments.SetupViewFragment;

public class SetupFinishActivity extends EasyBulbActivity {
	public static final String SLAVE="slave";
	private boolean isRunning = true;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		addBasicGroups(); //Default group's must be added
		showInitialDialog(); //Inidcate the start process of setting up user friendly name's for default groups
		
		//Initializing ui elements
		SetupViewFragment setupViewFragment = new SetupViewFragment(getContext());
		setupViewFragment.setTitle(getString(R.string.complete));
		setupViewFragment.setImage(R.drawable.setup_complete);
		setupViewFragment.setBody(true,R.string.finish);
		setContentView(setupViewFragment.getView());
		
		
		TextView body = setupViewFragment.getBody();
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());
				EasyBulbApplication.startActivity(getBulbActivity(), RgbRemoteActivity.class);	
			}
		});
		
	}
	
	private void showInitialDialog(){
		BasicDialog dialog = new BasicDialog(getActivity());
		dialog.setTitle(getString(R.string.congratuations));
		dialog.setBody(getString(R.string.init_setup));
		dialog.show();
		
	}
	
	private void addBasicGroups(){
		Device device = null;
		try{			
			// Skipped when the settings screen's connect row set the post-connection flag, so a
			// device that already has its groups does not get them added again.
			if(!EasyBulbApplication.isPostConn()){
				//Add the groups that represent all colour and all white groups (group id 9).
				device = Device.getDevice(this.getActivity());
				device.add(new Group(Group.TYPE_RGBW, Group.GROUP_ALL,"All colour groups",device.getMacAddress()));
				device.add(new Group(Group.TYPE_WHITE, Group.GROUP_ALL,"All white groups",device.getMacAddress()));
				
				addGroupSet(device,Group.TYPE_RGBW,"Colour");
				addGroupSet(device,Group.TYPE_WHITE,"White");
				// The commit runs once, after all ten groups are added; an exception at any step
				// is only printed and the screen still opens.
				device.commit(getContext());
			}
	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void addGroupSet(Device device,int type,String name){
		// The loop runs for i = 1 to 4, so type white with name "White" adds "White group 1"
		// through "White group 4".
		for(int i=1;i<5;i++){
			device.add(new Group(type, i,name+" group "+i,device.getMacAddress()));
		}
	}	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling, so the activity is finished through the
		// application helper as well.
		EasyBulbApplication.finishActivity(getActivity());
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

}
