package com.telvifen.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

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

	@Test
	public void publishesCommentsAndRepliesToMe() throws Exception {
		Reader.signIn();
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		android.widget.GridView grid = (android.widget.GridView) uc.findViewById(R.id.usercenter_grid);
		grid.performItemClick(null, 1, 1);
		MyPublishActivity publish = (MyPublishActivity) Phone.follow(5000);
		final ListView posts = ((LJListView) publish.findViewById(R.id.myPublishList)).getListView();
		assertTrue(Phone.runUntil(() -> posts.getAdapter().getCount() - 2 == 2, 10000));
		assertEquals("五四广场灯光秀开始了", ((Map<?, ?>) posts.getAdapter().getItem(1)).get("content"));

		grid.performItemClick(null, 2, 2);
		MyCommentActivity comments = (MyCommentActivity) Phone.follow(5000);
		final ListView mine = ((LJListView) comments.findViewById(R.id.myCommentList)).getListView();
		assertTrue(Phone.runUntil(() -> mine.getAdapter().getCount() - 2 == 2, 10000));
		Map<?, ?> first = (Map<?, ?>) mine.getAdapter().getItem(1);
		assertEquals("1002", first.get("articleid"));
		assertEquals("新线开通，出行方便多了", ((Map<?, ?>) ((java.util.List<?>) first.get("commentList")).get(0)).get("sub_content"));

		((ViewPager) comments.findViewById(R.id.viewPager)).setCurrentItem(1);
		final ListView replies = ((LJListView) comments.findViewById(R.id.myReplyList)).getListView();
		assertTrue(Phone.runUntil(() -> replies.getAdapter().getCount() - 2 == 1, 10000));
		Map<?, ?> reply = (Map<?, ?>) replies.getAdapter().getItem(1);
		assertEquals("海边人", reply.get("username"));
		assertEquals("新线开通，出行方便多了", reply.get("mycontent"));
	}
}
