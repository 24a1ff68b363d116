package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import android.widget.ListView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** 我的发布, 我的评论 and 回复我的: the reader's own posts, comments grouped by article, and others' replies. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {

	private static Map<?, ?> item(ListView list, String key, String value) {
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			if (value.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get(key)))
				return (Map<?, ?>) list.getAdapter().getItem(i);
		}
		throw new AssertionError("no item " + value);
	}

	@Test
	public void publishesCommentsAndRepliesToMe() throws Exception {
		JSONObject reader = Reader.signIn();
		String user = reader.getString("rowid");
		// As the news map keeps a micro post, and the article screen a comment and a reply to it.
		Reader.keep("microPastes", new JSONObject().put("rowId", "wt-uc").put("userId", user).put("title", "栈桥").put("content", "傍晚的栈桥游人很多")
				.put("image", new JSONArray()).put("placeX", "120.3265").put("placeY", "36.0601").put("pubTime", "2024-06-26 18:30:00")
				.put("checked", "1").put("comments", new JSONArray()));
		Reader.keep("comments", new JSONObject().put("cid", "uc1").put("objId", "1005").put("isComment", "1").put("cuid", user)
				.put("cloginname", "reader").put("ccontent", "托管服务很及时").put("cagreenum", 0).put("pubtime", "2024-06-26 09:00:00")
				.put("cother2", "市南区").put("userImage", reader.getString("image")),
				new JSONObject().put("cid", "uc2").put("objId", "uc1").put("isComment", "0").put("cuid", "u-neighbour")
						.put("cloginname", "海边人").put("ccontent", "我家孩子也报了名").put("cagreenum", 0).put("pubtime", "2024-06-26 10:00:00")
						.put("cother2", "崂山区").put("userImage", ""));
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		android.widget.GridView grid = (android.widget.GridView) uc.findViewById(R.id.usercenter_grid);
		grid.performItemClick(null, 1, 1);
		MyPublishActivity publish = (MyPublishActivity) Phone.follow(5000);
		final ListView posts = ((LJListView) publish.findViewById(R.id.myPublishList)).getListView();
		final int mine = Reader.count("microPastes", "userId", user);
		assertTrue(Phone.runUntil(() -> posts.getAdapter().getCount() - 2 == mine, 10000));
		assertEquals("2024-06-26 18:30:00", item(posts, "content", "傍晚的栈桥游人很多").get("createTime"));

		grid.performItemClick(null, 2, 2);
		MyCommentActivity comments = (MyCommentActivity) Phone.follow(5000);
		final ListView mineList = ((LJListView) comments.findViewById(R.id.myCommentList)).getListView();
		assertTrue(Phone.runUntil(() -> mineList.getAdapter().getCount() > 2, 10000));
		Map<?, ?> article = item(mineList, "articleid", "1005");
		assertEquals("原文：中小学暑期托管服务开始报名", article.get("content"));
		assertEquals("托管服务很及时", ((Map<?, ?>) ((List<?>) article.get("commentList")).get(0)).get("sub_content"));

		((ViewPager) comments.findViewById(R.id.viewPager)).setCurrentItem(1);
		final ListView replies = ((LJListView) comments.findViewById(R.id.myReplyList)).getListView();
		assertTrue(Phone.runUntil(() -> replies.getAdapter().getCount() > 2, 10000));
		Map<?, ?> reply = item(replies, "commit", "我家孩子也报了名");
		assertEquals("海边人", reply.get("username"));
		assertEquals("托管服务很及时", reply.get("mycontent"));
	}
}
