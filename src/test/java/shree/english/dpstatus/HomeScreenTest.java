/*
 * Covers the home screen: the category grid built from the database, the first-start intro, and
 * the download dialog that replaces it once ticked away. It also checks the seven menu items and
 * what they open, the download-count setting and the Back-key exit dialog. Each test starts a
 * fresh FirstGridActivity through startHome and reads what it launched from its Robolectric
 * shadow.
 */
package shree.english.dpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void homeScreenShowsTwentyCategoriesFromTheDatabase() {
		FirstGridActivity home = startHome();

		assertEquals("DP Status", home.getTitle().toString());
		// One tile per category row.
		assertEquals(20, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
		TestAdapter database = database();
		assertEquals(20, database.GetPrempatraCategories().size());
		assertEquals("Love", database.GetPrempatraCategories().get(1));
		// Every shipped category holds two pictures.
		assertEquals(Collections.nCopies(20, 2), database.GetEachCatCount());
	}

	@Test
	public void downloadIntroUntilTickedAwayThenTheDialogEveryTwoDays() {
		FirstGridActivity home = startHome();
		// The prefs file has no skipMessage yet, so the intro starts and no dialog opens beside
		// it.
		Intent intro = shadowOf(home).getNextStartedActivity();
		assertEquals(GotItDownloadActivity.class.getName(), intro.getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Built from the very intent the home screen sent.
		GotItDownloadActivity gotIt = Robolectric.buildActivity(GotItDownloadActivity.class, intro).setup().get();
		((CheckBox) gotIt.findViewById(R.id.skip)).setChecked(true);
		// Ticked, the click stores skipMessage before finishing.
		gotIt.findViewById(R.id.got_it).performClick();
		assertTrue(gotIt.isFinishing());

		// The newest picture is months old: the download dialog opens, and no intro
		home = startHome();
		// The stored flag stops the intro.
		assertNull(shadowOf(home).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Download Images", shadowOf(dialog).getTitle().toString());
		dialog.dismiss();

		// It was shown just now: within 48 hours it doesn't open again
		startHome();
		// getLatestAlertDialog still returns the dialog dismissed above, so its not showing proves
		// no new one opened.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** The text on the screen that intent starts, which must be screen. */
	String shownText(Class<? extends About> screen, Intent intent) {
		// Checks the target class before building it, so a wrong intent fails here rather than
		// inside setup.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(screen, intent).setup().get().findViewById(android.R.id.content);
		// The TextView About passes to setContentView is the content frame's only child.
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void menuItemsStartTheirScreensAndLinks() {
		FirstGridActivity home = startHome();
		// Drains the intro intent, so later getNextStartedActivity calls see only what the menu
		// starts.
		shadowOf(home).getNextStartedActivity();
		RoboMenu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals(7, menu.size());

		shadowOf(home).clickMenuItem(R.id.about);
		assertEquals(home.getString(R.string.about_text), shownText(About.class, shadowOf(home).getNextStartedActivity()));
		shadowOf(home).clickMenuItem(R.id.Diss);
		assertEquals(home.getString(R.string.disclaimer_text), shownText(Disclaim.class, shadowOf(home).getNextStartedActivity()));
		shadowOf(home).clickMenuItem(R.id.rateUs);
		assertEquals(home.getString(R.string.only_app_link), shadowOf(home).getNextStartedActivity().getDataString());
		shadowOf(home).clickMenuItem(R.id.other);
		Intent other = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertTrue(other.getDataString().startsWith("https://play.google.com/store/apps/developer"));
		shadowOf(home).clickMenuItem(R.id.share);
		// Share goes through a chooser, so the send intent sits in its EXTRA_INTENT.
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(home.getString(R.string.share_msg), share.getStringExtra(Intent.EXTRA_TEXT));
		shadowOf(home).clickMenuItem(R.id.setting);
		assertEquals(MyPreferenceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Opening settings finishes the home screen; Back in MyPreferenceActivity starts it again.
		assertTrue(home.isFinishing());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void countChosenInSettingsIsTheNextDownloadsCount() {
		MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
		ListPreference count = (ListPreference) settings.findPreference("downloadCount");
		// 20 is the preference's default.
		assertEquals("20", count.getValue());
		count.setValue("10");
		// Back starts a new home screen and finishes settings.
		settings.onBackPressed();
		assertEquals(FirstGridActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// The download asks for downloadCount pictures, so 10 of the 12 newer ones arrive: 40 + 10
		// = 50.
		download(startHome());
		// 12 pictures are newer than the shipped ones; 10 were asked for
		assertEquals(50, database().GetImagesList(0).size());
	}

	@Test
	public void backKeyShowsTheExitDialogWhoseAdAndRateOpenStoreLinks() {
		FirstGridActivity home = startHome();
		shadowOf(home).getNextStartedActivity();
		// Back goes through onKeyDown, which opens the exit dialog.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());

		exit.findViewById(R.id.rate_button).performClick();
		// Rate opens the app's own store link and closes the dialog.
		assertEquals(home.getString(R.string.only_app_link), shadowOf(home).getNextStartedActivity().getDataString());
		assertFalse(exit.isShowing());

		// Shown again because the rate click dismissed it.
		exit.show();
		exit.findViewById(R.id.imageDialog).performClick();
		assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
		assertFalse(exit.isShowing());
	}
}
