/*
 * Shows one question of a multi-question quiz per activity instance and turns a tap on an answer
 * option into the next step. Quiz state arrives in Intent extras: the question list, the current
 * index, the running score and the test's metadata. onCreate reads that state, initView fills the
 * header from the current question, and ListAdapter lists that question's options. Tapping an
 * option adds its score, advances the index and starts either a fresh TestActivity or
 * TestResultActivity with the updated extras. The current instance then finishes.
 */
package com.telvifen.psychology;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.bean.FunTest;
import com.telvifen.comment.CommentListActivity;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Options;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseGestureActivity {
	
	/**
	 * The whole question list is handed from instance to instance, so every screen sees the same
	 * list and its size.
	 */
	private List<FunTest> questionList=new ArrayList<FunTest>();//问题集合
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private ListAdapter adapter;
	/**
	 * Zero-based position of the question this instance shows.
	 */
	private int index;//问题的计数
	/**
	 * Running total of the scores of all earlier answers, carried forward through the extras.
	 */
	private int score;//得到的分数
	private ListView listProblem;//问题
	private FunTest funtest;
	private String imgUrl;//图片链接地址
	private ImageView imgBg;
	private String testId;
	private String commentNum;//评论数
	private String goodNum;//点赞数
	private TextView tvCommentNum;
	private TextView tvGoodNum;
	private String createDate;//创建日期
	private TextView title;
	private TextView progress;
	private ProgressBar myProgressBar;
	private String isCollected;
	private String describe;
	private String testTitle;
	private ImageLoader imgLoader=ImageLoader.getInstance();
	DisplayImageOptions options;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.testactivity);

		Intent intent = getIntent();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options=Options.getListOptions();
		// Missing "index" and "score" extras default to 0, which starts the quiz at the first
		// question with no points.
		questionList=(List<FunTest>) intent.getSerializableExtra("questionList");
		index=intent.getIntExtra("index", 0);
		score=intent.getIntExtra("score", 0);
		testId=intent.getStringExtra("id");
		imgUrl=intent.getStringExtra("imgUrl");
		commentNum=intent.getStringExtra("commentNum");
		goodNum=intent.getStringExtra("goodNum");
		createDate=intent.getStringExtra("createDate");
		isCollected=intent.getStringExtra("isCollected");
		describe=intent.getStringExtra("describe");
		testTitle=intent.getStringExtra("testTitle");
		
		
		initView();
		// initView must run first because it sets funtest. When the question list is empty,
		// funtest stays null and the adapter gets the empty list created at the field, so no
		// options appear.
		items = funtest != null ? funtest.getItems() : items;
		adapter = new ListAdapter(items, TestActivity.this);
		listProblem.setAdapter(adapter);

	}
	
	public void backAction(View v) {
		finish();

     }
	
	 
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 101:
				int commentState = msg.arg1;
				if(commentState ==0){
					Toast.makeText(TestActivity.this, "评论成功", Toast.LENGTH_SHORT)
					.show();
				}else if(commentState ==1){
					Toast.makeText(TestActivity.this, "评论失败", Toast.LENGTH_SHORT)
					.show();
				}else if(commentState ==2){
					Toast.makeText(TestActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case 102:
				int zanState = msg.arg1;
				if(zanState ==0){
					Toast.makeText(TestActivity.this, "点赞成功", Toast.LENGTH_SHORT)
					.show();
				}else{
					Toast.makeText(TestActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};


	private void initView() {
		imgBg=(ImageView) findViewById(R.id.imgBg);
		imgLoader.init(ImageLoaderConfiguration.createDefault(this));
		options=Options.getListOptions();
		imageLoader.displayImage(imgUrl,imgBg,options);
		listProblem=(ListView) findViewById(R.id.listViewProblem);
		tvCommentNum=(TextView) findViewById(R.id.helpdetail_commentNumber);
		tvGoodNum=(TextView) findViewById(R.id.zan_num);
		
		tvCommentNum.setText(commentNum);
		tvGoodNum.setText(goodNum);
		title = (TextView) super.findViewById(R.id.test_title);
		progress = (TextView) super.findViewById(R.id.test_numberIndex);
		myProgressBar =(ProgressBar) super.findViewById(R.id.test_seekbar1);
		
		// Percent done counts the current question. For example, index 2 of 5 questions gives
		// 3*100/5 = 60. Integer division truncates, so index 0 of 3 gives 33. The size check
		// avoids dividing by zero.
		if(questionList.size() !=0){
			myProgressBar.setProgress((index+1)*100/questionList.size());
		}
		
		if(questionList.size()!=0){
			funtest = questionList.get(index);
			title.setText(funtest.getTitle());
			// Builds a one-based "current/total" label, for example "3/5" for index 2 of 5.
			String strLong = new StringBuilder((index+1)+"").append("/")
					.append(questionList.size()).toString();// 封装字符串

			SpannableString str = new SpannableString(strLong);

			// In "3/5", the part before the slash (range [0,1)) gets bigtx, and the slash through
			// the end (range [1,3)) gets smalltx.
			str.setSpan(new TextAppearanceSpan(TestActivity.this, R.style.bigtx),
					0, strLong.indexOf("/"),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new TextAppearanceSpan(TestActivity.this, R.style.smalltx),
					strLong.indexOf("/"), strLong.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			progress.setText(str);// 设置文本内容
		}
	}

	/**
	 * Each option is a map whose "item" key holds the text to show and whose "score" key holds its
	 * points as a decimal string.
	 */
	private class ListAdapter extends BaseAdapter {
		private List<Map<String, String>> items;
		private Context context;

		public ListAdapter(List<Map<String, String>> listitem, Context context) {
			items = listitem;
			this.context = context;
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

		
		/**
		 * Letter prefix by row position, so row 0 reads "A." followed by the option text.
		 */
		private String[] abc = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
				"M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z" };// 选项字母
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				
				convertView=LayoutInflater.from(getApplicationContext()).inflate(R.layout.textview_item_layout, null);
			}
			TextView tvPro=(TextView) convertView.findViewById(R.id.tvItem);
			// The click handler reads the row position back from this tag to find the tapped
			// option.
			tvPro.setTag(position);
			tvPro.setText(abc[position]+"."+items.get(position).get("item"));
			tvPro.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.e("分数",items.get( (Integer) v.getTag()).get("score"));
					// Integer.parseInt throws NumberFormatException if the option's "score" value
					// is not an integer string.
					score=Integer.parseInt(items.get( (Integer) v.getTag()).get("score"))+score;
					index=index+1;
					Intent intent = new Intent();
					// With 5 questions, answering index 3 makes index 4, which is below 5, so
					// another TestActivity opens. Answering index 4 makes index 5, which is not
					// below 5, so the result screen opens with the total.
					if(index<questionList.size()){
						
						intent.putExtra("imgUrl", imgUrl);
						intent.setClass(TestActivity.this, TestActivity.class);
						intent.putExtra("index", index);
					}else{
					
						intent.putExtra("imgUrl", imgUrl);
						intent.putExtra("testTitle",testTitle);
						intent.setClass(TestActivity.this, TestResultActivity.class);
						
					}
					
					// These extras are shared by both targets, so the next question screen or the
					// result screen receives the full quiz state.
					intent.putExtra("score", score);
					intent.putExtra("id", testId);
					intent.putExtra("questionList", (Serializable)questionList);
					intent.putExtra("createDate", createDate);
					 intent.putExtra("commentNum", commentNum);
					 intent.putExtra("describe", describe);
					 intent.putExtra("testTitle",testTitle);
					 intent.putExtra("goodNum", goodNum);
					 intent.putExtra("isCollected", isCollected);
					startActivity(intent);
					// Finishing keeps answered questions off the back stack, so Back cannot return
					// to a question and score it a second time.
					finish();
					
				}
				
			
			});
			return convertView;
				
		}
	}
	 
	 /**
	  * Opens the comment list for this test, keyed by testId and labelled with the current
	  * question's title. The transition animation is set after startActivity so it applies to this
	  * switch.
	  */
	 public void commentList(View v) {
			
			Intent in = new Intent();
			in.setClass(TestActivity.this, CommentListActivity.class);
			in.putExtra("rowId", testId);
			in.putExtra("title", funtest.getTitle());
			in.putExtra("intentType","测试");
			startActivity(in);
			TestActivity.this.overridePendingTransition(R.anim.activity_in,
					R.anim.activity_out);
			
		}
	 
	 public void testClickGood(View v) {
			
		}
}
