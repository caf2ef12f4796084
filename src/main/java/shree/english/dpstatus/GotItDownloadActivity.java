package shree.english.dpstatus;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The intro shown on each start of the home screen until its tick box is ticked: ticked, the
 * button stores skipMessage = "checked" in the prefs file the home screen reads.
 */
public class GotItDownloadActivity extends Activity {

	String prefsName = "shree.english.dpstatus.MyPrefsDpStatusDownload";
	int message = R.string.got_it_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.got_it);
		((TextView) findViewById(R.id.message)).setText(message);
		final CheckBox skip = (CheckBox) findViewById(R.id.skip);
		Button gotIt = (Button) findViewById(R.id.got_it);
		gotIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (skip.isChecked()) {
					SharedPreferences.Editor editor = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
					editor.putString("skipMessage", "checked");
					editor.commit();
				}
				finish();
			}
		});
	}
}
