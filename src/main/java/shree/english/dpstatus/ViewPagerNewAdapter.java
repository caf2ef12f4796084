/*
 * Supplies the pages of a ViewPager, one per entry in Img, each a WebView showing one image.
 * instantiateItem inflates a page and picks its source from parallel lists indexed by position:
 * the local copy when the saved flag is Y, otherwise the remote address, or a bundled offline
 * picture when there is no network. It also shows or hides a badge, then adds the page;
 * destroyItem removes it. The layout and myWebView fields point at the most recently built page,
 * which is the one SetImageToWebview draws into.
 */
package shree.english.dpstatus;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewPagerNewAdapter extends PagerAdapter {

	Context context;
	Activity act;
	int size,pos,cat;
	ArrayList<String> Img;

	String cat_name;
	int cat_id;

	ArrayList<String> is_downloaded;
	ArrayList<String> is_latest;
	ArrayList<String> Cat_Ids;

	ArrayList<String> savedGifList;
	ArrayList<String> localUrlList;

	Button btn_Title;

	ImageView iv, ivUserPic;
	int currentPage;
	View layout;
	WebView myWebView;

	private static final ImageView.ScaleType[] scaleTypes = {
			ImageView.ScaleType.CENTER,
			ImageView.ScaleType.CENTER_CROP,
			ImageView.ScaleType.CENTER_INSIDE,
			ImageView.ScaleType.FIT_XY,
			ImageView.ScaleType.FIT_CENTER,
	};

	static final int NONE = 0;

	String imagePath;

	/**
	 * Every list is read by page position, and img alone sets the page count, so each list must
	 * hold at least as many entries as img.
	 */
	public ViewPagerNewAdapter(ViewpagerActivity act, int size, int pos, ArrayList<String> img, String cat_name, int cat_id, ArrayList<String> is_downloaded, ArrayList<String> is_latest, ArrayList<String> catIds, ArrayList<String> savedGifList, ArrayList<String> localUrlList) {
		this.size = size;
		this.pos = pos;
		this.act = act;
		Img = img;
		this.cat_name = cat_name;
		this.cat_id = cat_id;
		this.is_downloaded = is_downloaded;
		this.is_latest = is_latest;
		this.Cat_Ids = catIds;
		this.savedGifList = savedGifList;
		this.localUrlList = localUrlList;
	}
	@Override
	public int getCount() {
		return Img.size();
	}
    @Override
    public Object instantiateItem(View container, int position) {

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated page is stored in layout and myWebView, so SetImageToWebview below draws
		// into this page; the next instantiateItem call replaces both fields.
		layout = inflater.inflate(R.layout.main_page_new, null);
		currentPage = position;

		myWebView = (WebView) layout.findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		// Wide viewport with overview mode zooms the page out to its full width, so the 100%-wide
		// image fits the view.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		// The saved flag is matched ignoring case, so both y and Y select the local copy.
		if(savedGifList.get(position).equalsIgnoreCase("Y")) {
			// Saved items are shown from their local copy
			final String s_url = localUrlList.get(position);
			SetImageToWebview(s_url);
		} else {
			final String url = Img.get(position);
			// Without a connected, available network the remote address is skipped and the bundled
			// asset is loaded directly.
			boolean value = isInternetConnected();
			if (value) {
				SetImageToWebview(url);
			} else {
				myWebView.loadUrl("file:///android_asset/nowifi.jpg");
			}
		}

		ImageView imgNew = (ImageView) layout.findViewById(R.id.imgNew);
		// Unlike the saved flag, this match is case-sensitive; INVISIBLE hides the badge but keeps
		// its space in the layout.
		if(is_latest.get(position).equals("Y")) {
			imgNew.setVisibility(View.VISIBLE);
		} else {
			imgNew.setVisibility(View.INVISIBLE);
		}

		((ViewPager) container).addView(layout,0);
		// The page view itself is the key returned, which isViewFromObject matches by identity.
		return layout;
    }
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
  
	@Override
	public Parcelable saveState() {
		// Nothing is saved for the adapter, so pages come only from the lists given to the
		// constructor.
		return null;
	}

	public void SetImageToWebview(String url) {
		// The image is stretched to full width on a black, margin-free page. The page takes the
		// image's own address as its base, so a saved copy's file:// image may load.
		String myHtmlString = "<html><body style=\" margin:0;padding:0; text-align: center; background-color: #000000; vertical-align: middle;\"><img style=\"width: 100%;\" src= \"" + url + "\" /></body></html>";
		myWebView.loadDataWithBaseURL(url, myHtmlString, "text/html", "UTF-8", null);
		// Passing true clears cached files on disk as well as in memory.
		myWebView.clearCache(true);
	}

	public boolean isInternetConnected(){

		boolean connected = false;

		ConnectivityManager connManager = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				// Both checks must pass; a missing manager or no active network leaves the result
				// false.
				connected = activeNetInfo.isConnected() && activeNetInfo.isAvailable();
			}
		}
		return connected;
	}
}
