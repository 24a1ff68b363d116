/*
 * Builds the getEpaperList request from a page date and a page id. It parses the JSON response
 * into newspaper pages, sorts them by page number and picks the page to show first. Callers set
 * the date and id before the request runs, because getInputParam reads them. Handler message 100
 * then signals that getePaperPages and getCurrentPage hold the new result.
 */
package com.telvifen.digitalPaper;

import android.content.Context;
import android.os.Handler;

import com.calbebex.psychology.webservice.WebServiceInterface;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//获取报纸版面列表
public class GetEpaperListWSI extends WebServiceInterface{
	private String pageDate;
	private String pageId="";//当前版面的id
	private List<EPaperPage> ePaperPages=new ArrayList<EPaperPage>();//版面列表
	private EPaperPage currentPage;//当前版面

	public GetEpaperListWSI (Context context) {
		super(context);
	}

	@Override
	protected JSONObject getInputParam() throws JSONException {
		JSONObject jsObj=new JSONObject();
		jsObj.put("pageDate", pageDate);
		jsObj.put("pageId", pageId);
		return jsObj;
	}

	@Override
	protected void analysisOutput(String output,Handler handler) throws JSONException {
		final JSONArray allArr=new JSONArray(output);
		Log.d("debug",allArr.toString());
		// The response is a JSON array whose first element carries both the pages array and the
		// articleList array.
		JSONObject responseObj=allArr.getJSONObject(0);

		JSONArray pageArr=responseObj.getJSONArray("pages");
		// Clearing before the loop keeps pages from an earlier response out of the same list
		// instance that getePaperPages hands out.
		ePaperPages.clear();
		// The value is discarded, yet the call still throws JSONException when articleList is
		// absent, which ends the parse.
		responseObj.getJSONArray("articleList");
		
		for (int i = 0; i < pageArr.length(); i++) {
			JSONObject pageObj=pageArr.getJSONObject(i);
			
			EPaperPage paperPage=new EPaperPage();
			paperPage.setPageId(pageObj.getString("pageId"));
			paperPage.setPageName(pageObj.getString("pageName"));
			paperPage.setPageNumber(pageObj.getString("pageNumber"));
			paperPage.setPageImgWidth(pageObj.getString("pageImgWidth"));
			paperPage.setPageImgHeight(pageObj.getString("pageImgHeight"));
			paperPage.setPageImgLink(pageObj.getString("pageImgLink"));
			paperPage.setPageImgSmallLink(pageObj.getString("pageImgSmallLink"));
			paperPage.setPageImgBigLink(pageObj.getString("pageImgBigLink"));
			ePaperPages.add(paperPage);
		}
		//将版按照数值从小到大排序
		sortPages();
		//本地当前要显示的版面为01版，没有则设为第一个版面
		currentPage=null;
		for (int i = 0; i < ePaperPages.size(); i++) {
			// Matching is on the exact string, so a page numbered "1" does not match; the fallback
			// then takes the first entry, which is the lowest number after sorting.
			if (ePaperPages.get(i).getPageNumber().equals("01")) {
				currentPage=ePaperPages.get(i);
				break;
			}
		}
		if (currentPage==null){
			currentPage=ePaperPages.get(0);
		}
		// The message is sent only after the list and current page are set, so the receiver can
		// read them at once.
		handler.obtainMessage(100).sendToTarget();
	}

	@Override
	protected String getMethodName() {
		return "getEpaperList";
	}

	@Override
	protected String getURL() {
		return "http://client.paper.example/paper/webservice/EpaperWebService";
	}
	
	//将版面按照版号排序
	private void sortPages(){
		if (ePaperPages!=null) {
			Collections.sort(ePaperPages, new Comparator<EPaperPage>() {
				@Override
				public int compare(EPaperPage lhs, EPaperPage rhs) {
					// Page numbers are parsed as integers, so "01", "10", "02" sort as 1, 2, 10
					// rather than as text; a non-numeric page number throws NumberFormatException.
					int pageNumber1=Integer.parseInt(lhs.getPageNumber());
					int pageNumber2=Integer.parseInt(rhs.getPageNumber());
					return pageNumber1-pageNumber2;
				}
			});
		}
	}
	
	public EPaperPage getCurrentPage() {
		return currentPage;
	}

	public List<EPaperPage> getePaperPages() {
		return ePaperPages;
	}

	public void setPageDate(String date) {
		this.pageDate = date;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}


}
