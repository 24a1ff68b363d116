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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.util.LJListView;

/** 我的爆料: the reader's tip-offs, and one's detail with its pictures and the reply. */
@RunWith(RobolectricTestRunner.class)
public class MyBaoliaoActivityTest {

	@Test
	public void tipOffsAndDetailWithPicturesAndReply() throws Exception {
		String user = Reader.signIn().getString("rowid");
		UserCenterActivity uc = (UserCenterActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class));
		((android.widget.GridView) uc.findViewById(R.id.usercenter_grid)).performItemClick(null, 6, 6);
		MyBaoliaoActivity tipOffs = (MyBaoliaoActivity) Phone.follow(5000);
		final ListView list = ((LJListView) tipOffs.findViewById(R.id.mybaoliaoList)).getListView();
		final int mine = Reader.count("tipOffs", "userId", user);
		assertTrue(Phone.runUntil(() -> list.getAdapter().getCount() - 2 == mine, 10000));
		int p = 1;
		while (!"小区门口路灯坏了一周".equals(((Map<?, ?>) list.getAdapter().getItem(p)).get("questionContent")))
			p++;
		Map<?, ?> replied = (Map<?, ?>) list.getAdapter().getItem(p);
		assertEquals("已回复", replied.get("replyStatus"));
		assertEquals("已转交市政部门处理", replied.get("replyList"));

		list.performItemClick(null, p, list.getAdapter().getItemId(p));
		final MyBaoliaoDetail detail = (MyBaoliaoDetail) Phone.follow(5000);
		assertTrue(Phone.runUntil(() -> ((TextView) detail.findViewById(R.id.mybaoliao_detail_questionContent)).getText().length() > 0, 10000));
		assertEquals("小区门口路灯坏了一周", ((TextView) detail.findViewById(R.id.mybaoliao_detail_questionContent)).getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.mybaoliao_detail_replyLinear).getVisibility());
		assertEquals("已转交市政部门处理", ((TextView) detail.findViewById(R.id.mybaoliao_detail_replyContent)).getText().toString());
		final ViewPager pager = (ViewPager) detail.findViewById(R.id.mybaoliao_detail_imagePager);
		assertTrue(Phone.runUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000));
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.mybaoliao_detail_tv_imagelabel)).getText().toString());
	}
}
