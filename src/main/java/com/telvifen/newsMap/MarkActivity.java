/*
 * Shows the details of one map mark: onCreate reads "rowId" and "title" from the intent extras,
 * builds the views, then getSceneryMarkDetail calls the "scnenLandMarkDetail" SOAP method on a
 * worker thread. The thread parses the JSON reply into describe, placeX, placeY and images, then
 * posts 1001 to the handler, or -1 on any failure. On the main thread the handler fills in the
 * description, adds one pager page per image URL and attaches a PostFragment built from the title
 * and coordinates. The worker thread writes those fields and the handler reads them only after the
 * message arrives.
 */
package com.telvifen.newsMap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.Options;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class MarkActivity extends BaseGestureActivity
{

	private FrameLayout frameLayout;
	private FragmentManager fragmentManager;
	private PostFragment postFragment;
	//加载状态视图
	private OnLoadingView onLoadingView;
	private TextView describeTextView;//描述文本
	private TextView titleTextView;//标题文本
	/**
	 * Its pages come from imageViews through pagerAdapter.
	 */
	ViewPager imagePager ; //图片切换容器
	ImagePagerAdapter pagerAdapter;
	/**
	 * The adapter shares this list, so views the handler adds become pager pages after
	 * notifyDataSetChanged.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Image URLs from the reply's "imageList", written by the worker thread and read by the
	 * handler.
	 */
	private List<String> images = new ArrayList<String>();
	
	private String markId;
	private String title;
	private String describe;
	
	/**
	 * Coordinates parsed from the reply and passed to PostFragment as "placeX" and "placeY".
	 */
	private double placeX;
	private double placeY;
	
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options; // 显示图片的配置
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsmap_mark_activity);
		
		// getExtras() must not be null; a missing key leaves the field null.
		markId = this.getIntent().getExtras().getString("rowId");
		title = this.getIntent().getExtras().getString("title");
		
		initView();

		fragmentManager = getSupportFragmentManager();
		getSceneryMarkDetail();

	}
	
	private void initView()
	{
		describeTextView = (TextView) findViewById(R.id.nma_describe);
		titleTextView = (TextView) findViewById(R.id.nma_tv_title);
		titleTextView.setText(title);

		// The ImageLoader singleton is given a default configuration before any displayImage call.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Options.getListOptions();
		imagePager = (ViewPager)findViewById(R.id.nma_vp_images);
		pagerAdapter = new ImagePagerAdapter(imageViews);
		imagePager.setAdapter(pagerAdapter);
		
		// The reload click runs the whole fetch again, which shows the loading state first.
		onLoadingView = (OnLoadingView) findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 重新获取数据
				getSceneryMarkDetail();
			}
		});

	}
	
	public void backAction(View view)
	{
		finish();
	}
	
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
            {
                // Sent by the worker thread only after every field has been parsed.
                case 1001:				
					onLoadingView.hide();
					//加载描述
					describeTextView.setText(describe);
					//加载图片
					for(int i=0; i<images.size(); i++)
					{
						ImageView item = new ImageView(MarkActivity.this);
						item.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageLoader.displayImage(images.get(i), item, options);
						imageViews.add(item);
						pagerAdapter.notifyDataSetChanged();
					}
                    

        			//加载评论
        			Bundle bundle = new Bundle();
        			bundle.putString("location", title);
        			bundle.putDouble("placeX", placeX);
        			bundle.putDouble("placeY", placeY);
        			// The fragment gets the mark title as "location" plus its coordinates.
        			postFragment = PostFragment.getInstance(bundle);
        			frameLayout = (FrameLayout) MarkActivity.this.findViewById(R.id.nma_fl_container);
        			FragmentTransaction transaction = fragmentManager.beginTransaction();
        			transaction.add(R.id.nma_fl_container, postFragment);
        			// commitAllowingStateLoss lets the commit go through even if the activity has
        			// already saved its state by the time the message arrives.
        			transaction.commitAllowingStateLoss();
                    break;
                // The worker sends -1 for a null reply or a parse error; the error view offers
                // reload.
                default:
                    onLoadingView.showError();
                    break;

            }			
		}
	};
	
	private void getSceneryMarkDetail()
	{
		onLoadingView.showOnloading();
		
		new Thread()
        {
			public void run()
			{
				// The call takes one parameter, "arg0", holding a JSON string such as
				// {"rowId":"<markId>"}.
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try
				{			
					obj.put("rowId", markId);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			
				String param = obj.toString();
				propertyList.add(param);
				Log.d("scenerydetail", param);
				SoapObject detail = Common.connect(Common.URL4, "scnenLandMarkDetail",
					Common.NAMESPACE, propertyname, propertyList, MarkActivity.this);
				if(detail != null)
				{
					try
					{
						// The first response property must be JSON with "desc", "placeX", "placeY"
						// and "imageList".
						String result = detail.getProperty(0).toString();

						Log.d("scenerydetail", result);
						JSONObject jsonObject = new JSONObject(result);
						describe = jsonObject.getString("desc");
						// The coordinates arrive as strings; a non-numeric value throws here and
						// the catch below sends -1.
						placeX = Double.parseDouble(jsonObject.getString("placeX"));
						placeY = Double.parseDouble(jsonObject.getString("placeY"));
						
						JSONArray jsonArray = jsonObject.getJSONArray("imageList");
						for(int i=0; i<jsonArray.length(); i++)
						{
							images.add(jsonArray.getString(i));
						}
						
						handler.sendEmptyMessage(1001);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						handler.sendEmptyMessage(-1);
					}
				}
				else
				{
					handler.sendEmptyMessage(-1);
				}
			}
		}.start();
		
	}
	
	/**
	 * Each page is the ImageView itself, so the view also serves as the page key.
	 */
	class ImagePagerAdapter extends PagerAdapter
	{
		List<ImageView> viewLists;

		public ImagePagerAdapter(List<ImageView> lists)
		{
			viewLists = lists;
		}
		
		public int getCount()
		{
			return viewLists.size();
		}
		
		//当前视图是否是来自对象的 page
		public boolean isViewFromObject(View view, Object object)
		{
			// Pages are matched by identity because instantiateItem returns the view it added.
			return view == object;
		}
		
		//在position位置销毁现有的View视图
		public void destroyItem(View view, int position, Object object)
		{
			((ViewPager)view).removeView(viewLists.get(position));
		}
		
		// 在position位置实例化 初始化一个新的页面
		public Object instantiateItem(View view, int position)
		{
			((ViewPager)view).addView(viewLists.get(position),0);
			return viewLists.get(position);
		}
		
	}

}
