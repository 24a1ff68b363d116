/*
 * Shows the comments for one item as a paged list, with the signed-in user's own entries above a
 * divider, and lets the user post, reply, like, copy and report. A refresh clears the list and,
 * when a user id is stored, first loads the user's entries through getAboutMeCommentWSI; it then
 * loads page 0 of the main list through getCommentWSI, and each later pull requests the next page.
 * The service classes come from CommentFactory by the intent's type, and each result returns as a
 * Handler message in which 100 means success. The list, page counter, selected reply id and
 * comment mode are shared fields that these handlers read and change.
 */
package com.telvifen.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvifen.qingdaopaper.HZ_DailyqdApplication;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseGestureActivity implements LJListView.IXListViewListener {
	private LJListView commentListView;
	private View bgView;
	private List<CommentDetail>commentList=new ArrayList<CommentDetail>();
	private OutAdapter commentAdapter ;
	/**
	 * Page to request next; onRefresh resets it to 0 and onLoad advances it by one after each
	 * successful load.
	 */
	private int pageIndex=0;
	private OnLoadingView loadingView;
	private GetCommentWSI getCommentWSI,getAboutMeCommentWSI;
	/**
	 * Only "loadMore" is tested, so the starting "normal" value behaves like a refresh.
	 */
	private String loadType="normal";
	private TextView commentNumberText,sourceName,title,dateText;
	private ImageButton noCommentComment;
	private SharedPreferences share;
	boolean isCheck=false;
	private String type = "";
	private String zanTag;
	private LinearLayout llHotComment;
	private String userId,userName;
	private Button btnZan;
	/**
	 * Reply id of the last tapped row, used by replies and reports; commentAction resets it to
	 * empty.
	 */
	private String replyId = "";
	private String commentType = "0";//0:新闻或其他回复评论 1：回复回复
	private CommentDialog commentDialog;
	private CreateCommentWSI createCommentWSI;
	private ProgressDialog commentProgressDialog;
	private ZanWSI zanWSI;
	private ReportWSI reportWSI;
	private String copyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist_activity);
		share = getSharedPreferences("userinfo", MODE_PRIVATE);
        // The user id is stored under the "rowId" key of the "userinfo" preferences, and the empty
        // default means no user is signed in.
        userId=share.getString("rowId", "");
        rowTitle=this.getIntent().getStringExtra("title");
        rowId=this.getIntent().getStringExtra("rowId");
        type = this.getIntent().getStringExtra("intentType");
		initView();
		initListView();
		initHeadView();
		// Without a stored user id, the section that holds the user's own entries is hidden.
		if (userId==null||userId.equals("null")||userId.equals("")) {
			llHotComment.setVisibility(View.GONE);
		}
		getAboutMeCommentWSI = CommentFactory.getAboutMeCommentWSI(this, type);
		getAboutMeCommentWSI.setRowId(rowId);
		getAboutMeCommentWSI.setUserId(userId);
		
		getCommentWSI = CommentFactory.getCommentWSI(this, type);
		// A page size of 10 matches the below-10 test in loadCommentHandler that ends paging.
		getCommentWSI.setPageSize(10);
		getCommentWSI.setRowId(rowId);
		loadingView.showOnloading();
		onRefresh();
	}
	
	public void initView(){
		bgView=findViewById(R.id.help_commentlist_bgView);
		noCommentComment=(ImageButton)findViewById(R.id.newdetail_commontlist_noComment);
		loadingView=(OnLoadingView)findViewById(R.id.onLoadingView);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadingView.showOnloading();
				onRefresh();
			}
		});
	}
	
	/**
	 * 加载与我相关
	 */
	public void loadAboutMe(){
		// Clearing first means a refresh rebuilds the list from scratch, with the user's entries
		// placed above the main page.
		commentList.clear();
		commentAdapter.notifyDataSetChanged();
		// With no user id the own-entries request is skipped and the main list loads at once.
		if(userId.equals("")){
			llHotComment.setVisibility(View.GONE);
			loadComment();
		}else{
			getAboutMeCommentWSI.doConnectInBackground(loadAboutMeHandler);
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler loadAboutMeHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// Own entries are added before loadComment runs, so they sit above the divider; on
				// a failure the error view is shown and the main list is not loaded.
				if(getAboutMeCommentWSI.getCommentDetails().size()==0){
					llHotComment.setVisibility(View.GONE);
				}else{
					llHotComment.setVisibility(View.VISIBLE);
					commentList.addAll(getAboutMeCommentWSI.getCommentDetails());
				}
				commentAdapter.notifyDataSetChanged();
				loadComment();
				break;
			default:
				loadingView.showError();
				break;
			}
		}
	};
	
	
	/**
	 * 加载评论信息
	 */
	public void loadComment(){
		// The page sent is pageIndex, which is 0 after onRefresh and rises by one after each
		// successful load.
		getCommentWSI.setCurPage(pageIndex);
		getCommentWSI.doConnectInBackground(loadCommentHandler);
	}
	
	@SuppressLint("HandlerLeak")
	Handler loadCommentHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				loadingView.hide();
				// A load-more appends the page, and fewer than 10 entries marks the last page;
				// e.g. 7 entries turns pulling off.
				if(loadType.equals("loadMore")){
					if(getCommentWSI.getCommentDetails().size()!=0){
						noCommentComment.setVisibility(View.GONE);
						commentList.addAll(getCommentWSI.getCommentDetails());
					}
					if(getCommentWSI.getCommentDetails().size()<10){
						commentListView.setPullLoadEnable(false,"");
					}
				}else{
					// A refresh also fills the header, and an empty first page shows the
					// no-comment image and hides the own-entries section.
					fillTitles();
					if(getCommentWSI.getCommentDetails().size()==0){
						noCommentComment.setVisibility(View.VISIBLE);
						llHotComment.setVisibility(View.GONE);
						commentListView.setPullLoadEnable(false,"");
					}else{
						noCommentComment.setVisibility(View.GONE);
						commentListView.setPullLoadEnable(true,"");
						//评论完之后判断是否登录
						if(isComment&& userId.equals("")){
							// isComment stays true after a post until onLoadMore clears it; with
							// no user id the list is emptied before the new page is added.
							commentList.clear();
						}
						// A CommentDetail with setDivide(true) separates the user's entries from
						// the main page, and the item click listener ignores taps on it.
						CommentDetail tempCommentDetail = new CommentDetail();
						tempCommentDetail.setDivide(true);
						commentList.add(tempCommentDetail);
						commentList.addAll(getCommentWSI.getCommentDetails());
					}
				}
				commentAdapter.notifyDataSetChanged();
				Common.setListViewHeightBasedOnChildren(commentListView.getListView());
				// pageIndex advances only here, so a failed load leaves it unchanged and a retry
				// asks for the same page.
				onLoad();
				break;
			default:
				commentListView.stopLoadMore();
				commentListView.stopRefresh();
				// A failed load-more keeps the list and shows a toast; a failed refresh shows the
				// error view, whose reload button calls onRefresh.
				if(loadType.equals("loadMore")){
					DialogUtil.showToast(CommentListActivity.this, "网络异常，请检查网络连接");
				}else{
					loadingView.showError();
				}
				break;
			}
		}
	};
	
	private void fillTitles(){
		// Fields here are only hidden or given text, never made visible again, so a field hidden
		// in initHeadView, such as the title for "帮问", stays hidden.
		if (isStringNull(getCommentWSI.getTitle())) {
			title.setVisibility(View.GONE);
		}else{
			title.setText(getCommentWSI.getTitle());
		}
		if (isStringNull(getCommentWSI.getSourceName())) {
			sourceName.setVisibility(View.GONE);
		}else{
			sourceName.setText(getCommentWSI.getSourceName());
		}
		if (isStringNull(getCommentWSI.getDate())) {
			dateText.setVisibility(View.GONE);
		}else{
			dateText.setText(getCommentWSI.getDate());
		}
		if (isStringNull(getCommentWSI.getCommentNum())) {
			commentNumberText.setVisibility(View.GONE);
		}else{
			// A count of "12" shows as "12条评论".
			commentNumberText.setText(getCommentWSI.getCommentNum()+"条评论");
		}
	}

	
	private boolean isStringNull(String str ){
		// null, "" and the text "null" all count as absent; e.g. a title of "null" hides the title
		// view.
		if (str == null||str.equals("")||str.equals("null")) {
			return true;
		}
		return false;
	}
	
	private void onLoad() {
		commentListView.stopLoadMore();
		commentListView.stopRefresh();
		commentListView.setRefreshTime(Common.getNowDateString());
		pageIndex+=1;
	}
	/**
	 * 初始列表
	 */
	private void initListView(){
		commentListView = (LJListView) super.findViewById(R.id.latedCommentListView);
		commentListView.setPullLoadEnable(true,"");
		// The adapter holds this same commentList instance, so the handlers change the list and
		// then call notifyDataSetChanged.
		commentAdapter = new OutAdapter(commentList,this,type);
		commentListView.setAdapter(commentAdapter);
		commentListView.getListView().setSelector(R.color.transparent);
		commentListView.getListView().setDividerHeight(0);
		// Pull-to-refresh is off, so refreshes come only from onCreate, the reload button and a
		// successful post.
		commentListView.setPullRefreshEnable(false);
		commentListView.setIsAnimation(false);
		commentListView.setXListViewListener(this);
		commentListView.getListView().setSelector(R.color.transparent);
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header added with addHeaderView(view) carries null data, so tapping it
				// yields null and does nothing; divider rows are skipped as well.
				CommentDetail cd = (CommentDetail) parent.getItemAtPosition(position);
				if (cd != null&&!cd.isDivide()) {
					TextView tvConent = (TextView) view.findViewById(R.id.commentlist_adapter_content);
					// The tapped row's text and reply id are kept for copyComment, reportAction
					// and a reply sent from the popup.
					copyText = tvConent.getText().toString();
					replyId = cd.getReplyId();
					actionPoShow(view);
				}
			}
		});
		commentListView.getListView().setFooterDividersEnabled(false);
	}
	
	private void initHeadView(){
		View view = LayoutInflater.from(this).inflate(R.layout.newsdetail_commentlist_headview, null);
		title=(TextView)view.findViewById(R.id.newdetail_commontlist_title);
		dateText=(TextView)view.findViewById(R.id.newdetail_commontlist_date);
		sourceName=(TextView)view.findViewById(R.id.newdetail_commontlist_resurceName);
		commentNumberText=(TextView)view.findViewById(R.id.newdetail_commontlist_commentNumber);
		if (rowTitle==null) {
			title.setVisibility(View.GONE);
		}else{
			title.setText(rowTitle);
		}
		if (type.equals("帮问")) {
			title.setVisibility(View.GONE);
			dateText.setVisibility(View.GONE);
			commentNumberText.setVisibility(View.GONE);
		}
		
		llHotComment = (LinearLayout)view.findViewById(R.id.llHotComment);
		commentListView.getListView().addHeaderView(view);
	}
	
	/**
	 * 显示window
	 * @param view
	 */
	private void actionPoShow(View view){
		// The popup is built once and reused; its comment button switches to reply mode "1" before
		// opening the dialog, so createComment sends the tapped reply id.
		if (actionPo==null) {
			View poView = LayoutInflater.from(this).inflate(R.layout.commentlistitem_powindow, null);
			Button btnComment= (Button)poView.findViewById(R.id.commentlist_comment);
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					commentType = "1";
					if(commentDialog == null){
						commentDialog = new CommentDialog(CommentListActivity.this, listener);
					}
					commentDialog.show();
					actionPo.dismiss();
				}
			});
			actionPo = new PopupWindow(poView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// With a background and focus set, the popup takes focus and can close on a touch outside
		// it.
		actionPo.setBackgroundDrawable(new BitmapDrawable());
		actionPo.setFocusable(true);
		int[] temp = new int[2];
		// The tapped row's screen y becomes the popup's offset from the top; e.g. a row at y=540
		// puts the popup's top at 540.
		view.getLocationOnScreen(temp);
		int y = temp[1];
		actionPo.showAtLocation(bgView, Gravity.TOP, 0, y);
	}
	/**
	 * Created on first use in actionPoShow; copyComment dismisses it only once it exists.
	 */
	private PopupWindow actionPo;

	@Override
	public void onRefresh() {
		pageIndex=0;
		loadType="refresh";
		loadAboutMe();
	}

	@Override
	public void onLoadMore() {
		loadType="loadMore";
		// isComment returns to false only here, so after a post it stays true through any number
		// of refreshes until the next load-more.
		isComment = false;
		loadComment();
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void backAction(View v){
		this.finish();
	}
	
	/**
	 * 评论
	 * @param v
	 */
	public void commentAction(View v){
		// A top-level comment: the empty reply id and mode "0" make createComment send the item's
		// rowId, and a new dialog is made each time.
		replyId="";
		commentType = "0";
		commentDialog = new CommentDialog(this, listener);
		commentDialog.show();
	}
	
	/**
	 * 对文章的评论传递过来的值
	 */
	String rowTitle; 
	String rowId;
	
	
	private boolean isComment = false;//区别通过点评论 发布 评论
	/**
	 * 发布评论
	 * @param content
	 */
	private void createComment(String content){
		commentProgressDialog = DialogUtil.showProgressDialog(
				CommentListActivity.this, "正在发布评论", true);
		// A new service object is made for each post, so no values carry over from the previous
		// one.
		createCommentWSI = CommentFactory.getCreateCommentWSI(this, type);
		createCommentWSI.setType(commentType);
		// The order of the two setters matters for classes such as AddCommentWSI, where both write
		// one field and the last call wins: mode "0" ends with rowId, mode "1" with the reply id.
		if(commentType.equals("0")){
			createCommentWSI.setReplyId("");
			createCommentWSI.setRowId(rowId);
		}else{
			createCommentWSI.setRowId("");
			createCommentWSI.setReplyId(replyId);
		}
		// For "测试" the post always goes to the item as a top-level comment, overriding the mode
		// set above; setRowId runs last so that rowId wins.
		if(type.equals("测试")){
			createCommentWSI.setType("0");
			createCommentWSI.setReplyId("");
			createCommentWSI.setRowId(rowId);
		}
		createCommentWSI.setContent(content);
		createCommentWSI.setUserId(userId);
		createCommentWSI.setUserName(userName);
		createCommentWSI.setUserIp("");
		HZ_DailyqdApplication app = (HZ_DailyqdApplication)getApplication();
		// AddCommentWSI does not override these setters, so for it they do nothing and the
		// coordinates read in its constructor are sent.
		createCommentWSI.setXPlace(String.valueOf(app.longitude));
		createCommentWSI.setYPlace(String.valueOf(app.latitude));
		createCommentWSI.doConnectInBackground(commentHandler);
	}
	
	private CommentDialog.CommentClickListener listener = new CommentDialog.CommentClickListener() {
		@Override
		public void submitAction(String commentContent) {
			createComment(commentContent);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler commentHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				if (commentProgressDialog != null) {
					commentProgressDialog.dismiss();
				}
				if (commentDialog != null) {
					commentDialog.dismiss();
				}
				
				// Setting isComment before onRefresh lets the refresh's handler see that a post
				// just happened.
				isComment = true;
				DialogUtil.showToast(CommentListActivity.this, "评论发送成功");
				// The refresh starts again from page 0 and rebuilds the list.
				onRefresh();
				
				break;
				
			default:
				if (commentProgressDialog != null) {
					commentProgressDialog.dismiss();
				}
				DialogUtil.showToast(CommentListActivity.this, "网络无法连接");
				break;
			}
		}
	};
	
	/**
	 * 点赞
	 * @param view
	 */
	public void zanAction(View view){
		zanWSI = CommentFactory.getZanCommentWSI(this, type);
		btnZan = (Button)view;
		zanTag = view.getTag().toString();
		// The index is the piece after the first "_"; e.g. the tag "zan_3" gives pos 3 into
		// commentList, and a tag without "_" throws ArrayIndexOutOfBoundsException.
		String position = zanTag.split("_")[1];
		int pos = Integer.valueOf(position);
		zanWSI.setIsAgree("1");
		zanWSI.setIsComment("1");
		// Like requests always send isAgree and isComment "1", with the row's reply id as the
		// object.
		zanWSI.setObjId(commentList.get(pos).getReplyId());
		final Button tapButton = btnZan;
		final String tapTag = zanTag;
		// The wrapper puts this tap's button and tag back into the shared fields before
		// delegating, since another tap may have overwritten them while the request ran.
		zanWSI.doConnectInBackground(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				btnZan = tapButton;
				zanTag = tapTag;
				zanHandler.handleMessage(msg);
			}
		});
	}
	private Handler zanHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// The index is parsed again from zanTag, which holds the tap of the request that
				// answered. btnZan works the same way.
				String position = zanTag.split("_")[1];
				int pos = Integer.valueOf(position);
				// A negative count is raised to 0 before one is added, so "-1" becomes 1 and "4"
				// becomes 5; a non-numeric like value throws NumberFormatException.
				int zanNum = Integer.valueOf(commentList.get(pos).getLike());
				if (zanNum < 0) {
					zanNum = 0;
				}
				zanNum++;
				commentList.get(pos).setLike(zanNum + "");
				commentAdapter.notifyDataSetChanged();
				btnZan.setSelected(true);
				// Disabling the button after success stops the same button from sending a second
				// like.
				btnZan.setEnabled(false);
				break;
			default:
				btnZan.setSelected(false);
				DialogUtil.showToast(CommentListActivity.this, "点赞失败");
				break;
			}

		}
	};
	
	public void copyComment(View view) {
		// copyText is the content captured by the last item tap.
		Common.copyCommment(this, copyText);
		DialogUtil.showToast(this, "复制成功");
		if (actionPo != null) {
			actionPo.dismiss();
		}
	}
	
	/**
	 * 举报
	 * @param view
	 */
	public void reportAction(View view){
		reportWSI = new ReportWSI(this);
		reportWSI.setModule(type);
		// replyId is the last tapped row's id, or empty after commentAction.
		reportWSI.setReplyId(replyId);
		reportWSI.setUserId(userId);
		reportWSI.doConnectInBackground(reportHandler);
	}
	
	private Handler reportHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				DialogUtil.showToast(CommentListActivity.this, "举报成功");
				
				break;
			default:
				DialogUtil.showToast(CommentListActivity.this, "举报失败");
				break;
			}
		}

	};
}
