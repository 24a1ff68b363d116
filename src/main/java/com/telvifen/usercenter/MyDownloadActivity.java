/*
 * Lists articles saved for offline reading from a local SQLite table and opens a tapped one in the
 * news detail screen. selectDataFromLocal reads every row into a cursor-backed adapter. It runs
 * once at creation and again whenever the download dialog reports new pages. Each reload replaces
 * the adapter and closes the previous cursor, and onDestroy closes the last cursor and then the
 * database helper.
 */
package com.telvifen.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.news.NewsDetailActivity;
import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.setting.OfflineDownloadDialog;
import com.telvifen.usercenter.util.MyDownloadDBHelper;
import com.telvifen.usercenter.util.SkinUtil;
import com.calbebex.HZDailyqd.R;

public class MyDownloadActivity extends BaseGestureActivity {
    ImageButton backButton;
    ImageButton btnDownload;
    TextView tvDownload;
    MyDownloadDBHelper dbHelper;
    SimpleCursorAdapter adapter;
    ListView listView;
    ImageView ivNone;
	RelativeLayout mdaRelativeLayout;
	SkinUtil skinStyle;
	private static final String URL = "http://client.paper.example/paper/webservice/QdDailyWebService"; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_download);
        skinStyle = new SkinUtil(MyDownloadActivity.this);
        // The helper owns the offinedownload.db3 database at schema version 1 and is closed in
        // onDestroy.
        dbHelper=new MyDownloadDBHelper(this, "offinedownload.db3", null, 1);
        initView();
        initListener();
        selectDataFromLocal();
    }

    /**
     * Skin style 1 uses a white title and white icons, and 0 uses black and grey ones; any other
     * value keeps the previous look.
     */
    protected void onResume() {
    	super.onResume();
    	skinStyle.setBackgroundColor(mdaRelativeLayout, skinStyle.getSkinStyle());
    	if(skinStyle.getSkinStyle() == 1){
    		backButton.setImageResource(R.drawable.left_arrow_white);
    		tvDownload.setTextColor(Color.WHITE);
    		btnDownload.setImageResource(R.drawable.download_btn_top);
    	}else if(skinStyle.getSkinStyle() == 0){
    		backButton.setImageResource(R.drawable.left_arrow);
    		tvDownload.setTextColor(getResources().getColor(R.color.text_black));
    		btnDownload.setImageResource(R.drawable.xiazai_huise);
    	}
    }
    
    private void initView() {
    	tvDownload = (TextView)findViewById(R.id.tvDownload);
    	btnDownload = (ImageButton)findViewById(R.id.od_btn_download);
    	mdaRelativeLayout = (RelativeLayout)findViewById(R.id.mydownload_re);
        backButton=(ImageButton)findViewById(R.id.od_btn_back);
        listView=(ListView)findViewById(R.id.od_lv);
        ivNone=(ImageView)findViewById(R.id.od_iv_none);
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfflineDownloadDialog offlineDownloadDialog = new OfflineDownloadDialog(MyDownloadActivity.this,
						R.style.EpaperDateDialog, new OfflineDownloadDialog.DownloadcbListener() {
							@Override
							public void refreshPagesUI() {
								selectDataFromLocal();
							}
						});
				offlineDownloadDialog.show();
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The item at a position is the adapter's cursor moved to that row, so its columns
                // identify the article to open.
                Cursor cursor=(Cursor)parent.getItemAtPosition(position);
                String articleid=cursor.getString(cursor.getColumnIndex("articleid"));
                String attr=cursor.getString(cursor.getColumnIndex("attr"));
                jump(articleid, attr);
            }
        });
    }
    private void selectDataFromLocal() {
        // A CursorAdapter needs an _id column, which this query supplies only if the offineDL
        // table has one.
        String sql = "SELECT * FROM offineDL";
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cur=db.rawQuery(sql, null);
        SimpleCursorAdapter oldAdapter = adapter;
        // Only subtitle and briefabstract are shown; articleid and attr are read from the cursor
        // when a row is clicked.
        adapter=new SimpleCursorAdapter(this, R.layout.offine_download_item,
                cur, new String[]{"subtitle","briefabstract"}, new int[]{R.id.odi_title,R.id.odi_tv_digest},
                SimpleCursorAdapter.FLAG_AUTO_REQUERY);
        listView.setAdapter(adapter);
        // The old cursor is closed only after the list has switched to the new adapter, so the
        // list never reads a closed cursor.
        if (oldAdapter != null && oldAdapter.getCursor() != null) {
            oldAdapter.getCursor().close();
        }
        // An empty table shows the placeholder image in place of any rows.
        if (cur.getCount() == 0) {
            ivNone.setVisibility(View.VISIBLE);
        } else {
            ivNone.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onDestroy() {
        // The cursor is closed before the helper, because closing the helper shuts the database
        // the cursor reads from.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        dbHelper.close();
        super.onDestroy();
    }
    private void jump(final String artid, final String attr){
        Intent intentNews=new Intent(MyDownloadActivity.this, NewsDetailActivity.class);
        intentNews.putExtra("articleid", artid);
        intentNews.putExtra("attr", attr);
        // articleid and attr come straight from the clicked row, and offline is always true when
        // launched from this screen.
        intentNews.putExtra("offline", true);
        startActivity(intentNews);
    }
}
