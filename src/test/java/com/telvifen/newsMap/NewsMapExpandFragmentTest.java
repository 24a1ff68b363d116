/*
 * Checks the expandable panel that opens under the map. It has five tabs, and each tab's list is
 * read through its LJListView once rows have arrived. The first test walks the tabs in order,
 * checking the rows, the location label and the intents that tapping people and news rows start.
 * The second test closes the panel and taps a post marker 230 m away. It then checks that the
 * nearby-people distances are measured from that post. The static helpers list, row and rows are
 * also used by the other map tests and skip the list's header rows.
 */
package com.telvifen.newsMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.calbebex.HZDailyqd.R;
import com.telvifen.bean.News;
import com.telvifen.news.NewsDetailActivity;
import com.telvifen.newsMap.util.NewsMapMicroPasteItem;
import com.telvifen.newsMap.util.PersonMapNearbyItem;
import com.telvifen.newsMap.util.SceneryMarkItem;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.info.PersonalInfoActivity;
import com.telvifen.qingdaopaper.util.LJListView;

/** Job: the panel under my position, its five tabs each listing what is near me. */
@RunWith(RobolectricTestRunner.class)
public class NewsMapExpandFragmentTest {
	/**
	 * The place resource is applied around each test, as in the other map tests.
	 */
	@Rule
	public final ExternalResource place = MapPhone.place();

