/*
 * Shows the images of one category, or of every category when the "all_images" extra is true, in a
 * swipeable pager with buttons to share, download, jump to a number and set the image as a
 * picture. onCreate loads several parallel lists from the TestAdapter database, each indexed by
 * pager position, and restores the last viewed position from per-category SharedPreferences;
 * onStop writes that position back. currPage holds the shown page, and CheckAndSaveToSDcard, the
 * path helpers and the three AsyncTasks all read the lists at currPage to build folder and file
 * names under external storage. Each task streams the image URL into a file, records the file's
 * local URL in the database and asks the media scanner to index it. Two of the tasks then, on the
 * UI thread, hand the file to a share or set-as chooser.
 */
package shree.english.dpstatus;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewpagerActivity extends Activity {
	
	/**
	 * Array copy of imgListArray, built in onCreate after the list is loaded.
	 */
	String[] img_array;
	ArrayList<String> img;
    ImageButton btnOptionMenu;
	ImageView ivUserPic;
	ArrayList<String> CatIds;
	String onlyFolderShare,onlyFolderSaveNoSlash;
	/**
	 * Database file handed to TestAdapter; onCreate calls createDatabase and then open before any
	 * list is read.
	 */
	private static String DB_NAME = "DpStatus0617.sqlite";
	/**
	 * Pager index of the shown image, and the index used for every list lookup in the download,
	 * path and share methods.
	 */
	private int currPage;
	private String userChoosenTask;
	TestAdapter myTestAdapter;
	Context context;
	private int REQUEST_CAMERA = 0;
	private int SELECT_FILE = 1;
	String category_name,catName;
	ImageButton btnShare,btnDownload,btnGoTo,btnSetDp;
	private ViewPagerNewAdapter adapter;
	ActionBar bar;
	int position;
	RelativeLayout btnLayout;
	int cat;
	int size;
	int listCount;
	boolean isAllImages;
	int image_id;
	Integer[] image_ids;
	Integer intPosition;
	String path;
	String image_name;
	String image_urpl;
	String title="";

	public Intent intent;
	public Uri imageUri;
	private Menu menu;
	Bitmap bitmap;
	int[] mThumb;
	String pathForCurrentImg;

	/**
	 * Image URLs. Each is passed to the tasks as the download URL and used as the database key in
	 * IsGifSaved, SetGifIsSaved and SetGifLocalUrl; the lists declared from here on share the same
	 * index for the same image.
	 */
	ArrayList<String> imgListArray;
	/**
	 * Category id of each image, as a string; it is parsed with Integer.parseInt and also becomes
	 * the folder suffix and part of the saved file name.
	 */
	ArrayList<String> CatIdListArray;
	/**
	 * Server id of each image, used only to build the saved file name.
	 */
	ArrayList<String> ServerIdListArray;
	ArrayList<String> displayNameArray;
	ArrayList<String> isDownloaded;
	ArrayList<String> isLatest;
	ArrayList<String> isSavedFlagArray;
	/**
	 * Stored local URL of each image; the readers below load it again from the database just
	 * before use, so a URL written by a finished download is seen.
	 */
	ArrayList<String> localUrlListArray;
	
	ArrayList<String> fromListArray;
	ArrayList<String> toListArray;

	private ExtendedViewPager myPager;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager);
		
		btnShare = (ImageButton) findViewById(R.id.ib_gallery);
		btnGoTo = (ImageButton)findViewById(R.id.ib_goto);
		btnDownload = (ImageButton)findViewById(R.id.ib_download);
	    btnSetDp = (ImageButton)findViewById(R.id.ib_set);
	    
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int height = displaymetrics.heightPixels;
	    int width = displaymetrics.widthPixels;
	    
		// The database must be created and opened here, before GetLastViewed's branch below starts
		// reading image lists.
		myTestAdapter = new TestAdapter(getApplicationContext(), DB_NAME);
		myTestAdapter.createDatabase();
		myTestAdapter.open();
		
		onlyFolderShare= getResources().getString(R.string.share_path);
		onlyFolderSaveNoSlash= getResources().getString(R.string.save_path_no_slash);
		
		// External storage root as a string.
		path = Environment.getExternalStorageDirectory().toString();
		
		Intent i = getIntent();
		// get category data from previous list activity
		cat = i.getIntExtra("cat",0);
		// Category name shown in the action bar title, e.g. "<name> 5/20".
		category_name = i.getStringExtra("cat_name");
		isAllImages = i.getBooleanExtra("all_images", false);
	
		// Restored page index for the "cat" extra, which is 0 when the extra is absent; it is 0
		// when nothing was stored before.
		intPosition = GetLastViewed(cat);
		
        // Both branches load the same lists and differ only in the category asked for: 0 when all
        // images are shown, otherwise cat.
        if(isAllImages){
        
        	//get last viewed image from pref and selct from database
        	int positionToCheckServerId = intPosition+1;
        	
        	imgListArray = myTestAdapter.GetImagesList(0);
        	size = imgListArray.size();
        	
        	isDownloaded =  myTestAdapter.GetIsDownloaded(0);
        	isLatest =  myTestAdapter.GetIsLatestDownloaded(0);
        	img_array = imgListArray.toArray(new String[imgListArray.size()]);
        	CatIds = myTestAdapter.GetCatArray(0);
        	
        	isSavedFlagArray = myTestAdapter.IsSavedFlagList(0);
    		localUrlListArray = myTestAdapter.GetLocalUrlList(0);
    		ServerIdListArray = myTestAdapter.GetServerIdList(0);
    		CatIdListArray = myTestAdapter.GetCatIdList(0);
    		
 		    bar = getActionBar();
 		    // Title shows a 1-based position, e.g. a restored index of 4 with 20 images gives "…
 		    // 5/20".
 		    bar.setTitle(getResources().getString(R.string.all_in_marathi)+" "+positionToCheckServerId+"/"+size);
       }
       else{
        
    	     //get last viewed image from pref and selct from database
        	int positionToCheckServerId = intPosition+1;
        	 
            imgListArray = myTestAdapter.GetImagesList(cat);
   	   		size = imgListArray.size();
   	   		
   	   		isDownloaded =  myTestAdapter.GetIsDownloaded(cat);
   	   		isLatest =  myTestAdapter.GetIsLatestDownloaded(cat);
    		img_array = imgListArray.toArray(new String[imgListArray.size()]);
    		CatIds = myTestAdapter.GetCatArray(cat);
    		
    		isSavedFlagArray = myTestAdapter.IsSavedFlagList(cat);
    		localUrlListArray = myTestAdapter.GetLocalUrlList(cat);
    		ServerIdListArray = myTestAdapter.GetServerIdList(cat);
    		CatIdListArray = myTestAdapter.GetCatIdList(cat);
    		
     		bar = getActionBar();
 		    bar.setTitle(category_name+" "+positionToCheckServerId+"/"+size);
       }
		
		this.setTitle(catName);
		
		// The adapter receives the lists and the start position; the pager's page count comes from
		// it.
		adapter = new ViewPagerNewAdapter(ViewpagerActivity.this,size,intPosition,imgListArray,category_name,cat,isDownloaded,isLatest,CatIds,isSavedFlagArray,localUrlListArray);

		// Binds the Adapter to the ViewPager
		myPager = (ExtendedViewPager) findViewById(R.id.reviewpager);
		myPager.setAdapter(adapter);
		// The stored index can exceed the current count, e.g. 25 saved while the category now
		// holds 20 images, in which case the pager starts at page 0.
		if(intPosition<adapter.getCount()){
		   myPager.setCurrentItem(intPosition);
		   // The title and currPage are set here because the page change listener is attached
		   // only after this first setCurrentItem.
		   currPage = intPosition;
		   int ip = intPosition+1;
		   title = category_name+" "+ip+"/"+size;
		   bar.setTitle(title);
		}
		else{
			 myPager.setCurrentItem(0);	
		}
		// DepthPageTransform animates each swipe; true draws pages in reverse order so the
		// incoming page is drawn correctly over the outgoing one.
		myPager.setPageTransformer(true, new DepthPageTransform());
		// Each selected page updates the 1-based title and currPage, then checks whether that
		// page's saved file must be fetched again.
		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
			    int p = pos+1;
			    title = category_name+" "+p+"/"+size;
			    bar.setTitle(title);
			    
			    currPage = pos;
			    // Runs after currPage is set, so the check targets the page just shown.
			    CheckAndSaveToSDcard();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			};

			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
		});
	   
		// Share downloads the current image first and shares it only if the download succeeds.
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					SaveAndShareOnlineImage();	
			}
		});
		 
		btnGoTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					Goto();	
			}
		}); 
		
		btnDownload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
					// Downloads and saves the current image with no follow-up action.
					SaveOnlineImage();	
			}
		});
		 
		 btnSetDp.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View view) {
					 // Downloads the current image, then offers it to apps that can set it as a
					 // picture.
					 SaveForSetAsDP();
			}
		}); 
		
		 // A swipe hint activity opens over this one unless "skipMessage" is exactly "checked";
		 // the default "NOT checked" and any other value show it.
		 SharedPreferences skip = getSharedPreferences("shree.english.dpstatus.MyPrefsDpStatusGotIt", MODE_PRIVATE);//load previousley stored data
		 String checkBoxResult = skip.getString("skipMessage", "NOT checked");
			
		 if(!checkBoxResult.equals("checked")){
			 Intent inte = new Intent(ViewpagerActivity.this,GotItSwipeActivity.class);
			 startActivity(inte);
		 }
		 
		 // The listener does not fire for the initial page, so the first shown image is checked
		 // here.
		 CheckAndSaveToSDcard(); 
	}
		

	/**
	 * returns next position
	 **/
	private int getItem(int i) 
	{
		// Adds the offset to the current page with no bound check against the page count, e.g.
		// page 3 and i = 1 give 4.
		return myPager.getCurrentItem() + i;
	}

	/**
	 * Returns true only when there is an active network that reports both connected and available;
	 * a missing ConnectivityManager or no active network gives false.
	 */
	public boolean isInternetConnected() {
	    ConnectivityManager cm =
	            (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

	    boolean check = false;
	    if (cm != null) {
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

	        if (activeNetwork != null) {
	            check = activeNetwork.isConnected();
	            if (!activeNetwork.isAvailable()) {
	                check = false;
	            }
	        } else {
	            check = true;
	        }


	        if(activeNetwork==null){
	        	check = false;
	        }
	    }
	    return check;
	}
	
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	void saveImageForShare(String fname, Bitmap bmp) 
	{
		// Folder under external storage named by save_path_no_slash; mkdirs does nothing when it
		// already exists.
		String full_path = Environment.getExternalStorageDirectory() + onlyFolderSaveNoSlash;
		File dir = new File(full_path);
		dir.mkdirs();
		
		File file = new File(dir, fname);
		// An existing file with the same name is deleted before the new one is written.
		if (file.exists()) 
			file.delete();
			try {
				FileOutputStream out = new FileOutputStream(file);
				// Writes the bitmap as PNG at full quality; any exception while writing is printed
				// and swallowed.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				} 
			catch (Exception e)
				{e.printStackTrace();}

			// Asks the media scanner to index the file so galleries list it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard" + onlyFolderShare + fname)));
	}
	
	public void SaveThisImage()
	{
		int current = myPager.getCurrentItem();
		// Decodes the already saved file of the current page from its category folder.
		Bitmap bmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+getResources().getString(R.string.main_cat_no_slash)+CatIds.get(current)+"/"+imgListArray.get(current));
		// File names carry a per-second timestamp ("eds_" + yyyyMMdd_HH_mm_ss + ".png"), so two
		// saves within the same second get the same name and the second replaces the first.
		image_name = "eds_"+new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date())+".png";
		saveImageForShare(image_name, bmp);
		Toast.makeText(this, "Image saved to EnglishDpStatus", Toast.LENGTH_LONG).show();
	}
	
	public void ShareImage(String fname,Bitmap myBitmap) 
	{
		try {
		Intent share = new Intent(Intent.ACTION_SEND); 
		share.setType("image/jpeg"); 
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Bitmap is re-encoded as PNG in memory and then written to the share folder under fname.
		myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		
		File root = Environment.getExternalStorageDirectory();
		
		File f = new File(root+onlyFolderShare+fname);
		
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_link));
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard"+onlyFolderShare+fname)); 
        startActivity(Intent.createChooser(share, "Share Image")); 
		}
		catch(Exception e){
	 e.printStackTrace();	
		}
		}
	
	public int GetImageResourceID(String name){
	    
	    // Stays -1 when the lookup throws; getIdentifier itself returns 0 when no drawable has
	    // that name.
	    int resId=-1;
	    try {
		    resId= context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		        
		}catch (Exception e) {
		    e.printStackTrace();
		}        
		return resId;
		}
	
	public void showToastMessage(String message)
	{
		Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
	}
	
	private void Goto()
	{
		// Use an alert dialog box to get the input
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Goto Image");
		// The user types a 1-based number; for example, with 20 images, entering 5 shows page
		// index 4.
		alert.setMessage("Type Image number to view (1 to "+size+"):");

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);
		alert.setPositiveButton("View", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int whichButton) {
			// Read the text that user entered and cast it as an integer value
			String answer = input.getText().toString();
			// Blank input only closes the dialog.
			if(!answer.trim().equalsIgnoreCase("")){
				int pos;
				try {
					pos = Integer.parseInt(answer);
				} catch (NumberFormatException e) {
					// Too long for an int, so past the last image
					pos = Integer.MAX_VALUE;
				}
				// Converts to a 0-based index; Integer.MAX_VALUE minus one still exceeds size-1,
				// so overly long input is rejected below.
				pos=pos-1;
	
				// Out-of-range numbers, e.g. 0 or 21 when size is 20, only close the dialog.
				if(pos<0 || pos>size-1)
				{	
					dialog.dismiss();
				}
				else{
					// setCurrentItem fires onPageSelected, which updates the title and currPage
					// and checks the file.
					myPager.setCurrentItem(pos);	
				}
			}	
			else{
				//if null is entered then just dismiss the box
				dialog.dismiss();
			}
		}
		});
				
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) 
		{
			dialog.dismiss();
		}
		});

		alert.show();
	}

	public void SaveLastViewed(int lastViewed,int catId)
	{
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences("shree.english.dpstatus."+catId, MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(getString(R.string.last_viewed), lastViewed);

              // Commit the edits!
		editor.commit();
		}
			
	public int GetLastViewed(int catId)
  	{
		int item = 0;
		// Reads the same file and key that SaveLastViewed writes.
		SharedPreferences settings = getSharedPreferences("shree.english.dpstatus."+catId, MODE_PRIVATE);
		try{
			// Any exception, for example a non-int value stored under the key, leaves the result
			// at 0.
			item = settings.getInt(getString(R.string.last_viewed), 0);
		}
		catch(Exception e){}
		
           return item;
	}
	
	@Override
	protected void onStop() 
	{
		// Stored under cat, the same key onCreate reads, so reopening with the same "cat" extra
		// returns to this page.
		SaveLastViewed(myPager.getCurrentItem(),cat);
		super.onStop();
	}
	
	/**
	 * Downloads the current image again when it is marked as saved
	 * but its file is missing on the sdcard
	 */
	public void CheckAndSaveToSDcard()
	{
		
		// currPage is the shown page: the restored position at the end of onCreate, then the
		// one onPageSelected gives. Every list read here is indexed by the same pager position.
		boolean checkSaved = myTestAdapter.IsGifSaved(imgListArray.get(currPage));
		
		// Only images already flagged as saved are fetched again, and only when their file is
		// gone; unflagged images are never downloaded here.
		if(checkSaved){
			boolean isImageExist = IsSavedImageExist(); 
			if(!isImageExist){
						//Start downloading 
				
				if (isInternetConnected()) {
			        new SaveImageToLocalFromServer(ViewpagerActivity.this).execute(imgListArray.get(currPage));
			    } else {
			        Toast.makeText(ViewpagerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
			    }
			}
		}	
	}
	
	/**
	 * Check if image exit on sdcard or not
	 * */
	
	public boolean IsSavedImageExist(){
	
		String rootFolder, pathForCurrentImg;
		// Integer.parseInt throws NumberFormatException if the stored category id is not numeric.
		int catId = Integer.parseInt(CatIdListArray.get(currPage)); 
		
		// In all-images mode the list comes from category 0, otherwise from the image's own
		// category; the folder is built from the image's category in both cases.
		if(isAllImages){
			catId = 0;
			localUrlListArray = myTestAdapter.GetLocalUrlList(0);
			rootFolder = getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/";
		}else{
			localUrlListArray = myTestAdapter.GetLocalUrlList(catId);
			rootFolder = getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/";
		}
		
		// Only the file name of the stored local URL is used; e.g. ".../eDpStatus_cat3_42.jpg"
		// yields "eDpStatus_cat3_42.jpg", which is then looked up under main_cat_no_slash + "3/".
		String localUrl = localUrlListArray.get(currPage);
		File f = new File(localUrl);
		String fileName = f.getName();  
		
		 pathForCurrentImg = Environment.getExternalStorageDirectory()+rootFolder+fileName;
		 File fileSelected = new File(pathForCurrentImg);
	     boolean exists = fileSelected.exists();
		return exists;
	}
	
	/**using async file download**/
	public class SaveImageToLocalFromServer extends AsyncTask<String, String, String> {
	    	
		File file;
	    Bitmap bmImg = null;
		private Context context;
	    private ProgressDialog pDialog;

	      public SaveImageToLocalFromServer (Context context){
	          this.context = context;
	      }

	    /**
	     * Shows a non-cancelable progress dialog on the UI thread before the download starts;
	     * onPostExecute dismisses it.
	     */
	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
	        pDialog.setMessage("Please Wait ... Image Loading");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }

	    protected String doInBackground(String... args) {
	    	
	    	// The URL is flagged as saved in the database before the download starts;
	    	// CheckAndSaveToSDcard uses this flag together with the file's presence.
	    	myTestAdapter.SetGifIsSaved(args[0]);
            // The path is built from currPage when the background work starts.
            String fileUrlLocal = GetSavedImagePath();
	    
	    		    	
	    	 try {
	    		   int count;
 	    		   URL url = new URL(args[0]);

	        	   URLConnection conexion = url.openConnection();
	        	   conexion.connect();

	        	   String fileName = GetSavedImageName();
	        	
	              // Target folder is external storage + main_cat_no_slash + category id + "/", the
	              // same folder IsSavedImageExist checks.
	              String PATH = Environment.getExternalStorageDirectory()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/";
	        	   File folder = new File(PATH);
	        	   // mkdirs also creates the parent folder named by main_cat_no_slash.
	        	   if(!folder.exists())
	        	   folder.mkdirs();
	        	   
  	        	   InputStream input = new BufferedInputStream(url.openStream());
		           OutputStream output = new FileOutputStream(PATH + fileName);

		           byte data[] = new byte[1024];

		           // Copies in 1 KB chunks, writing only the count actually read, until read
		           // returns -1 at end of stream.
		           while ((count = input.read(data)) != -1) {
		           output.write(data, 0, count);
		           }
		           output.flush();
		           output.close();
		           input.close();
		           
		          // Stores the local URL under the image URL, so later GetLocalUrlList reads give
		          // a file name that IsSavedImageExist finds.
		          myTestAdapter.SetGifLocalUrl(imgListArray.get(currPage), fileUrlLocal);
		          // The scanned path ends in the same name GetSavedImageName returns.
		          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard"+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/eDpStatus_cat"+CatIdListArray.get(currPage)+"_"+ServerIdListArray.get(currPage)+".jpg")));
		        
	        } catch (IOException e) {
	                // MalformedURLException is an IOException, so a bad URL ends here too; this
	                // task returns null either way, and onPostExecute only closes the dialog.
	                e.printStackTrace();
	        }
	    	    
	        return null;
	    }

	    protected void onPostExecute(String s) {   
	       pDialog.dismiss();
	    }
	 }
	
	/**
	 * Get file new location in app directory and folder 
	 * to store in database
	 * */
	
	public String GetSavedImagePath()
	{
		return "file:///sdcard"+"/english_dp_shree1/cat"+CatIdListArray.get(currPage)+"/eDpStatus_cat"+ CatIdListArray.get(currPage)+"_"+ServerIdListArray.get(currPage)+".jpg";
	}
	
	/**
	 * Get name by which image will be saved in sdcard
	 * */
	
	public String GetSavedImageName()
	{
		// E.g. category "3" and server id "42" give "eDpStatus_cat3_42.jpg".
		return "eDpStatus_cat"+ CatIdListArray.get(currPage)+"_"+ServerIdListArray.get(currPage)+".jpg";
	}	
	
