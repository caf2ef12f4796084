package shree.english.dpstatus;

/**
 * The disclaimer, a screen of text like About.
 */
public class Disclaim extends About {

	public Disclaim() {
		text = R.string.disclaimer_text;
	}
}
