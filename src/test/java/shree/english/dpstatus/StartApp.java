/*
 * Finds the launcher activity through the package manager rather than by name, builds it and runs
 * its startup tasks. It then prints the screen's class, title and tile count, any activity it
 * started, a showing dialog's title and every posted notification.
 */
package shree.english.dpstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not part of the test suite: Robolectric launches the manifest's
 * launcher activity against the stand-in servers, and this prints what the screen then holds.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		// Lets the startup background work finish, so any notification is posted before the loop
		// reads them.
		runTasks();

		System.out.println("Screen: " + launcher.getSimpleName() + ", title \"" + screen.getTitle() + "\", "
				+ ((GridView) screen.findViewById(R.id.gridview)).getAdapter().getCount() + " category tiles");
		Intent next = shadowOf(screen).getNextStartedActivity();
		System.out.println("It opened: " + (next == null ? "no other screen" : next.getComponent().getShortClassName()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A null or dismissed dialog both print none.
		System.out.println("Dialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle() : "none"));
		for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE)).getAllNotifications()) {
			System.out.println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.getString(Notification.EXTRA_TEXT));
		}
	}
}
