/*
 * Drives the home screen's download against the test server and checks the database it leaves: the
 * new rows marked latest, a category total and the newest date. A second run then finds nothing
 * new. It also covers the offline case, the feed notification posted once, and
 * WebService.getImageAvilable against the stored newest date.
 */
package shree.english.dpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTestBase {

	@Test
	public void downloadInsertsNewPicturesAsLatestThenFindsNothingNew() {
		FirstGridActivity home = startHome();
		download(home);

		assertEquals("Images Download Complete", ShadowToast.getTextOfLatestToast());
		// A finished download finishes this home screen and starts a fresh FirstGridActivity.
		assertTrue(home.isFinishing());
		assertEquals(FirstGridActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		TestAdapter database = database();
		// 52 rows: the 40 the script ships plus the 12 the server has that are newer.
		assertEquals(52, database.GetImagesList(0).size());
		// Newest first: the 12 new pictures are the latest, the shipped latest batch is old now
		assertEquals(Collections.nCopies(12, "Y"), database.GetIsLatestDownloaded(0).subList(0, 12));
		assertEquals(12, Collections.frequency(database.GetIsLatestDownloaded(0), "Y"));
		assertEquals("http://dpstatus.example/images/112.jpg", database.GetImagesList(0).get(0));
		// get(1) is the second category, Love; its total goes from the shipped 2 to 4.
		assertEquals(Integer.valueOf(4), database.GetEachCatCount().get(1));
		assertEquals("2026-08-12 09:30:00", database.GetImageMaxDate());

		// A new home screen over the same database; the server now offers nothing newer, so the
		// count stays 52.
		download(startHome());
		assertEquals("Images Already Downloaded", ShadowToast.getTextOfLatestToast());
		assertEquals(52, database.GetImagesList(0).size());
	}

	@Test
	public void offlineDownloadOnlyToasts() {
		// With no active network the menu item stops before any dialog is built, so
		// getLatestAlertDialog stays null.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FirstGridActivity home = startHome();
		shadowOf(home).clickMenuItem(R.id.download);

		assertEquals("No Internet Connection For Downloading Images.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerFeedEntryPostsANotificationOnce() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		startHome();
		runTasks();

		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("DP Status", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("http://dpstatus.example/news/3", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		// After cancelAll, the second launch below posts nothing, so one entry is not announced
		// twice.
		assertEquals(3, context.getSharedPreferences("shree.english.dpstatus.mypref", 0).getInt("Notification", 0));

		manager.cancelAll();
		startHome();
		runTasks();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void imageAvailableOnlyWhenNothingIsNewer() {
		WebService webService = new WebService(context);
		assertFalse(webService.getImageAvilable());

		// A picture dated after everything the server offers turns the answer to true.
		database().InsertImageData(200, "200.np2", "http://dpstatus.example/images/200.jpg", "2026-09-01 00:00:00", 3, "Y", "Y");
		assertTrue(webService.getImageAvilable());
	}
}
