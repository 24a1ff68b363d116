/*
 * Shows one date's newspaper pages in a ViewPager and opens an article when it is tapped.
 * loadEPagerList asks GetEpaperListWSI to fetch the page list in the background for dateString.
 * The handler then rebuilds one child EPaperFragment per page, creates the outline overlay and
 * selects the current page, or shows the error view. Every page fragment shares one touch
 * listener: it hit-tests the touch against each article polygon, draws that article's outline on
 * an overlay bitmap, and starts EPaperDetailActivity when press and release land on the same
 * article. The calendar and guide dialogs change the date or the page and report back through
 * EpaperChangeListener.
 */
package com.telvifen.digitalPaper;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.telvifen.digitalPaper.detail.EPaperDetailActivity;
import com.telvifen.digitalPaper.polygon.Point;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 显示报纸文章的主Fragment
 */
public class DigitalPaperFragment extends Fragment {

	private View fragmentView;
	private ViewPager vpPager;
	private OnLoadingView onLoadingView;
	private ImageView coverImageView;
	private ImageView touchView;
	
	/**日历页面变化监听**/
	public interface EpaperChangeListener {

		/**
		 * Called with the page now shown, both after swipes and on each programmatic selection.
		 */
		public void onEpaperChanged(EPaperPage ePaperPage);
		/**
		 * Called when the guide dialog is dismissed.
		 */
		public void onCalendarDialogClose();
	};
	
	/**
	 * Fragment at the same index as currentPage. drawChooseBox reads its page image bounds to
	 * place the overlay.
	 */
	private EPaperFragment currentFragment;
	/**
	 * Set only by getInstance, and called everywhere without a null check.
	 */
	EpaperChangeListener epaperChangeListener;
	
	private GetEpaperListWSI getEpaperListWSI;
	private Calendar calendar;
	private String dateString;
	//总数据集合
	private EPaperPage currentPage;
	/**
	 * Runs parallel to ePaperFragments: index i in both lists refers to the same page.
	 */
	private List<EPaperPage> ePaperPages;
	
	//ViewPager展示数据集合
	private List<EPaperFragment> ePaperFragments = new ArrayList<EPaperFragment>();
	/**
	 * False from the start of each load until a successful result has been shown.
	 */
	private boolean isLoadDone = false;
	
