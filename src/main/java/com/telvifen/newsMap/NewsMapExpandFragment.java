/*
 * Shows an expanded panel with five tabs (post, hot talk, nearby, news, mark), each backed by a
 * child fragment placed in the same frame container. One cached instance is handed out by
 * getInstance and cleared again on destroy or close. onCreateView reads the tab to open from the
 * arguments, inflates the layout once and wires the tab clicks, and onStart then opens that tab.
 * Switching tabs hides every child created so far, resets all icons and text colours, then adds
 * the chosen child on first use or shows it again, all in one transaction. Closing removes every
 * child and the panel itself and drops the cached references.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbebex.HZDailyqd.R;

public class NewsMapExpandFragment extends Fragment {

	private TextView postTextView, hotTalkTextView, nearbyTextView, newsTextView, markTextView;
	private LinearLayout postLayout, hotTalkLayout, nearbyLayout, newsLayout, markLayout;
	private ImageView postImageView, hotTalkImageView, nearbyImageView, newsImageView, markImageView;
	ImageView ivContract;
	View fragmentView;
	private FrameLayout frameLayout;
	/**
	 * Shared instance returned by getInstance; it is reset to null in onDestroy and in
	 * closeFramgent, so the next call builds a fresh panel.
	 */
	private static NewsMapExpandFragment newsMapExpandFragment;
	
	private PostFragment postFragment;
	private HotTalkFragment hotTalkFragment;
	private NearbyPersonFragment nyPerson;
	private NMNewsFragment newsFragment;
	private MarkFragment markFragment;
	
	/**
	 * Tab codes passed to selectMoudle; values 1 to 5 match the "onshow" argument, where 0 means
	 * the key was absent and is treated as POST.
	 */
	final int POST = 1;
	final int HOTTALK = 2;
	final int NEARBY = 3;
	final int NEWS = 4;
	final int MARK = 5;
	/**
	 * Last selected tab; onStart reopens it, and onCreateView overwrites it from the arguments.
	 */
	private int onshow = POST;
	
	/**
	 * The bundle is attached only when a new instance is built, so a later call with a different
	 * bundle still returns the panel with its first arguments.
	 */
	public static NewsMapExpandFragment getInstance(Bundle bundle){
		if(newsMapExpandFragment == null){
			newsMapExpandFragment = new NewsMapExpandFragment();
			newsMapExpandFragment.setArguments(bundle);
		}
		return newsMapExpandFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A missing key yields 0, which the next line turns into POST: no "onshow" gives 0, then
		// 1.
		onshow = getArguments().getInt("onshow");
		if(onshow == 0) onshow = 1;
		// The inflated view is kept, so controls and listeners are wired only once even if the
		// view is requested again.
		if(fragmentView == null){
			fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.newsmap_expand_fragment, null);
			initView(fragmentView);
		}
		return fragmentView;
	}
	@Override
	public void onStart() {
		// Runs on every start, hiding all children and showing the current tab's child again.
		selectMoudle(onshow);
		super.onStart();
	}
	@Override
	public void onDestroy() {
		// Clears the shared reference only if it still points here, so a newer instance created
		// meanwhile is not dropped.
		if(newsMapExpandFragment == this) newsMapExpandFragment = null;
		super.onDestroy();
	}
	/**
	 * 初始话controller。
	 * @param view
	 */
	private void initView(View view){
		ivContract = (ImageView) view.findViewById(R.id.nmef_iv_contract);
		frameLayout = (FrameLayout) view.findViewById(R.id.nmef_fl);
		
		postLayout = (LinearLayout) view.findViewById(R.id.nmef_ll_post);
		hotTalkLayout = (LinearLayout) view.findViewById(R.id.nmef_ll_hottalk);
		nearbyLayout = (LinearLayout) view.findViewById(R.id.nmef_ll_nearby);
		newsLayout = (LinearLayout) view.findViewById(R.id.nmef_ll_news);
		markLayout = (LinearLayout) view.findViewById(R.id.nmef_ll_mark);
		
		postImageView = (ImageView) view.findViewById(R.id.nmef_iv_post);
		hotTalkImageView = (ImageView) view.findViewById(R.id.nmef_iv_hottalk);
		nearbyImageView = (ImageView) view.findViewById(R.id.nmef_iv_nearby);
		newsImageView = (ImageView) view.findViewById(R.id.nmef_iv_news);
		markImageView = (ImageView) view.findViewById(R.id.nmef_iv_mark);
		
		postTextView = (TextView) view.findViewById(R.id.nmef_tv_post);
		hotTalkTextView = (TextView) view.findViewById(R.id.nmef_tv_hottalk);
		nearbyTextView = (TextView) view.findViewById(R.id.nmef_tv_nearby);
		newsTextView = (TextView) view.findViewById(R.id.nmef_tv_news);
		markTextView = (TextView) view.findViewById(R.id.nmef_tv_mark);
		//点击新微贴。
		postLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectMoudle(POST);
			}
		});
		//点击新热聊。
		hotTalkLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectMoudle(HOTTALK);
			}
		});
		//点击新附近。
		nearbyLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectMoudle(NEARBY);
			}
		});
		//点击新资讯。
		newsLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectMoudle(NEWS);
			}
			
		});
		//点击新地标。
		markLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectMoudle(MARK);
			}
			
		});
		//点击抽屉按钮。
		ivContract.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				closeFramgent();
			}
			
		});
	}
	/**
	 * 关闭fragment。
	 */
	private void closeFramgent(){
		Log.d("debug","关闭展开菜单");
		// The children were added through the activity's fragment manager, so they are removed
		// through it as well, all in one transaction.
		android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//清空所有fragment。
		frameLayout.removeAllViews();
		if(postFragment!=null)
			transaction.remove(postFragment);//移除新微贴
		if(hotTalkFragment!=null)
			transaction.remove(hotTalkFragment);//移除新热聊
		if(nyPerson!=null)
			transaction.remove(nyPerson);//移除新附近
		if(newsFragment!=null)
			transaction.remove(newsFragment);//移除新资讯
		if(markFragment!=null)
			transaction.remove(markFragment);//移除新地标
		transaction.commit();
		
		// Clearing the references means a later selection on this instance creates new children
		// instead of showing removed ones.
		postFragment = null;
		hotTalkFragment = null;
		nyPerson = null;
		newsFragment = null;
		markFragment = null;
		//移除展开菜单。
		FragmentManager manager = getActivity().getSupportFragmentManager();
		// The panel itself is removed in a second transaction with bottom slide animations, after
		// the children's removal has been committed.
		manager.beginTransaction().
		setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out).
		remove(this).
		commit();
		// Dropping the cache here lets getInstance build a new panel at once, even before
		// onDestroy runs.
		newsMapExpandFragment = null;
	}
	/**
	 * 隐藏所有fragment。
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction){
		// Null checks skip tabs never opened; hidden children stay added and keep their state for
		// a later show.
		if(postFragment != null){
			transaction.hide(postFragment);
		}
		if(hotTalkFragment != null){
			transaction.hide(hotTalkFragment);
		}
		if(nyPerson != null){
			transaction.hide(nyPerson);
		}
		if(newsFragment != null){
			transaction.hide(newsFragment);
		}
		if(markFragment != null){
			transaction.hide(markFragment);
		}
	}
	/**
	 * 将所有图标设置到初始状态。
	 * @param transaction
	 */
	private void clearSelection(FragmentTransaction transaction){
		// Hiding goes into the caller's transaction, so nothing changes on screen until
		// selectMoudle commits it.
		hideFragments(transaction);
		postImageView.setImageResource(R.drawable.newsmap_weitie_unselect);
		hotTalkImageView.setImageResource(R.drawable.newsmap_reliao_unselect);
		nearbyImageView.setImageResource(R.drawable.newsmap_fujin_unselect);
		newsImageView.setImageResource(R.drawable.newsmap_zixun_unselect);
		markImageView.setImageResource(R.drawable.newsmap_dibiao_unselect);
		postTextView.setTextColor(getResources().getColor(R.color.ui_color_newsmap_default));
		hotTalkTextView.setTextColor(getResources().getColor(R.color.ui_color_newsmap_default));
		nearbyTextView.setTextColor(getResources().getColor(R.color.ui_color_newsmap_default));
		newsTextView.setTextColor(getResources().getColor(R.color.ui_color_newsmap_default));
		markTextView.setTextColor(getResources().getColor(R.color.ui_color_newsmap_default));
	}
	@SuppressLint("ResourceAsColor")
	/**
	 * 选择一个模块下的制定的mudole。
	 * @param mudoleNumber
	 */
	private void selectMoudle(int mudoleNumber){
		// One transaction does all the work: clearSelection hides everything and resets the icons,
		// the switch highlights the chosen tab and adds or shows its child, and a single commit
		// applies it.
		android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		clearSelection(transaction);
		switch (mudoleNumber) {
		case POST:
			postImageView.setImageResource(R.drawable.newsmap_weitie_select);
			postTextView.setTextColor(getResources().getColor(R.color.ui_color_weitie));
			// The first visit adds the child into the frame, later visits only show it again;
			// isAdded keeps an instance that is already added from being added a second time.
			if(postFragment == null){
				Log.d("fragment", "新微贴framgnet");
				postFragment = PostFragment.getInstance(getArguments());
				if(!postFragment.isAdded())
					transaction.add(R.id.nmef_fl, postFragment);
			}else{
				transaction.show(postFragment);
			}
			
			onshow = POST;
			break;
		case HOTTALK:
			hotTalkImageView.setImageResource(R.drawable.newsmap_reliao_select);
			hotTalkTextView.setTextColor(getResources().getColor(R.color.ui_color_reliao));
			if(hotTalkFragment == null){
				Log.d("fragment", "新热聊framgnet");
				hotTalkFragment = HotTalkFragment.getInstance(getArguments());
				transaction.add(R.id.nmef_fl, hotTalkFragment);
			}else{
				transaction.show(hotTalkFragment);
			}
			
			onshow = HOTTALK;
			break;
		case NEARBY:
			nearbyImageView.setImageResource(R.drawable.newsmap_fujin_select);
			nearbyTextView.setTextColor(getResources().getColor(R.color.ui_color_fujin));
			if(nyPerson == null){
				Log.d("fragment", "新附近framgnet");
				nyPerson = NearbyPersonFragment.getInstance(getArguments());
				transaction.add(R.id.nmef_fl, nyPerson);
			}else{
				transaction.show(nyPerson);
			}
			
			onshow = NEARBY;
			break;
		case NEWS:
			newsImageView.setImageResource(R.drawable.newsmap_zixun_select);
			newsTextView.setTextColor(getResources().getColor(R.color.ui_color_zixun));
			if(newsFragment == null){
				Log.d("fragment", "新咨询framgnet");
				newsFragment = NMNewsFragment.getInstance(getArguments());
				transaction.add(R.id.nmef_fl, newsFragment);
			}else{
				transaction.show(newsFragment);
			}
			
			onshow = NEWS;
			break;
		case MARK:
			markImageView.setImageResource(R.drawable.newsmap_dibiao_select);
			markTextView.setTextColor(getResources().getColor(R.color.ui_color_dibiao));
			if(markFragment == null){
				Log.d("fragment", "新地标framgnet");
				markFragment = MarkFragment.getInstance(getArguments());
				transaction.add(R.id.nmef_fl, markFragment);
			}else{
				transaction.show(markFragment);
			}
			
			onshow = MARK;
			break;

		// An unknown code leaves every tab reset and every child hidden, keeps onshow unchanged,
		// and the transaction is still committed.
		default:
			break;
		}
		transaction.commit();
	}
}
