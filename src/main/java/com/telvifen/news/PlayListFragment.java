/*
 * Shows the shared article list as a playable list in which one item at a time is marked with
 * setShow(true) as the one playing or selected. The list object comes from the activity, so the
 * activity's in-place edits and setData calls reach the adapter once notifyDataSetChanged runs.
 * Two players drive the mark: ReadPaperPlayer reports a finished track through playListener, and
 * in three-minute mode a tap goes to MediaPlayInstance through clickListener. Pull-up loading is
 * turned on only in three-minute mode and asks the activity for the next page.
 */
package com.telvifen.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.bean.MessageItem;
import com.telvifen.news.adapter.VioceListAdapter;
import com.telvifen.qingdaopaper.util.MediaPlayInstance;
import com.telvifen.usercenter.util.LJListViewForUsercenter;
import com.telvifen.usercenter.util.SlideViewForUsercenter;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because the items and the activity arrive through a
 * constructor rather than through arguments.
 */
@SuppressLint("ValidFragment")
public class PlayListFragment extends Fragment implements SlideViewForUsercenter.OnSlideListener,LJListViewForUsercenter.IXListViewListener {

	private View mFragmentView;
	private LJListViewForUsercenter mListView;
	private VioceListAdapter adapter;
	private MediaPlayInstance mediaPlayInstance;
	private ReadPaperPlayer player;
	// 当前展开的滑动项
	private SlideViewForUsercenter mLastSlideViewWithStatusOn;
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	//下一次加载的页码
	private int curPage = 2;

	/**
	 * Marks the first item so the list opens with it highlighted; an empty list leaves nothing
	 * marked.
	 */
	public PlayListFragment(List<MessageItem> mMessageItems,ReadPaperActivity activity) {
		super();
		this.mMessageItems = mMessageItems;
		if(mMessageItems.size()>0){
			mMessageItems.get(0).setShow(true);
		}
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so a second onCreateView returns it without registering
		// listeners or building a new adapter again.
		if(null == mFragmentView){
			mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);
			player = ReadPaperPlayer.getReadPaperPlayer(getActivity());
			player.setFinishListener(playListener);
			mediaPlayInstance = MediaPlayInstance.create(getActivity());
			initListView();
			// The fragment itself is passed as the slide listener, so onSlide can keep only one
			// row open.
			adapter = new VioceListAdapter(mMessageItems, getActivity(), this, clickListener);
			mListView.setAdapter(adapter);
		}
		
		return mFragmentView;
	}
	private void initListView(){
		mListView = (LJListViewForUsercenter) mFragmentView.findViewById(R.id.readpaper_voiceList);
		mListView.setPullLoadEnable(false,"");//初始化  加号不可见
		mListView.setPullRefreshEnable(false); //下拉刷新
		mListView.setIsAnimation(false);
		mListView.setXListViewListener(this);
		// This call decides the final state; the disabled call above only sets the start value.
		if("三分钟读报".equals(ReadPaperFragment.readType)){
			mListView.setPullLoadEnable(true,"");
		}else{
			mListView.setPullLoadEnable(false,"");
		}
		mListView.setSelected(true);
	}
	/**
	 * Stores the list and, once the view exists, re-marks the first item only while the active
	 * player still stands at index 0, then refreshes and ends any load-more in progress.
	 */
	public void setData(List<MessageItem> mMessageItems) {
		this.mMessageItems = mMessageItems;
		if(null != mListView){
			if("三分钟读报".equals(ReadPaperFragment.readType)){
				if(mediaPlayInstance.getVideoIndex()==0 && mMessageItems.size()>0){
					mMessageItems.get(0).setShow(true);
				}
				mListView.setPullLoadEnable(true,"");
			}else{
				if(player.getCurrentIndex()==0 && mMessageItems.size()>0){
					mMessageItems.get(0).setShow(true);
				}
				mListView.setPullLoadEnable(false,"");
			}
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
		}
	}
	
	public void shrink(){
		mLastSlideViewWithStatusOn.shrink();
	}
	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
			mLastSlideViewWithStatusOn = null;
		}
		// 2 为展开状态
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideViewForUsercenter) view;
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
		// Playback stops before new items are requested. The page count goes up at once, whether
		// or not the request works: the first pull asks for 2, the next for 3.
		mediaPlayInstance.stop();
		activity.getThreeMinutes(curPage);
		curPage++;
		
	}
	private ReadPaperPlayer.playFinishListener playListener = new ReadPaperPlayer.playFinishListener() {
		
		@Override
		public void playFinish(int currentIndex) {
			// An index of -1 is skipped; any other index clears every mark and then marks only
			// that item.
			if(currentIndex!=-1){
				for(int i=0;i<mMessageItems.size();i++){
					mMessageItems.get(i).setShow(false);
				}	
				mMessageItems.get(currentIndex).setShow(true);
				adapter.notifyDataSetChanged();
			}
		}
	};
	private ReadPaperActivity activity;
	private SlideViewForUsercenter.SlideViewOnClickListener clickListener = new SlideViewForUsercenter.SlideViewOnClickListener() {
		
		@Override
		public void onSingleTouch(int index) {
			// Taps in other modes change nothing here.
			if("三分钟读报".equals(ReadPaperFragment.readType)){//三分钟读报
				mediaPlayInstance.selectOneSong(index);
				//开始播放动画
				for(int i=0;i<mMessageItems.size();i++){
					mMessageItems.get(i).setShow(false);
				}	
				mMessageItems.get(index).setShow(true);
				adapter.notifyDataSetChanged();
			}
		}
	};
	
}
