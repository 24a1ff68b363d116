/*
 * Exercises the help center (帮问) from the screens the app opens it from: category lists with tabs,
 * drop-down, paging and refresh, search with history, the question detail, asking, tip-offs with
 * photos, video and drafts, the reporter's queue, and failures for a deleted question or an
 * unreachable server. Most tests start at helpTab, a fresh RootActivity on the help tab, and move
 * on through Phone.follow, which takes the activity the app starts next. The list helpers read an
 * LJListView's items past its header views; question, count and last read the backend's store() to
 * say what a screen should show or what the app sent, and drafts reads the app's draft database.
 * signIn writes the userinfo preferences directly, while the login-screen paths go through
 * LoginActivity.
 */
package com.telvifen.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;
import com.telvifen.phone.Phone;
import com.telvifen.qingdaopaper.RootActivity;
import com.telvifen.qingdaopaper.info.LoginActivity;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.usercenter.util.MyDraftDBHelper;

/** The help center's jobs, each from where the app opens it, against the backend and FTP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The 帮问 tab of a fresh RootActivity. */
	static Activity helpTab() throws Exception {
		// Backend and services start before RootActivity, so its first requests reach them.
		Phone.backend();
		Phone.services();
		Activity root = Phone.launch(new Intent(app(), RootActivity.class));
		root.findViewById(R.id.root_helpCenter).performClick();
		// This wait is not asserted; a grid that never appears fails the test at its first lookup
		// instead.
		Phone.runUntil(() -> root.findViewById(R.id.help_typeGrid) != null, 2000);
		// Empties the queue of started intents, so later Phone.follow calls see only activities
		// the test's own clicks start.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		return root;
	}

	/** The centre button's pop-up on the 帮问 tab: taps the button with the given id in it. */
	static void popUp(Activity root, int button) throws Exception {
		root.findViewById(R.id.root_centerBtn).performClick();
		// bottomPo is a private field of RootActivity, read by reflection to reach the pop-up's
		// buttons.
		java.lang.reflect.Field f = RootActivity.class.getDeclaredField("bottomPo");
		f.setAccessible(true);
		View v = ((PopupWindow) f.get(root)).getContentView().findViewById(button);
		// A hidden entry fails here instead of being clicked.
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
	}

	/** Signed in as the seeded account, as LoginActivity leaves the preferences. */
	static JSONObject signIn(boolean newsman) throws Exception {
		// The first seeded account; its rowid is what the app later sends as asker or collector.
		JSONObject a = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		// commit writes synchronously, so a screen started next reads these values; isNewsman
		// comes from the argument.
		app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("rowId", a.getString("rowid"))
				.putString("loginUseranme", a.getString("username")).putString("userImage", a.getString("image"))
				.putString("gender", a.getString("gender")).putString("loginType", "1").putBoolean("isNewsman", newsman)
				.commit();
		// Returned so a test can compare what the app sent with the account's fields.
		return a;
	}

	static ListView list(Activity a, int id) {
		return ((LJListView) a.findViewById(id)).getListView();
	}

	/** The questions an LJListView shows (its rows between refresh header and footer). */
	static int rows(Activity a, int id) {
		ListView list = list(a, id);
		// Example: 12 adapter items with one header and one footer give 10 questions; before an
		// adapter is set the count is 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> row(Activity a, int id, int i) {
		ListView list = list(a, id);
		// getItem goes through the header-wrapping adapter, so i is shifted past the header views.
		return (Map<String, Object>) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** The questions listed, each once. */
	static Set<Object> ids(Activity a) {
		// A set, so a question listed twice counts once; comparing its size with rows shows
		// repeats.
		Set<Object> ids = new HashSet<Object>();
		for (int i = 0; i < rows(a, R.id.helpcenter_list); i++)
			ids.add(row(a, R.id.helpcenter_list, i).get("questionId"));
		return ids;
	}

	/** Taps the row showing the question. */
	static void tap(Activity a, int id, String questionId) {
		for (int i = 0; i < rows(a, id); i++) {
			if (questionId.equals(row(a, id, i).get("questionId"))) {
				ListView list = list(a, id);
				// The view comes from getView, unattached, since the row may be off screen; the
				// adapter's item id is passed as the click's id.
				int p = list.getHeaderViewsCount() + i;
				list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
				return;
			}
		}
		// Fails when no row shows the id, for example before the list has loaded.
		throw new AssertionError(questionId + " not listed");
	}

	/** The list's footer text ("加载更多", "正在加载..."). */
	static TextView footer(Activity a, int id) {
		ListView list = list(a, id);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the adapter's last item, and its text is the footer view's first child.
		return (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps the list's "加载更多" footer. */
	static void loadMore(Activity a, int id) {
		footer(a, id).performClick();
	}

	/** Lets the list come to rest (its scroll ends in the looper's time) and the load-more that may start there come back. */
	static void rest(Activity a, int id) throws Exception {
		// A second of looper time lets the list's scroll end; a load-more started there is then
		// awaited through the footer's hint.
		Phone.idle(1000);
		TextView footer = footer(a, id);
		// String.valueOf turns a null hint into "null", which also ends the wait.
		assertTrue(Phone.runUntil(() -> !"正在加载...".equals(String.valueOf(footer.getHint())), 5000));
	}

	static JSONObject question(String id) throws Exception {
		// Linear scan by questionId; null when the store has no such question.
		JSONArray all = Phone.backend().store().getJSONArray("helpQuestions");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("questionId").equals(id))
				return all.getJSONObject(i);
		}
		return null;
	}

	static int count(String type, boolean answered) throws Exception {
		JSONArray all = Phone.backend().store().getJSONArray("helpQuestions");
		int n = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject q = all.getJSONObject(i);
			// matches needs the whole status to equal 已回复 or 已见报; any other status counts as
			// unanswered.
			boolean done = q.getString("replyStatus").matches("已回复|已见报");
			// An empty type counts every category: count("", true) is the number of answered
			// questions overall.
			n += (type.isEmpty() || type.equals(q.getString("type"))) && done == answered ? 1 : 0;
		}
		return n;
	}

	static boolean toasted(String text) {
		// Only the latest toast is compared, so an earlier matching toast does not count.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Answers the camera the app started for a result: the picture is written where it asked. */
	static void takePicture(Activity a) throws Exception {
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		// The camera request must be an image capture carrying EXTRA_OUTPUT, the file the app will
		// read.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40 x 30 PNG is written and closed before the result is delivered, so the app reads a
		// complete file.
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		// The result carries no data Intent; the app has only the file it named.
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** Taps a button of the action sheet shown last. */
	static void sheet(String title) {
		// The sheet's buttons are the children of the first child of the dialog's content view,
		// each a TextView matched on its text.
		ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) root.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (title.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		// The message is the missing button's title.
		throw new AssertionError(title);
	}

	@Test
	public void categoryGridOpensListFilteredByCategoryAndStatusWithPaging() throws Exception {
		Activity root = helpTab();
		GridView grid = (GridView) root.findViewById(R.id.help_typeGrid);
		// Twelve category buttons; the first, opened next, lists category A0601.
		assertEquals(12, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnhelp).performClick();
		final Activity list = Phone.follow(2000);
		// The first tab lists answered questions only, so the row count must equal the store's
		// answered A0601 questions.
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) == count("A0601", true), 5000));
		assertEquals("A0601", question(row(list, R.id.helpcenter_list, 0).get("questionId").toString()).getString("type"));
		// Resting before each switch keeps a load-more still running from adding rows to the next
		// tab's count.
		rest(list, R.id.helpcenter_list);

		// Switching tabs lists each question once.
		list.findViewById(R.id.help_redio_survey).performClick();
		// The second tab lists unanswered questions; equal row and id counts mean none is
		// repeated.
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) == count("A0601", false) && ids(list).size() == count("A0601", false)
				&& "正在调查".equals(row(list, R.id.helpcenter_list, 0).get("replyStatus")), 5000));
		rest(list, R.id.helpcenter_list);

		// The category drop-down picks another category.
		list.findViewById(R.id.help_all).performClick();
		// topModePo is private in HelpCenterListActivity, read by reflection to reach the
		// drop-down's list.
		java.lang.reflect.Field f = HelpCenterListActivity.class.getDeclaredField("topModePo");
		f.setAccessible(true);
		ListView modes = (ListView) ((PopupWindow) f.get(list)).getContentView().findViewById(R.id.help_top_modeList);
		// Thirteen entries, one more than the grid; entry 3 is category A0603, then shown as the
		// button's label 环保.
		assertEquals(13, modes.getAdapter().getCount());
		modes.performItemClick(modes.getAdapter().getView(3, null, modes), 3, 3);
		assertTrue(Phone.runUntil(() -> ids(list).size() == count("A0603", true)
				&& "A0603".equals(question(row(list, R.id.helpcenter_list, 0).get("questionId").toString()).getString("type")), 5000));
		assertEquals("环保", ((TextView) list.findViewById(R.id.help_all)).getText().toString());

		// 全部: the answered questions of every category, ten a page; a refresh starts again at the first.
		root.findViewById(R.id.helpfragment_all).performClick();
		final Activity all = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(all, R.id.helpcenter_list) == 10, 5000));
		loadMore(all, R.id.helpcenter_list);
		// One load-more makes two pages, unless fewer answered questions exist; Math.min covers
		// that case.
		assertTrue(Phone.runUntil(() -> rows(all, R.id.helpcenter_list) == Math.min(20, count("", true)), 5000));
		assertEquals(rows(all, R.id.helpcenter_list), ids(all).size());
		((LJListView) all.findViewById(R.id.helpcenter_list)).onFresh();
		// onFresh, called directly as a pull-to-refresh would, drops the list back to its first
		// ten.
		assertTrue(Phone.runUntil(() -> rows(all, R.id.helpcenter_list) == 10, 5000));

		// A row view handed back for a question with fewer photos shows only that question's.
		ListView lv = list(all, R.id.helpcenter_list);
		// two and one end as the last rows with two and with one photo; either stays -1 if the
		// page holds no such row.
		int two = -1, one = -1;
		for (int i = 0; i < rows(all, R.id.helpcenter_list); i++) {
			Object media = row(all, R.id.helpcenter_list, i).get("mediaList");
			int n = media == null ? 0 : ((java.util.List<?>) media).size();
			two = n == 2 ? i : two;
			one = n == 1 ? i : one;
		}
		int h = lv.getHeaderViewsCount();
		View v = lv.getAdapter().getView(h + two, null, lv);
		assertEquals(View.VISIBLE, v.findViewById(R.id.helpcenter_adapter_image2).getVisibility());
		// The two-photo row's view is passed back as convertView, as a ListView recycles views, so
		// a question with one photo must hide the second image.
		v = lv.getAdapter().getView(h + one, v, lv);
		assertEquals(View.VISIBLE, v.findViewById(R.id.helpcenter_adapter_image1).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.helpcenter_adapter_image2).getVisibility());
	}

	@Test
	public void searchListsMatchesAndKeepsHistory() throws Exception {
		Activity root = helpTab();
		root.findViewById(R.id.helpfragment_all).performClick();
		final Activity list = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) > 0, 5000));
		// The view built for adapter position 1 carries button1, which opens the search screen.
		list(list, R.id.helpcenter_list).getAdapter().getView(1, null, null).findViewById(R.id.button1).performClick();
		Activity search = Phone.follow(2000);
		assertTrue(search instanceof HelpSearchActivity);

		// btnCancel runs the search; with no words it only toasts.
		search.findViewById(R.id.btnCancel).performClick();
		assertTrue(toasted("请输入搜索关键词"));
		EditText words = (EditText) search.findViewById(R.id.ns_et_keywords);
		words.setText("社保");
		// The keyboard's search action finishes the search screen and starts the result list.
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(search.isFinishing());
		final Activity found = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(found, R.id.helpcenter_list) > 0, 5000));
		for (int i = 0; i < rows(found, R.id.helpcenter_list); i++)
			assertTrue(row(found, R.id.helpcenter_list, i).get("questionContent").toString().contains("社保"));

		list(found, R.id.helpcenter_list).getAdapter().getView(1, null, null).findViewById(R.id.button1).performClick();
		Activity again = Phone.follow(2000);
		ListView history = (ListView) again.findViewById(R.id.searchHistory);
		assertEquals(1, history.getAdapter().getCount());
		// The history holds the one word searched so far.
		assertEquals("社保", history.getAdapter().getItem(0));
		((EditText) again.findViewById(R.id.ns_et_keywords)).setText("没有这样的问题");
		// A phrase no question contains still opens a list, which toasts 没有相关帮问 and stays empty.
		again.findViewById(R.id.btnCancel).performClick();
		final Activity none = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> toasted("没有相关帮问"), 5000));

		// A history row opens a list for that word again.
		history.performItemClick(history.getChildAt(0), 0, 0);
		assertTrue(Phone.follow(2000) instanceof HelpCenterListActivity);
		// Clearing empties the history list and hides the clear button.
		again.findViewById(R.id.clearHistory).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.clearHistory).getVisibility());
		assertEquals(0, rows(none, R.id.helpcenter_list));
	}

	@Test
	public void detailShowsPhotosTakesRatingCommentAndCollectsAfterLoginThere() throws Exception {
		Activity root = helpTab();
		GridView grid = (GridView) root.findViewById(R.id.help_typeGrid);
		// Category button 6 opens the list holding q07.
		grid.getAdapter().getView(6, null, grid).findViewById(R.id.btnhelp).performClick();
		final Activity list = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) > 0, 5000));
		tap(list, R.id.helpcenter_list, "q07");
		final HelpCenterDetailActivity detail = (HelpCenterDetailActivity) Phone.follow(2000);
		final TextView content = (TextView) detail.findViewById(R.id.helpdetail_content);
		assertTrue(Phone.runUntil(() -> content.getText().length() > 0, 5000));
		assertEquals(question("q07").getString("questionContent"), content.getText().toString());
		// q07 has an answer, so the reply area is shown.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.helpdetail_replyRelatvice).getVisibility());

		// The second photo opens the viewer on the second photo.
		GridView photos = (GridView) detail.findViewById(R.id.helpdetail_photoGrid);
		assertEquals(2, photos.getAdapter().getCount());
		// The second photo opens the in-screen viewer on page 1; its label counts from 1, hence
		// 2/2.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.hd_rl_isHolder).getVisibility());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.hd_imagePager)).getCurrentItem());
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.hd_tv_imagelabel)).getText().toString());
		// Back closes the viewer first, without finishing the activity.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, detail.findViewById(R.id.hd_rl_isHolder).getVisibility());
		assertFalse(detail.isFinishing());

		// Logged out: collecting asks for a login; logging in there, then collecting, collects for that user.
		detail.findViewById(R.id.helpdetail_collect).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// The dialog's login button opens LoginActivity, filled next with the first account's
		// username and password.
		ShadowDialog.getLatestDialog().findViewById(R.id.logindialog_login).performClick();
		LoginActivity login = (LoginActivity) Phone.follow(2000);
		JSONObject reader = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		((EditText) login.findViewById(R.id.login_username)).setText(reader.getString("username"));
		((EditText) login.findViewById(R.id.login_passWord)).setText(reader.getString("password"));
		// loginAction is the login button's handler, called with a null view.
		login.loginAction(null);
		assertTrue(Phone.runUntil(() -> login.isFinishing(), 5000));
		// Collecting now goes through: the hint popup, no network error toast, a ticked box and a
		// new last entry in collections.
		detail.findViewById(R.id.helpdetail_collect).performClick();
		// The reply shows the collected hint.
		assertTrue(Phone.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
		assertFalse(toasted("网络异常，请检查网络连接"));
		assertTrue(((android.widget.CheckBox) detail.findViewById(R.id.helpdetail_collect)).isChecked());
		JSONArray collections = Phone.backend().store().getJSONArray("collections");
		JSONObject c = collections.getJSONObject(collections.length() - 1);
		assertEquals(reader.getString("rowid"), c.getString("userId"));
		assertEquals("q07", c.getString("articleId"));
		// The entry names the reader's rowid, the question as articleId and type "6".
		assertEquals("6", c.getString("type"));

		// The asker rates the answer once.
		final HelpCenterDetailActivity mine = (HelpCenterDetailActivity) Phone.launch(detail.getIntent());
		assertTrue(Phone.runUntil(() -> mine.findViewById(R.id.helpdetail_appraiseLinear).getVisibility() == View.VISIBLE, 5000));
		mine.findViewById(R.id.helpdetail_great).performClick();
		assertTrue(Phone.runUntil(() -> toasted("满意度评价成功"), 5000));
		// Rating 满意 stores questionnaireResult "0".
		assertEquals("0", question("q07").getString("questionnaireResult"));
		final HelpCenterDetailActivity rated = (HelpCenterDetailActivity) Phone.launch(detail.getIntent());
		final android.widget.CheckBox great = (android.widget.CheckBox) rated.findViewById(R.id.helpdetail_great);
		// A fresh detail reads the stored rating back as the ticked great box.
		assertTrue(Phone.runUntil(() -> great.isChecked(), 5000));
		rated.findViewById(R.id.helpdetail_so).performClick();
		// A second rating is refused with a toast, and the first choice stays ticked.
		assertTrue(toasted("您已经评价过了"));
		assertTrue(great.isChecked());

		// A comment goes to the question.
		mine.findViewById(R.id.writeComment).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText("谢谢答复");
		ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> toasted("评论成功"), 5000));
		JSONArray comments = Phone.backend().store().getJSONArray("helpComments");
		// The comment becomes the last entry of helpComments, tied to q07.
		assertEquals("谢谢答复", comments.getJSONObject(comments.length() - 1).getString("replyContent"));
		assertEquals("q07", comments.getJSONObject(comments.length() - 1).getString("questionId"));

		// Sharing: the share window, then a share grid item (tag 1 = WeChat Moments) shares the question.
		mine.shareAction(null);
		// shareAction, the share button's handler called with a null view, shows the share
		// window's background view.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.helpdetail_bgview).getVisibility());
		// thirdShareAction reads the grid position from the view's tag, so a bare View carrying
		// tag 1 selects WeChat Moments.
		View moments = new View(mine);
		moments.setTag(1);
		mine.thirdShareAction(moments);
		assertTrue(Phone.runUntil(() -> toasted("请稍候..."), 2000));
	}
	/** Two comments in a row on a question whose count is shown: the count rises with each. */
	@Test
	public void secondCommentOnDetailRaisesCountAgain() throws Exception {
		Phone.backend();
		// Signed in without newsman rights; the launch goes straight to the detail of q01 with
		// mode "0".
		signIn(false);
		final HelpCenterDetailActivity detail = (HelpCenterDetailActivity) Phone.launch(new Intent(app(), HelpCenterDetailActivity.class)
				.putExtra("questionId", "q01").putExtra("mode", "0"));
		final TextView count = (TextView) detail.findViewById(R.id.helpdetail_commentlist);
		// The count shows once the detail has loaded; its number is the baseline.
		assertTrue(Phone.runUntil(() -> count.getText().length() > 0, 5000));
		int before = Integer.parseInt(count.getText().toString());
		for (String text : new String[] { "第一条评论", "第二条评论" }) {
			detail.findViewById(R.id.writeComment).performClick();
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText(text);
			ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
			// Each round waits for its own text as the last helpComments entry and for the success
			// toast.
			assertTrue(Phone.runUntil(() -> text.equals(last("helpComments").getString("replyContent")) && toasted("评论成功"), 5000));
			// Resetting toasts keeps the second round from passing on the first round's toast.
			ShadowToast.reset();
		}
		// Example: a count of 3 before must read 5 after both comments.
		assertEquals(String.valueOf(before + 2), count.getText().toString());
	}

	static JSONObject last(String key) throws Exception {
		JSONArray all = Phone.backend().store().getJSONArray(key);
		// An empty array gives index -1, and getJSONObject throws.
		return all.getJSONObject(all.length() - 1);
	}

	/** The draft box's rows: {_id, content, type}, oldest first. */
	static java.util.List<String[]> drafts() {
		// Opens draft.db3 at version 1 through MyDraftDBHelper, the helper class the app uses.
		MyDraftDBHelper helper = new MyDraftDBHelper(app(), "draft.db3", null, 1);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT _id, content, type FROM draft ORDER BY _id", null);
		java.util.List<String[]> out = new java.util.ArrayList<String[]>();
		while (c.moveToNext())
			out.add(new String[] { c.getString(0), c.getString(1), c.getString(2) });
		// Cursor and helper are closed before returning; the rows are already copied out as
		// strings.
		c.close();
		helper.close();
		return out;
	}

	/** Answers the app's "save as draft?" question with 确定. */
	static void saveDraft(Activity a) throws Exception {
		// Back on a form with text asks whether to keep a draft; the positive button answers 确定
		// and the form finishes.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.runUntil(() -> a.isFinishing(), 2000));
	}

	@Test
	public void askWithCameraPhotoIsSubmittedAndDraftsAreSavedAndSent() throws Exception {
		Activity root = helpTab();
		// Signed out, the consult entry opens a LoginDialog instead of the form.
		popUp(root, R.id.helplist_po_consult);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		JSONObject reader = signIn(false);
		popUp(root, R.id.helplist_po_consult);
		final ConsultActivity ask = (ConsultActivity) Phone.follow(2000);

		// The blank cell after the photos opens the sheet; a camera photo joins the form.
		GridView pics = (GridView) ask.findViewById(R.id.ask_pictureGrid);
		// With no photos, position 0 is the blank cell, which opens the source sheet.
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		sheet("相机");
		takePicture(ask);
		// One photo plus the blank cell gives two cells.
		assertEquals(2, pics.getAdapter().getCount());

		((EditText) ask.findViewById(R.id.ask_content)).setText("小区路灯坏了一个月没人修");
		ask.findViewById(R.id.ask_submit).performClick();
		// Submitting without a category only toasts.
		assertTrue(toasted("请选择条目"));
		final GridView types = (GridView) ask.findViewById(R.id.ask_typegrid);
		// The category grid has its 12 children once laid out; child 4 is category A0605.
		assertTrue(Phone.runUntil(() -> types.getChildCount() == 12, 2000));
		types.performItemClick(types.getChildAt(4), 4, 4);
		ask.findViewById(R.id.ask_submit).performClick();
		assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog, 5000));
		// btnDialog is the success dialog's button; clicking it finishes the form.
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog).getVisibility());
		JSONObject q = last("helpQuestions");
		assertEquals("小区路灯坏了一个月没人修", q.getString("questionContent"));
		assertEquals("A0605", q.getString("type"));
		// askId is the signed-in account's rowid.
		assertEquals(reader.getString("rowid"), q.getString("askId"));
		assertEquals(1, q.getJSONArray("mediaList").length());
		// The stored mediaBig URL is fetched and decoded, showing the photo reached the server as
		// an image.
		java.io.InputStream served = new java.net.URL(q.getJSONArray("mediaList").getJSONObject(0).getString("mediaBig")).openStream();
		assertNotNull(android.graphics.BitmapFactory.decodeStream(served));
		served.close();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog).performClick();
		assertTrue(ask.isFinishing());

		// Leaving with text keeps a draft; opened from the draft box and sent, the draft is gone.
		popUp(root, R.id.helplist_po_consult);
		ConsultActivity draft = (ConsultActivity) Phone.follow(2000);
		((EditText) draft.findViewById(R.id.ask_content)).setText("草稿：公园厕所何时开放");
		saveDraft(draft);
		java.util.List<String[]> saved = drafts();
		String[] d = saved.get(saved.size() - 1);
		assertEquals("草稿：公园厕所何时开放", d[1]);
		assertEquals("ask", d[2]);
		// Reopened the way the draft box opens it: id, content, isFromDraft and type A0609.
		Intent open = new Intent(app(), ConsultActivity.class).putExtra("id", d[0]).putExtra("content", d[1])
				.putExtra("isFromDraft", true).putExtra("type", "A0609");
		final ConsultActivity again = (ConsultActivity) Phone.launch(open);
		assertEquals("草稿：公园厕所何时开放", ((EditText) again.findViewById(R.id.ask_content)).getText().toString());
		again.findViewById(R.id.ask_submit).performClick();
		// Either a finished form or a shown SubmitDialog ends the wait.
		assertTrue(Phone.runUntil(() -> again.isFinishing() || ShadowDialog.getLatestDialog() instanceof SubmitDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals("A0609", last("helpQuestions").getString("type"));
		// Sending the draft deletes its row, leaving one fewer.
		assertEquals(saved.size() - 1, drafts().size());
	}

	@Test
	public void tipOffSendsPhotosOrAVideoUploadedByFtpAndResavedDraftKeepsAllFields() throws Exception {
		Activity root = helpTab();
		popUp(root, R.id.helplist_po_baoliao);
		final BaoliaoCenter tip = (BaoliaoCenter) Phone.follow(2000);
		((EditText) tip.findViewById(R.id.baoliao_username)).setText("刘先生");
		((EditText) tip.findViewById(R.id.baoliao_phone)).setText("12345");
		((EditText) tip.findViewById(R.id.baoliao_content)).setText("海边栈道护栏松动");
		tip.findViewById(R.id.baoliao_submit).performClick();
		// The five-digit phone number is refused with a toast before anything is sent.
		assertTrue(toasted("手机号格式不正确"));
		((EditText) tip.findViewById(R.id.baoliao_phone)).setText("13912345678");
		tip.findViewById(R.id.baoliao_camera).performClick();
		sheet("相机");
		takePicture(tip);
		assertEquals(1, ((GridView) tip.findViewById(R.id.baoliao_photoGrid)).getAdapter().getCount());
		// Once a photo is attached the video button is disabled; with a video attached the camera
		// button is.
		assertFalse(tip.findViewById(R.id.baoliao_movie).isEnabled());
		tip.findViewById(R.id.baoliao_submit).performClick();
		assertTrue(Phone.runUntil(() -> tip.isFinishing(), 5000));
		assertTrue(toasted("提交成功"));
		JSONObject sent = last("tipOffs");
		assertEquals("刘先生", sent.getString("name"));
		assertEquals("13912345678", sent.getString("phone"));
		// mediaType "2" marks a photo tip-off, "1" a video one.
		assertEquals("2", sent.getString("mediaType"));
		assertEquals(1, sent.getJSONArray("pictures").length());

		// A local video goes to the FTP server first; the tip-off names it.
		popUp(root, R.id.helplist_po_baoliao);
		final BaoliaoCenter video = (BaoliaoCenter) Phone.follow(2000);
		((EditText) video.findViewById(R.id.baoliao_username)).setText("刘先生");
		((EditText) video.findViewById(R.id.baoliao_phone)).setText("13912345678");
		video.findViewById(R.id.baoliao_movie).performClick();
		sheet("本地视频");
		ShadowActivity.IntentForResult pick = shadowOf(video).getNextStartedActivityForResult();
		// The local-video pick uses request code 5; its result is answered with a file URI.
		assertEquals(5, pick.requestCode);
		File clip = new File(app().getCacheDir(), "clip.mp4");
		// The bytes are kept to compare with the uploaded file.
		byte[] bytes = "a short clip".getBytes("UTF-8");
		try (FileOutputStream f = new FileOutputStream(clip)) {
			f.write(bytes);
		}
		shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		assertFalse(video.findViewById(R.id.baoliao_camera).isEnabled());
		video.findViewById(R.id.baoliao_submit).performClick();
		// Ten seconds, since the video goes to the FTP server before the tip-off is sent.
		assertTrue(Phone.runUntil(() -> video.isFinishing(), 10000));
		sent = last("tipOffs");
		assertEquals("1", sent.getString("mediaType"));
		// The tip-off's vedio field names the file in the backend's FTP directory.
		File uploaded = new File(Phone.backend().ftpDir(), sent.getString("vedio"));
		assertTrue(uploaded.getName().endsWith(".mp4"));
		assertTrue(java.util.Arrays.equals(bytes, java.nio.file.Files.readAllBytes(uploaded.toPath())));

		// A draft opened again and re-saved keeps name and phone.
		popUp(root, R.id.helplist_po_baoliao);
		BaoliaoCenter draft = (BaoliaoCenter) Phone.follow(2000);
		((EditText) draft.findViewById(R.id.baoliao_username)).setText("周女士");
		((EditText) draft.findViewById(R.id.baoliao_phone)).setText("13700000000");
		saveDraft(draft);
		java.util.List<String[]> saved = drafts();
		String[] d = saved.get(saved.size() - 1);
		assertEquals("baoliao", d[2]);
		// Name, phone and content are joined by "#split"; limit -1 keeps trailing empty fields, so
		// "周女士#split13700000000#split" still splits into three, the last empty.
		String[] fields = d[1].split("#split", -1);
		// Passed as the draft box passes them, so the form reopens with all three fields.
		Intent open = new Intent(app(), BaoliaoCenter.class).putExtra("id", d[0]).putExtra("isFromDraft", true)
				.putExtra("username", fields[0]).putExtra("phone", fields[1]).putExtra("content", fields[2]);
		BaoliaoCenter again = (BaoliaoCenter) Phone.launch(open);
		assertEquals("13700000000", ((EditText) again.findViewById(R.id.baoliao_phone)).getText().toString());
		((EditText) again.findViewById(R.id.baoliao_content)).setText("路口红绿灯不亮");
		saveDraft(again);
		saved = drafts();
		// Re-saving keeps the same _id, so the draft is updated rather than added, with all three
		// fields.
		assertEquals(d[0], saved.get(saved.size() - 1)[0]);
		assertEquals("周女士#split13700000000#split路口红绿灯不亮", saved.get(saved.size() - 1)[1]);
	}

	/** The seeded reporter signs in on the login screen. */
	static void reporterSignsIn() throws Exception {
		// The reporter signs in through LoginActivity with the seeded credentials rather than
		// through signIn.
		LoginActivity login = (LoginActivity) Phone.launch(new Intent(app(), LoginActivity.class));
		((EditText) login.findViewById(R.id.login_username)).setText("reporter");
		((EditText) login.findViewById(R.id.login_passWord)).setText("123456");
		login.loginAction(null);
		assertTrue(Phone.runUntil(() -> login.isFinishing(), 5000));
		// Drains started intents so the next follow gets the reporter queue.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	@Test
	public void reporterPagesThroughOpenQuestionsAndAnswersOne() throws Exception {
		Activity root = helpTab();
		signIn(false);
		root.findViewById(R.id.root_centerBtn).performClick();
		java.lang.reflect.Field f = RootActivity.class.getDeclaredField("bottomPo");
		f.setAccessible(true);
		// A reader without newsman rights is not offered the reporter entry; the pop-up is
		// dismissed before the reporter signs in.
		assertEquals(View.GONE, ((PopupWindow) f.get(root)).getContentView().findViewById(R.id.helplist_po_reporter).getVisibility());
		((PopupWindow) f.get(root)).dismiss();
		reporterSignsIn();
		popUp(root, R.id.helplist_po_reporter);
		final Activity queue = Phone.follow(2000);
		// The queue pages by ten; after one load-more it holds up to 20 unanswered questions, each
		// once.
		assertTrue(Phone.runUntil(() -> rows(queue, R.id.helpcenter_list) == 10, 5000));
		loadMore(queue, R.id.helpcenter_list);
		assertTrue(Phone.runUntil(() -> rows(queue, R.id.helpcenter_list) == Math.min(20, count("", false)), 5000));
		assertEquals(rows(queue, R.id.helpcenter_list), ids(queue).size());

		tap(queue, R.id.helpcenter_list, "q15");
		final ReporterReplyActivity reply = (ReporterReplyActivity) Phone.follow(2000);
		final GridView photos = (GridView) reply.findViewById(R.id.arr_gv_photo);
		// The reply screen loads the question's two photos asynchronously.
		assertTrue(Phone.runUntil(() -> photos.getAdapter().getCount() == 2, 5000));
		assertEquals(question("q15").getString("questionContent"), ((TextView) reply.findViewById(R.id.arr_tv_content)).getText().toString());
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		assertEquals(1, ((ViewPager) reply.findViewById(R.id.hd_imagePager)).getCurrentItem());
		// Back closes the viewer, not the screen.
		reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(reply.isFinishing());

		((EditText) reply.findViewById(R.id.arr_et_reply)).setText("已转交市城管局处理，三日内答复。");
		reply.findViewById(R.id.help_submit).performClick();
		assertTrue(Phone.runUntil(() -> reply.isFinishing(), 5000));
		assertTrue(toasted("提交成功"));
		// The answer marks the question 已回复 and is stored as its replyList.
		assertEquals("已回复", question("q15").getString("replyStatus"));
		assertEquals("已转交市城管局处理，三日内答复。", question("q15").getString("replyList"));
	}

	@Test
	public void reporterOpeningAQuestionDeletedMeanwhileGetsTheErrorView() throws Exception {
		Activity root = helpTab();
		reporterSignsIn();
		popUp(root, R.id.helplist_po_reporter);
		final Activity queue = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(queue, R.id.helpcenter_list) > 0, 5000));
		// The first queued question is taken, so the test depends on no particular id.
		String id = (String) row(queue, R.id.helpcenter_list, 0).get("questionId");
		// The question is deleted on the server while the queue still lists it; the server then
		// answers its detail with an empty list.
		JSONObject store = Phone.backend().store();
		JSONArray all = store.getJSONArray("helpQuestions");
		int at = 0;
		// The id came from the list, so the scan finds it before the array ends.
		while (!all.getJSONObject(at).getString("questionId").equals(id))
			at++;
		JSONObject deleted;
		// Removal and restore both hold the store object's monitor while changing the shared
		// array.
		synchronized (store) {
			deleted = (JSONObject) all.remove(at);
		}
		try {
			tap(queue, R.id.helpcenter_list, id);
			final ReporterReplyActivity reply = (ReporterReplyActivity) Phone.follow(2000);
			final ViewGroup loading = (ViewGroup) reply.findViewById(R.id.loadingView);
			// With no question found, the reply screen shows the failure text in the loading
			// view's second child and stays open.
			assertTrue(Phone.runUntil(() -> "加载失败，点击重试".equals(((TextView) loading.getChildAt(1)).getText().toString()), 5000));
			assertEquals(View.VISIBLE, loading.getVisibility());
			assertFalse(reply.isFinishing());
		} finally {
			// back in its place for the other cases
			synchronized (store) {
				// JSONArray has no insert, so the entries from at onwards are taken off, the
				// deleted one appended and the rest put back, restoring the order.
				java.util.List<Object> after = new java.util.ArrayList<Object>();
				while (all.length() > at)
					after.add(all.remove(at));
				all.put(deleted);
				for (Object o : after)
					all.put(o);
			}
		}
	}

	@Test
	public void unreachableServerShowsErrorsAndRetriesWork() throws Exception {
		Activity root = helpTab();
		signIn(false);
		// The current value is kept for restoring; System.setProperty throws on null, so the
		// property must be set before this test runs.
		String server = System.getProperty("server");
		try {
			// Requests made while this is set go to port 1 on the local host and are expected to
			// fail.
			System.setProperty("server", "127.0.0.1:1");
			root.findViewById(R.id.helpfragment_all).performClick();
			final Activity list = Phone.follow(2000);
			final ViewGroup loading = (ViewGroup) list.findViewById(R.id.loadingView);
			// The all-questions list shows its failure text.
			assertTrue(Phone.runUntil(() -> "加载失败，点击重试".equals(((TextView) loading.getChildAt(1)).getText().toString()), 10000));
			popUp(root, R.id.helplist_po_consult);
			final ConsultActivity ask = (ConsultActivity) Phone.follow(2000);
			((EditText) ask.findViewById(R.id.ask_content)).setText("网络不好时的提问");
			final GridView types = (GridView) ask.findViewById(R.id.ask_typegrid);
			assertTrue(Phone.runUntil(() -> types.getChildCount() == 12, 2000));
			types.performItemClick(types.getChildAt(0), 0, 0);
			ask.findViewById(R.id.ask_submit).performClick();
			assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() instanceof SubmitDialog, 10000));
			final android.app.Dialog failed = ShadowDialog.getLatestDialog();
			// The SubmitDialog shows its failure panel instead of the success button.
			assertEquals(View.VISIBLE, failed.findViewById(R.id.linear_fail).getVisibility());

			System.setProperty("server", server);
			// With the server address back, a click on the loading view reloads the list.
			loading.performClick();
			assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) > 0, 5000));
			// btnTry resends the question; a new SubmitDialog replaces the failed one and the
			// store's last question is this one.
			failed.findViewById(R.id.btnTry).performClick();
			assertTrue(Phone.runUntil(() -> ShadowDialog.getLatestDialog() != failed
					&& ShadowDialog.getLatestDialog() instanceof SubmitDialog, 5000));
			assertEquals("网络不好时的提问", last("helpQuestions").getString("questionContent"));
		} finally {
			// Restored again in finally, so a failed assertion leaves later tests with the usual
			// server address.
			System.setProperty("server", server);
		}
	}
}
