/*
 * Shows one newspaper page image in a zoomable view and builds tap regions for the articles on it.
 * It is created through getInstance with a date, a page and a touch listener. onCreateView
 * inflates the layout, then onResume sizes the view and either fetches the article list on a
 * background thread or, if the page already holds articles, displays the page at once. The fetch
 * posts its result to the handler on the main thread, which refills the page's article list and
 * calls loadEPaper. loadEPaper shows the image and calls culDrawTouchArea, which turns each
 * article's fractional coordinates into a Path in bitmap pixels and a Polygon in view pixels.
 */
package com.telvifen.digitalPaper;

import android.annotation.SuppressLint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telvifen.digitalPaper.polygon.Point;
import com.telvifen.digitalPaper.polygon.Polygon;
import com.telvifen.qingdaopaper.util.Common;
import com.telvifen.qingdaopaper.view.OnLoadingView;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.myksoap2.serialization.SoapObject;

public class EPaperFragment extends Fragment {

	private EPaperPage currentPage;// 当前展示的页面
	private DragImageView pageImageView;

	/**
	 * Endpoint for the SOAP call in loadArticleList; it is static, so every instance shares it.
	 */
	public static String EPapageURL = "http://client.epaper.example/service/webservice/EpaperWebService";// webservice地址

	private FinalBitmap fb;

	private String dateString;

	int window_width;// 窗口宽度
	int window_height;// 窗口高度
	int state_height; // 状态栏高度

	private OnLoadingView onLoadingView;
	private View.OnTouchListener epaperTouchListener;

	public DragImageView getPagetImageView() {
		return pageImageView;
	}

	/**
	 * Sets the fields directly on a new instance, so callers must use this factory; onCreateView
	 * reads currentPage at once.
	 */
	public static EPaperFragment getInstance(String dateString,
			EPaperPage currentPage, View.OnTouchListener epaperTouchListener) {
		EPaperFragment ePaperFragment = new EPaperFragment();
		ePaperFragment.dateString = dateString;
		ePaperFragment.currentPage = currentPage;
		ePaperFragment.epaperTouchListener = epaperTouchListener;
		return ePaperFragment;
	}

