/*
 * Asks whether to join an existing router. On yes, it builds a Device from the received packet,
 * makes it the current device and saves it under the default name. It then records the device's
 * MAC address in the stored EasyBulb device list and opens the finishing setup screen. The no
 * button only closes the dialog.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.activities.SetupFinishActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.EasyBulb;
import com.oblemex.falcon.easybulb.R;

public class ConnectExistingDialog extends Dialog implements View.OnClickListener {

	private final int YES = R.id.yesDialog;
	private final int NO = R.id.noDialog;
	
	private final Activity activity;
	
	/**
	 * Raw reply fields, passed unchanged to the Device constructor when the user confirms.
	 */
	private final String[] packet;
	
	public ConnectExistingDialog(Activity activity, String[] packet) {
		super(activity);
		this.activity = activity;
		this.packet = packet;
		initialiseFlashDialog();
	}
	
	private void initialiseFlashDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.flash_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView title = (TextView) findViewById(R.id.titleText);
		Button yes = (Button) findViewById(R.id.yesDialog);
		Button no = (Button) findViewById(R.id.noDialog);

		title.setText("Connect to existing easybulb router?");
		yes.setText(R.string.yes);
		no.setText(R.string.no);

		AppFont font = new AppFont(getContext());
		title.setTypeface(font.getBoldFont());

		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		
	}
	
	///
	// Set device to a nest of devices
	///
	private void setDeviceReference(Device device) {
		// Appends to the stored device list when one exists, or otherwise starts a new one holding
		// only this MAC address. Either way the result is committed.
		EasyBulb easyBulb;
		
		if (EasyBulb.exists(getContext())) {
			easyBulb = EasyBulb.read(getContext());
			easyBulb.getDevices().add(device.getMacAddress());
		} else
			easyBulb = new EasyBulb(device.getMacAddress());

		easyBulb.commit(getContext());
	}
	
	@Override
	public void onClick(View v) {		
		EasyBulbApplication.hepticKeyPress(getContext());
		// The dialog closes for either button before the clicked id is checked.
		dismiss();

		switch (v.getId()) {
			case YES:
	
					Device device = new Device(packet);
					// The MAC address becomes the current device id before the device and the
					// reference list are saved.
					EasyBulbApplication.setDeviceId(device.getMacAddress());
					device.setName("easybulb");
					device.commit(getContext());
					
					setDeviceReference(device);
							
					// Starts only after both records are committed, so the next screen can read
					// them.
					EasyBulbApplication.startActivity(activity, SetupFinishActivity.class);
				break;
		}
	}
}
