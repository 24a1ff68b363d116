/*
 * Shows a paged list of hot chat posts near a given point and lets the user comment on, like,
 * collect or share each post. getHotTalk fetches one page through a SOAP call on a worker thread
 * and parses each post into a map. The map carries the post's distance from placeX/placeY, its
 * replies and its decoded images. The page goes to loadingHandler, which appends it to or replaces
 * hotTalkList and then calls onLoad to advance PageIndex. Row buttons reach onClick with their row
 * index as tag, which sets selectedIndex and chatId before a worker thread posts its result to
 * handler_net.
 */
package com.telvifen.newsMap;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telvifen.helpcenter.LoginDialog;
import com.telvifen.qingdaopaper.util.CommentDialog;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.util.LJListView;
import com.telvifen.qingdaopaper.util.ThirdShare;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class HotTalkFragment extends Fragment implements LJListView.IXListViewListener,View.OnClickListener{
	/**
	 * Holds whichever instance getInstance created last.
	 */
	private static HotTalkFragment  hotTalkFragment;
	private View fragmentView,bgView;
	private LJListView hottalkListView;
	private OnLoadingView loadingView;
	/**
	 * Number of the next page to request: starts at 1, is advanced by onLoad after every page that
	 * arrives, and is reset to 1 by onRefresh.
	 */
	private int PageIndex=1;
	private List<Map<String,Object>> dataList=new ArrayList<Map<String,Object>>();
	/**
	 * Rows the adapter displays; it is changed only inside the handlers, so adapter updates stay
	 * on the handler's thread.
	 */
	private List<Map<String,Object>> hotTalkList=new ArrayList<Map<String,Object>>();
	private HotTalkAdapter adapter;
    private double placeX;
    private double placeY;
    /**
     * Either "normal" (first load, full-screen loading and error view), "refresh" (replace the
     * list) or "more" (append, errors only as a toast); it keeps its last value after the call
     * ends.
     */
    private String netType="normal";
    private String praiseValue="1";
   /**
    * chatId and replyId are set from the tapped row in onClick and read later by the worker
    * threads; userId is re-read from preferences before use.
    */
   private String userId,chatId,replyId;
   private SharedPreferences share;
   CommentDialog commentDialog;
   private ProgressDialog mProgressDialog;
	/**
	 * The bundle must be non-null and should hold placeX and placeY, because onCreateView reads
	 * them without a check; a missing key gives 0.0.
	 */
	public static HotTalkFragment getInstance(Bundle bundle){
		hotTalkFragment=new HotTalkFragment();
		hotTalkFragment.setArguments(bundle);
		return hotTalkFragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so initView and its listeners are set up only
		// once per fragment instance.
		if(fragmentView==null){
			fragmentView=inflater.inflate(R.layout.newsmap_hottalk_fragment, null);
			initView(fragmentView);
		}
		// Coordinates and the logged-in user id are re-read on every view creation, before the
		// fetch that uses them.
		Bundle bundle=getArguments();
		placeX=bundle.getDouble("placeX");
		placeY=bundle.getDouble("placeY");
		share=getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId=share.getString("rowId", "");
		getHotTalk();
		return fragmentView;
	}
	
	private void initView(View view){
		bgView=view.findViewById(R.id.hottalk_bgView);
		loadingView=(OnLoadingView)view.findViewById(R.id.loadingView);
		loadingView.setOnReloadClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getHotTalk();
			}
		});
		hottalkListView=(LJListView)view.findViewById(R.id.hottalk_listview);
		hottalkListView.setPullLoadEnable(true,"");
		hottalkListView.setPullRefreshEnable(true);
		hottalkListView.setIsAnimation(false);
		hottalkListView.setXListViewListener(this);
		adapter=new HotTalkAdapter(hotTalkList, this,new PictureClickListener() {
			@Override
			public void clickImage(int itemIndex, int position, String mediaType) {
			}
		});
		hottalkListView.setAdapter(adapter);
	}
	
	
	

	/* 获取热聊数据 */
	private void getHotTalk() {
		if (netType.equals("normal")) {
			loadingView.showOnloading();
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "getHotChatList"; 
				String[] propertyname = { "arg0" };
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				try {
					// Requests the page PageIndex holds when the thread runs, not when getHotTalk
					// was called.
					obj.put("curPage", PageIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String  param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,getActivity());
				// Common.connect returning null is treated as a network failure, and no page is
				// sent.
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("print", "result is _____" + result);
					final List<Map<String,Object>> pageList=new ArrayList<Map<String,Object>>();
					try {
						JSONArray jsonArray = new JSONArray(result);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("pubTime",jsonObject.getString("pubTime"));
							map.put("content",jsonObject.getString("content"));
							map.put("id",jsonObject.getString("id"));
							map.put("goodNum",jsonObject.getString("goodNum"));
							map.put("userId",jsonObject.getString("userId"));
							map.put("replyNum",jsonObject.getString("replyNum"));
							map.put("videoId",jsonObject.getString("videoId"));
							map.put("userImg",jsonObject.getString("userImg"));
							map.put("username",jsonObject.getString("username"));
							/* 计算点的距离值 */
							if(!"".equals(jsonObject.getString("placeX"))&&!"null".equals(jsonObject.getString("placeX"))){
							double placeX2 = Double.parseDouble(jsonObject.getString("placeX"));
							double placeY2 = Double.parseDouble(jsonObject.getString("placeY"));
							LatLng latLng1 = new LatLng(placeY2, placeX2);
							LatLng latLng2 = new LatLng(placeY, placeX);
							double distance = DistanceUtil.getDistance(latLng1,latLng2);
							DecimalFormat df = new DecimalFormat("#.##");
							// Under 1000 m the meters are truncated to an integer, so 742.6
							// becomes "742\tm". Otherwise kilometers are shown with up to two
							// decimals, so 2345.678 becomes "2.35\tkm".
							if (distance < 1000) {
								String distanceString = (int) distance + "\tm";
								map.put("distance", distanceString);
							} else {
								String dString = df.format(distance / 1000);
								String distanceString = dString + "\tkm";
								map.put("distance", distanceString);
							}
						}else{
							// Posts without coordinates get this fixed text instead of a computed
							// distance.
							map.put("distance", "2.0 km");
						}
							
							/*解析评论列表*/
							List<Map<String,String>> replyList=new ArrayList<Map<String,String>>();
							// replyList arrives as a string holding a JSON array, so it is parsed
							// a second time.
							JSONArray replayArray=new JSONArray(jsonObject.getString("replyList"));
							for(int j=0;j<replayArray.length();j++){
								JSONObject replayObject=replayArray.getJSONObject(j);
								Map<String,String> replyMap=new HashMap<String,String>();
								replyMap.put("replyUserId", replayObject.getString("replyUserId"));
								replyMap.put("replyContent", replayObject.getString("replyContent"));
								replyMap.put("replyTime", replayObject.getString("replyTime"));
								replyMap.put("username", replayObject.getString("username"));
								replyMap.put("userImg", replayObject.getString("userImg"));
								replyList.add(replyMap);
							}
							map.put("replyList", replyList);
							
							/* 解析图片列表 */
							JSONArray imageList=new JSONArray(jsonObject.getString("image"));
							List<Bitmap> bitList=new ArrayList<Bitmap>();
							for(int j=0;j<imageList.length();j++){
								try {
									// Images are downloaded and decoded here on the worker thread.
									// One that throws IOException is left out, so imageList can be
									// shorter than the image array.
									Bitmap bitmap=Common.getBitmap(imageList.get(j).toString());
									bitList.add(bitmap);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							map.put("imageList", bitList);
							pageList.add(map);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Because this runs in finally, a JSONException partway through still
						// sends the rows parsed before it, which may be an empty list.
						int what=100;
						if("refresh".equals(netType)){
							what=101;
						}
					Message msg=loadingHandler.obtainMessage(what);
					msg.obj=pageList;
					loadingHandler.sendMessage(msg);
					}
				} else {
					Message msg=loadingHandler.obtainMessage(-1);
					loadingHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	
	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the fragment. That is where the list and views are updated.
	 */
	Handler loadingHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading view is hidden for every outcome before the result code is checked.
			loadingView.hide();
			@SuppressWarnings("unchecked")
			List<Map<String,Object>> page=(List<Map<String,Object>>) msg.obj;
			switch (msg.what) {
			case 100:
				hotTalkList.addAll(page);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 101:
				// A refresh clears the old rows first, so the list shows only page 1 again.
				hotTalkList.clear();
				hotTalkList.addAll(page);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case -1:
				// Pull indicators are stopped here because onLoad, which normally stops them, is
				// not called on failure.
				hottalkListView.stopRefresh();
				hottalkListView.stopLoadMore();
				if("normal".equals(netType)){
					loadingView.showError();
				}else{
					Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	/**
	 * Passed to each new CommentDialog; its submit sends the text with the chatId and replyId
	 * chosen in onClick.
	 */
	private CommentDialog.CommentClickListener listener=new CommentDialog.CommentClickListener() {
		@Override
		public void submitAction(String content) {
			submitComment(content);
		}
	};
	
	/**
	 * Handles results of the row actions. 102 is a like, 104 a comment, 105 a collect, and -1 no
	 * server response.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler_net=new Handler(){
		public void handleMessage(Message message) {
			// Only collectAction shows this dialog, but any result dismisses it if it is set.
			if(mProgressDialog!=null){mProgressDialog.dismiss();}
			switch (message.what) {
			case 100:
				hotTalkList.addAll(dataList);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 101:
				hotTalkList.clear();
				hotTalkList.addAll(dataList);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 102:
				// A result of 0 means success. The row updated is the one selectedIndex points to
				// when this message is handled.
				int result=message.arg1;
				if(result==0){
					String zanNumberString=hotTalkList.get(selectedIndex).get("goodNum").toString();
					String showString="点赞成功";
					int zanNumber=0;
					// praiseValue is the value just sent for the row; it flips after each
					// successful call and is kept in the row, so that row's next addPraise sends
					// the opposite value. For example, goodNum "5" with praiseValue "1" becomes 6,
					// and the row's praiseValue becomes "-1".
					if("1".equals(praiseValue)){
						if(!"".equals(Common.isNull(zanNumberString))){
							zanNumber=Integer.parseInt(zanNumberString);
						}
						zanNumber++;
						praiseValue="-1";
					}else{
						if(!"".equals(Common.isNull(zanNumberString))){
							zanNumber=Integer.parseInt(zanNumberString);
						}
						zanNumber--;
						praiseValue="1";
						showString="取消点赞成功";
					}
					Toast.makeText(getActivity(), showString, Toast.LENGTH_SHORT).show();
					hotTalkList.get(selectedIndex).put("goodNum", zanNumber+"");
					hotTalkList.get(selectedIndex).put("praiseValue", praiseValue);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 104:
				int commentResult=message.arg1;
				// A reply the thread could not parse arrives as -1 and shows the server-error
				// toast, like any non-zero result.
				if(commentResult==0){
					commentDialog.dismiss();
					Toast.makeText(getActivity(), "评论成功", Toast.LENGTH_SHORT).show();
					hottalkListView.getListView().setSelection(0);
					hottalkListView.onFresh();
				}else{
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case 105:
				int collectResult=message.arg1;
				if(collectResult==0){
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
				break;
			case -1:
				Toast.makeText(getActivity(), "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			}
		}
			
	};
	/*提交评论事件*/
	private void submitComment(final String content) {
		new Thread(){
			public void run() {
				super.run();
				String methodName="addHotChatReply";
				String[] property={"arg0"};
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("content", content);
					jsonObject.put("userId", userId);
					jsonObject.put("chatId", chatId);
					jsonObject.put("replyId", replyId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> nameList=new ArrayList<Object>();
				nameList.add(jsonObject.toString());
				Log.d("print", "reply param is ____"+jsonObject.toString());
				Object object=Common.connect(Common.URL4, methodName, Common.NAMESPACE, property, nameList, getActivity());
				Log.d("print", "reply result is ____"+object);
				if(object!=null){
					String resultStr=((SoapObject) object).getProperty(0).toString();	
					Log.d("print", "reply result is ____"+resultStr);
					try {
						JSONObject resultObj=new JSONObject(resultStr);
						int result=Integer.parseInt(resultObj.getString("result"));
						Message message=handler_net.obtainMessage(104);
						message.arg1=result;
						message.sendToTarget();
					} catch (JSONException e) {
						Message message=handler_net.obtainMessage(104);
						message.arg1=-1;
						message.sendToTarget();
						e.printStackTrace();	
					}
				}else{
					Message message=handler_net.obtainMessage(-1);
					message.sendToTarget();
				}
			};
		}.start();
	}
	
	
	
	/* 点赞 */
	private void addPraise() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String methodName = "addPraise";
				String[] propertyname = { "arg0" };
				JSONObject obj = new JSONObject();
				try {
					obj.put("chatId", chatId);
					obj.put("praiseValue", praiseValue);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<Object> propertyList = new ArrayList<Object>();
				propertyList.add(obj.toString());
				Log.d("print", "reply param is ____" + obj.toString());
				SoapObject detail = Common.connect(Common.URL4, methodName,
						Common.NAMESPACE, propertyname, propertyList,getActivity());
				Log.d("print", "reply result is ____" + detail);
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					Log.d("print", "reply result is ____" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resultStatus = Integer.parseInt(jsonObject.getString("result"));
						Message msg=handler_net.obtainMessage(102);
						msg.arg1=resultStatus;
						msg.sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Message message=handler_net.obtainMessage(-1);
					message.sendToTarget();
				}
			}
		}.start();
	}
	
	
	
	
	
	
	
	/* 添加收藏事件 */
	private void collectAction() {
		userId=share.getString("rowId", "");
		if(!userId.equals("")&&!userId.equals(null)&&!userId.equals("null")){
			// This dialog stays open until handler_net receives any message from the thread below.
			mProgressDialog=ProgressDialog.show(getActivity(), "请稍候", "正在添加收藏");
			new Thread(){
				@Override
				public void run() {
					super.run();
					String methodName="createCollection";
					String[] propertyname={"arg0"};
					JSONObject obj=new JSONObject();
					try {
						obj.put("newsId", hotTalkList.get(selectedIndex).get("id"));
						obj.put("type", "16");
						obj.put("userId", userId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					List<Object> propertyList=new ArrayList<Object>();
					propertyList.add(obj.toString());
					SoapObject detail=Common.connect(Common.URL5, methodName, Common.NAMESPACE, propertyname, propertyList, getActivity());
					if(detail!=null){
						String result=detail.getProperty(0).toString();
						try {
							JSONObject jsonObject=new JSONObject(result);
							String resultStatus=jsonObject.getString("result");
							Message msg=handler_net.obtainMessage(105);
							msg.obj=jsonObject;
							msg.arg1=Integer.parseInt(resultStatus);
							msg.sendToTarget();
						} catch (JSONException e) {
							Message msg=handler_net.obtainMessage(105);
							msg.arg1=-1;
							msg.sendToTarget();
							e.printStackTrace();
						}
					}else{
						Message message=handler_net.obtainMessage(-1);
						message.sendToTarget();
					}
				}
			}.start();
		}else{
			LoginDialog dialog=new LoginDialog(getActivity(),0);
			dialog.show();
		}
	}
	/**
	 * The view's tag must be an Integer, or the cast throws ClassCastException.
	 */
	public void thirdShareAction(View v){
		int tag=(Integer) v.getTag();
		shareByTag(tag);
	}
	/** Shares the row whose share button was tapped; after hideSina the tags are 0 QQ, 1 WeChat Moments, 2 WeChat, 3 QZone. */
	private void shareByTag(int tag){
		ThirdShare shares=new ThirdShare(getActivity());
		// The shared link uses chatId from the last onClick, and the text comes from row
		// selectedIndex.
		String url="http://share.example/app/hotchat/hotChatShareAction!hotChatShare.do?id="+chatId;
		String content=hotTalkList.get(selectedIndex).get("content").toString();
		if(tag==0){
			shares.sharetoQQ(getActivity(), snsPostListener, url, content);
		}else if(tag==1){
			shares.shareToWeixinCircle(getActivity(), snsPostListener, url, content);
		}else if(tag==2){
			shares.shareToWeiXin(getActivity(), snsPostListener, url, content);
		}else if(tag==3){
			shares.shareToZone(getActivity(), snsPostListener, url, content);
		}
	}
	private SocializeListeners.SnsPostListener snsPostListener=new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
			Toast.makeText(getActivity(), "请稍候...", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		}
	};
	
	/* pulldown listview  */
	private void onLoad() {
		PageIndex++;
		hottalkListView.stopRefresh();
		hottalkListView.stopLoadMore();
		hottalkListView.setRefreshTime(Common.getNowDateString());
		dataList.clear();
	}
	@Override
	public void onRefresh() {
		PageIndex=1;
		netType="refresh";
		getHotTalk();
	}
	@Override
	public void onLoadMore() {
		netType="more";
		getHotTalk();
	}
	
	/**
	 * Index into hotTalkList of the last tapped row; the handlers and share code read it after the
	 * worker threads finish.
	 */
	private int selectedIndex=0;
	@Override
	public void onClick(View v) {
		// Each row button's tag must be its Integer position in hotTalkList, set before any branch
		// reads the row.
		selectedIndex=(Integer) v.getTag();
		chatId=hotTalkList.get(selectedIndex).get("id").toString();
		if(v.getId()==R.id.hottalk_adapter_comment){
			replyId=hotTalkList.get(selectedIndex).get("userId").toString();
			userId=share.getString("rowId", "");
			commentDialog=new CommentDialog(getActivity(), listener,true);
			commentDialog.show();
		}else if(v.getId()==R.id.hottalk_adapter_zan){
			// A row whose stored praiseValue is "-1" sends "-1". Rows without the key, including
			// every freshly loaded row, send "1".
			praiseValue="-1".equals(hotTalkList.get(selectedIndex).get("praiseValue"))?"-1":"1";
			addPraise();
		}else if(v.getId()==R.id.hottalk_adapter_collect){
			collectAction();
		}else if(v.getId()==R.id.hottalk_adapter_share){
			// Only the popup opens here, anchored on bgView; the actual share happens when
			// thirdShareAction receives a tagged view.
			ThirdShare shares=new ThirdShare(getActivity());
			shares.hideSina();
			shares.showShowWindow(bgView);
		}
		
	}
	
	public interface PictureClickListener{
		public void clickImage(int itemIndex,int position,String mediaType);
	}
}
