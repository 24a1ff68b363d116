/*
 * Checks three user center lists against entries kept in the shared backend store: 我的发布 for the
 * reader's micro posts, 我的评论 for comments grouped under their article, and 回复我的 for other users'
 * replies. The first test keeps one post, one comment and one reply to that comment. It then opens
 * the grid entries in turn and finds each kept entry with item. The second test keeps a comment on
 * a live report and opens 我的评论 directly. Tapping that row must open the report's own screen, and
 * the comment is removed afterwards in a finally block.
 */
package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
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

	/**
	 * Searches positions 1 to count-2, which skips the header and footer rows, and returns the
	 * first map whose value under key equals value. Throws AssertionError when nothing matches.
	 */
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
		// Kept a minute and two from now, so they head the newest-first lists whatever else the reader has.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both times are formatted the way the store keeps them; the reply is a minute after the
		// comment.
		String soon = time.format(new Date(System.currentTimeMillis() + 60000)), later = time.format(new Date(System.currentTimeMillis() + 120000));
		// As the news map keeps a new micro post (still under review), and the article screen a comment and a reply to it.
		Reader.keep("microPastes", new JSONObject().put("rowId", "wt-uc").put("userId", user).put("title", "栈桥").put("content", "傍晚的栈桥游人很多")
				.put("image", new JSONArray()).put("placeX", "120.3265").put("placeY", "36.0601").put("pubTime", soon)
				.put("checked", "0").put("comments", new JSONArray()));
		// uc2 is a reply, not a comment: its objId points at uc1 and isComment is 0. It comes from
		// another user, so it belongs under 回复我的.
		Reader.keep("comments", new JSONObject().put("cid", "uc1").put("objId", "1009").put("isComment", "1").put("cuid", user)
				.put("cloginname", "reader").put("ccontent", "社区食堂饭菜实惠").put("cagreenum", 0).put("pubtime", soon)
				.put("cother2", "市南区").put("userImage", reader.getString("image")),
				new JSONObject().put("cid", "uc2").put("objId", "uc1").put("isComment", "0").put("cuid", "u-neighbour")
						.put("cloginname", "海边人").put("ccontent", "我们小区也开了一家").put("cagreenum", 0).put("pubtime", later)
						.put("cother2", "崂山区").put("userImage", ""));
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		android.widget.GridView grid = (android.widget.GridView) uc.findViewById(R.id.usercenter_grid);
		grid.performItemClick(null, 1, 1);
		MyPublishActivity publish = (MyPublishActivity) Phone.follow(5000);
		final ListView posts = ((LJListView) publish.findViewById(R.id.myPublishList)).getListView();
		// The first page holds at most 10 posts; the post is listed even though its checked flag
		// is 0.
		final int mine = Math.min(10, Reader.count("microPastes", "userId", user));
		assertTrue(Phone.runUntil(() -> posts.getAdapter().getCount() - 2 == mine, 10000));
		// The list row reports the post's pubTime under createTime.
		assertEquals(soon, item(posts, "content", "傍晚的栈桥游人很多").get("createTime"));

		grid.performItemClick(null, 2, 2);
		MyCommentActivity comments = (MyCommentActivity) Phone.follow(5000);
		final ListView mineList = ((LJListView) comments.findViewById(R.id.myCommentList)).getListView();
		assertTrue(Phone.runUntil(() -> mineList.getAdapter().getCount() > 2, 10000));
		Map<?, ?> article = item(mineList, "articleid", "1009");
		// The group's content is the article title prefixed with 原文：, and its first sub-comment is
		// the reader's own comment.
		assertEquals("原文：社区食堂覆盖范围继续扩大", article.get("content"));
		assertEquals("社区食堂饭菜实惠", ((Map<?, ?>) ((List<?>) article.get("commentList")).get(0)).get("sub_content"));

		((ViewPager) comments.findViewById(R.id.viewPager)).setCurrentItem(1);
		final ListView replies = ((LJListView) comments.findViewById(R.id.myReplyList)).getListView();
		assertTrue(Phone.runUntil(() -> replies.getAdapter().getCount() > 2, 10000));
		Map<?, ?> reply = item(replies, "commit", "我们小区也开了一家");
		assertEquals("海边人", reply.get("username"));
		// A reply row pairs the replier's name and reply text with the reader's comment it
		// answers, under mycontent.
		assertEquals("社区食堂饭菜实惠", reply.get("mycontent"));
	}

	@Test
	public void commentOnALiveReportOpensThatReport() throws Exception {
		JSONObject reader = Reader.signIn();
		String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));
		JSONObject comment = new JSONObject().put("cid", "uc-live").put("objId", "1006").put("isComment", "1")
				.put("cuid", reader.getString("rowid")).put("cloginname", "reader").put("ccontent", "驿站很方便")
				.put("cagreenum", 0).put("pubtime", soon).put("cother2", "市南区").put("userImage", reader.getString("image"));
		Reader.keep("comments", comment);
		try {
			MyCommentActivity comments = (MyCommentActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class));
			final ListView mineList = ((LJListView) comments.findViewById(R.id.myCommentList)).getListView();
			assertTrue(Phone.runUntil(() -> mineList.getAdapter().getCount() > 2, 10000));
			// Fails early if the comment's article group is missing, before any click is
			// attempted.
			item(mineList, "articleid", "1006");
			// The click goes to the row's touch area, which is what opens the article, not to the
			// list item itself.
			for (int i = 1; i < mineList.getAdapter().getCount() - 1; i++) {
				if ("1006".equals(((Map<?, ?>) mineList.getAdapter().getItem(i)).get("articleid")))
					mineList.getAdapter().getView(i, null, mineList).findViewById(R.id.mri_fl_touch).performClick();
			}
			final android.app.Activity live = Phone.follow(5000);
			assertEquals(com.telvifen.news.DirectActivity.class, live.getClass());
			assertTrue(Phone.runUntil(() -> "滨海步道新增三处休闲驿站".equals(((android.widget.TextView) live.findViewById(R.id.direct_title)).getText().toString()), 10000));
		} finally {
			Reader.remove("comments", java.util.Arrays.asList(comment));
		}
	}
}
