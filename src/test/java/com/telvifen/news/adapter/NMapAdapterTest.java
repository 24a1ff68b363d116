/*
 * Binds `NMapAdapter` to a `ListView` inside a bare Robolectric activity, lets the main looper lay
 * the rows out, and then checks which layout each row got by looking up view ids only that layout
 * has. The first test reverses the items and notifies the adapter, so rows made earlier come back
 * at new positions. The second test checks that an item with attribute "0" appears in the normal
 * layout.
 */
package com.telvifen.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.bean.News;

/** The news-map list mixes row kinds: rows are recycled only within their kind, and rows without pictures show. */
@RunWith(RobolectricTestRunner.class)
public class NMapAdapterTest {

	/**
	 * Title is "标题" plus the id, so assertions tell rows apart by title. With no pictures, the
	 * varargs arrive as a zero-length array rather than null.
	 */
	static News news(String id, String attr, String... pictures) {
		News n = new News();
		n.setNewsId(id);
		n.setTitle("标题" + id);
		n.setDigest("");
		n.setNewsAttr(attr);
		n.setImageUrls(pictures);
		n.setCommentNum("0");
		return n;
	}

	@Test
	public void rowsOfEachKindBindAfterReordering() {
		// `setup()` takes the activity through create, start and resume, so the list set as
		// content view is attached and can lay out.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<News> list = new ArrayList<News>();
		// Attributes "1", "4" and "64" give three different items; only the third carries a
		// picture URL.
		list.add(news("1", "1"));
		list.add(news("2", "4"));
		list.add(news("3", "64", "http://127.0.0.1/a.png"));
		ListView view = new ListView(a);
		a.setContentView(view);
		NMapAdapter adapter = new NMapAdapter(list, a, "A0108");
		view.setAdapter(adapter);
		// Idling the main looper runs the pending layout, so the list builds its first rows.
		shadowOf(Looper.getMainLooper()).idle();
		// Once reversed and notified, the list hands its existing rows back through recycling,
		// which `ListView` sorts by the adapter's view type.
		Collections.reverse(list);
		adapter.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();
		// After the reversal the order is 3, 2, 1: row 0 must have the picture view, row 1 the
		// special title "标题2", and row 2 the normal title "标题1".
		assertNotNull(view.getChildAt(0).findViewById(R.id.new_adapter_image3));
		assertEquals("标题2", ((TextView) view.getChildAt(1).findViewById(R.id.new_adapter_special_title)).getText().toString());
		assertEquals("标题1", ((TextView) view.getChildAt(2).findViewById(R.id.new_adapter_normal_title)).getText().toString());
	}

	@Test
	public void rowOfKindZeroShowsInThePlainLayout() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView view = new ListView(a);
		a.setContentView(view);
		// A modifiable `ArrayList` copy wraps the one attribute-"0" item.
		view.setAdapter(new NMapAdapter(new ArrayList<News>(Collections.singletonList(news("1", "0"))), a, "A0108"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("标题1", ((TextView) view.getChildAt(0).findViewById(R.id.new_adapter_normal_title)).getText().toString());
	}
}
