package shree.english.dpstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class HomeScreenTest extends AppTestBase {

	@Test
	public void homeScreenShowsTwentyCategoriesFromTheDatabase() {
		FirstGridActivity home = startHome();

		assertEquals("DP Status", home.getTitle().toString());
		assertEquals(20, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
		TestAdapter database = database();
		assertEquals(20, database.GetPrempatraCategories().size());
		assertEquals("Love", database.GetPrempatraCategories().get(1));
		assertEquals(Collections.nCopies(20, 2), database.GetEachCatCount());
	}
}
