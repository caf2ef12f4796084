package shree.english.dpstatus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A depth effect: the page on the left slides as usual, over the page on the right, which stays
 * in place beneath it and is smaller and fainter the further it is from the centre.
 */
public class DepthPageTransform implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= -1 || position >= 1) {
			// Off screen
			page.setAlpha(0);
		} else if (position <= 0) {
			// The page on the left: a plain slide
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else {
			// The page on the right: held in place against the slide, beneath the other
			float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
			page.setAlpha(1 - position);
			page.setTranslationX(page.getWidth() * -position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
