/*
 * Full-width dialog at the bottom of the screen for writing a comment, with a two-page emoji panel
 * when built with isEmoji true. A TextWatcher rejects typed Unicode emoji, while panel emoji are
 * appended as image spans laid over their five-letter tags, so the submitted string carries tags
 * such as i_f01. The layout and all listeners are wired in onCreate, which runs inside the first
 * super.show(), so show() can then reset the text and open the keyboard. Submit passes trimmed,
 * non-empty text to CommentClickListener.
 */
package com.telvifen.qingdaopaper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发表评论对话框
 */
public class CommentDialog extends Dialog{
	Context context;
	private CommentClickListener listener;
	private ImageButton ibtnBack;
	private ImageButton ibtnSubmit;
	private ImageButton ibtnEmoji;
	private ImageView ivDivider;
	private EditText etContent;
	private LinearLayout llPage;
	private GridView gvPage1;
	private GridView gvPage2;
	private ViewPager vpEmoji;
	private EmojiPagerAdapter pagerAdapter;
	private EmojiAdapter emojiAdapter1;
	private EmojiAdapter emojiAdapter2;
	private ImageView ivPage1;
	private ImageView ivPage2;
	
	/**
	 * Fixed by the constructor; when false no emoji views are looked up and isEmojiExpand can
	 * never become true, so the null emoji fields are never touched.
	 */
	private boolean isEmoji = false;
	private boolean isEmojiExpand = false;
	//加载表情图片的资源数组
	private final int[] emojiImages = new int[]{
			R.drawable.i_f01,R.drawable.i_f02,R.drawable.i_f03,R.drawable.i_f04,
			R.drawable.i_f05,R.drawable.i_f06,R.drawable.i_f07,R.drawable.i_f08,R.drawable.i_f09,R.drawable.i_f10,
			R.drawable.i_f11,R.drawable.i_f12,R.drawable.i_f13,R.drawable.i_f14,R.drawable.i_f15,R.drawable.i_f16,
			R.drawable.i_f17,R.drawable.i_f18,R.drawable.i_f19,R.drawable.i_f20,R.drawable.i_f21,R.drawable.i_f22,
			R.drawable.i_f23,R.drawable.i_f24,R.drawable.i_f25,R.drawable.i_f26,R.drawable.i_f27,R.drawable.i_f28,
			R.drawable.i_f29,R.drawable.i_f30,R.drawable.i_f31,R.drawable.i_f32,R.drawable.i_f33,R.drawable.i_f34,
			R.drawable.i_f35,R.drawable.i_f36,R.drawable.i_f37,R.drawable.i_f39,R.drawable.i_f40,R.drawable.i_f41,
			R.drawable.i_f43,R.drawable.i_f44,R.drawable.i_f45,R.drawable.i_f46,R.drawable.i_f47,R.drawable.i_f48,
			R.drawable.i_f49,R.drawable.i_f50};
	//加载表情图片对应的tag数组
	private final String[] emojiTag = new String[]{
			"i_f01","i_f02","i_f03","i_f04","i_f05","i_f06","i_f07","i_f08","i_f09","i_f10",
			"i_f11","i_f12","i_f13","i_f14","i_f15","i_f16","i_f17","i_f18","i_f19","i_f20",
			"i_f21","i_f22","i_f23","i_f24","i_f25","i_f26","i_f27","i_f28","i_f29","i_f30",
			"i_f31","i_f32","i_f33","i_f34","i_f35","i_f36","i_f37","i_f39","i_f40","i_f41",
			"i_f43","i_f44","i_f45","i_f46","i_f47","i_f48","i_f49","i_f50"
	};
	//先将要展示的两个页面表情数据
	private List<HashMap<String, Object>> emojiList1;
	/**
	 * Each map holds a "tag" String and an "emoji" drawable id; page 1 gets array entries 0 to 23,
	 * page 2 entries 24 to 47.
	 */
	private List<HashMap<String, Object>> emojiList2;
	//表情的当前页（默认在一页）
	private int curPage = 1;
	//存放ViewPager页面的当前视图
	private List<View> TabList = new ArrayList<View>();
	//输入前的文本及光标位置
	String textTemp;
	/**
	 * textTemp and selection are captured before every edit so afterTextChanged can roll back an
	 * edit that brought in a Unicode emoji.
	 */
	private int selection;
	
