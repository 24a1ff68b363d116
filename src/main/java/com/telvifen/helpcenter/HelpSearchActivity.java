/*
 * Lets the user type a help-center search or pick one of the ten most recent past searches, then
 * opens HelpCenterListActivity with the search text and the category context this screen was
 * started with. Typed searches are saved as rows in a local SQLite table managed by the nested
 * DBHelper. They are read back newest first into list, which the ArrayAdapter displays. onCreate
 * must run initUI before it creates the adapter and loads history, because getHistoryFromDB uses
 * the views and the adapter that those steps assign.
 */
package com.telvifen.helpcenter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvifen.qingdaopaper.util.BaseGestureActivity;
import com.telvifen.usercenter.util.DialogUtil;
import com.calbebex.HZDailyqd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpSearchActivity extends BaseGestureActivity {

    private Button btnCancel;
    private EditText editSearch;

    private ArrayAdapter adapter;
    List<String> list = new ArrayList<String>();
    private SearchListView historySearch;
    private Button btnClearHistory;
    private DBHelper helper;
    SharedPreferences share;
    String userId = "";
    String mode;
    String btnName;
    int selectItem;
    String selectState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_search);
        share = getSharedPreferences("userinfo", MODE_PRIVATE);
        userId = share.getString("rowId", "");
        // The launching intent must carry extras. These four values are passed on unchanged to
        // every search started from this screen.
        mode = getIntent().getExtras().getString("mode");
        btnName = getIntent().getExtras().getString("item");
        selectItem = getIntent().getExtras().getInt("selectItem");
        selectState = getIntent().getExtras().getString("all");

        helper = DBHelper.getInstance(this);
        // initUI assigns historySearch and btnClearHistory, which the next lines and
        // getHistoryFromDB dereference.
        initUI();
        adapter = new ArrayAdapter(this, R.layout.news_search_history_item,
                R.id.ns_item_tv_history, list);
        historySearch.setAdapter(adapter);
        getHistoryFromDB();
    }

    @Override
    protected void onDestroy() {
        // Closes the helper along with any database it opened.
        helper.close();
        super.onDestroy();
    }

    public void getHistoryFromDB() {
        List<String> listHistory = new ArrayList<String>();
        //按_id倒序(降序)查询最近10条
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorting on the autoincrement _id in descending order with limit "10" returns the ten
        // newest entries, newest first. Older rows stay in the table but are not shown.
        Cursor cSearch = db.query(DBHelper.TABLE_NAME, new String[]{DBHelper.KEY_ID,
                        DBHelper.KEY_SEARCH_CONTENT}, null, null, null, null, " _id desc",
                "10");
        while (cSearch.moveToNext()) {
            String searchContent = cSearch.getString(cSearch
                    .getColumnIndexOrThrow(DBHelper.KEY_SEARCH_CONTENT));
            listHistory.add(searchContent);
        }
        cSearch.close();
        // The list is refilled in place because the adapter holds a reference to this same list
        // object.
        list.clear();
        list.addAll(listHistory);
        adapter.notifyDataSetChanged();
        // This is the only place the clear button is made visible. An empty result leaves it in
        // whatever state the layout or an earlier clear left it.
        if (list.size() > 0) {
            btnClearHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Owns one table, search(_id, search_content), in searchhistory.db. Identical searches are
     * stored as separate rows.
     */
    public static class DBHelper extends SQLiteOpenHelper {

        public static final String KEY_ID = "_id";
        public static final String KEY_SEARCH_CONTENT = "search_content";

        public static final int DATABASE_VERSION = 1;
        public static final String TABLE_NAME = "search";
        public static final String DATABASE_NAME = "searchhistory.db";
        public static final String CREATE_TABLE = "create table " + TABLE_NAME
                + " (" + KEY_ID
                + " integer primary key autoincrement,"
                + KEY_SEARCH_CONTENT + " TEXT);";


        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                        int version) {
            super(context, name, factory, version);
        }

        /**
         * Builds a new helper on every call instead of sharing one instance.
         */
        public static DBHelper getInstance(Context context) {
            return new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version increase drops the table, so stored history is lost on upgrade.
            if (oldVersion < newVersion) {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
            }
        }
    }

    private void initUI() {
        editSearch = (EditText) findViewById(R.id.ns_et_keywords);
        /**
         * 按软键盘搜索键启动搜索内容
         */
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean b = false;
                //点击软键盘上的搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent();
                    // The text is trimmed before both the empty check and the insert, so
                    // whitespace-only input gets the toast and is not saved.
                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        intent.putExtra("search", v.getText().toString().trim());
                        intent.putExtra("mode", mode);
                        intent.putExtra("item", btnName);
                        intent.putExtra("selectItem", selectItem);
                        intent.putExtra("all", selectState);
                        // 输入后为搜索记录表插入相应内容
                        SQLiteDatabase db = helper.getReadableDatabase();
                        ContentValues cv = new ContentValues();
                        cv.put(DBHelper.KEY_SEARCH_CONTENT,
                                v.getText().toString().trim());
                        db.insert(DBHelper.TABLE_NAME, null, cv);
                        intent.setClass(HelpSearchActivity.this,
                                HelpCenterListActivity.class);
                        // finish takes this screen off the back stack, so pressing back from the
                        // results list skips the search page.
                        finish();
                        startActivity(intent);
                        overridePendingTransition(R.anim.search_helper_in,
                                R.anim.search_helper_out);
                    } else {
                        DialogUtil.showToast(HelpSearchActivity.this,
                                "请输入搜索关键词");
                    }
                    // The search action is reported as consumed whether or not a search was
                    // launched.
                    b = true;
                }
                return b;
            }
        });

        editSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final InputMethodManager im =
                        (InputMethodManager) editSearch.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (hasFocus) {
                    // The keyboard is requested 500 ms after focus arrives. The task runs on the
                    // Timer's own thread and cancels the timer after its single run, which ends
                    // that thread.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public void run() {
                            im.showSoftInput(editSearch, 0);
                            timer.cancel();
                        }
                    }, 500);
                } else {
                    im.hideSoftInputFromWindow(editSearch
                            .getWindowToken(), 0);
                }
            }
        });
        // 显示搜索历史
        historySearch = (SearchListView) findViewById(R.id.searchHistory);

        // 去掉item被选中的状态
        historySearch.setSelector(android.R.color.transparent);
        // 清除搜索历史
        btnClearHistory = (Button) findViewById(R.id.clearHistory);
        // The Handler is created on the main thread in initUI, so the runnables posted to it also
        // run there.
        final Handler handler = new Handler();
        // 获取搜索历史条目，显示到editSearch中并搜索
        historySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a history item fills the box and launches the search 50 ms later. Unlike
                // a typed search, it does not insert a new history row and does not finish this
                // screen.
                final String content = (String) adapter.getItem(position);
                editSearch.setText(content);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(HelpSearchActivity.this,
                                HelpCenterListActivity.class);
                        intent.putExtra("search", content);
                        intent.putExtra("mode", mode);
                        intent.putExtra("item", btnName);
                        intent.putExtra("selectItem", selectItem);
                        intent.putExtra("all", selectState);
                        startActivity(intent);
                        overridePendingTransition(R.anim.search_helper_in,
                                R.anim.search_helper_out);

                    }
                }, 50);
            }
        });

        /**
         * 清理历史记录
         */
        btnClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null where clause deletes every row and returns how many were removed. When
                // nothing is deleted, the list and the button are left untouched.
                int deleteCount = helper.getReadableDatabase().delete(
                        DBHelper.TABLE_NAME, null, null);
                if (deleteCount > 0) {
                    list.clear();
                    DialogUtil.showToast(HelpSearchActivity.this, "清理成功");
                    adapter.notifyDataSetChanged();
                    btnClearHistory.setVisibility(View.GONE);
                }
            }
        });

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                Intent intent = new Intent();
                // This button runs the same path as the keyboard search action: it saves the
                // trimmed text, finishes this screen and launches the results. With empty text it
                // only shows the toast and the screen stays open.
                if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
                    intent.putExtra("search", editSearch.getText().toString().trim());
                    intent.putExtra("mode", mode);
                    intent.putExtra("item", btnName);
                    intent.putExtra("selectItem", selectItem);
                    intent.putExtra("all", selectState);
                    // 输入后为搜索记录表插入相应内容
                    SQLiteDatabase db = helper.getReadableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put(DBHelper.KEY_SEARCH_CONTENT,
                            editSearch.getText().toString().trim());
                    db.insert(DBHelper.TABLE_NAME, null, cv);
                    intent.setClass(HelpSearchActivity.this,
                            HelpCenterListActivity.class);
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.search_helper_in,
                            R.anim.search_helper_out);
                } else {
                    DialogUtil.showToast(HelpSearchActivity.this,
                            "请输入搜索关键词");
                }

            }
        });
    }

}
