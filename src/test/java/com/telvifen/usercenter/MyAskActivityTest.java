/*
 * Seeds the signed-in reader's psychology requests until there are at least 7, runs browse, and
 * then removes only the seeded ones in a finally block, so the shared backend store is left as it
 * was. browse opens 我的提问 from the user center grid and checks the help tab: it lists up to 10
 * questions, and a tapped one opens its detail with the same text. It then checks the psychology
 * tab: it shows 6 rows, the footer loads a second page, and a tapped row starts the reply screen.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.psychology.ConsultReplayActivity;
import com.telvifen.qingdaopaper.util.LJListView;

/** 我的提问: the reader's help questions with their detail, and the psychology tab paged by 6 with load-more. */
@RunWith(RobolectricTestRunner.class)
public class MyAskActivityTest {

	@Test
	public void helpQuestionsOpenTheirDetailAndPsychologyLoadsMore() throws Exception {
		String user = Reader.signIn().getString("rowid");
		// As the psychology form keeps consultations: enough of the reader's to fill more than one page of 6.
		List<JSONObject> added = new ArrayList<JSONObject>();
		// Seven is one more than the page size of 6, so the footer has a second page to load; a
		// reader who already has 7 or more gets nothing added.
		while (Reader.count("psyRequests", "userId", user) < 7) {
			// n is the length of the whole psyRequests array at that moment, so each added request
			// gets an id and text distinct from the ones before it.
			int n = Phone.backend().store().getJSONArray("psyRequests").length();
			added.add(new JSONObject().put("requestId", "ru" + n).put("userId", user).put("nickName", "reader").put("userImg", "")
					.put("title", "咨询" + n).put("requestContent", "最近压力大" + n).put("createDate", "2024-06-2" + (n % 10) + " 09:00")
					.put("isHidden", "1").put("expertId", "e4").put("soundList", new JSONArray()).put("soundTime", new JSONArray()).put("good", "0"));
			Reader.keep("psyRequests", added.get(added.size() - 1));
		}
		try {
			browse(user);
		} finally {
			Reader.remove("psyRequests", added);
		}
	}

	private static void browse(String user) throws Exception {
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 7, 7);
		MyAskActivity ask = (MyAskActivity) Phone.follow(5000);
		ViewPager pager = (ViewPager) ask.findViewById(R.id.viewPager);

		final ListView help = ((LJListView) pager.getChildAt(0).findViewById(R.id.myAskList)).getListView();
		// The first page holds at most 10 questions. The adapter also counts a header at position
		// 0 and a footer at the end, which is why 2 is subtracted below and the first question is
		// read at position 1.
		final int questions = Math.min(10, Reader.count("helpQuestions", "askId", user));
		assertTrue(Phone.runUntil(() -> help.getAdapter().getCount() - 2 == questions, 10000));
		Map<?, ?> first = (Map<?, ?>) help.getAdapter().getItem(1);
		help.performItemClick(null, 1, help.getAdapter().getItemId(1));
		final MyAskDetailActivity detail = (MyAskDetailActivity) Phone.follow(5000);
		final TextView content = (TextView) detail.findViewById(R.id.mada_tv_content);
		assertTrue(Phone.runUntil(() -> content.getText().length() > 0, 10000));
		assertEquals(first.get("questionContent"), content.getText().toString());

		final ListView psy = ((LJListView) pager.getChildAt(1).findViewById(R.id.myAskList)).getListView();
		final int requests = Reader.count("psyRequests", "userId", user);
		assertTrue(Phone.runUntil(() -> psy.getAdapter().getCount() - 2 == 6, 10000));
		// The footer row loads the next page.
		((ViewGroup) psy.getAdapter().getView(psy.getAdapter().getCount() - 1, null, psy)).getChildAt(0).performClick();
		// The second page adds at most 6 more rows: with exactly 7 requests the list grows from 6
		// to 7, and with 20 requests it stops at 12.
		assertTrue(Phone.runUntil(() -> psy.getAdapter().getCount() - 2 == Math.min(requests, 12), 10000));
		psy.performItemClick(null, 1, psy.getAdapter().getItemId(1));
		// The reply screen is read from the started intent rather than followed; its rowId extra
		// must equal the requestId of the tapped row.
		Intent reply = shadowOf(ask).getNextStartedActivity();
		assertEquals(ConsultReplayActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(((Map<?, ?>) psy.getAdapter().getItem(1)).get("requestId"), reply.getStringExtra("rowId"));
	}
}
