/*
 * Runs the app's home screen: a fixed grid of 20 category tiles and an all-images button that open
 * ViewpagerActivity, backed by a local database opened through TestAdapter. onCreate opens the
 * database, refreshes the per-category totals, reads category names and counts, wires the grid,
 * buttons and exit dialog, and then either shows the intro screen or runs the 48-hour download
 * check. Two AsyncTasks run off the UI thread: one reads a JSON feed and may post one
 * notification, the other asks a SOAP service for new image records and inserts them. The Calendar
 * c is fixed at creation and serves as "now" for every time check. After a download the activity
 * relaunches itself so all data is read again.
 */
package shree.english.dpstatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * Holds the home screen and its state; several fields further down are written by AutoDownloadFile
 * on its background thread and read back on the UI thread.
 */
public class FirstGridActivity extends Activity {

	/**
	 * Exit dialog, built once in onCreate and shown each time the back key is pressed.
	 */
	Dialog dialog;
	Context context;
	String[] cat_listarray;
	/**
	 * Per-category counts from GetEachCatCount, read once per creation of the activity.
	 */
	ArrayList<Integer> CatCountArray;
	ArrayList<String> CatListArray;
	ImageButton btnAllImages;
	TestAdapter myTestAdapter;
	Calendar c;
	String img_date_time;
	String update_flag;
	java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd");
	JSONArray noteArray = null;
	private NotificationManager mNotificationManager;
	/**
	 * Number sent to the download service as the part of its request after the "|", taken from the
	 * downloadCount preference.
	 */
	int countPrefs;
	Intent intent;
	
	/**
	 * Highest notification id already stored, read before GetNotification starts so the task
	 * compares against the earlier value.
	 */
	int nId;
	
