package com.oblemex.falcon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.appaholics.circularseekbar.CircularSeekBar;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.dialog.BasicDialog;
import com.oblemex.falcon.dialog.VirtualDialog;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.listener.ActionCallback;
import com.rendatra.framework.http.HttpBuilder;

/**
 * The demo: once the virtual API answers the check, the RGB remote's controls drive the virtual
 * bulb.
 */
public class VirtualBulbActivity extends EasyBulbActivity implements ActionCallback {

	private boolean connected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rgbw_remote_layout);
		new EasyBulbActionBar(getActionBar(), getContext(), EasyBulbActionBar.MODE_NORMAL).setActionBarTitle("Demo");
		VirtualDialog dialog = new VirtualDialog(getActivity(), this);
		dialog.show();
	}

	// Connect was pressed: check that the virtual API answers.
	@Override
	public void dialogMessage() {
		HttpBuilder check = new HttpBuilder(HttpBuilder.GET);
		check.setCallback(this);
		check.sendRequest();
	}

	/**
	 * The check and every command answer here: the first success enables the remote, a failure
	 * says the demo can't be reached.
	 */
	@Override
	public <T> void actionCompleted(T object) {
		if (!Boolean.TRUE.equals(object)) {
			BasicDialog dialog = new BasicDialog(getActivity());
			dialog.setTitle(getString(R.string.sorry));
			dialog.setBody("The demo bulb can't be reached, please try again later");
			dialog.show();
		} else if (!connected) {
			connected = true;
			setupRemote();
		}
	}

	private void setupRemote() {
		findViewById(R.id.initBackground).setVisibility(View.GONE);
		findViewById(R.id.initArrow).setVisibility(View.GONE);
		findViewById(R.id.initText).setVisibility(View.GONE);
		findViewById(R.id.buttonOn).setOnClickListener(command(HttpBuilder.ON));
		findViewById(R.id.buttonOff).setOnClickListener(command(HttpBuilder.OFF));
		findViewById(R.id.brightnessButton).setOnClickListener(command(HttpBuilder.WHITE));
		((CircularSeekBar) findViewById(R.id.circularSeekBar)).setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChange(CircularSeekBar view, int newProgress) {
				sendCommand(HttpBuilder.COLOUR, newProgress);
			}
		});
		((SeekBar) findViewById(R.id.brightnessBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				sendCommand(HttpBuilder.BRIGHTNESS, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private View.OnClickListener command(final int cmd) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCommand(cmd, 0);
			}
		};
	}

	private void sendCommand(int cmd, int value) {
		HttpBuilder post = new HttpBuilder(HttpBuilder.POST);
		post.setCallback(this);
		post.setCmd(cmd);
		post.setValue(value);
		post.sendRequest();
	}
}
