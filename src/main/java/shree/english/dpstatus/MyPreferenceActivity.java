package shree.english.dpstatus;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the number of pictures one download asks for ("downloadCount"). The home screen
 * finishes itself when it opens this screen, so Back starts it again.
 */
public class MyPreferenceActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, FirstGridActivity.class));
		finish();
	}
}
