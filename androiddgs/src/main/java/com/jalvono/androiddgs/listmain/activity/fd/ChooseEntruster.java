/*
 * Shows a paged list of people that can be chosen, 15 per page, fetched from a server URL kept in
 * shared preferences and filtered by optional search text. onCreate reads the URL and asks for
 * page 1, and the page and search buttons ask again with a new curPage. Each list reply reaches
 * getEntrusterHandler, which rebuilds entrusterList in place, refreshes the adapter and the page
 * label. Tapping a row sends that person's id through a separate request, whose reply goes to
 * addEntrustNodeHandler, and a 1006 reply closes the screen with RESULT_OK. Both handlers write
 * the shared response field and hide the progress bar.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.bean.Entruster;
import com.jalvono.androiddgs.listmain.fragment.adapter.EntrusterListAdapter;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the buttons and search icon and as the list's item listener,
 * telling sources apart by view id in onClick.
 */
public class ChooseEntruster extends AppCompatActivity implements View.OnClickListener,
                                                                 AdapterView.OnItemClickListener {
    /**
     * Last reply from either request, overwritten by each handler before it is read.
     */
    private ReponseMessage response;
    /**
     * Read once in onCreate and passed unchanged to every request, including those from the
     * buttons.
     */
    private String url;
    private ProgressBar mProgressBar;
    private ListView mListView;
    private EditText mpage;
    private Button mfirtpage;
    private Button mlastpage;
    private Button mpreviouspage;
    private Button mnextpage;
    private Button mgo;
    private ImageView msearch;
    private EditText msearchText;
    private TextView mcurpage;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * replaced. When total is above 0, index 0 is a header row.
     */
    private List<Entruster> entrusterList = new ArrayList<>();// 被委托人
    private EntrusterListAdapter entrusterListAdapter;
    /**
     * One-based. Set before each request goes out, so the label shows the requested page when the
     * reply arrives.
     */
    private int curPage = 1; //当前页数
    /**
     * Set by each 10001 response from getEntruster; 0 until the first one.
     */
    private Integer total = 0;

    /**
     * Built in a field initializer, so it runs on the looper of the thread that creates the
     * activity. Handles replies to getEntruster.
     */
    private Handler getEntrusterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getEntrusterHandleMessage(msg);
        }

        private void getEntrusterHandleMessage(Message msg) {
            Map map = new MessageMap().putmessage();
            switch (msg.what) {
                case MessageWhat.SUCESS:
                    Bundle bundle = msg.getData();
                    response = (ReponseMessage) bundle.getSerializable("reponse");
                    JSONArray jsonArray = response.getArrayList();
                    // Cleared even when total is 0, so the list ends up empty and the empty view
                    // shows.
                    entrusterList.clear();
                    // Page count is (total-1)/15+1, for example total 31 gives 3 pages and 30 gives 2.
                    total = (Integer) response.getMapObj().get("total");
                    if (total > 0) {
                        // Header row at position 0, which onItemClick skips.
                        entrusterList.add(new Entruster("账号", "姓名", "所属部门"));
                        try {
                            // If a row fails to parse, the rows added before it stay and the rest
                            // are dropped.
                            for (int i = 0; i <jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Entruster entruster = JsonUtil.convertToObj(jsonObject, Entruster.class);
                                entrusterList.add(entruster);
                            }
                        } catch (JSONException e) {
                            MyLog.e("ChooseEntruster", "获取下一审批人JSON失败" +e.toString());
                            e.printStackTrace();
                        }
                    }
                    entrusterListAdapter.notifyDataSetChanged();
                    // With total 0, (0-1)/15 truncates to 0 in Java, so the label reads curPage/1
                    // rather than curPage/0.
                    mcurpage.setText(getString(R.string.choose_entruster_cur_page)+" : "+curPage+"/"+((total-1)/15+1));
                    break;
                default:
                    // Looks up the text for this msg.what in the MessageMap table and falls back
                    // to system_error when it has none.
                    if (map.get(msg.what) != null)
                        ToastUtil.getInstance().MakeText(ChooseEntruster.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    else
                        ToastUtil.getInstance().MakeText(ChooseEntruster.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    break;
            }
            // Runs after both success and error, so the bar set visible before the request is
            // always hidden again.
            if(mProgressBar!=null){
                mProgressBar.setVisibility(View.INVISIBLE);//隐藏进度条
            }
        }
    };
    /**
     * Field initializers run in text order, so getEntrusterHandler must stay declared above this
     * line or null would be passed here.
     */
    private HttpSafeOuterLogic safeOuterLogic=new HttpSafeOuterLogic(getEntrusterHandler,this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_choose_entruster);

        mListView = (ListView) findViewById(R.id.choose_entruster_listview_records);
        mpage = (EditText) findViewById(R.id.choose_entruster_bottom_page_num);
        mfirtpage = (Button) findViewById(R.id.choose_entruster_bottom_firstpage);
        mlastpage = (Button) findViewById(R.id.choose_entruster_bottom_lastpage);
        mpreviouspage = (Button) findViewById(R.id.choose_entruster_bottom_previouspage);
        mnextpage = (Button) findViewById(R.id.choose_entruster_bottom_nextpage);
        mgo = (Button) findViewById(R.id.choose_entruster_bottom_gopage);
        msearch = (ImageView) findViewById(R.id.choose_entruster_head_search);
        msearchText = (EditText) findViewById(R.id.choose_entruster_head_search_text);
        mcurpage = (TextView) findViewById(R.id.choose_entruster_head_curpage);

        mfirtpage.setOnClickListener(this);
        mlastpage.setOnClickListener(this);
        mpreviouspage.setOnClickListener(this);
        mnextpage.setOnClickListener(this);
        mgo.setOnClickListener(this);
        msearch.setOnClickListener(this);
        // Placeholder text until the first successful reply replaces it with the page/total form.
        mcurpage.setText("当前页:"+curPage);
        mProgressBar = (ProgressBar) findViewById(R.id.dgs_progress_bar);

        // Shown by the ListView whenever the adapter has no rows, for example after a reply with
        // total 0.
        mListView.setEmptyView(findViewById(R.id.choose_entruster_listview_records_empty_view));

        entrusterListAdapter = new EntrusterListAdapter(ChooseEntruster.this,entrusterList);
        mListView.setAdapter(entrusterListAdapter);
        mListView.setOnItemClickListener(this);
        //获取url
        SharedPreferences sp = getSharedPreferences("onregister", MODE_PRIVATE);
        url = sp.getString("url","");
        // With a blank URL only a toast shows: no first page is fetched and the activity is not
        // registered with the application.
        if(CommUtil.isNullOrBlank(url)){
            ToastUtil.getInstance().MakeText(this,R.string.server_null_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
        } else {
            // The 15 here and the 15 in every page calculation below must change together.
            safeOuterLogic.getEntruster(url,"",curPage,0,15); //获取代理人
            DGSApplication.getInstance().addActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even when onCreate skipped addActivity because the URL was blank.
        DGSApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Skips the header row at position 0. The progress bar is hidden again by
        // addEntrustNodeHandler.
        if(position != 0){
            mProgressBar.setVisibility(View.VISIBLE);
            String entrustId = entrusterList.get(position).getEntrustedId();
            // A logic of its own sends the reply to addEntrustNodeHandler; safeOuterLogic keeps
            // sending list replies to the list handler.
            new HttpSafeOuterLogic(addEntrustNodeHandler,ChooseEntruster.this).addEntrustNode(url,entrustId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Read on every click, so paging uses whatever text is in the box now, not the text of the
        // last search.
        String searchText = msearchText.getText().toString();
        switch (id) {
            case R.id.choose_entruster_head_search:
                // A new search always starts again from page 1.
                curPage = 1;
                mProgressBar.setVisibility(View.VISIBLE);
                // Blank search text is sent as an empty string, which asks for the unfiltered
                // list.
                if (CommUtil.isNotNullAndBlank(searchText)) {
                    safeOuterLogic.getEntruster(url, searchText,curPage, 0, 15);
                } else {
                    safeOuterLogic.getEntruster(url, "",curPage, 0, 15);
                }
                // Toggles the soft keyboard after the search request is sent.
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.choose_entruster_bottom_firstpage:
                curPage = 1;
                mProgressBar.setVisibility(View.VISIBLE);
                if (CommUtil.isNotNullAndBlank(searchText)) {
                    safeOuterLogic.getEntruster(url, searchText,curPage, 0, 15);
                }else{
                    safeOuterLogic.getEntruster(url, "",curPage, 0, 15);
                }
                break;
            case R.id.choose_entruster_bottom_previouspage:
                // Does nothing on page 1, so the page number never goes below 1.
                if (curPage > 1) {
                    curPage--;
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (CommUtil.isNotNullAndBlank(searchText)) {
                        safeOuterLogic.getEntruster(url, searchText,curPage, 0, 15);
                    }else{
                        safeOuterLogic.getEntruster(url, "",curPage, 0, 15);
                    }
                }
                break;
            case R.id.choose_entruster_bottom_nextpage:
                // The last page is (total-1)/15+1, so for total 31 this stops at 3.
                if (curPage < ((total - 1) / 15 + 1)) {
                    curPage++;
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (CommUtil.isNotNullAndBlank(searchText)) {
                        safeOuterLogic.getEntruster(url, searchText,curPage, 0, 15);
                    }else{
                        safeOuterLogic.getEntruster(url, "",curPage, 0, 15);
                    }
                }
                break;
            case R.id.choose_entruster_bottom_lastpage:
                // Before any reply, total is 0, so this gives page 1. With total 31 it gives 3.
                curPage = ((total - 1) / 15 + 1);
                mProgressBar.setVisibility(View.VISIBLE);
                if (CommUtil.isNotNullAndBlank(searchText)) {
                    safeOuterLogic.getEntruster(url, searchText,curPage, 0, 15);
                }else{
                    safeOuterLogic.getEntruster(url, "",curPage, 0, 15);
                }
                break;
            case R.id.choose_entruster_bottom_gopage:
                int page;
                try {
                    // The text comes from the page-number box. With 3 pages, entering 4 or 0 is
                    // ignored by the range check below.
                    page = Integer.parseInt(mpage.getText().toString());
                } catch (NumberFormatException e) {
                    // 页码为空或不是数字时忽略
                    break;
                }
                // Page numbers outside 1..(total-1)/15+1 are ignored without a message.
                if (page >= 1 && page <= ((total - 1) / 15 + 1)) {
                    curPage = page;
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (CommUtil.isNotNullAndBlank(searchText)) {
                        safeOuterLogic.getEntruster(url, searchText,curPage, 0, 15);
                    }else{
                        safeOuterLogic.getEntruster(url, "",curPage, 0, 15);
                    }
                }
                break;
        }
    }

    /**
     * Declared after safeOuterLogic, which is fine because it is only used at tap time, once
     * construction has finished.
     */
    private Handler addEntrustNodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            addEntrustNodeHandleMessage(msg);
        }

        private void addEntrustNodeHandleMessage(Message msg) {
            Map map = new MessageMap().putmessage();
            switch (msg.what) {
                case MessageWhat.SUCESS:
                    Bundle bundle = msg.getData();
                    response = (ReponseMessage) bundle.getSerializable("reponse");
                    // 1006 finishes with RESULT_OK and an empty intent, 1049 shows a toast, and
                    // any other code only hides the progress bar.
                    int code = response.getRetcode();
                    if (code == 1006) {
                        /**选择代理人成功**/
                        Intent intent = new Intent();
                        ChooseEntruster.this.setResult(RESULT_OK, intent);
                        finish();
                    } else if (code == 1049) {
                        ToastUtil.getInstance().MakeText(ChooseEntruster.this, "不允许委托", false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    }
                    break;
                default:
                    if (map.get(msg.what) != null)
                        ToastUtil.getInstance().MakeText(ChooseEntruster.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    else
                        ToastUtil.getInstance().MakeText(ChooseEntruster.this, R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    break;
            }
            if(mProgressBar!=null){
                mProgressBar.setVisibility(View.INVISIBLE);//隐藏进度条
            }
        }
    };
}
