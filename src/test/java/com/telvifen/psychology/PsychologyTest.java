/*
 * Covers the consultation and test features of the RootActivity tab. That includes the
 * consultation list, its detail screen, the expert team and evaluations, asking with voice clips,
 * drafts, expert replies, rating a reply, fun tests and the comment lists. A test logs in by
 * writing the userinfo preferences directly in signIn, or logs in from the screen. Results are
 * read from the screens and from the JSON arrays in Phone.backend().store(), using find and count.
 * Asynchronous screens are polled with Phone.runUntil. Toasts are reset before a step whose toast
 * must be new, and activities started from a screen are picked up with Phone.follow or launched
 * from their recorded intents.
 */
package com.telvifen.psychology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.info.Account;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.usercenter.util.MyDraftDBHelper;

/** The 读心 tab's jobs, from RootActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PsychologyTest {
	/**
	 * Holds every MediaPlayer created during the test, in order, so a check can read the newest.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void phone() throws Exception {
		Phone.backend();
		Phone.services();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@Test
	public void consultListShowsNewestFirstWithExpertHeaderRepliesAndMorePages() throws Exception {
		RootActivity root = readMind();
		ListView list = list(root, R.id.psyconsult_list);
		// The list starts with header rows, so the first data row sits at this position.
		int first = list.getHeaderViewsCount();
		JSONArray requests = Phone.backend().store().getJSONArray("psyRequests");
		// The first row is the request stored last in psyRequests, so the newest request is listed
		// first.
		assertEquals(requests.getJSONObject(requests.length() - 1).getString("requestId"), row(list, first).get("requestId"));
		View solved = list.getAdapter().getView(position(list, "r11"), null, list);
		assertEquals("林心", text(solved, R.id.tvExpertName));
		assertEquals("固定联络时间，一起规划见面。", text(solved, R.id.tvExpertReply));
		LinearLayout doctors = (LinearLayout) root.findViewById(R.id.doctorLinear);
		// The expert strip fills later than the list; the test waits for more than four entries
		// and a non-empty first name.
		assertTrue(Phone.runUntil(() -> doctors.getChildCount() > 4
				&& ((TextView) ((ViewGroup) doctors.getChildAt(0)).getChildAt(1)).getText().length() > 0, 5000));
		assertEquals("林心", ((TextView) ((ViewGroup) doctors.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals("吴悦", ((TextView) ((ViewGroup) doctors.getChildAt(4)).getChildAt(1)).getText().toString());
		// The first page shows exactly 10 requests, excluding the header and footer rows.
		assertEquals(10, list.getCount() - first - list.getFooterViewsCount());
		loadMore(list);
		// After loading more, every stored request is listed.
		assertTrue(Phone.runUntil(() -> list.getCount() - first - list.getFooterViewsCount() == requests.length(), 5000));
	}

	@Test
	public void consultDetailPlaysClipsLikesCollectsCommentsAndShares() throws Exception {
		signIn("reader");
		ConsultDetailActivity detail = consultation("r11");
		JSONObject r11 = find("psyRequests", "requestId", "r11");
		assertEquals("异地恋怎么维持", text(detail, R.id.psyconult_detail_title));
		// the bottom bar: one row across the screen, as high as its buttons, each with its word
		View bar = detail.findViewById(R.id.psyconult_detail_bottomBar);
		// The bar must have a height, and that height must equal the share button's height.
		assertTrue(bar.getHeight() > 0 && bar.getHeight() == detail.findViewById(R.id.bottom_share).getHeight());
		// The bar's first child spans the full width of the window.
		assertEquals(bar.getRootView().getWidth(), ((ViewGroup) bar).getChildAt(0).getWidth());
		assertEquals("收藏评论分享", text(detail, R.id.bottom_collect) + text(detail, R.id.bottom_comment) + text(detail, R.id.bottom_share));
		assertEquals(r11.getJSONObject("reply").getString("replyDate"), text(detail, R.id.psyconult_item_date));
		ListView voices = (ListView) detail.findViewById(R.id.psyconult_lv_voice);
		assertEquals(2, voices.getCount());
		Button clip = (Button) voices.getAdapter().getView(0, null, voices).findViewById(R.id.pvi_btn_voice);
		// The clip label shows its length in seconds followed by a double quote.
		assertEquals("2\"", clip.getText().toString());
		clip.performClick();
		// Clicking the clip must start the player created most recently.
		assertTrue(Phone.runUntil(() -> players.get(players.size() - 1).isPlaying(), 3000));

		int good = r11.getInt("good");
		detail.findViewById(R.id.newdetail_zanBtn).performClick();
		// With good at 7, for example, the label must read "已有8人点赞".
		assertTrue(Phone.runUntil(() -> ("已有" + (good + 1) + "人点赞").equals(text(detail, R.id.newdetail_zanNumber)), 3000));
		// r11 is the live stored object, so the updated count can be read from it again.
		assertEquals(good + 1, r11.getInt("good"));

		detail.findViewById(R.id.bottom_collect).performClick();
		assertTrue(Phone.runUntil(() -> find("collections", "articleId", "r11") != null, 3000));
		// Collecting a consultation stores type "8".
		assertEquals("8", find("collections", "articleId", "r11").getString("type"));

		detail.findViewById(R.id.bottom_comment).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText("谢谢老师的建议");
		ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// The lookup matches the rowId and the text together, so an older comment with another
		// text cannot match.
		assertEquals("谢谢老师的建议", find("psyComments", "rowId", "r11", "replyContent", "谢谢老师的建议").getString("replyContent"));

		detail.findViewById(R.id.bottom_commentlist).performClick();
		// The comment list is only started, not launched; its extras carry the list kind and the
		// request id.
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals("心理", comments.getStringExtra("intentType"));
		assertEquals("r11", comments.getStringExtra("rowId"));

		detail.findViewById(R.id.bottom_share).performClick();
		// A bare view with tag 2 stands for a share target. thirdShareAction reads the tag to
		// choose the target.
		View wechat = new View(detail);
		wechat.setTag(2);
		detail.thirdShareAction(wechat);
		assertTrue(Phone.runUntil(() -> "请稍候...".equals(ShadowToast.getTextOfLatestToast()), 3000));
	}

	@Test
	public void everyCommentSentFromAConsultationRaisesItsCount() throws Exception {
		signIn("reader");
		ConsultDetailActivity detail = consultation("r11");
		// The comment count shown on the bottom bar is the starting point.
		int shown = Integer.parseInt(text(detail, R.id.bottom_commentlist));
		for (String words : new String[] { "第一条评论", "第二条评论" }) {
			// Reset before each round, so the wait below sees this comment's success toast and not
			// the one from the round before.
			ShadowToast.reset();
			detail.findViewById(R.id.bottom_comment).performClick();
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText(words);
			ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
			assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		}
		// Two sent comments must raise the shown count by two.
		assertEquals(String.valueOf(shown + 2), text(detail, R.id.bottom_commentlist));
	}

	@Test
	public void expertTeamProfileAndEvaluationsWithRatingFilters() throws Exception {
		RootActivity root = readMind();
		root.findViewById(R.id.psy_more).performClick();
		Activity team = Phone.follow(3000);
		ListView kinds = (ListView) team.findViewById(R.id.parentListView), experts = (ListView) team.findViewById(R.id.childListView);
		// All six experts are listed before any kind is chosen.
		assertTrue(Phone.runUntil(() -> experts.getCount() == 6, 5000));
		click(kinds, 1);
		// Kind 1 narrows the list to two experts.
		assertTrue(Phone.runUntil(() -> experts.getCount() == 2, 5000));
		click(kinds, 0);
		assertTrue(Phone.runUntil(() -> experts.getCount() == 2 && "林心".equals(text(experts.getAdapter().getView(0, null, experts), R.id.tvExpertName)), 5000));
		click(experts, 0);
		Activity expert = Phone.follow(3000);
		// The evaluation label counts the store's evaluations for e1.
		assertTrue(Phone.runUntil(() -> (count("psyEvaluations", "expertId", "e1") + "条评价").equals(text(expert, R.id.tvCommentNum)), 5000));
		assertEquals("12年从业经验", text(expert, R.id.tvTime));
		((ExpertDetailActivity) expert).commentAction(null);
		Activity evaluations = Phone.follow(3000);
		ListView list = list(evaluations, R.id.evaluate_list);
		// middle counts evaluations whose eavluation is "1", the value the middle rating button
		// filters on.
		int first = list.getHeaderViewsCount(), all = count("psyEvaluations", "expertId", "e1"), middle = count("psyEvaluations", "expertId", "e1", "eavluation", "1");
		// One row is subtracted for the footer; the first page holds 10 evaluations.
		assertTrue(Phone.runUntil(() -> list.getCount() - first - 1 == 10, 5000));
		assertEquals("评价(" + all + ")", text(evaluations, R.id.psytt_tv_title));
		// The good button's number counts evaluations whose eavluation is "0".
		assertEquals("(" + count("psyEvaluations", "expertId", "e1", "eavluation", "0") + ")", text(evaluations, R.id.rbGood));
		evaluations.findViewById(R.id.rbMiddle).performClick();
		assertTrue(Phone.runUntil(() -> list.getCount() - first - 1 == middle, 5000));
		// The middle filter returns everything in one page, so the load-more footer is hidden.
		assertEquals(View.GONE, footer(list).getVisibility());
		evaluations.findViewById(R.id.rbAll).performClick();
		assertTrue(Phone.runUntil(() -> list.getCount() - first - 1 == 10, 5000));
		loadMore(list);
		// After loading more, the full count for e1 is listed.
		assertTrue(Phone.runUntil(() -> list.getCount() - first - 1 == all, 5000));
	}

	@Test
	public void askAnExpertWithVoiceClipsAnonymously() throws Exception {
		signIn("reader");
		RootActivity root = readMind();
		root.findViewById(R.id.root_centerBtn).performClick();
		// The centre button opens a popup, and its consult entry starts the ask screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.helplist_po_consult).performClick();
		PsyConsultActivity ask = (PsyConsultActivity) Phone.follow(3000);
		assertEquals("我要咨询", text(ask, R.id.psytt_tv_title));
		ask.findViewById(R.id.consult_btn_add).performClick();
		assertTrue(Phone.runUntil(() -> ask.findViewById(R.id.childListView) != null
				&& ((ListView) ask.findViewById(R.id.childListView)).getCount() == 6, 5000));
		// The expert at index 2 becomes the chosen expert, stored as e3 below.
		click((ListView) ask.findViewById(R.id.childListView), 2);
		assertEquals("陈思", text(ask, R.id.consult_et_expertName));
		((EditText) ask.findViewById(R.id.consult_et_content)).setText("面试前总是很紧张，怎么调整？");

		View voice = ask.findViewById(R.id.consult_btn_voice), done = ask.findViewById(R.id.consult_btn_recorddone);
		voice.performClick();
		// The timer text has a fixed mm:ss form, so comparing the strings orders the times
		// correctly.
		assertTrue(Phone.runUntil(() -> text(ask, R.id.consult_tv_curtime).compareTo("00:01") >= 0, 5000));
		ask.findViewById(R.id.consult_btn_rerecord).performClick();
		// Re-recording discards the clip; the done button must stay hidden for the whole 500 ms.
		assertFalse(Phone.runUntil(() -> done.getVisibility() != View.GONE, 500));
		assertEquals("", text(ask, R.id.consult_tv_totaltime));
		voice.performClick();
		assertTrue(Phone.runUntil(() -> text(ask, R.id.consult_tv_curtime).compareTo("00:01") >= 0, 5000));
		// The second click on the voice button stops recording and shows the done button.
		voice.performClick();
		assertTrue(Phone.runUntil(() -> done.getVisibility() == View.VISIBLE, 3000));
		done.performClick();
		// Done adds the recording to the clip list as its only entry.
		ListView clips = (ListView) ask.findViewById(R.id.consult_lv_voice);
		assertEquals(1, clips.getCount());
		String label = ((Button) clips.getAdapter().getView(0, null, clips).findViewById(R.id.pvi_btn_voice)).getText().toString();

		// Toggles the anonymous box; the request is then stored with isHidden "0".
		ask.findViewById(R.id.consult_cb_anon).performClick();
		// Submitting before the disclaimer is ticked is refused with a toast.
		ask.findViewById(R.id.psytt_ibtn_right).performClick();
		assertEquals("请先阅读免责条款并勾选同意！", ShadowToast.getTextOfLatestToast());
		ask.findViewById(R.id.consult_cb_protocal).performClick();
		ask.findViewById(R.id.psytt_ibtn_right).performClick();
		assertTrue(Phone.runUntil(() -> ask.isFinishing(), 5000));
		assertEquals("提交成功，我们会尽快审核您的咨询", ShadowToast.getTextOfLatestToast());
		JSONObject sent = find("psyRequests", "requestContent", "面试前总是很紧张，怎么调整？");
		assertEquals("e3", sent.getString("expertId"));
		assertEquals("0", sent.getString("isHidden"));
		// The stored length matches the label the clip row showed.
		assertEquals(label, sent.getJSONArray("soundTime").getString(0));
		String url = sent.getJSONArray("soundList").getString(0);
		// The uploaded clip is stored under the stubs directory under the last segment of its URL,
		// and the file must not be empty.
		assertTrue(new File("stubs/server/files/psy/up", url.substring(url.lastIndexOf('/') + 1)).length() > 0);
	}

	@Test
	public void unsentConsultationIsKeptAsDraftAndReopened() throws Exception {
		signIn("reader");
		PsyConsultActivity ask = (PsyConsultActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), PsyConsultActivity.class)
				.putExtra("expertId", "e2").putExtra("expertName", "周宁"));
		((EditText) ask.findViewById(R.id.consult_et_content)).setText("草稿里的问题");
		// Leaving with unsent text asks whether to save; the positive button keeps a draft and
		// closes the screen.
		ask.backAction(null);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.runUntil(() -> ask.isFinishing(), 2000));
		// Reads the draft back from the draft database by type and content.
		Cursor c = new MyDraftDBHelper(ask, "draft.db3", null, 1).getReadableDatabase()
				.rawQuery("SELECT _id, content, expertId, expertName, medialist FROM draft WHERE type = 'psy' AND content = ?", new String[] { "草稿里的问题" });
		assertTrue(c.moveToFirst());
		// Passes the draft row's columns as the extras the screen reads when isFromDraft is set.
		PsyConsultActivity again = (PsyConsultActivity) Phone.launch(new Intent(ask, PsyConsultActivity.class).putExtra("isFromDraft", true)
				.putExtra("id", c.getString(0)).putExtra("content", c.getString(1)).putExtra("expertId", c.getString(2))
				.putExtra("expertName", c.getString(3)).putExtra("mediaList", c.getString(4)));
		c.close();
		assertEquals("草稿里的问题", text(again, R.id.consult_et_content));
		assertEquals("周宁", text(again, R.id.consult_et_expertName));
	}

	@Test
	public void incompleteOrUnknownInputIsRefused() throws Exception {
		PsyConsultActivity ask = (PsyConsultActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), PsyConsultActivity.class));
		CheckBox anon = (CheckBox) ask.findViewById(R.id.consult_cb_anon);
		// Logged out, the anonymous box is checked and cannot be changed.
		assertTrue(anon.isChecked() && !anon.isEnabled());
		// The expert is checked first, then the content.
		ask.submitAction(null);
		assertEquals("请选择您要咨询的专家！", ShadowToast.getTextOfLatestToast());
		ask.expertListSelect("e1", "林心");
		ask.submitAction(null);
		assertEquals("请填写您的咨询内容！", ShadowToast.getTextOfLatestToast());
		// Two immediate clicks make a recording too short to keep, so the done button stays
		// hidden.
		ask.findViewById(R.id.consult_btn_voice).performClick();
		ask.findViewById(R.id.consult_btn_voice).performClick();
		assertTrue(Phone.runUntil(() -> "录音时间太短".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals(View.GONE, ask.findViewById(R.id.consult_btn_recorddone).getVisibility());

		// An id the store does not hold makes the reply screen show its under-review text.
		ConsultReplayActivity unknown = (ConsultReplayActivity) Phone.launch(new Intent(ask, ConsultReplayActivity.class).putExtra("rowId", "nope"));
		assertTrue(Phone.runUntil(() -> "此咨询正在审核中，请稍候查看".equals(text(unknown, R.id.cra_tv_content)), 5000));

		ConsultDetailActivity detail = (ConsultDetailActivity) Phone.launch(new Intent(ask, ConsultDetailActivity.class).putExtra("requestId", "r1"));
		assertTrue(Phone.runUntil(() -> detail.findViewById(R.id.loadingView).getVisibility() == View.GONE, 5000));
		// Logged out, collecting opens the login dialog, leaves the box unchecked and stores
		// nothing.
		detail.findViewById(R.id.bottom_collect).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.telvifen.helpcenter.LoginDialog);
		assertFalse(((CheckBox) detail.findViewById(R.id.bottom_collect)).isChecked());
		assertEquals(null, find("collections", "articleId", "r1"));
	}

	@Test
	public void expertAnswersAWaitingConsultation() throws Exception {
		signIn("expert");
		RootActivity root = readMind();
		root.findViewById(R.id.root_centerBtn).performClick();
		View expertButton = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.helplist_po_expert);
		// The expert entry of the popup is visible because signIn stored isExpert from the
		// account's psychologic field.
		assertEquals(View.VISIBLE, expertButton.getVisibility());
		expertButton.performClick();
		ConsultListActivity asked = (ConsultListActivity) Phone.follow(3000);
		ListView list = list(asked, R.id.cla_listview);
		// The list must hold more than the header rows and one extra row, that is, at least one
		// consultation.
		assertTrue(Phone.runUntil(() -> list.getCount() > list.getHeaderViewsCount() + 1, 5000));
		asked.findViewById(R.id.psytt_btn_pop).performClick();
		ListView filter = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cpw_lv_list);
		click(filter, 1);
		// Filter option 1 leaves exactly one consultation plus one extra row.
		assertTrue(Phone.runUntil(() -> list.getCount() == list.getHeaderViewsCount() + 2, 5000));
		String id = ((com.telvifen.bean.ConsultReply) list.getItemAtPosition(list.getHeaderViewsCount())).getId();
		// The chosen consultation has no reply yet.
		assertFalse(find("psyRequests", "requestId", id).has("reply"));
		click(list, list.getHeaderViewsCount());
		// The reply screen is started for a result, so its intent is taken from the recorded
		// request.
		Intent open = shadowOf(asked).getNextStartedActivityForResult().intent;
		ConsultReplayActivity reply = (ConsultReplayActivity) Phone.launch(open);
		assertTrue(Phone.runUntil(() -> reply.findViewById(R.id.cra_ll_ireplay).getVisibility() == View.VISIBLE, 5000));
		assertEquals("咨询回复", text(reply, R.id.psytt_tv_title));
		((EditText) reply.findViewById(R.id.cra_et_reply)).setText("  先接纳自己的情绪。 ");
		reply.findViewById(R.id.psytt_ibtn_right).performClick();
		assertTrue(Phone.runUntil(() -> reply.isFinishing(), 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		assertEquals("先接纳自己的情绪。", find("psyRequests", "requestId", id).getJSONObject("reply").getString("replyContent"));
		// The refresh empties the list at once; its reply, with no waiting consultation left, says so.
		ShadowToast.reset();
		// Handing RESULT_OK back to the list makes it refresh, and the refresh empties the list at
		// once.
		shadowOf(asked).receiveResult(open, Activity.RESULT_OK, null);
		assertTrue(Phone.runUntil(() -> "没有查询到数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Only the one extra row remains after the refresh.
		assertEquals(list.getHeaderViewsCount() + 1, list.getCount());
	}

	@Test
	public void askerSeesTheReplyAndRatesTheExpert() throws Exception {
		signIn("reader");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ConsultReplayActivity.class).putExtra("rowId", "r11");
		ConsultReplayActivity mine = (ConsultReplayActivity) Phone.launch(open);
		assertTrue(Phone.runUntil(() -> mine.findViewById(R.id.cra_ll_replay).getVisibility() == View.VISIBLE, 5000));
		assertEquals("我的咨询", text(mine, R.id.psytt_tv_title));
		assertEquals("固定联络时间，一起规划见面。", text(mine, R.id.cra_tv_replyContent));
		mine.findViewById(R.id.cra_btn_evalucate).performClick();
		// Rating is started for a result; the same intent is answered later to refresh this
		// screen.
		Intent rate = shadowOf(mine).getNextStartedActivityForResult().intent;
		AppraiseActivity appraise = (AppraiseActivity) Phone.launch(rate);
		assertTrue(Phone.runUntil(() -> "林心".equals(text(appraise, R.id.appraise_tv_expertName)), 5000));
		appraise.findViewById(R.id.appraise_rb_middle).performClick();
		((RatingBar) appraise.findViewById(R.id.star_replayspeed)).setRating(3);
		// Submitting without text is refused before anything is stored.
		appraise.findViewById(R.id.psytt_ibtn_right).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		((EditText) appraise.findViewById(R.id.appraise_et_content)).setText("建议很中肯");
		// Toggling the hidden switch makes the evaluation store isHidden "0".
		appraise.findViewById(R.id.appraise_tgl_ishidden).performClick();
		appraise.findViewById(R.id.psytt_ibtn_right).performClick();
		assertTrue(Phone.runUntil(() -> appraise.isFinishing(), 5000));
		JSONObject eva = find("psyEvaluations", "questionId", "r11");
		// The middle button stores eavluation "1".
		assertEquals("1", eva.getString("eavluation"));
		assertEquals("3", eva.getString("replySpeed"));
		assertEquals("0", eva.getString("isHidden"));
		// Answering with RESULT_OK makes the screen show the evaluation and hide the rate button.
		shadowOf(mine).receiveResult(rate, Activity.RESULT_OK, null);
		assertTrue(Phone.runUntil(() -> mine.findViewById(R.id.cra_ll_evalucate).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, mine.findViewById(R.id.cra_btn_evalucate).getVisibility());
		assertEquals("建议很中肯", text(mine, R.id.cra_tv_evaContent));
	}

	@Test
	public void funTestFromListThroughQuestionsToResult() throws Exception {
		signIn("reader");
		RootActivity root = readMind();
		root.findViewById(R.id.psychology_test).performClick();
		assertTrue(Phone.runUntil(() -> root.findViewById(R.id.funtest_list) != null, 3000));
		LJListView tests = (LJListView) root.findViewById(R.id.funtest_list);
		ListView list = tests.getListView();
		// Six tests are listed after the header rows.
		assertTrue(Phone.runUntil(() -> list.getCount() == list.getHeaderViewsCount() + 6, 5000));
		// Refreshing reloads the list, and its header must then show "5".
		tests.onFresh();
		TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertTrue(Phone.runUntil(() -> "5".equals(header.getText().toString()), 5000));
		assertEquals("t6", row(list, list.getHeaderViewsCount()).get("id"));
		click(list, list.getHeaderViewsCount());
		FunTestDetailActivity detail = (FunTestDetailActivity) Phone.follow(3000);
		assertTrue(Phone.runUntil(() -> "你的心理年龄".equals(text(detail, R.id.tvTitle)), 5000));
		JSONObject t6 = find("funTests", "id", "t6");
		int good = t6.getInt("good"), takers = t6.getInt("takePartNum");
		// Clears any stored like state for this test, so the like below is not refused.
		detail.getSharedPreferences("goodstate", Context.MODE_PRIVATE).edit().clear().commit();
		detail.findViewById(R.id.psy_test_zan).performClick();
		assertTrue(Phone.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// t6 is the live stored object, so its good count can be read again after the like.
		assertEquals(good + 1, t6.getInt("good"));
		detail.commentListAction(null);
		// This screen's comment box opens in a popup window instead of a dialog.
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) box.findViewById(R.id.commentContentEdit)).setText("很有意思");
		box.findViewById(R.id.commont_sure).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals("t6", find("psyComments", "replyContent", "很有意思").getString("rowId"));

		detail.startAction(null);
		// The options picked on questions one to three; each question screen must finish once an
		// option is tapped.
		int[] choices = { 1, 2, 0 };
		for (int i = 0; i < choices.length; i++) {
			Activity question = Phone.follow(3000);
			ListView options = (ListView) question.findViewById(R.id.listViewProblem);
			assertEquals((i + 1) + "/3", text(question, R.id.test_numberIndex));
			options.getAdapter().getView(choices[i], null, options).findViewById(R.id.tvItem).performClick();
			assertTrue(question.isFinishing());
		}
		TestResultActivity result = (TestResultActivity) Phone.follow(3000);
		// With options 1, 2 and 0 picked, the result screen shows a score of 3.
		assertEquals("您的得分为：3分", text(result, R.id.tvScore));
		assertTrue(Phone.runUntil(() -> "成熟稳重".equals(text(result, R.id.tvTitle)), 5000));
		// Taking the test adds one to the number of takers.
		assertEquals((takers + 1) + "人测试", text(result, R.id.tvTakePartNum));
		int shown = Integer.parseInt(text(result, R.id.zan_num));
		result.findViewById(R.id.psy_test_zan).performClick();
		assertTrue(Phone.runUntil(() -> String.valueOf(shown + 1).equals(text(result, R.id.zan_num)), 3000));
		result.commentListAction(null);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText("结果很准");
		// Reset so that the wait below sees this comment's toast and not an earlier one.
		ShadowToast.reset();
		ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals("t6", find("psyComments", "replyContent", "结果很准").getString("rowId"));
		View collect = result.findViewById(R.id.testresult_collect);
		// The first call collects the test with type "7", and the second call removes the entry.
		result.collectionAction(collect);
		assertTrue(Phone.runUntil(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.psy_collection_selected, 3000));
		assertEquals("7", find("collections", "articleId", "t6").getString("type"));
		result.collectionAction(collect);
		assertTrue(Phone.runUntil(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.psy_collection, 3000));
		assertEquals(null, find("collections", "articleId", "t6"));
		View qq = new View(result);
		// Tag 0 selects the share target passed to thirdShareAction.
		qq.setTag(0);
		result.thirdShareAction(qq);
		assertTrue(Phone.runUntil(() -> "请稍候...".equals(ShadowToast.getTextOfLatestToast()), 3000));
	}

	@Test
	public void aTestCanBeLikedRightAfterLoggingInFromItsLikeButton() throws Exception {
		FunTestDetailActivity detail = (FunTestDetailActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(),
				FunTestDetailActivity.class).putExtra("id", "t6"));
		assertTrue(Phone.runUntil(() -> "你的心理年龄".equals(text(detail, R.id.tvTitle)), 5000));
		// Logged out, this press opens the login screen; the account is then logged in on that
		// screen.
		detail.findViewById(R.id.psy_test_zan).performClick();
		Account.logInOnTheScreenOpened("reader");
		int good = find("funTests", "id", "t6").getInt("good");
		// The second press likes the test as the newly logged-in user.
		detail.findViewById(R.id.psy_test_zan).performClick();
		assertTrue(Phone.runUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals(good + 1, find("funTests", "id", "t6").getInt("good"));
	}

	@Test
	public void commentListsOfAConsultationAndATest() throws Exception {
		signIn("reader");
		// Each row holds a list kind, a row id and a comment text that the store already holds for
		// that row.
		for (String[] kind : new String[][] { { "心理", "r11", "同在异地，感同身受。" }, { "测试", "t6", "测得挺准。" } }) {
			CommentListActivity comments = (CommentListActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(),
					CommentListActivity.class).putExtra("intentType", kind[0]).putExtra("rowId", kind[1]).putExtra("title", "标题"));
			ListView list = list(comments, R.id.latedCommentListView);
			assertTrue(Phone.runUntil(() -> comments.findViewById(R.id.onLoadingView).getVisibility() == View.GONE, 5000));
			boolean seeded = false;
			for (int i = 0; i < list.getCount(); i++) {
				Object item = list.getItemAtPosition(i);
				// Only CommentDetail rows whose content equals the expected text count as a match.
				seeded |= item instanceof com.telvifen.comment.CommentDetail && kind[2].equals(((com.telvifen.comment.CommentDetail) item).getContent());
			}
			assertTrue(seeded);
			// Reset so that each kind waits for its own send toast.
			ShadowToast.reset();
			comments.commentAction(null);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText(kind[0] + "的新评论");
			ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
			assertTrue(Phone.runUntil(() -> "评论发送成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
			assertEquals(kind[1], find("psyComments", "replyContent", kind[0] + "的新评论").getString("rowId"));
			// Once a comment is sent, the hot-comment section becomes visible.
			assertTrue(Phone.runUntil(() -> comments.findViewById(R.id.llHotComment).getVisibility() == View.VISIBLE, 5000));
		}
	}

	/** The consultation's detail, opened from the 读心 list and loaded. */
	private static ConsultDetailActivity consultation(String requestId) throws Exception {
		RootActivity root = readMind();
		ListView list = list(root, R.id.psyconsult_list);
		// The click uses the list position found for the request id, headers included.
		click(list, position(list, requestId));
		ConsultDetailActivity detail = (ConsultDetailActivity) Phone.follow(3000);
		// The detail screen has loaded once its loading view is gone.
		assertTrue(Phone.runUntil(() -> detail.findViewById(R.id.loadingView).getVisibility() == View.GONE, 5000));
		return detail;
	}

	/** RootActivity with its 读心 tab opened and the consultation list loaded. */
	private static RootActivity readMind() throws Exception {
		RootActivity root = (RootActivity) Phone.launch(new Intent(RuntimeEnvironment.getApplication(), RootActivity.class));
		root.findViewById(R.id.root_readmind).performClick();
		// The 读心 tab shows its list only after it loads, so the test waits up to 10 s for more
		// than four rows.
		assertTrue(Phone.runUntil(() -> root.findViewById(R.id.psyconsult_list) != null
				&& list(root, R.id.psyconsult_list).getCount() > 4, 10000));
		return root;
	}

	/** The userinfo preferences as LoginActivity writes them after a successful login of the stored account. */
	private static void signIn(String username) throws Exception {
		// The account must exist in the store, or the calls on a below throw.
		JSONObject a = find("accounts", "username", username);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit()
				.putString("rowId", a.getString("rowid")).putBoolean("isAuto", false).putString("loginUseranme", username)
				.putString("customerOpenid", "").putString("userImage", a.getString("image")).putString("loginType", "1")
				.putString("signature", a.getString("signature")).putString("gender", a.getString("gender"))
				.putString("privateLetterNum", a.getString("privateLetterNum")).putString("email", a.getString("email"))
				.putString("phone", a.getString("phone")).putString("iConcernNum", a.getString("iConcernNum"))
				.putString("concernMeNum", a.getString("concernMeNum")).putBoolean("isExpert", "1".equals(a.getString("psychologic")))
				.putBoolean("isNewsman", "1".equals(a.getString("newsman"))).commit();
	}

	/** The stored item of key whose fields hold the given pairs of name and value. */
	private static JSONObject find(String key, String... pairs) throws Exception {
		JSONObject store = Phone.backend().store();
		// Reads and matches while holding the store's lock.
		synchronized (store) {
			// A missing key gives null, and the loop then runs zero times.
			JSONArray all = store.optJSONArray(key);
			for (int i = 0; all != null && i < all.length(); i++) {
				boolean match = true;
				// Arguments come in name and value pairs, so an odd count throws. A missing field
				// reads as an empty string, and with no pairs the first item matches.
				for (int p = 0; p < pairs.length; p += 2) {
					match &= pairs[p + 1].equals(all.getJSONObject(i).optString(pairs[p]));
				}
				if (match)
					return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static int count(String key, String... pairs) throws Exception {
		// Unlike find, a missing key throws here, and the store is read without taking its lock.
		JSONArray all = Phone.backend().store().getJSONArray(key);
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			boolean match = true;
			for (int p = 0; p < pairs.length; p += 2) {
				match &= pairs[p + 1].equals(all.getJSONObject(i).optString(pairs[p]));
			}
			// Counts every matching item, not just the first one.
			n += match ? 1 : 0;
		}
		return n;
	}

	private static ListView list(Activity a, int id) {
		// Returns the inner list at once, with no wait for rows; the callers poll themselves.
		return ((LJListView) a.findViewById(id)).getListView();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListView list, int position) {
		// The list's items at these positions are maps of string keys and values.
		return (Map<String, String>) list.getItemAtPosition(position);
	}

	private static int position(ListView list, String requestId) {
		for (int i = 0; i < list.getCount(); i++) {
			// Header and footer rows are not maps, so they are skipped.
			if (list.getItemAtPosition(i) instanceof Map && requestId.equals(row(list, i).get("requestId")))
				return i;
		}
		// An id that is not listed fails the test here instead of returning a position.
		throw new AssertionError(requestId + " not listed");
	}

	private static void click(ListView list, int position) {
		// The clicked view is a freshly built row view from the adapter, and the id is the
		// adapter's id for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** The LJListView footer's "加载更多" text. */
	private static View footer(ListView list) {
		// The footer is the last adapter position, and its first child carries the load-more text.
		return ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
	}

	private static void loadMore(ListView list) {
		footer(list).performClick();
	}

	private static String text(Activity a, int id) {
		// Throws if the view is missing, unlike the map tests' text helper.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