	@Test
	public void panelTabsListPostsChatsPeopleNewsAndLandmarksNearMe() throws Exception {
		final Activity root = MapPhone.openMap(false);
		assertTrue(MapPhone.loaded(root));
		MapPhone.click(root, R.id.nmf_ll_bottom);

		ListView posts = list(root, R.id.npf_lv_list);
		// The number in brackets is how many posts the tab lists. The list shows two here: wt2
		// first, then wt1.
		assertEquals("香港中路8号(2)", NewsMapFragmentTest.text(root, R.id.npf_tv_location));
		assertEquals("wt2", ((NewsMapMicroPasteItem) row(posts, 0)).getRowId());
		assertEquals("wt1", ((NewsMapMicroPasteItem) row(posts, 1)).getRowId());

		MapPhone.click(root, R.id.nmef_ll_hottalk);
		List<String> chats = new ArrayList<String>();
		// Hot-talk rows are maps, and only their "content" values are collected.
		for (Object r : rows(list(root, R.id.hottalk_listview)))
			chats.add(((java.util.Map<?, ?>) r).get("content").toString());
		assertTrue(chats.contains("周末的海边人好多，大家都去哪儿玩了？"));

		MapPhone.click(root, R.id.nmef_ll_nearby);
		ListView people = list(root, R.id.nearby_person_list);
		assertEquals("海边的风", ((PersonMapNearbyItem) row(people, 0)).userName);
		// The label counts the people. getCount includes two non-person rows, so for example 5
		// list rows give "(3)".
		assertEquals("香港中路8号(" + (people.getCount() - 2) + ")", NewsMapFragmentTest.text(root, R.id.tvLocation));
		// Position 1, counted with the header, is the row whose person id the started intent must
		// carry.
		people.performItemClick(people.getChildAt(1), 1, 0);
		Intent person = MapPhone.next();
		assertEquals(PersonalInfoActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("3a8e5c10-6d2f-4b7e-9c41-5f0a2b7d1e04", person.getStringExtra("userId"));

		MapPhone.click(root, R.id.nmef_ll_news);
		ListView news = list(root, R.id.news_mapList);
		int at = 0;
		// Searches for the news row with id 8101, counting from the first row after the header.
		// The loop runs past the end if no such row exists.
		while (!"8101".equals(((News) row(news, at)).getNewsId()))
			at++;
		// The click position adds one for the header row, and the id argument is the data index.
		news.performItemClick(null, at + 1, at);
		Intent article = MapPhone.next();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("8101", article.getStringExtra("articleid"));

		MapPhone.click(root, R.id.nmef_ll_mark);
		ListView marks = list(root, R.id.nmmf_lv_list);
		// Three list rows include the two non-data rows, so exactly one landmark is listed,
		// matching "(1)" below.
		assertEquals(3, marks.getCount());
		assertEquals("五四广场", ((SceneryMarkItem) row(marks, 0)).getTitle());
		assertEquals("香港中路8号(1)", NewsMapFragmentTest.text(root, R.id.nmmf_tv_location));
	}

	@Test
	public void panelOpenedFromAnotherMarkerListsPeopleNearThatPlace() throws Exception {
		final Activity root = MapPhone.openMap(false);
		assertTrue(MapPhone.loaded(root));
		MapPhone.click(root, R.id.nmf_ll_bottom);
		MapPhone.click(root, R.id.nmef_ll_nearby);
		// Before the change, the person is 33 m from the phone's own position.
		assertEquals("33m", distanceOf(list(root, R.id.nearby_person_list), "海边的风"));
		MapPhone.click(root, R.id.nmef_ll_news);
		list(root, R.id.news_mapList);
		// Closing the panel frees the map for the tap, and the idle lets the closing finish.
		MapPhone.click(root, R.id.nmef_iv_contract);
		Phone.idle(500);

		// The post 230 m north-east of me, at zoom 18.
		MapView map = (MapView) root.findViewById(R.id.bmapView);
		map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
		// The width of the whole world in pixels at zoom 18: 256 · 2^18 = 67,108,864.
		double world = 256 * Math.pow(2, 18);
		// Converts degree offsets to pixels from the centre. Δx = 0.0024/360 · 67,108,864 ≈ 447 px
		// right, and Δy ≈ −208 px, that is, up. The tap is then placed 5 px above the projected
		// point.
		NewsMapFragmentTest.tap(map, (float) (map.getWidth() / 2.0 + (120.3850 - 120.3826) / 360 * world),
				(float) (map.getHeight() / 2.0 + (y(36.0680) - y(36.0671)) * world) - 5);
		MapPhone.click(root, R.id.nmef_ll_nearby);
		// After tapping the marker, the distance is measured from the post, not from the phone.
		assertEquals("226m", distanceOf(list(root, R.id.nearby_person_list), "海边的风"));
	}

	/**
	 * The standard Web Mercator y for a latitude, normalised so that 0 is the top of the world and
	 * 1 the bottom. A larger latitude therefore gives a smaller y.
	 */
	private static double y(double lat) {
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
	}

	/** The distance text the nearby list's row of that person shows. */
	private static String distanceOf(ListView people, String name) {
		// Each row view is built through the adapter. Rows without a name view, such as header
		// rows, are skipped, and the method returns null when no row shows that name.
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			View row = people.getAdapter().getView(i, null, people);
			TextView n = (TextView) row.findViewById(R.id.nearby_name);
			if (n != null && name.equals(n.getText().toString()))
				return ((TextView) row.findViewById(R.id.tvDistance)).getText().toString();
		}
		return null;
	}

	/** The shown list inside the LJListView with that id, once it holds rows. */
	static ListView list(Activity a, int id) throws Exception {
		// A one-element array lets the lambda keep the view it found.
		final View[] v = new View[1];
		// Waits up to 5 s for the view to exist, be shown and hold more than two rows, that is, at
		// least one row beyond the two extra rows. The wait's result is not checked here.
		Phone.runUntil(() -> (v[0] = a.findViewById(id)) != null && v[0].isShown()
				&& ((LJListView) v[0]).getListView().getCount() > 2, 5000);
		return ((LJListView) v[0]).getListView();
	}

	static Object row(ListView list, int i) {
		// Index i counts data rows only; the header rows are added before reading the adapter.
		return list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	static List<Object> rows(ListView list) {
		ListAdapter a = list.getAdapter();
		List<Object> out = new ArrayList<Object>();
		// The range runs from after the headers to before the footers, so only data items are
		// returned.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++)
			out.add(a.getItem(i));
		return out;
	}
}
