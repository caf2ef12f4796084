/*
 * Shows one string resource as the whole screen, in a padded TextView; a subclass swaps the
 * resource by setting text in its constructor.
 */
package shree.english.dpstatus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen of text about the app.
 */
public class About extends Activity {

	int text = R.string.about_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setPadding(24, 24, 24, 24);
		view.setText(text);
		setContentView(view);
	}
}