	public CommentDialog(Context context, CommentClickListener listener) {
        super(context, R.style.EpaperDateDialog);
		this.context = context;
		this.listener = listener;
	}
	
	public CommentDialog(Context context,
			CommentClickListener listener, boolean isEmoji) { // 有无表情功能
		super(context, R.style.EpaperDateDialog);
		this.context = context;
		this.listener = listener;
		this.isEmoji = isEmoji;
	}

	@Override
	public void show() {
		// super.show() must come first: on the first show it runs onCreate, which assigns
		// etContent used below.
		super.show();
		//设置宽度为屏宽、靠近屏幕底部。
		final Window window = getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		// context must be an Activity, otherwise this cast throws ClassCastException.
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
		// The dialog takes the full display width, e.g. 1080 pixels on a display 1080 pixels wide.
		p.width = (int) (d.getWidth() * 1.0); //宽度为屏宽
		window.setAttributes(p);
		
		//设置Content内容为空
		etContent.setText("");
		//让输入框获取焦点
		etContent.setFocusable(true);
		// The text is cleared and focus requested on every show, so a reopened dialog starts
		// empty.
		etContent.setFocusableInTouchMode(true);
		etContent.requestFocus();
		//延时弹出软键盘
		final Timer timer = new Timer();
		// The keyboard request runs once, 200 ms after show, on the Timer's own thread; cancelling
		// the timer inside run ends that thread.
		timer.schedule(new TimerTask() {	
			@Override
			public void run() {
				 InputMethodManager inputManager = (InputMethodManager) etContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);				 
				 inputManager.showSoftInput(etContent, 0);				
				 timer.cancel();
			}
		}, 200);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_dialog);
		// initView finds every widget in this content view, so the view must be set first.
		initView();
	}
	
	/*
	 * 初始化控件
	 */
	private void initView() {
		// 发表框输入框
		etContent = (EditText) findViewById(R.id.cd_et_content);
		//添加TextWatcher监听输入框中的字符是否为表情字符
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Deletes the count new characters at the change start. For example, with the change
				// starting at 3, a pasted emoji of two UTF-16 units removes the range 3 to 5.
				if(containEmoji(s.toString())){
					etContent.getEditableText().delete(start, start+count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				textTemp = s.toString();
				selection = etContent.getSelectionStart();
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("debug", "输入内容："+etContent.getText().toString());
				// Second guard: if the whole text still holds an emoji, the text and cursor saved
				// before the edit are put back. setText fires the watcher again, but the restored
				// text has no emoji, so it stops there.
				if(containEmoji(etContent.getText().toString())){
					etContent.setText(textTemp);
    				etContent.setSelection(selection);
    			}
			}
			
		});
		
		// 设置EditText中显示的图片资源
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.qianbi);
		ImageSpan imgSpan = new ImageSpan(context, b);
		String str = "图片写下您的看法";
		// 从0开始到2的一段字符被替换成图片
		SpannableString spanString = new SpannableString(str);
		spanString.setSpan(imgSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etContent.setHint(spanString);
		
		//若表情展开，则获取点击焦点在输入框中时将表情关闭
		etContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only hides the open panel and clears the flag; nothing here touches the
				// keyboard.
				if(isEmojiExpand){
					//图标全部设为不可见
					ivDivider.setVisibility(View.GONE);
					vpEmoji.setVisibility(View.GONE);
					llPage.setVisibility(View.GONE);
					isEmojiExpand = false;
				}
			}
		});
		
		// 返回、发表按钮
		ibtnBack = (ImageButton) findViewById(R.id.cd_ibtn_cancel);
		ibtnSubmit = (ImageButton) findViewById(R.id.cd_ibtn_submit);
		ibtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭对话框
				dismiss();
			}
		});
		ibtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交评论
				if(etContent.getText().toString().trim().equals("")){
					Toast.makeText(context, "请填写评论内容", Toast.LENGTH_SHORT).show();
				}else{
					// This handler does not dismiss the dialog; the back button at the top is the
					// one that calls dismiss.
					listener.submitAction(etContent.getText().toString().trim());
				}
			}
		});
			
		// 表情按钮
		ibtnEmoji = (ImageButton) findViewById(R.id.cd_ibtn_emoji);
		if(isEmoji){
			ibtnEmoji.setVisibility(View.VISIBLE);
			//初始化控件
			ivDivider = (ImageView) findViewById(R.id.cd_iv_emojiDivider);
			vpEmoji = (ViewPager) findViewById(R.id.cd_vp_emoji);
			llPage = (LinearLayout) findViewById(R.id.cd_ll_page);
			ivPage1 = (ImageView) findViewById(R.id.cd_iv_page1);
			ivPage2 = (ImageView) findViewById(R.id.cd_iv_page2);
			//初始化要展示的两个页面TABList
			TabList.add(getLayoutInflater().inflate(R.layout.comment_dialog_emojigrid, null));
			TabList.add(getLayoutInflater().inflate(R.layout.comment_dialog_emojigrid, null));
			//获取各页面的网格对象GridView
			gvPage1 = (GridView) TabList.get(0).findViewById(R.id.cde_gv);
			gvPage2 = (GridView) TabList.get(1).findViewById(R.id.cde_gv);
			//各页面中要展示的表情行数据的列表集合
			emojiList1 = new ArrayList<HashMap<String, Object>>();
			emojiList2 = new ArrayList<HashMap<String, Object>>();
			//为表情集合赋值
			for (int i = 0; i < 24; i++) {
				HashMap<String, Object> temp1 = new HashMap<String, Object>();
				temp1.put("tag", emojiTag[i]);
				temp1.put("emoji", emojiImages[i]);
				emojiList1.add(temp1);
				HashMap<String, Object> temp2 = new HashMap<String, Object>();
				temp2.put("tag", emojiTag[i+24]);
				temp2.put("emoji", emojiImages[i+24]);
				emojiList2.add(temp2);
			}
			//为表情网格数据的适配器赋值
			emojiAdapter1 = new EmojiAdapter(context, emojiList1);
			emojiAdapter2 = new EmojiAdapter(context, emojiList2);
			//为每页的表情网格设置数据适配器
			gvPage1.setAdapter(emojiAdapter1);
			gvPage2.setAdapter(emojiAdapter2);
			//为网格控件添加选择监听
			gvPage1.setOnItemClickListener(emojiClickListener);
			gvPage2.setOnItemClickListener(emojiClickListener);
			//安排网格控件以分页的形式显示
			pagerAdapter = new EmojiPagerAdapter(TabList);
			//添加分页的数据适配器，ViewPager
			vpEmoji.setAdapter(pagerAdapter);
			//设置分页的监听
			vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {			
				@Override
				public void onPageSelected(int position) {
					// Position 0 is page 1; curPage is kept 1-based and the two indicator images
					// trade places.
					if(position == 0){
						curPage = 1;
						ivPage1.setImageResource(R.drawable.ydd_05);
						ivPage2.setImageResource(R.drawable.ydd_03);
					}else{
						curPage = 2;
						ivPage1.setImageResource(R.drawable.ydd_03);
						ivPage2.setImageResource(R.drawable.ydd_05);
					}
				}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			
			//点击表情显示/隐藏按钮
			ibtnEmoji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expanding also hides the soft keyboard so the panel has room; in both
					// branches the flag is flipped at the end.
					if(!isEmojiExpand){
						//展开表情
						ivDivider.setVisibility(View.VISIBLE);
						vpEmoji.setVisibility(View.VISIBLE);
						llPage.setVisibility(View.VISIBLE);
						//若软键盘展开，关闭软键盘
						InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
						if(imm != null){
							imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
						}
						
					}else{
						//关闭表情
						ivDivider.setVisibility(View.GONE);
						vpEmoji.setVisibility(View.GONE);
						llPage.setVisibility(View.GONE);
					}
					isEmojiExpand = isEmojiExpand ? false : true;
				}
			});
		}else{
			ibtnEmoji.setVisibility(View.GONE);
		}
	}
	
	
	/*
	 *  表情页面的UI适配器：ViewPager Adapter
	 */
	public class EmojiPagerAdapter extends PagerAdapter{
		/**
		 * Holds the two page views built in initView; pages are never recreated, only added and
		 * removed.
		 */
		List<View> viewLists;
		public EmojiPagerAdapter(List<View> lists){
			viewLists = lists;
		}
		/*
		 * 获取当前窗体界面数
		 */
		@Override
		public int getCount() {
			return viewLists.size();
		}
		/*
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is keyed by its own view, so an identity check is enough.
			return arg0 == arg1;
		}
		/*
		 * 销毁position位置的界面
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewLists.get(position));
		}
		/*
		 * 初始化position位置的界面
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(viewLists.get(position), 0);
			// The same pre-built view is added at child index 0 and returned as its key;
			// destroyItem removes it from the pager while the list keeps it for reuse.
			return viewLists.get(position);
		}
	}
	
	/*
	 * 表情Grid各项的表情监听
	 */
	private AdapterView.OnItemClickListener emojiClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)  {
			// Both grids use EmojiAdapter, whose getItem returns the page's HashMap, so this cast
			// holds for either grid.
			HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(position);
			// The drawable id was stored as an Integer and is read back through its string form.
			int imgRId = Integer.valueOf(item.get("emoji").toString());
			//新建图片对象
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgRId);
			//新建图片显示段落
			ImageSpan imageSpan = new ImageSpan(context, bitmap); 
			//准换要填入输入框的标记
			SpannableString spannableString = new SpannableString(item.get("tag").toString());
			// The image covers all five tag characters, e.g. "i_f07" from 0 to 5, so the box shows
			// the picture while getText() still yields the tag text; a tag shorter than five would
			// make setSpan throw.
			spannableString.setSpan(imageSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			//追加表情标号
			etContent.append(spannableString);
		}
	};
	
	/*
	 * 表情UI数据适配器：Gridview Adapter
	 */
	public class EmojiAdapter extends BaseAdapter{
		Context context;
		List<HashMap<String, Object>> items;
		
		public EmojiAdapter(Context context, List<HashMap<String, Object>> items){
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Item views are recycled: a new view is inflated only when convertView is null, and
			// the holder stored in its tag saves a later findViewById.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.comment_dialog_emoji_item, null);
				holder = new ViewHolder();
				//控件对应
				holder.emoji = (ImageView) convertView.findViewById(R.id.cdei_iv);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//装载数据
			int ResourceId = Integer.valueOf(items.get(position).get("emoji").toString());
			holder.emoji.setImageResource(ResourceId);
			//根据屏幕信息设置表情图标宽高
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    Display display = manager.getDefaultDisplay();
			// Each icon is a square one thirteenth of the display width, e.g. 1080 / 13 = 83
			// pixels with integer division, recomputed for every item.
			int length = display.getWidth()/13;
			ViewGroup.LayoutParams lp = holder.emoji.getLayoutParams();
			lp.height = length;
			lp.width = length;
			holder.emoji.setLayoutParams(lp);
			return convertView;
		}
		
		class ViewHolder{
			ImageView emoji;
		}
		
	}
	
	/* 
	 * 检测内容中是否含有表情字符
	 */
	private boolean containEmoji(String str){
		// Matches code points U+1F000 to U+1F3FF and U+1F400 to U+1F7FF, written as surrogate
		// pairs, plus the symbol block U+2600 to U+27FF; find returns true on the first hit
		// anywhere, e.g. "ok😀" matches through U+1F600.
		final String emojiRegex = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
		Pattern emoji = Pattern.compile(emojiRegex,Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);      
		Matcher emojiMatcher = emoji.matcher(str);  
		
		return emojiMatcher.find();
	}


	/*
	 * 评论回调接口
	 */
	public interface CommentClickListener{
		/**
		 * Receives the trimmed, non-empty comment text from the submit button.
		 */
		public void submitAction(String content);
	}
	
	
}
