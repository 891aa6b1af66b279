/*
 * Starts the app the way a launcher would. It starts the shared servers and DemoStandIn, turns the
 * network on, and asks the package manager which activity in this package answers MAIN/LAUNCHER,
 * then builds that activity. After the main looper is idled, it prints the texts on screen and
 * draws the decor view into a bitmap written as PNG. NATIVE graphics mode makes the drawing render
 * real pixels.
 */
package com.oblemex.falcon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import standin.DemoStandIn;

/**
 * The app's start as its host runs it here: the stand-ins run, Robolectric starts the activity
 * that the manifest marks MAIN/LAUNCHER, and the first screen's texts are printed and its picture
 * written to target/launch.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Hosts.start();
		DemoStandIn.start();
		Hosts.setNetwork(true);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(Hosts.context().getPackageName());
		// setPackage limits the query to this app, and the first match is taken.
		List<ResolveInfo> launchers = Hosts.context().getPackageManager().queryIntentActivities(main, 0);
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		// The class name is set so the intent names the same activity that gets built.
		main.setClassName(Hosts.context(), launcher.getName());
		Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
		// Runs the tasks queued during start, so the printed texts and the picture show the screen
		// after them.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		System.out.println("Started " + launcher.getSimpleName() + "; the screen shows: " + Hosts.texts(activity));
		View root = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so target must already exist there.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/launch.png");
	}
}