	View fragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("EPaper", "onCreateView"+currentPage.getPageName());
		fb = FinalBitmap.create(getActivity());
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.epaper_fragment, null); // 加载layout
		initView(fragmentView);
		return fragmentView;
	}

	@Override
	public void onResume() {
		// 获取手机分辨率
		WindowManager manager = getActivity().getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top edge of the visible frame is taken as the status bar height.
		state_height = frame.top; // ----状态栏高度
		// The height given to the view leaves out the status bar and a bottom strip of 104 dp
		// converted to pixels.
		int bottom_height = Common.dip2px(getActivity(), 104);

		pageImageView.setScreen_H((window_height - state_height - bottom_height));
		pageImageView.setScreen_W(window_width);
		// An empty article list triggers a fetch on every resume, even for a page whose last fetch
		// returned no articles. A non-empty list is reused, and only the image and tap areas are
		// rebuilt.
		if (currentPage.getePaperArticles().size() == 0) {
			Log.d("EPaper", "载入数据");
			loadArticleList();
		} else {
			loadEPaper();
		}
		super.onResume();
	}

	private void initView(View view) {
		pageImageView = (DragImageView) view.findViewById(R.id.digital_iv);
		pageImageView.setmActivity(getActivity());
		onLoadingView = (OnLoadingView) view.findViewById(R.id.onLoadingView);

		// Retrying after the loading view shows an error repeats the whole fetch.
		onLoadingView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadArticleList();
			}
		});

	}

	private void loadArticleList() {
		onLoadingView.showOnloading();
		// Network and parsing run off the main thread, and results return only through handler
		// messages, because Android views may only be touched on the main thread.
		new Thread() {

			@Override
			public void run() {
				String methodName = "getEpaperList";
				String[] propertyname = new String[] { "arg0" };
				// 需要传递的参数数组
				List<Object> propertyList = new ArrayList<Object>();
				JSONObject obj = new JSONObject();
				// A JSONException here is only logged, and the request is still sent with whatever
				// fields were added.
				try {
					obj.put("pageDate", dateString);
					obj.put("pageId", currentPage.getPageId());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String param = obj.toString();
				propertyList.add(param);
				SoapObject detail = Common.connect(EPapageURL, methodName,
						Common.NAMESPACE, propertyname, propertyList,
						getActivity());
				// A null reply is handled as a page with no articles, not as an error, so the
				// error view appears only when the JSON fails to parse.
				if (detail != null) {
					String result = detail.getProperty(0).toString();
					try {
						JSONArray jsonArray = new JSONArray(result);
						// Only the first array element is read. It must hold an articleList array,
						// and each entry in it needs an nsid and a coords array of X and Y
						// strings.
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						JSONArray articleArray = jsonObject.getJSONArray("articleList");
						List<EPaperArticle> articles = new ArrayList<EPaperArticle>();
						for (int i = 0; i < articleArray.length(); i++) {
							JSONObject articleObject = articleArray.getJSONObject(i);
							EPaperArticle article = new EPaperArticle();// 定义一个新闻;
							article.setNsid(articleObject.getString("nsid"));

							JSONArray coordsArray = articleObject.getJSONArray("coords");

							// 对获取的坐标数组操作
							for (int j = 0; j < coordsArray.length(); j++) {
								JSONObject coordObject = coordsArray.getJSONObject(j);

								EPaperCoord coord = new EPaperCoord();
								// Coordinates arrive as percent strings, and the setters store
								// them as fractions.
								coord.setX(coordObject.getString("X"));
								coord.setY(coordObject.getString("Y"));

								article.getCoords().add(coord);

							}
							articles.add(article);

						}
						// Message 101 carries the finished list. The list is built completely
						// off-thread, so the page's own list is changed only on the main thread.
						handler.obtainMessage(101, articles).sendToTarget();
					} catch (JSONException e) {
						e.printStackTrace();
						// Message -1 tells the handler to show the error view.
						handler.obtainMessage(-1).sendToTarget();
					}

				} else {
					handler.obtainMessage(101, new ArrayList<EPaperArticle>()).sendToTarget(); // 通知page更新
				}
			}

		}.start();

	}

	// 加载电子版
	private void loadEPaper() {
		Log.d("EPaper", "加载电子报:" + currentPage.getPageName());
		BitmapDisplayConfig bdc = new BitmapDisplayConfig();
		bdc.setAnimation(null);
		bdc.setAnimationType(1);

		// The image is requested at a fixed 793 by 1152 pixels, the same size culDrawTouchArea
		// uses for Path coordinates.
		bdc.setBitmapWidth(793);
		bdc.setBitmapHeight(1152);
		fb.display(pageImageView, currentPage.getPageImgLink(), bdc);
		onLoadingView.hide();
		// Tap areas are computed from the view's width and height as they stand at the moment of
		// this call.
		culDrawTouchArea();
		pageImageView.setOnTouchListener(epaperTouchListener);
	}

	// 计算处理
	public void culDrawTouchArea() {
		Log.d("EPaper", "计算"+currentPage.getPageName()+"的点击区域");
		// Path points are scaled to the fixed bitmap size, and polygon points to the view size.
		// For example, a coord of (0.5, 0.25) becomes (396.5, 288) on the path and, in a 1080 by
		// 1920 view, (540, 480) in the polygon.
		int bitmapWidth = 793;
		int bitmapHeight = 1152;
		int viewWidth = pageImageView.getWidth();
		int viewHeight = pageImageView.getHeight();
		for (int i = 0; i < currentPage.getePaperArticles().size(); i++) {
			// 获取新闻id

			String nsid = currentPage.getePaperArticles().get(i).getNsid();

			Path path = new Path();// 路径
			Polygon.Builder polygonBuider = new Polygon.Builder();// 图形（用来判断一个点是否在其内部）
			for (int j = 0; j < currentPage.getePaperArticles().get(i)
					.getCoords().size(); j++) {
				float x = currentPage.getePaperArticles().get(i).getCoords()
						.get(j).getX()
						* bitmapWidth;// 坐标1
				float y = currentPage.getePaperArticles().get(i).getCoords()
						.get(j).getY()
						* bitmapHeight;// 坐标2

				// The first point starts the outline and each later point extends it; close() then
				// joins the last point back to the first.
				if (j == 0)
					path.moveTo(x, y);
				else if (j < currentPage.getePaperArticles().get(i).getCoords()
						.size())
					path.lineTo(x, y);

				// 方式二创建
				float pointX = currentPage.getePaperArticles().get(i)
						.getCoords().get(j).getX()
						* viewWidth;// 坐标1
				float pointY = currentPage.getePaperArticles().get(i)
						.getCoords().get(j).getY()
						* viewHeight;// 坐标2
				Point point = new Point(pointX, pointY);
				polygonBuider.addVertex(point);

			}
			path.close();
			// 点击区域（相对原点、可能相对于屏幕）
			currentPage.getePaperArticles().get(i).setPath(path);
			// Polygon 判断一个点是否在点击区域内部
			Polygon polygon = polygonBuider.build();
			currentPage.getePaperArticles().get(i).setPolygon(polygon);

		}
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this
	 * fragment. The cases below update views and the page's list, so that thread must be the main
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:// 线程异常
				onLoadingView.showError();
				break;
			case 101:// 计算处理
				// Refills the list in place, so the EPaperPage keeps the same list object. An
				// empty result leaves the list empty, and the next resume fetches again.
				currentPage.getePaperArticles().clear();// 清除上一个状态值
				currentPage.getePaperArticles().addAll((List<EPaperArticle>) msg.obj);
				loadEPaper();
				break;
			}
		}
	};
}
