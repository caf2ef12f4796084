/*
 * Exercises the picture pager, reached from a category tile or the all-images button. It checks
 * the title counter, the swipe intro, the last page remembered per category, the go-to dialog, and
 * saving, sharing and setting a picture. Saving writes a file under external storage and records
 * is_saved and local_url, and a later pager loads that copy. Pages are found by their left edge,
 * since the pager keeps neighbouring pages as children. Background work runs only when a test
 * calls runTasks.
 */
package shree.english.dpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PagerTest extends AppTestBase {

	/** Category "Love" (id 2), opened from its tile as a user does. */
	Intent loveTile() {
		FirstGridActivity home = startHome();
		// Drains the download intro, so the next started activity is the pager intent.
		shadowOf(home).getNextStartedActivity();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Position 1 is the second tile, which the intent maps to category id 2.
		grid.performItemClick(null, 1, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	ExtendedViewPager pager(ViewpagerActivity activity) {
		return (ExtendedViewPager) activity.findViewById(R.id.reviewpager);
	}

	/** The page the pager shows at position, found by the key view the adapter gave it. */
	View page(ViewpagerActivity activity, int position) {
		ExtendedViewPager pager = pager(activity);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			// Page p is laid out p pager widths from the left, so in a 480-wide pager page 1
			// starts at 480.
			if (child.getLeft() == position * pager.getWidth()) {
				return child;
			}
		}
		// ViewPager keeps only pages near the current one as children, so a far position ends
		// here.
		throw new AssertionError("no page at " + position);
	}

	String shownHtml(View page) {
		// The picture appears inside HTML given to loadDataWithBaseURL, so its URL is found in
		// that markup.
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
	}

	File savedFile(String cat, String serverId) {
		// Folder cat<id>, name eDpStatus_cat<id>_<server id>.jpg; category 2 and server id 22 give
		// cat2/eDpStatus_cat2_22.jpg.
		return new File(Environment.getExternalStorageDirectory(), "english_dp_shree1/cat" + cat + "/eDpStatus_cat" + cat + "_" + serverId + ".jpg");
	}

	@Test
	public void categoryOpensOnItsPicturesWithTheSwipeIntroUntilTickedAway() {
		Intent love = loveTile();
		assertEquals(2, love.getIntExtra("cat", -1));
		ViewpagerActivity pager = openPager(love);

		// Category name, then the one-based page and the category's picture count.
		assertEquals("Love 1/2", pager.getActionBar().getTitle().toString());
		Intent intro = shadowOf(pager).getNextStartedActivity();
		assertEquals(GotItSwipeActivity.class.getName(), intro.getComponent().getClassName());
		// Newest first: picture 22 of the latest batch, with its badge
		assertTrue(shownHtml(page(pager, 0)).contains("http://dpstatus.example/images/22.jpg"));
		// Only the latest batch gets the badge; page 1 holds an older picture.
		assertEquals(View.VISIBLE, page(pager, 0).findViewById(R.id.imgNew).getVisibility());
		assertEquals(View.INVISIBLE, page(pager, 1).findViewById(R.id.imgNew).getVisibility());
		assertTrue(pager(pager).getAdapter() instanceof ViewPagerNewAdapter);

		GotItSwipeActivity gotIt = Robolectric.buildActivity(GotItSwipeActivity.class, intro).setup().get();
		((CheckBox) gotIt.findViewById(R.id.skip)).setChecked(true);
		gotIt.findViewById(R.id.got_it).performClick();
		// The tick is stored in the swipe intro's own prefs file, so a new pager starts nothing.
		assertNull(shadowOf(openPager(love)).getNextStartedActivity());
	}

	@Test
	public void lastPositionIsRememberedPerCategory() {
		Intent love = loveTile();
		ActivityController<ViewpagerActivity> controller = Robolectric.buildActivity(ViewpagerActivity.class, love).setup();
		pager(controller.get()).setCurrentItem(1);
		// Pausing and stopping makes the activity store position 1 for category 2.
		controller.pause().stop();

		ViewpagerActivity again = openPager(love);
		assertEquals(1, pager(again).getCurrentItem());
		assertEquals("Love 2/2", again.getActionBar().getTitle().toString());
		// Category 3 has no stored position and opens at 0.
		assertEquals(0, pager(openPager(new Intent(love).putExtra("cat", 3))).getCurrentItem());

		// The buttons act on the page shown at reopening, before any swipe
		again.findViewById(R.id.ib_download).performClick();
		runTasks();
		// Server id 2 is the older Love picture on page 1, 22 the newest on page 0; only page 1
		// was saved.
		assertTrue(savedFile("2", "2").exists());
		assertTrue(!savedFile("2", "22").exists());
	}

	@Test
	public void allImagesButtonPagesOverEveryPicture() {
		FirstGridActivity home = startHome();
		shadowOf(home).getNextStartedActivity();
		home.findViewById(R.id.ib_all_image).performClick();
		ViewpagerActivity pager = openPager(shadowOf(home).getNextStartedActivity());

		// Category 0 matches every row, so all 40 shipped pictures are pages.
		assertEquals(40, pager(pager).getAdapter().getCount());
		assertEquals("All Images 1/40", pager.getActionBar().getTitle().toString());
	}

	@Test
	public void goToMovesToAValidNumberOnly() {
		ViewpagerActivity pager = openPager(loveTile());
		// 2 is valid. Empty, 3 (past the last of two) and 0 (before the first) each leave the
		// pager on index 1.
		for (String answer : new String[] { "2", "", "3", "0" }) {
			pager.findViewById(R.id.ib_goto).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(answer);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Lets what the dialog posts finish before the position is read.
			runTasks();
			assertEquals("after " + answer, 1, pager(pager).getCurrentItem());
			assertEquals("Love 2/2", pager.getActionBar().getTitle().toString());
		}
	}

	@Test
	public void savedPictureIsWrittenMarkedAndShownFromItsCopy() {
		Intent love = loveTile();
		ViewpagerActivity pager = openPager(love);
		pager.findViewById(R.id.ib_download).performClick();
		runTasks();

		// A length above zero shows bytes were written, not just an empty file made.
		assertTrue(savedFile("2", "22").length() > 0);
		TestAdapter database = database();
		// Index 0 is the newest Love picture, server id 22, shown on page 0.
		assertEquals("Y", database.IsSavedFlagList(2).get(0));
		assertEquals("file:///sdcard/english_dp_shree1/cat2/eDpStatus_cat2_22.jpg", database.GetLocalUrlList(2).get(0));
		// A fresh pager reads local_url and builds its HTML from the copy.
		View shown = page(openPager(love), 0);
		assertTrue(shownHtml(shown).contains("file:///sdcard/english_dp_shree1/cat2/eDpStatus_cat2_22.jpg"));
		// A file origin, so the WebView may load the local copy
		assertTrue(shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().baseUrl.startsWith("file:"));
	}

	@Test
	public void savedPictureWhoseFileIsGoneIsFetchedAgainWhenSelected() {
		Intent love = loveTile();
		TestAdapter database = database();
		// Picture 2 is marked saved, with a local URL, while no file exists at that path.
		database.SetGifIsSaved("http://dpstatus.example/images/2.jpg");
		database.SetGifLocalUrl("http://dpstatus.example/images/2.jpg", "file:///sdcard/english_dp_shree1/cat2/eDpStatus_cat2_2.jpg");
		ViewpagerActivity pager = openPager(love);
		runTasks();
		// Opening on page 0 does not fetch page 1's missing copy.
		assertTrue(!savedFile("2", "2").exists());

		// Selecting page 1 is what fetches its missing file.
		pager(pager).setCurrentItem(1);
		runTasks();
		assertTrue(savedFile("2", "2").length() > 0);
	}

	@Test
	public void shareAndSetAsOfferTheSavedFile() {
		ViewpagerActivity pager = openPager(loveTile());
		// Drains the swipe intro.
		shadowOf(pager).getNextStartedActivity();
		String file = "file:///sdcard/english_dp_shree1/cat2/eDpStatus_cat2_22.jpg";

		pager.findViewById(R.id.ib_gallery).performClick();
		runTasks();
		// The stream is the saved file, which the share writes first.
		Intent share = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(file, share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(savedFile("2", "22").length() > 0);

		pager.findViewById(R.id.ib_set).performClick();
		runTasks();
		Intent setAs = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		// Set-as gives the same file as data rather than as a stream.
		assertEquals(file, setAs.getDataString());
	}

	@Test
	public void setAsOfAPictureThatCannotBeFetchedOffersNothing() {
		ViewpagerActivity pager = openPager(loveTile());
		shadowOf(pager).getNextStartedActivity();
		// With the server stopped the fetch fails, so no chooser starts.
		server.stop();
		pager.findViewById(R.id.ib_set).performClick();
		runTasks();

		assertNull(shadowOf(pager).getNextStartedActivity());
		assertEquals("Image Download Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineSaveOnlyToasts() {
		ViewpagerActivity pager = openPager(loveTile());
		// The network goes only after the pager opens, so only the save is refused.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pager.findViewById(R.id.ib_download).performClick();
		runTasks();

		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
		assertTrue(!savedFile("2", "22").exists());
	}
}
