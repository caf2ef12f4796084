package shree.english.dpstatus;

/**
 * The swipe intro of the picture pager, shown until ticked away like the download intro.
 */
public class GotItSwipeActivity extends GotItDownloadActivity {

	public GotItSwipeActivity() {
		prefsName = "shree.english.dpstatus.MyPrefsDpStatusGotIt";
		message = R.string.got_it_swipe;
	}
}
