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

/** The help center's jobs, each from where the app opens it, against the backend and FTP stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The 帮问 tab of a fresh RootActivity. */
	static Activity helpTab() throws Exception {
		Phone.backend();
		Phone.services();
		Activity root = Phone.launch(new Intent(app(), RootActivity.class));
		root.findViewById(R.id.root_helpCenter).performClick();
		Phone.runUntil(() -> root.findViewById(R.id.help_typeGrid) != null, 2000);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		return root;
	}

	/** The centre button's pop-up on the 帮问 tab: taps the button with the given id in it. */
	static void popUp(Activity root, int button) throws Exception {
		root.findViewById(R.id.root_centerBtn).performClick();
		java.lang.reflect.Field f = RootActivity.class.getDeclaredField("bottomPo");
		f.setAccessible(true);
		View v = ((PopupWindow) f.get(root)).getContentView().findViewById(button);
		assertEquals(View.VISIBLE, v.getVisibility());
		v.performClick();
	}

	/** Signed in as the seeded account, as LoginActivity leaves the preferences. */
	static JSONObject signIn(boolean newsman) throws Exception {
		JSONObject a = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		app().getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("rowId", a.getString("rowid"))
				.putString("loginUseranme", a.getString("username")).putString("userImage", a.getString("image"))
				.putString("gender", a.getString("gender")).putString("loginType", "1").putBoolean("isNewsman", newsman)
				.commit();
		return a;
	}

	static ListView list(Activity a, int id) {
		return ((LJListView) a.findViewById(id)).getListView();
	}

	/** The questions an LJListView shows (its rows between refresh header and footer). */
	static int rows(Activity a, int id) {
		ListView list = list(a, id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> row(Activity a, int id, int i) {
		ListView list = list(a, id);
		return (Map<String, Object>) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
	}

	/** Taps the row showing the question. */
	static void tap(Activity a, int id, String questionId) {
		for (int i = 0; i < rows(a, id); i++) {
			if (questionId.equals(row(a, id, i).get("questionId"))) {
				ListView list = list(a, id);
				int p = list.getHeaderViewsCount() + i;
				list.performItemClick(list.getAdapter().getView(p, null, list), p, list.getAdapter().getItemId(p));
				return;
			}
		}
		throw new AssertionError(questionId + " not listed");
	}

	/** Taps the list's "加载更多" footer. */
	static void loadMore(Activity a, int id) {
		ListView list = list(a, id);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
	}

	static JSONObject question(String id) throws Exception {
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
			boolean done = q.getString("replyStatus").matches("已回复|已见报");
			n += (type.isEmpty() || type.equals(q.getString("type"))) && done == answered ? 1 : 0;
		}
		return n;
	}

	static boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Answers the camera the app started for a result: the picture is written where it asked. */
	static void takePicture(Activity a) throws Exception {
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/** Taps a button of the action sheet shown last. */
	static void sheet(String title) {
		ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		ViewGroup buttons = (ViewGroup) root.getChildAt(0);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (title.equals(((TextView) buttons.getChildAt(i)).getText().toString())) {
				buttons.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void categoryGridOpensListFilteredByCategoryAndStatusWithPaging() throws Exception {
		Activity root = helpTab();
		GridView grid = (GridView) root.findViewById(R.id.help_typeGrid);
		assertEquals(12, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnhelp).performClick();
		final Activity list = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) == count("A0601", true), 5000));
		assertEquals("A0601", question(row(list, R.id.helpcenter_list, 0).get("questionId").toString()).getString("type"));

		list.findViewById(R.id.help_redio_survey).performClick();
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) == count("A0601", false)
				&& "正在调查".equals(row(list, R.id.helpcenter_list, 0).get("replyStatus")), 5000));

		// 全部: the answered questions of every category, ten a page; a refresh starts again at the first.
		root.findViewById(R.id.helpfragment_all).performClick();
		final Activity all = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(all, R.id.helpcenter_list) == 10, 5000));
		loadMore(all, R.id.helpcenter_list);
		assertTrue(Phone.runUntil(() -> rows(all, R.id.helpcenter_list) == Math.min(20, count("", true)), 5000));
		Set<Object> ids = new HashSet<Object>();
		for (int i = 0; i < rows(all, R.id.helpcenter_list); i++)
			ids.add(row(all, R.id.helpcenter_list, i).get("questionId"));
		assertEquals(rows(all, R.id.helpcenter_list), ids.size());
	}

	@Test
	public void searchListsMatchesAndKeepsHistory() throws Exception {
		Activity root = helpTab();
		root.findViewById(R.id.helpfragment_all).performClick();
		final Activity list = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) > 0, 5000));
		list(list, R.id.helpcenter_list).getAdapter().getView(1, null, null).findViewById(R.id.button1).performClick();
		Activity search = Phone.follow(2000);
		assertTrue(search instanceof HelpSearchActivity);

		search.findViewById(R.id.btnCancel).performClick();
		assertTrue(toasted("请输入搜索关键词"));
		EditText words = (EditText) search.findViewById(R.id.ns_et_keywords);
		words.setText("社保");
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
		assertEquals("社保", history.getAdapter().getItem(0));
		((EditText) again.findViewById(R.id.ns_et_keywords)).setText("没有这样的问题");
		again.findViewById(R.id.btnCancel).performClick();
		final Activity none = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> toasted("没有相关帮问"), 5000));

		history.performItemClick(history.getChildAt(0), 0, 0);
		assertTrue(Phone.follow(2000) instanceof HelpCenterListActivity);
		again.findViewById(R.id.clearHistory).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.clearHistory).getVisibility());
		assertEquals(0, rows(none, R.id.helpcenter_list));
	}

	@Test
	public void detailShowsPhotosTakesRatingCommentAndCollectsAfterLoginThere() throws Exception {
		Activity root = helpTab();
		GridView grid = (GridView) root.findViewById(R.id.help_typeGrid);
		grid.getAdapter().getView(6, null, grid).findViewById(R.id.btnhelp).performClick();
		final Activity list = Phone.follow(2000);
		assertTrue(Phone.runUntil(() -> rows(list, R.id.helpcenter_list) > 0, 5000));
		tap(list, R.id.helpcenter_list, "q07");
		final HelpCenterDetailActivity detail = (HelpCenterDetailActivity) Phone.follow(2000);
		final TextView content = (TextView) detail.findViewById(R.id.helpdetail_content);
		assertTrue(Phone.runUntil(() -> content.getText().length() > 0, 5000));
		assertEquals(question("q07").getString("questionContent"), content.getText().toString());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.helpdetail_replyRelatvice).getVisibility());

		// The second photo opens the viewer on the second photo.
		GridView photos = (GridView) detail.findViewById(R.id.helpdetail_photoGrid);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.hd_rl_isHolder).getVisibility());
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.hd_imagePager)).getCurrentItem());
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.hd_tv_imagelabel)).getText().toString());
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, detail.findViewById(R.id.hd_rl_isHolder).getVisibility());
		assertFalse(detail.isFinishing());

		// Logged out: collecting asks for a login; logging in there, then collecting, collects for that user.
		detail.findViewById(R.id.helpdetail_collect).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.logindialog_login).performClick();
		LoginActivity login = (LoginActivity) Phone.follow(2000);
		JSONObject reader = Phone.backend().store().getJSONArray("accounts").getJSONObject(0);
		((EditText) login.findViewById(R.id.login_username)).setText(reader.getString("username"));
		((EditText) login.findViewById(R.id.login_passWord)).setText(reader.getString("password"));
		login.loginAction(null);
		assertTrue(Phone.runUntil(() -> login.isFinishing(), 5000));
		detail.findViewById(R.id.helpdetail_collect).performClick();
		assertTrue(Phone.runUntil(() -> Phone.backend().store().optJSONArray("collections") != null
				&& Phone.backend().store().getJSONArray("collections").length() > 0, 5000));
		Phone.runUntil(() -> false, 300);
		assertFalse(toasted("网络异常，请检查网络连接"));
		assertTrue(((android.widget.CheckBox) detail.findViewById(R.id.helpdetail_collect)).isChecked());
		JSONArray collections = Phone.backend().store().getJSONArray("collections");
		JSONObject c = collections.getJSONObject(collections.length() - 1);
		assertEquals(reader.getString("rowid"), c.getString("userId"));
		assertEquals("q07", c.getString("articleId"));
		assertEquals("6", c.getString("type"));

		// The asker rates the answer once.
		final HelpCenterDetailActivity mine = (HelpCenterDetailActivity) Phone.launch(detail.getIntent());
		assertTrue(Phone.runUntil(() -> mine.findViewById(R.id.helpdetail_appraiseLinear).getVisibility() == View.VISIBLE, 5000));
		mine.findViewById(R.id.helpdetail_great).performClick();
		assertTrue(Phone.runUntil(() -> toasted("满意度评价成功"), 5000));
		assertEquals("0", question("q07").getString("questionnaireResult"));
		final HelpCenterDetailActivity rated = (HelpCenterDetailActivity) Phone.launch(detail.getIntent());
		final android.widget.CheckBox great = (android.widget.CheckBox) rated.findViewById(R.id.helpdetail_great);
		assertTrue(Phone.runUntil(() -> great.isChecked(), 5000));
		rated.findViewById(R.id.helpdetail_so).performClick();
		assertTrue(toasted("您已经评价过了"));
		assertTrue(great.isChecked());

		// A comment goes to the question.
		mine.findViewById(R.id.writeComment).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cd_et_content)).setText("谢谢答复");
		ShadowDialog.getLatestDialog().findViewById(R.id.cd_ibtn_submit).performClick();
		assertTrue(Phone.runUntil(() -> toasted("评论成功"), 5000));
		JSONArray comments = Phone.backend().store().getJSONArray("helpComments");
		assertEquals("谢谢答复", comments.getJSONObject(comments.length() - 1).getString("replyContent"));
		assertEquals("q07", comments.getJSONObject(comments.length() - 1).getString("questionId"));
	}
}