	boolean res = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_grid_activity);
		
		c = Calendar.getInstance();
		
		// Added Notification Service
		
	    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		// Reads from the MY_PREF store and gives 0 when nothing has been stored yet, so any server
		// id above 0 counts as new on a first run.
		nId = GetNotificationViewed();
		
		if (isInternetConnected()) {
			// For notification
	        new GetNotification().execute();
		}
		
		setTitle("DP Status");

		context = this;

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The preference is kept as a string and parsed here, so it must hold a decimal integer or
		// parseInt throws; the default "20" gives countPrefs 20.
		countPrefs = Integer.parseInt(sharedPreferences.getString("downloadCount", "20"));

		btnAllImages = (ImageButton) findViewById(R.id.ib_all_image);
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new MyAdapter(this));
		
		// The database is created if needed and opened before any query below; the same open
		// adapter is later used by AutoDownloadFile on its background thread.
		myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);
		myTestAdapter.createDatabase();
		myTestAdapter.open();
		
		
		// Indices 0 through 20 inclusive, so 21 calls, each passing the value from
		// GetPrempatraCatTotal straight to SetPrempatraCatTotal; doInBackground repeats this loop
		// after inserting rows.
		for (int i = 0; i <= 20; i++){
			int intTotalImages = myTestAdapter.GetPrempatraCatTotal(i);
			myTestAdapter.SetPrempatraCatTotal(i, intTotalImages);
		}
		
		CatListArray = myTestAdapter.GetPrempatraCategories();
		// Indexed by grid position in selectItem, so it needs at least as many entries as the 20
		// tiles, or a tap on a higher tile throws.
		cat_listarray = CatListArray.toArray(new String[0]);
		
		CatCountArray = myTestAdapter.GetEachCatCount();
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}

			private void selectItem(int position) {

				Intent i = new Intent(FirstGridActivity.this, ViewpagerActivity.class);
				// Grid positions are zero-based and categories start at 1: the first tile sends
				// cat 1 and the twentieth sends cat 20, leaving cat 0 for the all-images button.
				i.putExtra("cat", position + 1);
				i.putExtra("cat_name", cat_listarray[position]);
				i.putExtra("all_images", false);

				startActivity(i);
			}
		});
		
		btnAllImages.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FirstGridActivity.this, ViewpagerActivity.class);
				// Category 0 together with all_images true asks ViewpagerActivity for every
				// category at once.
				i.putExtra("cat", 0);
				i.putExtra("cat_name", getResources().getString(R.string.all_in_marathi));
				i.putExtra("all_images", true);
				startActivity(i);					
			}
		});
		
		dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog);
        dialog.setTitle("Exit");
        
        TextView text = (TextView) dialog.findViewById(R.id.textDialog);
        text.setText("Custom dialog Android example.");                
        ImageButton image = (ImageButton) dialog.findViewById(R.id.imageDialog);                
        image.setBackgroundResource(R.drawable.app_ad);
        
        Button rate_button = (Button) dialog.findViewById(R.id.rate_button);
        Button later_button = (Button) dialog.findViewById(R.id.later_button);
        
        image.setOnClickListener(new View.OnClickListener(){

        	@Override
			public void onClick(View v) {
				// The ad image opens a store page for another app and then closes the exit dialog.
				final Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.example.hindi.status"));
				startActivity(goToMarket);
				dialog.dismiss();				
			}        	
        });
        
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
	        	Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setData(Uri.parse(getString(R.string.only_app_link)));
	            startActivity(i);
	            dialog.dismiss();
            }
        });
        
        later_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// finish alone would leave the process running; System.exit ends it right away
            	// once the user picks the later button.
            	finish();
                System.exit(0);
            }
        });
        
        // Check whether the download intro screen was already dismissed
        SharedPreferences sp = getSharedPreferences("shree.english.dpstatus.MyPrefsDpStatusDownload", Context.MODE_PRIVATE);
        String restoredText = sp.getString("skipMessage", "NOT checked");            
        if (restoredText.equals("checked")) {
            // Look for new images
			CheckAutoDownloadAndThenDowmload();
        } else {
			// Show the download intro screen
        	startActivity(new Intent(FirstGridActivity.this, GotItDownloadActivity.class));
        }
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity stays open under the exit dialog
		// instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog.show();
			return true;
        }
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);

		MenuItem item1 = menu.findItem(R.id.download);
		// Sets the download icon in code after the menu is inflated, not through the menu
		// resource.
		item1.setIcon(R.drawable.download);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {

		case R.id.about:
			intent = new Intent(FirstGridActivity.this, About.class);
			startActivity(intent);
			break;
		case R.id.Diss:
			intent = new Intent(FirstGridActivity.this, Disclaim.class);
			startActivity(intent);
			break;
		case R.id.rateUs:
			RateUs();
			break;
		case R.id.share:
			ShareThisApp();
			break;
		// The download dialog is offered only with a network; without one a toast is shown and
		// nothing else happens.
		case R.id.download:
			if (isInternetConnected()) {
				AutoDownloadDialog();
			} else {
				Toast.makeText(FirstGridActivity.this, "No Internet Connection For Downloading Images.", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.other:
			OurOtherApp();
			break;
		case R.id.setting:
			intent = new Intent(FirstGridActivity.this, MyPreferenceActivity.class);
			startActivity(intent);
			// Finishing here means countPrefs and the other onCreate state are read again only
			// when this activity is next created.
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Builds a confirm dialog where Later ends the process and Rate Now opens the store link from
	 * only_app_link.
	 */
	private void ExitApp() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Confirm");
		alertDialog.setMessage(getString(R.string.exit_msg));
		alertDialog.setIcon(R.drawable.exit);

		alertDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				});

		alertDialog.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(getString(R.string.only_app_link)));
						startActivity(i);
						dialog.dismiss();
					}
				});
		
		alertDialog.show();
	}

	/**
	 * Shows a dialog with only an icon, a title and an Ok button that closes it.
	 */
	private void About() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setIcon(R.drawable.ic_launcher);
		alertDialog.setTitle("About");
		alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	private void RateUs() {
		Intent Ratingintent = new Intent(Intent.ACTION_VIEW);
		Ratingintent.setData(Uri.parse(getString(R.string.only_app_link)));
		startActivity(Ratingintent);
	}

	private void OurOtherApp() {
		Intent otherintent = new Intent(Intent.ACTION_VIEW);
		otherintent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example%2BDeveloper"));
		startActivity(otherintent);
	}

	private void ShareThisApp() {
		Resources resources = getResources();
		String shareBody = resources.getString(R.string.share_msg);

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_marathi));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
	}
	
	/**
	 * Feeds the grid a fixed list of 20 tiles; their order must match the category numbers that
	 * selectItem derives from positions.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Item> items = new ArrayList<Item>();

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			items.add(new Item(getString(R.string.app_name), R.drawable.dp_photo));
			items.add(new Item(getString(R.string.app_name_marathi), R.drawable.love));
			items.add(new Item(getString(R.string.app_name), R.drawable.friendship));
			items.add(new Item(getString(R.string.app_name), R.drawable.funny));
			items.add(new Item(getString(R.string.app_name), R.drawable.breakup));
			items.add(new Item(getString(R.string.app_name), R.drawable.attitude));
			items.add(new Item(getString(R.string.app_name), R.drawable.quotes));
			items.add(new Item(getString(R.string.app_name), R.drawable.inspirational));
			items.add(new Item(getString(R.string.app_name), R.drawable.greeting));
			items.add(new Item(getString(R.string.app_name), R.drawable.family));
			items.add(new Item(getString(R.string.app_name), R.drawable.feelings));
			items.add(new Item(getString(R.string.app_name), R.drawable.adventure));
			items.add(new Item(getString(R.string.app_name), R.drawable.life));
			items.add(new Item(getString(R.string.app_name), R.drawable.season));
			items.add(new Item(getString(R.string.app_name), R.drawable.girls));
			items.add(new Item(getString(R.string.app_name), R.drawable.boy));
			items.add(new Item(getString(R.string.app_name), R.drawable.spiritual));
			items.add(new Item(getString(R.string.app_name), R.drawable.days));
			items.add(new Item(getString(R.string.app_name), R.drawable.happy));
			items.add(new Item(getString(R.string.app_name), R.drawable.others));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Uses the drawable resource id as the row id, which is unique here because every tile
			// has its own drawable.
			return items.get(i).drawableId;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View v = view;
			ImageView picture;
			TextView name;

			if (v == null) {
				v = inflater.inflate(R.layout.gridview_items, viewGroup, false);
				// The child views are stored as tags on the recycled view, keyed by their own ids,
				// so findViewById runs only when a row is first inflated.
				v.setTag(R.id.picture, v.findViewById(R.id.picture));
				v.setTag(R.id.text, v.findViewById(R.id.text));
			}

			picture = (ImageView) v.getTag(R.id.picture);
			name = (TextView) v.getTag(R.id.text);

			Item item = (Item) getItem(i);

			picture.setImageResource(item.drawableId);
			name.setText(item.name);

			return v;
		}

		private class Item {
			final String name;
			final int drawableId;

			Item(String name, int drawableId) {
				this.name = name;
				this.drawableId = drawableId;
			}
		}
	}

	// Here is Code For Notification
	
    private static final String TAG_URL = "url";
    /**
     * JSON keys read from the notification feed in GetNotification.
     */
    private static final String TAG_TEXT = "text";
    private static final String TAG_TICKER = "tickerTxt";
    private static final String TAG_NAME = "name";
    private static final String TAG_DESIGN_ID = "design_id";
    private static final String TAG_DT = "date";
    
	/**
	 * JSON keys of each record in the download service's answer; only some of them are read in
	 * doInBackground.
	 */
	private static final String TAG_IMAGE_NAME = "image_name";
	private static final String TAG_COLOR_2 = "color_2";
	private static final String TAG_COLOR_1 = "color_1";
	private static final String TAG_UPDATE_FLAG = "update_flag";
	private static final String TAG_CATEGORY_ID = "category_id";
	private static final String TAG_IMAGE_URL_1 = "image_url_1";
	private static final String TAG_DB_DATE_TIME = "db_date_time";
    
	private static final String TAG_ID = "id";
    
    String design_id;
	String n_image_url;
	String n_cat_id;
	String targetFileName;
	
	String toColor;
	String fromColor;
	
	String imageTitle;
	
	JSONArray arrJsonArray;
	
	String maxdate;
	
	private int NOTFICATION_ID = 1;
	
	/**
	 * Fetches the notification feed over GET in the background and posts at most one system
	 * notification; every failure is logged and swallowed, so the screen is unaffected.
	 */
	private class GetNotification extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a GET request to url and getting response
			String jsonStrNote = sh.makeServiceCall(STR_NOTIFICATION_URL, ServiceHandler.GET);

			if (jsonStrNote != null) {
				try {
					
					JSONObject jsonObj = new JSONObject(jsonStrNote);

					// Getting JSON Array node
					noteArray = jsonObj.getJSONArray(TAG_NOTIFICATION);

					// Only the first notification is used
					JSONObject c = noteArray.getJSONObject(0);
					// An empty notifications array makes getJSONObject(0) throw JSONException,
					// which lands in the catch below, so nothing is sent or stored.
					int id = c.getInt(TAG_ID);
					String tickerTxt = c.getString(TAG_TICKER);
					String name = c.getString(TAG_NAME);
					String url = c.getString(TAG_URL);
					String text = c.getString(TAG_TEXT);
					// The date field is read but not kept; if it is missing or not an integer,
					// getInt throws and the notification is skipped along with the id update.
					c.getInt(TAG_DT);

					// Example: stored id 5 and feed id 6 posts the notification and stores 6; on
					// the next run 6 is not above 6, so it is not shown again.
					if (id > nId){						
						sendNotification(tickerTxt, name, url, text);
					}
					// The id is stored whether or not it was larger, so a lower id from the feed
					// lowers the stored value.
					setNotificationViewed(id);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		private Context getBaseContext() {
			return null;
		}
	}		

	public void showToastMessage(String Message) {
		Toast.makeText(getBaseContext(), Message, Toast.LENGTH_LONG).show();
	}
	
	// Notification Code

	private static final int FM_NOTIFICATION_ID = 1;
	private static String STR_NOTIFICATION_URL = "http://notifications.example/mm_json/EnglishDpNotification.json";
	private static final String TAG_NOTIFICATION = "notifications";
	private static final String MY_PREF = "shree.english.dpstatus.mypref";
	
	/**
	 * commit writes synchronously, so the id is on disk before the background task returns.
	 */
	public void setNotificationViewed(int intNID) {
		SharedPreferences sharedPreferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("Notification", intNID);
		editor.commit();
	}

	public int GetNotificationViewed() {
		SharedPreferences sharedPreferences = getSharedPreferences(MY_PREF, MODE_PRIVATE);
		int myNotificationCount = 0;
		try {
			myNotificationCount = sharedPreferences.getInt("Notification", 0);
		} catch (Exception e) {

		}
		return myNotificationCount;
	}

	/**
	 * Builds a notification that opens link through ACTION_VIEW when tapped; FLAG_AUTO_CANCEL
	 * removes it on tap, and the fixed FM_NOTIFICATION_ID makes each new one replace the previous
	 * one.
	 */
	@SuppressWarnings("deprecation")
	private void sendNotification(String tickerText, String title, String link, String longText) {
        
        final Bitmap picture = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.icon)
				.setContentTitle(title).setLargeIcon(picture).setContentText(longText);
                
        //Here we create Intent 
        Intent notifyIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(link));
        // Request code 0 with FLAG_UPDATE_CURRENT makes the system reuse a matching pending intent
        // and refresh its extras instead of creating one per call.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        mBuilder.setContentIntent(intent);
        
        
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(FM_NOTIFICATION_ID, notification);
    }

	/**
	 * Cancels whatever notification is posted under FM_NOTIFICATION_ID.
	 */
	private void removeNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getSystemService(ns);
		nMgr.cancel(FM_NOTIFICATION_ID);
	}

	/**
	 * True only when an active network exists and reports itself both connected and available; a
	 * missing ConnectivityManager counts as offline.
	 */
	public boolean isInternetConnected() {
		ConnectivityManager ConMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (ConMgr != null) {
			NetworkInfo NetInfo = ConMgr.getActiveNetworkInfo();
			return NetInfo != null && NetInfo.isConnected() && NetInfo.isAvailable();
		} else {
			return false;
		}
	}
	
	/**
	 * Offers the download dialog when the last stored dialog time lies more than 48 whole hours
	 * away, in either direction, from the time this activity was created, and then stores that
	 * creation time as the new mark.
	 */
	public void CheckAutoDownloadAndThenDowmload() {
		if (isInternetConnected()) { 
			// Both dates come from the same Calendar, so they are the same instant; dtDownload
			// keeps it if parsing fails, which gives a difference of 0 and no dialog.
			Date dtDownload = c.getTime();
			Date dtDeviceCurrentTime = c.getTime();
			String strCurrentDate = GetDownloadBoxViewed();
			try {
				// The stored or default string must match df's yyyy-MM-dd HH:mm:ss pattern; any
				// other form throws ParseException and the check quietly does nothing.
				dtDownload = df.parse(strCurrentDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int hoursDifference = hoursDifference(dtDownload, dtDeviceCurrentTime);
			// Example: a mark 50 hours before creation gives -50, which is below -48, so the
			// dialog shows and the mark becomes the creation time.
			if (hoursDifference > +48 || hoursDifference < -48) {
				Date dtCurrentTime = c.getTime();
				String currentDateandTime = df.format(dtCurrentTime);
				setDownloadBoxViewed(currentDateandTime);
				
				AutoDownloadDialog();		
			}
		}
	}
	
	private static final String MY_PREF_FOR_AUTO_DOWNLOAD = "shree.english.dpstatus.DownloadBoxPref";
	
	/**
	 * Stores the time the download dialog was last offered, formatted with df.
	 */
	public void setDownloadBoxViewed(String download) {
		SharedPreferences sharedPreferences = getSharedPreferences(MY_PREF_FOR_AUTO_DOWNLOAD, MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("downloadBox", download);
		editor.commit();
	}

	/**
	 * Returns the stored dialog time, or GetImageMaxDate's value when none is stored yet, so a
	 * first check measures from the newest image date in the database.
	 */
	public String GetDownloadBoxViewed() {
		SharedPreferences sharedPreferences = getSharedPreferences(MY_PREF_FOR_AUTO_DOWNLOAD, MODE_PRIVATE);
		
		Date dtCurrentTime = c.getTime();
		String CurrentDate = myTestAdapter.GetImageMaxDate();
		String checkCurrentDate = df.format(dtCurrentTime);
		
		try {
			// If reading the preference throws, the creation time formatted by df is returned
			// instead, and its difference from the creation time is 0.
			checkCurrentDate = sharedPreferences.getString("downloadBox", CurrentDate);
		} catch (Exception e) {

		}
		return checkCurrentDate;
	}
	
	private static String T_DATE = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
	private static String DB_NAME = "DpStatus0617.sqlite";
	
	String NAMESPACE;
	String WS_NAME;
	String WEB_METHOD_NAME;
	
	/**
	 * Subtracts in milliseconds and truncates toward zero: 49 h 30 min gives 49, and 48 h 59 min
	 * gives 48, which does not pass the > 48 test.
	 */
	private static int hoursDifference(Date date1, Date date2) {
		final int MILLI_TO_HOUR = 1000 * 60 * 60;
		return (int) ((date1.getTime() - date2.getTime()) / MILLI_TO_HOUR);

	}
	
	/**
	 * Shared by CheckAutoDownloadAndThenDowmload and GetDownloadBoxViewed for both parsing and
	 * formatting, so both stored and compared times use this pattern.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Asks before downloading; the download task starts only from the button labeled with the yes
	 * string.
	 */
	public void AutoDownloadDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Download Images");
		alertDialog.setMessage(Html.fromHtml(getString(R.string.download_msg)));
		alertDialog.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The yes string sits on the negative button and the no string on the positive one, so
		// only this listener starts AutoDownloadFile.
		alertDialog.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Execute Backgroud Task Only If you get yes
				
				new AutoDownloadFile().execute();
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Requests image records newer than the database's max date from the SOAP service, inserts
	 * rows whose design ids are new, and reports null for failure, true for something inserted or
	 * false for nothing new.
	 */
	class AutoDownloadFile extends AsyncTask<String, Integer, Boolean> {

		String strFolderName;
		ProgressDialog mProgressDialog;

		public AutoDownloadFile() {
			mProgressDialog = new ProgressDialog(FirstGridActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setMessage("Downloading New Images");
			// The dialog cannot be cancelled, so the screen stays blocked until a progress update
			// or onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... converttourl) {

			maxdate = myTestAdapter.GetImageMaxDate();
			// The single SOAP argument joins both values with a pipe; with countPrefs 20 it is the
			// max date string followed by "|20".
			String iv = maxdate + "|" + countPrefs;
						
			NAMESPACE = getResources().getString(R.string.namespace_name);
			WS_NAME = getResources().getString(R.string.ws_name);
			WEB_METHOD_NAME = getResources().getString(R.string.method_name);
		
			SoapObject Request = new SoapObject(NAMESPACE, WEB_METHOD_NAME);
			PropertyInfo InputValues = new PropertyInfo();
			InputValues.setName("input_values");
			InputValues.setValue(iv);
			InputValues.setType(String.class);
			
			Request.addProperty(InputValues);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(Request);
			// dotNet sets ksoap2's serialization for .NET-style services; the endpoint is
			// NAMESPACE plus WS_NAME and the SOAP action is NAMESPACE plus WEB_METHOD_NAME.
			envelope.dotNet = true;

			AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(NAMESPACE + WS_NAME);
			androidHttpTransport.debug = true;
			
			boolean res = false;
			
			int i = 0;
			
			try {

				androidHttpTransport.call(NAMESPACE + WEB_METHOD_NAME, envelope);

				SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
				
				String strResponse = response.toString();
				
				// The answer must be a primitive holding a JSON array string; any other shape
				// throws and the task returns null.
				arrJsonArray = new JSONArray(strResponse);
			
				// The progress maximum is set only for a non-empty array; an empty one skips the
				// loop and returns false.
				if (arrJsonArray.length() > 0){
					mProgressDialog.setMax(arrJsonArray.length());
				}
				
				// Makes sure SetAllImageOld runs at most once per download and only when at least
				// one new design id turns up.
				boolean boolSetIsOldAll  = false;
				
				for (i = 0; i < arrJsonArray.length(); i++) {

					JSONObject obj = arrJsonArray.getJSONObject(i);					

					design_id = obj.getString(TAG_DESIGN_ID);
					int newsid = Integer.parseInt(design_id);
					img_date_time = obj.getString(TAG_DB_DATE_TIME);
					n_image_url = obj.getString(TAG_IMAGE_URL_1);
					// The file name is everything after the last slash: for a URL ending in
					// "/cats/a12.jpg" it is "a12.jpg".
					int lastSlash = n_image_url.lastIndexOf('/');
					String imageName = n_image_url.substring(lastSlash + 1, n_image_url.length());
					n_cat_id = obj.getString(TAG_CATEGORY_ID);
					int catid = Integer.parseInt(n_cat_id);
					update_flag = obj.getString(TAG_UPDATE_FLAG);
					imageTitle = obj.getString(TAG_IMAGE_NAME);
					// A connection is opened for every record before the id check, so an
					// unreachable image URL throws and ends the whole task with null, even for
					// rows already stored.
					URL url = new URL(n_image_url);
					URLConnection connection = url.openConnection();
					connection.connect();
					// Swaps the last three characters for "np2": "a12.jpg" becomes "a12.np2"; a
					// name shorter than three characters throws and fails the task.
					targetFileName = imageName.substring(0, imageName.length() - 3) + "np2";
					
					// Rows already present by design id are skipped, which lets a repeated
					// download insert nothing and return false.
					if (!myTestAdapter.IsNewsIdExist(newsid)){
						
						if (boolSetIsOldAll == false){
							myTestAdapter.SetAllImageOld();
							boolSetIsOldAll = true;
						}
						
						// Progress takes the index in the answer array, not a count of inserted
						// rows.
						publishProgress(i);
						myTestAdapter.InsertImageData(newsid, targetFileName, n_image_url, img_date_time, catid, "Y", "Y");
						res = true;
					}
					
				}
				
				// Same 21-index refresh as in onCreate, so the totals cover the rows just
				// inserted.
				for (i = 0; i <= 20; i++){
					int intTotalImages = myTestAdapter.GetPrempatraCatTotal(i);
					myTestAdapter.SetPrempatraCatTotal(i, intTotalImages);
				}
				
			} catch (Exception ea) {
				ea.printStackTrace();
				// A failed call or answer is told apart from nothing new
				return null;
			}
			// res is true only if at least one row was inserted.
			return res;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// targetFileName is a shared field, so the message shows its value when this runs on
			// the UI thread, which may already belong to a later record.
			mProgressDialog.setProgress(progress[0]);
			mProgressDialog.setMessage("Downloading " + targetFileName);
			if (mProgressDialog.getProgress() == arrJsonArray.length()){
			    mProgressDialog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// null means an exception ended doInBackground; it is tested first because unboxing
			// null in the next comparison would throw.
			if (result == null){
				mProgressDialog.dismiss();
				Toast.makeText(FirstGridActivity.this, "Images Download Failed", Toast.LENGTH_SHORT).show();
			}else if (result == true){
				mProgressDialog.dismiss();
				Toast.makeText(FirstGridActivity.this, "Images Download Complete", Toast.LENGTH_SHORT).show();
			}else{
				mProgressDialog.dismiss();
				Toast.makeText(FirstGridActivity.this, "Images Already Downloaded", Toast.LENGTH_SHORT).show();
			}
			// Relaunches this activity with is_once_downloaded and finishes the current one, so
			// onCreate runs again and rereads categories, counts and grid data.
			Intent intent = new Intent(FirstGridActivity.this, FirstGridActivity.class); // go to home activity
			intent.putExtra("is_once_downloaded", true);
			startActivity(intent);
			finish();
		}
	}
}
