/*
 * Tests the wash record screen: the worker's totals, the monthly sums, the star row and one
 * month's washes after a tap on its row. The stars helper walks the view tree depth-first. It
 * collects, in layout order, each ImageView drawn from the solid or hollow star resource.
 */
package com.rentatro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.dordatro.worker.R;
import com.rentatro.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class WashRecordActivityTest extends AppTestBase {

	private static void stars(View view, List<Integer> found) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			if (res == R.drawable.solid_star || res == R.drawable.hollow_star) {
				found.add(res);
			}
		}
		for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
			stars(((android.view.ViewGroup) view).getChildAt(i), found);
		}
	}

	@Test
	public void recordShowsTheWorkerTotalsAndMonthsWithTheirWashes() {
		loggedIn(1);
		WashRecordActivity record = open(WashRecordActivity.class, null);
		View root = record.getWindow().getDecorView();
		// The total amount is awaited as the sign that the header has loaded.
		waitFor(() -> texts(root).contains("93.0"));
		List<String> texts = texts(root);
		assertEquals(List.of("张师傅", "工号: W001", "总订单", "2", "总排行", "1", "总金额", "93.0"),
				texts.subList(texts.indexOf("张师傅"), texts.indexOf("93.0") + 1));
		// The last six texts are the month rows, newest first, each a month number, its unit and
		// its sum. 58.0 + 35.0 gives the 93.0 total checked above.
		assertEquals(List.of("12", "月", "58.0", "11", "月", "35.0"), texts.subList(texts.size() - 6, texts.size()));
		List<Integer> stars = new ArrayList<Integer>();
		stars(root, stars);
		// Four solid stars followed by one hollow star, in layout order.
		assertEquals(List.of(R.drawable.solid_star, R.drawable.solid_star, R.drawable.solid_star, R.drawable.solid_star,
				R.drawable.hollow_star), stars);

		// Tapping the first month row loads that month's washes into the same screen, with their
		// location and car texts.
		tapRow(loadedList(record), 0);
		waitFor(() -> texts(root).contains("南山区海岸城"));
		assertTrue(texts(root).contains("特斯拉 Model3 粤B44444"));
	}
}