	//页面滑动监听
	ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
		  @Override
		  public void onPageSelected(int position) {
			  // Relies on ePaperPages and ePaperFragments being index-aligned, as loadViewPager
			  // builds them.
			  currentPage = ePaperPages.get(position);
			  currentFragment = ePaperFragments.get(position);
			  epaperChangeListener.onEpaperChanged(currentPage);
			  // Wipes any outline left over from the previous page.
			  clearDraw();
		  }
		  @Override
		  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		  }
		  @Override
		  public void onPageScrollStateChanged(int state) {
		  }
	};
	
	//进行访问，获取数据集，更新UI
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 100 means a successful result, which is read from getEpaperListWSI. -1 shows the
			// error view, whose reload button calls loadEPagerList again.
			switch (msg.what) {
				case 100:
					//成功获取数据
					currentPage =  getEpaperListWSI.getCurrentPage();
					ePaperPages = getEpaperListWSI.getePaperPages();
					onLoadingView.hide();
					vpPager.setVisibility(View.VISIBLE);
					loadViewPager();
					// The overlay is made before the selection: selecting a page other than the
					// first clears it through the page listener.
					initEPaperTouchLayer();
					selectEPaperFragment();
					isLoadDone = true;
					break;
				case -1:
					onLoadingView.showError();
					break;
			}
		}
	};
	
	//页面选择监听
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		 // Article index hit at the last ACTION_DOWN, or -1. It is compared with the index found
		 // at ACTION_UP, and it persists across events because one listener instance serves every
		 // page.
		 private int touchDownIndex = -1;
		 int articleIndex = -1;
		 boolean isZoomed = false;//判断当前是否是放大模式
		 float downX;
		 float downY;
		 // Cleared once a move goes beyond 20 px on either axis, which cancels opening the
		 // article.
		 boolean jumpFlag = true;
		 
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			articleIndex = -1;
			// Pages without article data get no hit testing.
			if(currentPage.getePaperArticles() == null){
				return false;
			}
			// A second finger marks the gesture as a zoom, so its release opens nothing. isZoomed
			// is reset at ACTION_UP.
			if(event.getPointerCount() > 1){
				isZoomed = true;
				drawChooseBox(-1);
			}else{
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP){
					Point touchPoint = new Point(event.getX(), event.getY());
					//遍历整个文章列表，找到对应的文章
					//可以进一步优化，只针对一半范围搜索
					currentFragment.culDrawTouchArea();
					// The first polygon that contains the point wins, so overlapping articles
					// resolve to the lower index.
					for(int i = 0; i < currentPage.getePaperArticles().size(); i++){
						if(currentPage.getePaperArticles().get(i).getPolygon().contains(touchPoint)){
							articleIndex = i;
							break;
						}
					}
					if(event.getAction() == MotionEvent.ACTION_UP){
						drawChooseBox(-1);
						if(!isZoomed){
							//判断是否进入详细页面
							if(touchDownIndex == articleIndex && articleIndex != -1&& jumpFlag){
								Intent intent = new Intent(getActivity(),
										EPaperDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("nsid", currentPage.getePaperArticles().get(articleIndex).getNsid());
								bundle.putString("dateString", dateString);
								intent.putExtras(bundle);
								getActivity().startActivity(intent);
							}
						}
						isZoomed = false;
					}else if(event.getAction() == MotionEvent.ACTION_DOWN){
						jumpFlag = true;
						downX = event.getX();
						downY = event.getY();
						
						//可以在这里添加js方法实现变色效果，有时间加上；
						if(articleIndex != -1){
							drawChooseBox(articleIndex);
						}
						touchDownIndex = articleIndex;
					}
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					// For example, pressing at (100,100) and moving to (125,100) is 25 px in x, so
					// jumpFlag drops and the release opens nothing.
					if(Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20 ){
						articleIndex = -1;
						drawChooseBox(-1);
						jumpFlag = false;
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}
	};

	/**
	 * Factory that sets the listener, which the rest of the class calls without null checks.
	 */
	public static DigitalPaperFragment getInstance(EpaperChangeListener epaperChangeListener){
		DigitalPaperFragment dpf = new DigitalPaperFragment();
		dpf.epaperChangeListener = epaperChangeListener;
		return dpf;
	}
	
	public boolean isLoadDone(){
		return isLoadDone;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a recreated view reuses it along with its state.
		if(fragmentView == null){
			fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.epaper_main_fragment, null);
			initView(fragmentView);
		}
		
		// Runs once per fragment instance: the first view creation sets the date to today and
		// starts the first load.
		if(getEpaperListWSI == null){
			getEpaperListWSI = new GetEpaperListWSI(getActivity());
			//默认将日期设置为实时
			//默认加载实时页面web服务
			calendar =  Calendar.getInstance();
			// Month gets 1 added because Calendar.MONTH is zero-based. Month and day are not
			// zero-padded.
			dateString = ""+calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
			loadEPagerList();
		}
		
		return fragmentView;
	}

	private void initView(View fragmentView){
		coverImageView = (ImageView)fragmentView.findViewById(R.id.ep_iv_cover);
		vpPager = (ViewPager) fragmentView.findViewById(R.id.ep_vp_papers);
		onLoadingView = (OnLoadingView)fragmentView.findViewById(R.id.onLoadingView);
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadEPagerList();
			}
		});
		touchView  = (ImageView)fragmentView.findViewById(R.id.ep_iv_touch);
	}

	private void loadEPagerList(){
		onLoadingView.showOnloading();
		isLoadDone = false;
		vpPager.setVisibility(View.GONE);
		getEpaperListWSI.setPageDate(dateString);
		// The result arrives later as a message to handler.
		getEpaperListWSI.doConnectInBackground(handler);
	}
	
	private void loadViewPager(){
		FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
		// Old child fragments are removed before the new list is built, so pages from an earlier
		// date don't remain in the child manager.
		for(int i = 0; i <ePaperFragments.size(); i++){
			ft.remove(ePaperFragments.get(i));
		}
		ft.commit();
		ePaperFragments.clear();
		for(int i = 0; i < ePaperPages.size(); i++){
			EPaperFragment ePaperFragment = EPaperFragment.getInstance(dateString,ePaperPages.get(i), onTouchListener);
			ePaperFragments.add(ePaperFragment);
		}
		// With no pages, currentFragment keeps its earlier value.
		if(ePaperPages.size() >0 ){
			currentFragment = ePaperFragments.get(0);
		}
		vpPager.setOnPageChangeListener(pagerListener);
		// A new adapter is built on each load, over the same lists that pagerListener indexes.
		adapter = new EPaperAdapter(getChildFragmentManager(),
					 ePaperPages, ePaperFragments);
		vpPager.setAdapter(adapter);
	}
	EPaperAdapter adapter;
	
	//根据变化进行展示
	private void selectEPaperFragment(){
		epaperChangeListener.onEpaperChanged(currentPage);//页面变化
		for(int i = 0; i < ePaperPages.size(); i++){
			// Matched by reference, so currentPage must be one of the objects in ePaperPages.
			// Picking a different index fires onPageSelected, which updates currentFragment and
			// notifies the listener again.
			if(currentPage == ePaperPages.get(i)){
				vpPager.setCurrentItem(i);
				break;
			}
		}
	}
	
	public void showGuideDialog(){
		GuideDialog.CallBackListener cbl = new GuideDialog.CallBackListener() {
			
			@Override
			public void refreshPagesUI(EPaperPage ePaperPage) {
				// A null page leaves the selection unchanged, but the cover fades out either way.
				if(ePaperPage != null){
					currentPage = ePaperPage;
					selectEPaperFragment();
				}
				Animation animation = new AlphaAnimation(1, 0);
				animation.setDuration(500);
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Hidden only after the 500 ms fade-out ends.
						coverImageView.setVisibility(View.GONE);
					}
				});
				coverImageView.startAnimation(animation);
			}
		};
		
		// The dialog gets the current page list and page. Its dismiss listener, not the callback,
		// sends onCalendarDialogClose.
		GuideDialog dialog = new GuideDialog(getActivity(), R.style.EpaperGuideDialog, ePaperPages, currentPage, cbl);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				epaperChangeListener.onCalendarDialogClose();
			}
		});
		dialog.show();
		// The cover fades in over 500 ms while the guide dialog is open.
		coverImageView.setVisibility(View.VISIBLE);
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		coverImageView.startAnimation(animation);
	}
	
	//显示日期选择的Dialog,展示日历form样式的
	public void showCalendarDialog(){
		CalendarDialog.DateSetListener cbl = new CalendarDialog.DateSetListener() {
			
			@Override
			public void refreshPagesUI(Calendar calendar) {
				// Takes the dialog's calendar object as the new date, rebuilds dateString in the
				// same format, and reloads the list for it.
				DigitalPaperFragment.this.calendar = calendar;
				DigitalPaperFragment.this.dateString = 
						""+DigitalPaperFragment.this.calendar.get(Calendar.YEAR)+"-"
						+(DigitalPaperFragment.this.calendar.get(Calendar.MONTH)+1)+"-"+
						DigitalPaperFragment.this.calendar.get(Calendar.DAY_OF_MONTH);
				loadEPagerList();
			}
		};
		// The dialog works on a clone of this.calendar, so the field changes only when the
		// callback replaces it.
		CalendarDialog dialog = new CalendarDialog(getActivity(), this.calendar, cbl);
		dialog.show();
		
	}
	
	private Bitmap bmBox;
	private Canvas canvas;
	private Paint paint;
	private void initEPaperTouchLayer(){
		// Fixed-size overlay bitmap, rebuilt on every successful load. The canvas draws into it,
		// and drawChooseBox shows it in touchView.
		bmBox = Bitmap.createBitmap(793, 1152, Bitmap.Config.ARGB_4444);
		canvas = new Canvas(bmBox);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2f);
	}
	
	//清空画布
	private void clearDraw(){
		Paint pClear = new Paint();
		// CLEAR turns every pixel of the bitmap transparent.
		pClear .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(pClear);
        pClear .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	
	//根据所点击的文章编号绘制索引框
	private void drawChooseBox(int articleIndex){
		clearDraw();
		// -1 or any out-of-range index only clears, which is how callers remove the outline.
		if(articleIndex>-1 && articleIndex<currentPage.getePaperArticles().size()){
			Log.d("EPaper","绘制线框");
			canvas.drawPath(currentPage.getePaperArticles().get(articleIndex).getPath(), paint);
		}
		// The overlay is laid over the current page image's bounds on every call, so it follows
		// the page being shown.
		touchView.layout(currentFragment.getPagetImageView().getLeft(), currentFragment.getPagetImageView().getTop(), currentFragment.getPagetImageView().getRight(), currentFragment.getPagetImageView().getBottom());
		touchView.setImageBitmap(bmBox);
	}
}
