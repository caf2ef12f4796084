/*
 * A ViewPager that adds nothing; layout inflation calls this two-argument constructor with the XML
 * attributes.
 */
package shree.english.dpstatus;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The picture pager that R.layout.viewpager inflates.
 */
public class ExtendedViewPager extends ViewPager {

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
