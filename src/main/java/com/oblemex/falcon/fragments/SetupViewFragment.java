/*
 * Inflates one step of a setup sequence from a layout resource and exposes its image, title, body
 * and root layout views. The constructor inflates the view without a parent, then finds the four
 * child views by id. It gives the body the app's basic font and the title its bold font. Callers
 * then fill in the step through the setters and attach getView() to their own container. The class
 * is a plain holder, not an Android Fragment subclass.
 */
package com.oblemex.falcon.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.easybulb.R;

public class SetupViewFragment {
	
	private static final int FRAGMENT_LAYOUT = R.layout.setup_layout_fragment;
	private static final int IMAGE = R.id.setupImage;
	private static final int TITLE = R.id.setupTitle;
	private static final int BODY = R.id.setupBody;
	private static final int LAYOUT = R.id.setupLayout;
	
	private ImageView setupImage;
	private TextView title;
	private TextView body;
	private RelativeLayout fragmentLayout;
	private Context context;
	private View view;
	private AppFont appFont;
	
	public SetupViewFragment(Context context) {
		this.context = context;
		appFont = new AppFont(context);
		// With a null parent the inflated view is not attached anywhere, so the caller must add
		// getView() to a container.
		view = View.inflate(context, FRAGMENT_LAYOUT, null);
		// The lookups come after inflation, because getView() returns null until view is assigned.
		setupImage = (ImageView) getView().findViewById(IMAGE);
		title = (TextView) getView().findViewById(TITLE);
		body = (TextView) getView().findViewById(BODY);
		fragmentLayout = (RelativeLayout) getView().findViewById(LAYOUT);
		setTextTypeFace();
	}
	
	private void setTextTypeFace() {
		getBody().setTypeface(getAppFont().getBasicFont());
		getTitle().setTypeface(getAppFont().getBoldFont());
	}
	
	public void setTitle(int number) { 
		// Builds the title from the step string resource plus the number; for example, 3 gives the
		// resource text followed by " 3".
		getTitle().setText(getContext().getString(R.string.step) + " " + String.valueOf(number));
	}
	
	public void setImage(int image) {
		getImage().setImageResource(image);
	}
	
	public void setBody(boolean visable, int text) {
		// INVISIBLE keeps the body's layout space, unlike GONE. The true branch only sets the text
		// and leaves visibility as it is.
		if (!visable) {
			getBody().setVisibility(View.INVISIBLE);
		} else {
			getBody().setText(getContext().getResources().getString(text));
		}
	}
	
	private Context getContext() {
		return context;
	}
	
	private AppFont getAppFont() {
		return appFont;
	}
	
	public View getView() {
		return view;
	}
	
	public TextView getTitle() {
		return title;
	}
	
	public TextView getBody() {
		return body;
	}
	
	public ImageView getImage() {
		return setupImage;
	}
	
	public RelativeLayout getLayout() {
		return fragmentLayout;
	}

	/**
	 * Sets the text as given, unlike setTitle(int), which adds the step label in front of the
	 * number.
	 */
	public void setTitle(String title) {
		this.title.setText(title);
		
	}
}
