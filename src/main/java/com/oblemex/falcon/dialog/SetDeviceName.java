/*
 * Asks for a name for a newly found device. On OK with non-empty text, it builds a Device from the
 * packet, records whether the device's IP address starts with the CONNECTED prefix and makes it
 * the current device. It then saves the device with the typed name and adds its MAC address to the
 * stored EasyBulb list. The finishing setup screen opens when the prefix matched, and the slave
 * setup screen otherwise. Cancel, and OK with an empty box, only close the dialog.
 */
package com.oblemex.falcon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.activities.EasyBulbActivity;
import com.oblemex.falcon.activities.SetupFinishActivity;
import com.oblemex.falcon.activities.SetupSlaveActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.EasyBulb;
import com.oblemex.falcon.easybulb.R;

public class SetDeviceName extends Dialog {

	private EasyBulbActivity activity;

	private final String[] packet;
	/**
	 * Set only inside saveDevice, which runs before the branch reads it, so the branch sees the
	 * result for this click. It stays false until then.
	 */
	private boolean connected;

	private static final int EDIT = R.id.dialogEdit;
	private static final int TITLE = R.id.titleText;
	private static final int CANCEL = R.id.noDialog;
	private static final int OK = R.id.yesDialog;
	
	/**
	 * Tested with String.startsWith against the device's IP address text.
	 */
	private static final String CONNECTED = "192";

	public SetDeviceName(EasyBulbActivity activity, Context context,
			String[] packet) {
		super(context);
		this.packet = packet;
		this.activity = activity;
		initialiseDialog();

	}

	private void initialiseDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.edit_basic_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		AppFont appFont = new AppFont(getContext());

		TextView title = (TextView) findViewById(TITLE);
		EditText edit = (EditText) findViewById(EDIT);
		Button cancel = (Button) findViewById(CANCEL);
		Button ok = (Button) findViewById(OK);

		title.setTypeface(appFont.getBasicFont());
		edit.setTypeface(appFont.getBasicFont());
		cancel.setTypeface(appFont.getBoldFont());
		ok.setTypeface(appFont.getBoldFont());

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ok.setOnClickListener(positiveListener(edit));
	}

	private View.OnClickListener positiveListener(final EditText editText) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());

				// Empty input skips saving and navigation but still reaches the dismiss below.
				if (editText.getText().length() > 0) {
					saveDevice(editText.getText().toString());

					if (isConnected() == true)
						// Device address marks it as connected, so finish setup
						EasyBulbApplication.startActivity(getEasyBulbActivity(),
								SetupFinishActivity.class);
					else
						// Otherwise continue with slave setup
						EasyBulbApplication.startActivity(getEasyBulbActivity(), SetupSlaveActivity.class);
				}
				// Closes the dialog whether or not a name was saved.
				dismiss();
			}
			
			private void saveDevice(String name) {
				Device device = new Device(getPacket());
				
				// For example, an IP address beginning "192" sets connected to true, and any other
				// start sets it to false.
				setConnected(device.getIpAddress().startsWith(CONNECTED));

				EasyBulbApplication.setDeviceId(device.getMacAddress());

				device.setName(name);
				device.commit(getContext());
				
				setDeviceReference(device);
			}
		};
	}

	///
	// Set device to a nest of devices
	///
	private void setDeviceReference(Device device) {
		// Appends this MAC address to the stored device list when one exists, or otherwise creates
		// a list holding only it. Either way the result is committed.
		EasyBulb easyBulb;

		if (EasyBulb.exists(getContext())) {
			easyBulb = EasyBulb.read(getContext());
			easyBulb.getDevices().add(device.getMacAddress());
		} else
			easyBulb = new EasyBulb(device.getMacAddress());

		easyBulb.commit(getContext());
	}

	private String[] getPacket() {
		return packet;
	}

	private EasyBulbActivity getEasyBulbActivity() {
		return activity;
	}
	
	/**
	 * Public, so the result can be read after OK has been handled.
	 */
	public boolean isConnected() {
		return this.connected;
	}
	
	public void setConnected(boolean connected) {
		this.connected = connected;
	}
}