/***************************************SET FOR DP*******************************************/
	
	   /**
     * Check for SET for DP
     * **/
    
	public void SaveForSetAsDP()
	{
		// Downloads on every tap, even when the image was saved before; without a connection only
		// a toast appears.
		if (isInternetConnected()) 
	    {
        new SaveForSetAsUse(ViewpagerActivity.this).execute(imgListArray.get(currPage));
	    } 
	    else 
	    {
        Toast.makeText(ViewpagerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
     * Save image which needed to save once for all use like set as dp
     * **/
    
   	public void SaveOnlineImage()
	{
		if (isInternetConnected()) 
	    {
        // Same download CheckAndSaveToSDcard starts, but with no saved-flag or file check
        // beforehand.
        new SaveImageToLocalFromServer(ViewpagerActivity.this).execute(imgListArray.get(currPage));
	    } 
	    else 
	    {
        Toast.makeText(ViewpagerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
	    }
	}
   	
   	/**
     * Save Online Image via doInBackground
     * and then call ShareOnlineImage
     * **/
    
    public void SaveAndShareOnlineImage()
	{
		if (isInternetConnected()) 
	    {
        // The task shares the file only after its download finishes.
        new SaveAndShareImageToLocalFromServer(ViewpagerActivity.this).execute(imgListArray.get(currPage));
	    } 
	    else 
	    {
        Toast.makeText(ViewpagerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
	    }
	}
    
    /**using async file download**/
	public class SaveAndShareImageToLocalFromServer extends AsyncTask<String, String, String> {
	    	
		File file;
	    Bitmap bmImg = null;
		private Context context;
	    private ProgressDialog pDialog;

	      public SaveAndShareImageToLocalFromServer (Context context){
	          this.context = context;
	      }

	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
	        pDialog.setMessage("Please Wait ... Image Loading");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }

	    protected String doInBackground(String... args) {
	    	
	    	// Same download steps as SaveImageToLocalFromServer; this task differs only in its
	    	// result and in what onPostExecute does.
	    	myTestAdapter.SetGifIsSaved(args[0]);
            String fileUrlLocal = GetSavedImagePath();
	    
	    		    	
	    	 try {
	    		   int count;
 	    		   URL url = new URL(args[0]);

	        	   URLConnection conexion = url.openConnection();
	        	   conexion.connect();

	        	   String fileName = GetSavedImageName();
	        	
	              String PATH = Environment.getExternalStorageDirectory()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/";
	        	   File folder = new File(PATH);
	        	   if(!folder.exists())
	        	   folder.mkdirs();
	        	   
  	        	   InputStream input = new BufferedInputStream(url.openStream());
		           OutputStream output = new FileOutputStream(PATH + fileName);

		           byte data[] = new byte[1024];

		           while ((count = input.read(data)) != -1) {
		           output.write(data, 0, count);
		           }
		           output.flush();
		           output.close();
		           input.close();
		           
		          myTestAdapter.SetGifLocalUrl(imgListArray.get(currPage), fileUrlLocal);
		          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard"+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/eDpStatus_cat"+CatIdListArray.get(currPage)+"_"+ServerIdListArray.get(currPage)+".jpg")));
		        
	        } catch (IOException e) {
	                e.printStackTrace();
	                // A failed download is handed on, so no missing or partial image is used.
	                return e.toString();
	        }
	    	    
	        return null;
	    }

	    /**
	     * Runs on the UI thread, where ShareOnlineImage can start the chooser activity.
	     */
	    protected void onPostExecute(String s) {   
	       pDialog.dismiss();
	      // Sharing runs only after the download succeeded.
	      if (s == null)
	      ShareOnlineImage();
	      else
	      showToastMessage("Image Download Failed");
	    }
	 }	
		
	
	/**using async file download into local storage for set use**/
	public class SaveForSetAsUse extends AsyncTask<String, String, String> {
	    	
		File file;
	    Bitmap bmImg = null;
		private Context context;
	    private ProgressDialog pDialog;

	      public SaveForSetAsUse (Context context){
	          this.context = context;
	      }

	    protected void onPreExecute() {
	        super.onPreExecute();
	        pDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
	        pDialog.setMessage("Please Wait ... Image Loading");
	        pDialog.setIndeterminate(false);
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }

	    protected String doInBackground(String... args) {
	    	
	    	// Same download steps as the other tasks; a null result leads to SetPictureAs.
	    	myTestAdapter.SetGifIsSaved(args[0]);
            String fileUrlLocal = GetSavedImagePath();
	    
	    		    	
	    	 try {
	    		   int count;
 	    		   URL url = new URL(args[0]);

	        	   URLConnection conexion = url.openConnection();
	        	   conexion.connect();

	        	   String fileName = GetSavedImageName();
	        	
	              String PATH = Environment.getExternalStorageDirectory()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/";
	        	   File folder = new File(PATH);
	        	   if(!folder.exists())
	        	   folder.mkdirs();
	        	   
  	        	   InputStream input = new BufferedInputStream(url.openStream());
		           OutputStream output = new FileOutputStream(PATH + fileName);

		           byte data[] = new byte[1024];

		           while ((count = input.read(data)) != -1) {
		           output.write(data, 0, count);
		           }
		           output.flush();
		           output.close();
		           input.close();
		           
		          myTestAdapter.SetGifLocalUrl(imgListArray.get(currPage), fileUrlLocal);
		          sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard"+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/eDpStatus_cat"+CatIdListArray.get(currPage)+"_"+ServerIdListArray.get(currPage)+".jpg")));
		        
	        } catch (IOException e) {
	                e.printStackTrace();
	                // A failed download is handed on, so no missing or partial image is used.
	                return e.toString();
	        }
	    	    
	        return null;
	    }

	    /**
	     * On success the set-as chooser opens; on an IOException the user sees a failure toast.
	     */
	    protected void onPostExecute(String s) {   
	       pDialog.dismiss();
	       if (s == null)
	        SetPictureAs();
	       else
	        showToastMessage("Image Download Failed");
	    }
	 }
	
	/**
     * Share Online Image 
     **/
    
    public void ShareOnlineImage()
	{
		try {
			int catId;
			// Chooses the list to read: category 0 in all-images mode, otherwise the image's own
			// category, the same choice IsSavedImageExist makes.
			if(isAllImages){
				catId = 0;
			}
			else{
				catId = Integer.parseInt(CatIdListArray.get(currPage));
			}
			// Reloaded so the local URL the download just stored is used.
			localUrlListArray = myTestAdapter.GetLocalUrlList(catId);
			
			String localUrl = localUrlListArray.get(currPage);
			
			File f = new File(localUrl);
			String fileName = f.getName();  
			
			// Decodes the file the download just wrote, from the image's category folder.
			Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/"+fileName);//path to your image file

			Intent share = new Intent(Intent.ACTION_SEND); 
			share.setType("image/jpeg"); 

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// Re-encodes the bitmap as PNG at full quality and writes it over the same file it was
			// decoded from.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			
			File cacheFile = new File(Environment.getExternalStorageDirectory()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/"+fileName);
			
			try {
				cacheFile.createNewFile();
				FileOutputStream fo = new FileOutputStream(cacheFile);
				fo.write(bytes.toByteArray());
				fo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			
		share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard"+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/"+fileName)); 

	        startActivity(Intent.createChooser(share, "Share Image")); 
			}
			catch(Exception e){
			e.printStackTrace();	
			}
	}
	
    /**
     * Offer the saved image to apps that can set it as a picture
     **/
    
    public void SetPictureAs()
	{
		int catId;
		if(isAllImages){
			catId = 0;
		}
		else{
			catId = Integer.parseInt(CatIdListArray.get(currPage));
		}
		// Reloaded so the local URL written by SaveForSetAsUse is read.
		localUrlListArray = myTestAdapter.GetLocalUrlList(catId);
		
		String localUrl = localUrlListArray.get(currPage);
		
		File f = new File(localUrl);
		String fileName = f.getName();  
		
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/"+fileName);//path to your image file
		// A missing or unreadable file decodes to null
		if (bitmap == null) {
			showToastMessage("Image Download Failed");
			return;
		}

		// ACTION_ATTACH_DATA asks apps that can use an image, e.g. as a contact or wallpaper
		// picture, to take it.
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/jpg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		// Re-encodes as JPEG at full quality and overwrites the decoded file, so its content
		// matches the jpg name and type.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		
		File cacheFile = new File(Environment.getExternalStorageDirectory()+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/"+fileName);
		
		try {
			cacheFile.createNewFile();
			FileOutputStream fo = new FileOutputStream(cacheFile);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
        intent.setDataAndType(Uri.parse("file:///sdcard"+getResources().getString(R.string.main_cat_no_slash)+CatIdListArray.get(currPage)+"/"+fileName),"image/jpg");
	
        // The MIME type is also passed as the "mimeType" extra alongside the data type.
        intent.putExtra("mimeType", "image/jpg");
        startActivity(Intent.createChooser(intent, "Set Image As")); 
	   }
    
	
		
}
