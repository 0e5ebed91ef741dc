/*
 * Shows one of three paged record lists in a single screen, chosen by the "tag" intent extra:
 * FORMYAPPROVAL, MYAPPLICATION or APPROVALRECORDS. onCreate builds the drop-down filter tabs
 * (company, plus status for the last two), attaches the matching adapter and sends the first
 * request. Filter picks, pull-to-refresh and load-more each send a new HttpSafeOuterLogic request,
 * and its result comes back as a Message to safeOuterToMeHandler or safeOuterByMeHandler. Those
 * handlers parse the JSON page and either append it to the adapter or replace the adapter's rows,
 * steered by the mLoadMore, mRefresh and mLoadMoreEnd flags that the request methods set
 * beforehand. The page number, the list type and the flags that trigger a refresh on return are
 * static, so every instance of the activity shares them.
 */
package com.jalvono.androiddgs.listmain.activity.fd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvono.androiddgs.DGSApplication;
import com.jalvono.androiddgs.R;
import com.jalvono.androiddgs.activity.ListMainActivity;
import com.jalvono.androiddgs.constant.Constant;
import com.jalvono.androiddgs.listmain.bean.FdCompanyBean;
import com.jalvono.androiddgs.listmain.bean.SafeOuterByMeRecord;
import com.jalvono.androiddgs.listmain.bean.SafeOuterToMeRecord;
import com.jalvono.androiddgs.listmain.fragment.adapter.ListDropDownAdapter;
import com.jalvono.androiddgs.listmain.fragment.adapter.SafeOuterByMeListAdapter;
import com.jalvono.androiddgs.listmain.fragment.adapter.SafeOuterToMeListAdapter;
import com.jalvono.androiddgs.listmain.ui.CustomLoadMoreView;
import com.jalvono.androiddgs.listmain.util.MyItemDecoration;
import com.jalvono.androiddgs.listmain.util.StatusUtil;
import com.jalvono.androiddgs.log.MyLog;
import com.jalvono.androiddgs.logic.HttpSafeOuterLogic;
import com.jalvono.androiddgs.model.MessageMap;
import com.jalvono.androiddgs.model.MessageWhat;
import com.jalvono.androiddgs.model.ReponseMessage;
import com.jalvono.androiddgs.util.CommUtil;
import com.jalvono.androiddgs.util.JsonUtil;
import com.jalvono.androiddgs.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 台基外发模块的"待我审批的/由我审批的/外发申请"列表头部的部分布局和行为基本一致
 * 所以把他们合并到1个activity进行处理
 */
@SuppressLint("ResourceAsColor")
public class SafeOuterActivty extends AppCompatActivity
    implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate so that the onResume which follows creation only clears it and skips a
     * second load. It is static, so every instance shares it.
     */
    public static boolean ONCREATERUN = false;
    /**
     * Read and cleared in onResume: when it is true on a later resume, the list is refreshed from
     * page 1. Being public and static, code outside this class can set it.
     */
    public static boolean APPROVEBACK = false;//作用是表示审批页面已经操作完毕需要返回重新刷新
    /**
     * Wait in milliseconds before a pull-to-refresh result is applied to the adapter and the
     * refresh spinner is stopped.
     */
    private int delayMillis = 1000;
    /**
     * Rows asked for per request. A page that returns fewer rows than this is taken as the last
     * one: 15 asked and 7 returned ends load-more.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Overall row count parsed from the latest successful response. Only whether it is above zero
     * is used, to choose between showing rows and showing the empty list.
     */
    private static int TOTAL_COUNTER = 0;
    /**
     * One-based page number of the next request, static and so shared by all instances. Load-more
     * raises it and a failed load-more lowers it again. Refresh, filter picks, the end of onCreate
     * and leaving the screen set it back to 1.
     */
    private static int PAGE = 1;

    private DropDownMenu mDropDownMenu;//列表筛选的菜单控件
    /**
     * Swipe layout plus RecyclerView, placed by mDropDownMenu as the content under its tabs.
     */
    private View mContentView;
    private SwipeRefreshLayout mSwipeLayout;//下拉刷新控件
    private RecyclerView mRecyclerView;//列表页每一行数据
    private ProgressBar mProgressBar;//进度条

    /**
     * True from onLoadMoreRequested until its response or failure is handled. It tells the
     * handlers to append instead of replace, and tells listRequestFailed to roll PAGE back.
     */
    private boolean mLoadMore;
    /**
     * Set when a page came back shorter than PAGE_SIZE, meaning there are no more rows. A delayed
     * refresh result reads it to decide whether load-more stays ended. Every new request clears it
     * first.
     */
    private boolean mLoadMoreEnd;
    /**
     * Set by onRefresh and cleared only by onLoadMoreRequested. After a pull-to-refresh, later
     * filter responses therefore also take the delayed refresh path in the handlers until the next
     * load-more.
     */
    private boolean mRefresh;

    /**
     * Static and rewritten by each onCreate. The handlers and the item click listeners read it
     * when they run, to choose how to parse a page and which screen to open.
     */
    public static String currentTag = "";//当前列表类型：FORMYAPPROVAL/MYAPPLICATION/APPROVALRECORDS
    /**
     * Companies passed in through the intent. When null or empty, only the all entry is offered in
     * the company filter.
     */
    private List<FdCompanyBean> mFdCompanys;
    /**
     * Company filter rows: index 0 is the all entry and index i+1 is mFdCompanys[i].
     */
    private ArrayList<String> mFdCompanyNames;
    /**
     * Company name to id, used to turn the chosen row into the id sent with each request. The all
     * entry is never put in, so picking it gives null unless a company has the same name. With
     * duplicate names the later id wins.
     */
    private HashMap<String,String> mFdCompanyNameHashMap;
    /**
     * Status filter rows, one per code in the status array of the current list type. Built only
     * for MYAPPLICATION and APPROVALRECORDS.
     */
    private List<String> mStatusNames;
    /**
     * Status name to code. Left null for FORMYAPPROVAL, whose request paths never read it. If two
     * codes share a display name, the later code wins.
     */
    private HashMap<String,Integer> mStatusHashMap;

    /**
     * Response taken from the latest success message; replaced by each one.
     */
    private ReponseMessage safeOuterResponse = new ReponseMessage();
    /**
     * Recreated for every request, bound to the handler that should receive that request's result.
     */
    private HttpSafeOuterLogic httpSafeOuterLogic;
    /**
     * Value of "url" in the "onregister" preferences, passed as the first argument of every
     * request.
     */
    private String url;
    private TextView safeouter_head_title;
    private ImageView safeOuterBack;

    /**
     * Receives results of the requests whose rows are SafeOuterToMeRecord, which covers
     * FORMYAPPROVAL and APPROVALRECORDS. It is built with the no-argument constructor while the
     * activity is constructed, so its messages run on the main thread's looper.
     */
    private Handler safeOuterToMeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            safeOuterToMeHandleMessage(msg);
        }
    };
    /**
     * Receives results of the MYAPPLICATION requests. It is bound to the main looper in the same
     * way.
     */
    private Handler safeOuterByMeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            safeOuterByMeHandleMessage(msg);
        }
    };

    /**
     * Backing lists handed to the adapters when they are built. After that, rows reach the
     * adapters only through the adapters' own methods.
     */
    private List<SafeOuterToMeRecord> toMeRecordList = new ArrayList<>();
    private List<SafeOuterByMeRecord> byMeRecordList = new ArrayList<>();
    /**
     * One adapter serves both FORMYAPPROVAL and APPROVALRECORDS. Only the adapter that matches
     * currentTag is attached to the RecyclerView.
     */
    private SafeOuterToMeListAdapter toMeAdapter = new SafeOuterToMeListAdapter(toMeRecordList);
    private SafeOuterByMeListAdapter byMeAdapter = new SafeOuterByMeListAdapter(byMeRecordList);

    /**
     * Status codes offered in the APPROVALRECORDS status filter, in row order.
     */
    final Integer[] forMeApproveStatus = {0, 2, 3};
    /**
     * Status codes offered in the MYAPPLICATION status filter, in row order. Row 0 holds code 0,
     * which the requests treat as no status chosen.
     */
    final Integer[] byMeApproveStatus = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11};
    /**
     * Tab labels for the two-tab lists. A tab shows its label again when row 0 of its popup is
     * picked.
     */
    final String[] otherHeaders = {Constant.INIT_MENU_HEAD_1, Constant.INIT_MENU_HEAD_2};
    /**
     * Single tab label for FORMYAPPROVAL, which filters by company only.
     */
    final String[] forMeHeaders = {Constant.INIT_MENU_HEAD_1};
    /**
     * Popups in tab order. DropDownMenu pairs popupViews[i] with header i, so each branch adds
     * them in the same order as its header array.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Name of the chosen company row, looked up in mFdCompanyNameHashMap for every request. It
     * keeps its initial value until a company row is picked.
     */
    private String mCurCompanyName = "";
    /**
     * Name of the chosen status row, turned back into a code through mStatusHashMap by every
     * request of the two-tab lists.
     */
    private String mCurStatusName = "";

    /**
     * Builds the screen for the list type named by the "tag" extra and sends that list's first
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏

        setContentView(R.layout.safeouter_layout);

        mDropDownMenu = findViewById(R.id.safeouter_filter_menu);

        // Popups for the company and status tabs, made in code. The status popup is used only by
        // the two-tab list types.
        final ListView companyListView = new ListView(this);
        companyListView.setDividerHeight(0);

        final ListView statusListView = new ListView(this);
        statusListView.setDividerHeight(0);

        // Inflated without a parent so it can be handed to mDropDownMenu, which places it as the
        // content below the tabs.
        mContentView = getLayoutInflater().inflate(R.layout.safeouter_layout_swipe_recy, null);

        mSwipeLayout = mContentView.findViewById(R.id.safeouter_id_swipe_ly);
        mRecyclerView = mContentView.findViewById(R.id.safeouter_recyview_records);
        mRecyclerView.addItemDecoration(new MyItemDecoration());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        safeouter_head_title = findViewById(R.id.safeouter_head_title);
        // The activity itself is the refresh listener, so a pull lands in onRefresh.
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(
            getResources().getColor(R.color.colorPrimary)
        );

        safeOuterBack = findViewById(R.id.safeouter_head_back);
        safeOuterBack.setVisibility(View.VISIBLE);
        safeOuterBack.setOnClickListener(this);

        // Without a stored url nothing below is set up: no tag, no adapter and no request, only an
        // error toast.
        SharedPreferences preferences = getSharedPreferences("onregister", MODE_PRIVATE);
        url = preferences.getString("url", "");
        if (CommUtil.isNullOrBlank(url)) {
            ToastUtil.getInstance().MakeText(SafeOuterActivty.this,R.string.server_null_error
                ,false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
        }else {
            currentTag = getIntent().getStringExtra("tag");

            // Unchecked cast of the serialized extra. A missing extra gives null, which the loop
            // below allows for.
            mFdCompanys = (List<FdCompanyBean>) getIntent().getSerializableExtra("FdCompanys");

            mFdCompanyNames = new ArrayList();
            mFdCompanyNames.clear();
            mFdCompanyNameHashMap = new HashMap<>();
            mFdCompanyNameHashMap.clear();

            // The all entry goes first, so list position p maps to mFdCompanys[p-1].
            mFdCompanyNames.add(getString(R.string.fd_status_all));
            if (mFdCompanys != null && mFdCompanys.size() > 0) {
                for (FdCompanyBean fdCompanyBean:mFdCompanys) {
                    mFdCompanyNames.add(fdCompanyBean.getName());
                    mFdCompanyNameHashMap.put(fdCompanyBean.getName(),fdCompanyBean.getId());
                }
            }

            mProgressBar = findViewById(R.id.dgs_progress_bar);

            // One empty view for whichever adapter is attached. Its text is set separately for
            // each list type.
            View emptyView = getLayoutInflater().inflate(R.layout.listview_empty_layout, null);
            TextView info = (TextView) emptyView.findViewById(R.id.info);

            // Lets the onResume that follows creation skip a refresh, since the first request is
            // sent from here.
            ONCREATERUN = true;

            // currentTag must be one of the three names. Any other value leaves the list with no
            // adapter and no request.
            if (currentTag.equals("FORMYAPPROVAL")) {//待我审批的列表

                safeouter_head_title.setText(R.string.fd_subtitle_1);

                popupViews.add(companyListView);

                mDropDownMenu.setDropDownMenu(Arrays.asList(forMeHeaders), popupViews, mContentView);

                final ListDropDownAdapter companyAdapter = new ListDropDownAdapter(this, mFdCompanyNames);
                companyListView.setAdapter(companyAdapter);
                // Picking a company restarts the list from page 1 with that company's id, always
                // with 1 as the status argument, the same as the first load. Row 0 restores the
                // header text and the unselected colour.
                companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        companyAdapter.setCheckItem(position);
                        mCurCompanyName = mFdCompanyNames.get(position);
                        mDropDownMenu.setTabText(position == 0 ? forMeHeaders[0] : mCurCompanyName);
                        mDropDownMenu.setTabTextColor(position == 0 ? R.color.drop_down_unselected : R.color.drop_down_selected);
                        mDropDownMenu.closeMenu();
                        mProgressBar.setVisibility(View.VISIBLE);
                        mLoadMoreEnd = false;
                        httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, SafeOuterActivty.this);
                        PAGE = 1;
                        httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                            PAGE, 1, mFdCompanyNameHashMap.get(mCurCompanyName));
                    }
                });

                info.setText(R.string.safe_for_me_list_empty);
                info.setTextSize(20);

                toMeAdapter.setEmptyView(emptyView);

                mRecyclerView.setAdapter(toMeAdapter);
                // The tag is checked when the row is clicked, because this listener shape is
                // shared with APPROVALRECORDS. FORMYAPPROVAL opens ApproveActivity with the record
                // as "forMeItem". APPROVALRECORDS opens the detail screen with "toMeItem" and tag
                // TOME.
                toMeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        if (currentTag.equals("FORMYAPPROVAL")) {
                            Intent intent = new Intent();
                            intent.setClass(SafeOuterActivty.this, ApproveActivity.class);

                            intent.putExtra("forMeItem",(SafeOuterToMeRecord) adapter.getItem(position));
                            SafeOuterActivty.this.startActivity(intent);

                        }else if(currentTag.equals("APPROVALRECORDS")){
                            Intent intent = new Intent();
                            intent.setClass(SafeOuterActivty.this, ApplyOrApprovedRecordsDetailActivity.class);

                            intent.putExtra("toMeItem",(SafeOuterToMeRecord) adapter.getItem(position));
                            intent.putExtra("tag","TOME");
                            SafeOuterActivty.this.startActivity(intent);
                        }
                    }
                });
                // When this adapter reaches its end it calls onLoadMoreRequested, and it shows its
                // footer with CustomLoadMoreView.
                toMeAdapter.setOnLoadMoreListener(this, mRecyclerView);
                toMeAdapter.setLoadMoreView(new CustomLoadMoreView());
                mProgressBar.setVisibility(View.VISIBLE);
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, this);
                // The first page uses the plain call with page 1 and status 1 passed directly. The
                // PAGE reset after the branches only affects later requests.
                httpSafeOuterLogic.forMyApproval(url, PAGE_SIZE, 1, 1);

            }else if (currentTag.equals("MYAPPLICATION")) {//我的发起的

                // Two popups, matching the two headers in otherHeaders.
                popupViews.add(companyListView);
                popupViews.add(statusListView);

                mDropDownMenu.setDropDownMenu(Arrays.asList(otherHeaders), popupViews, mContentView);

                final ListDropDownAdapter companyAdapter = new ListDropDownAdapter(this, mFdCompanyNames);
                companyListView.setAdapter(companyAdapter);

                // Status rows come from byMeApproveStatus through StatusUtil, so a row's position
                // equals its index in the array. The name map lets later requests recover the code
                // from mCurStatusName.
                mStatusNames = new ArrayList();
                mStatusNames.clear();
                mStatusHashMap = new HashMap<>();
                mStatusHashMap.clear();
                for (Integer status:byMeApproveStatus){
                    mStatusNames.add(StatusUtil.repalceStatus(status));
                    mStatusHashMap.put(StatusUtil.repalceStatus(status),status);
                }
                final ListDropDownAdapter statusAdapter = new ListDropDownAdapter(this, mStatusNames);
                statusListView.setAdapter(statusAdapter);

                // A company pick keeps the current status. A status code of null, -1 or 0 is sent
                // as -1, and any other code is sent as it is, together with the chosen company's
                // id.
                companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        companyAdapter.setCheckItem(position);
                        mCurCompanyName = mFdCompanyNames.get(position);
                        mDropDownMenu.setTabText(position == 0 ? otherHeaders[0] : mCurCompanyName);
                        mDropDownMenu.setTabTextColor(position == 0 ? R.color.drop_down_unselected : R.color.drop_down_selected);
                        mDropDownMenu.closeMenu();
                        mProgressBar.setVisibility(View.VISIBLE);
                        mLoadMoreEnd = false;
                        httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterByMeHandler, SafeOuterActivty.this);
                        PAGE = 1;
                        Integer status = mStatusHashMap.get(mCurStatusName);
                        if (status == null || status == -1 || status == 0) {//未选状态时传-1
                            httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                                PAGE, -1, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }else {
                            httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                                PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }
                    }
                });

                // A status pick works like the company pick and keeps the current company. For
                // example, choosing row 0 (code 0) sends -1 and resets this tab to its header
                // text.
                statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        statusAdapter.setCheckItem(position);
                        mCurStatusName = mStatusNames.get(position);
                        mDropDownMenu.setTabText(position == 0 ? otherHeaders[1] : mCurStatusName);
                        mDropDownMenu.setTabTextColor(position == 0 ? R.color.drop_down_unselected : R.color.drop_down_selected);
                        mDropDownMenu.closeMenu();
                        mProgressBar.setVisibility(View.VISIBLE);
                        mLoadMoreEnd = false;
                        httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterByMeHandler, SafeOuterActivty.this);
                        PAGE = 1;
                        Integer status = mStatusHashMap.get(mCurStatusName);
                        if (status == null || status == -1 || status == 0) {//未选状态时传-1
                            httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                                PAGE, -1, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }else {
                            httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                                PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }
                    }
                });

                info.setText(R.string.safe_by_me_list_empty);
                info.setTextSize(20);

                safeouter_head_title.setText(R.string.fd_subtitle_2);

                byMeAdapter.setEmptyView(emptyView);

                mRecyclerView.setAdapter(byMeAdapter);
                // Every row opens the detail screen with the record as "byMeItem" and tag BYME.
                byMeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        Intent intent = new Intent();
                        intent.setClass(SafeOuterActivty.this, ApplyOrApprovedRecordsDetailActivity.class);

                        intent.putExtra("byMeItem",(SafeOuterByMeRecord) adapter.getItem(position));
                        intent.putExtra("tag","BYME");
                        SafeOuterActivty.this.startActivity(intent);
                    }
                });
                byMeAdapter.setOnLoadMoreListener(this, mRecyclerView);
                byMeAdapter.setLoadMoreView(new CustomLoadMoreView());
                mProgressBar.setVisibility(View.VISIBLE);
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterByMeHandler, this);
                // First MYAPPLICATION load: page 1, with no status or company argument.
                httpSafeOuterLogic.myApplication(url, PAGE_SIZE, 1);

            }else if (currentTag.equals("APPROVALRECORDS")) {//审批记录

                popupViews.add(companyListView);
                popupViews.add(statusListView);

                mDropDownMenu.setDropDownMenu(Arrays.asList(otherHeaders), popupViews, mContentView);

                final ListDropDownAdapter companyAdapter = new ListDropDownAdapter(this, mFdCompanyNames);
                companyListView.setAdapter(companyAdapter);

                // Status rows come from forMeApproveStatus and are built the same way as for
                // MYAPPLICATION.
                mStatusNames = new ArrayList();
                mStatusNames.clear();
                mStatusHashMap = new HashMap<>();
                mStatusHashMap.clear();
                for (Integer status:forMeApproveStatus){
                    mStatusNames.add(StatusUtil.repalceStatus(status));
                    mStatusHashMap.put(StatusUtil.repalceStatus(status),status);
                }
                final ListDropDownAdapter statusAdapter = new ListDropDownAdapter(this, mStatusNames);
                statusListView.setAdapter(statusAdapter);

                // Here null, -1, 0 and 4 all send 4, so every request carries a status code. For
                // example, a company pick made before any status pick sends status 4 with the
                // company's id.
                companyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        companyAdapter.setCheckItem(position);
                        mCurCompanyName = mFdCompanyNames.get(position);
                        mDropDownMenu.setTabText(position == 0 ? otherHeaders[0] : mCurCompanyName);
                        mDropDownMenu.setTabTextColor(position == 0 ? R.color.drop_down_unselected : R.color.drop_down_selected);
                        mDropDownMenu.closeMenu();
                        mProgressBar.setVisibility(View.VISIBLE);
                        mLoadMoreEnd = false;
                        httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, SafeOuterActivty.this);
                        PAGE = 1;
                        Integer status = mStatusHashMap.get(mCurStatusName);
                        if (status == null || status == -1 || status == 4 || status == 0) {//未选状态时传4
                            httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                                PAGE, 4, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }else {
                            httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                                PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }
                    }
                });

                // A status pick works like the company pick above and keeps the current company.
                // Picking the row for code 0 sends 4.
                statusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        statusAdapter.setCheckItem(position);
                        mCurStatusName = mStatusNames.get(position);
                        mDropDownMenu.setTabText(position == 0 ? otherHeaders[1] : mCurStatusName);
                        mDropDownMenu.setTabTextColor(position == 0 ? R.color.drop_down_unselected : R.color.drop_down_selected);
                        mDropDownMenu.closeMenu();
                        mProgressBar.setVisibility(View.VISIBLE);
                        mLoadMoreEnd = false;
                        httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, SafeOuterActivty.this);
                        PAGE = 1;
                        Integer status = mStatusHashMap.get(mCurStatusName);
                        if (status == null || status == -1 || status == 4 || status == 0) {//未选状态时传4
                            httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                                PAGE, 4, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }else {
                            httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                                PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                        }
                    }
                });

                info.setText(R.string.safe_me_list_empty);
                info.setTextSize(20);

                safeouter_head_title.setText(R.string.fd_subtitle_3);

                toMeAdapter.setEmptyView(emptyView);

                mRecyclerView.setAdapter(toMeAdapter);
                // Same listener as in FORMYAPPROVAL. With this tag, a click opens the detail
                // screen with "toMeItem" and tag TOME.
                toMeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        if (currentTag.equals("FORMYAPPROVAL")) {
                            Intent intent = new Intent();
                            intent.setClass(SafeOuterActivty.this, ApproveActivity.class);

                            intent.putExtra("forMeItem",(SafeOuterToMeRecord) adapter.getItem(position));
                            SafeOuterActivty.this.startActivity(intent);

                        }else if(currentTag.equals("APPROVALRECORDS")){
                            Intent intent = new Intent();
                            intent.setClass(SafeOuterActivty.this, ApplyOrApprovedRecordsDetailActivity.class);

                            intent.putExtra("toMeItem",(SafeOuterToMeRecord) adapter.getItem(position));
                            intent.putExtra("tag","TOME");
                            SafeOuterActivty.this.startActivity(intent);
                        }
                    }
                });
                toMeAdapter.setOnLoadMoreListener(this, mRecyclerView);
                toMeAdapter.setLoadMoreView(new CustomLoadMoreView());
                mProgressBar.setVisibility(View.VISIBLE);
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, this);
                // First APPROVALRECORDS load: page 1 and status 4, the same code the filters fall
                // back to.
                httpSafeOuterLogic.forMyApproval(url, PAGE_SIZE, 1, 4);
            }
            //复位为第1页
            PAGE = 1;

            // Registered with the application object; onDestroy removes it again.
            DGSApplication.getInstance().addActivity(this);
        }
    }

    /**
     * Undoes the addActivity call made at the end of onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DGSApplication.getInstance().removeActivity(this);
    }

    // 台基外发由我发起的 消息处理
    protected void safeOuterByMeHandleMessage(Message msg) {

        // Maps error codes in msg.what to display text. It is consulted only on failure.
        Map map = new MessageMap().putmessage();

        Handler mHandler;

        switch (msg.what) {
            // A success message carries the ReponseMessage under the "reponse" key. Its map must
            // hold a "total" whose text parses as an integer.
            case MessageWhat.SUCESS:
                // Shows the bar while the page is applied. The check at the end of the method
                // hides it again.
                if (!mProgressBar.isShown()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                safeOuterResponse = (ReponseMessage) msg.getData().getSerializable("reponse");

                Map<String, Object> mapObj = safeOuterResponse.getMapObj();
                // total is the overall count, not the size of this page, so a later page can hold
                // 0 rows while total is still above zero.
                TOTAL_COUNTER = Integer.parseInt(mapObj.get("total").toString());

                // Declared final so the delayed refresh runnable can capture it.
                final List<SafeOuterByMeRecord> byMeRecords = new ArrayList<>();
                if (TOTAL_COUNTER > 0) {
                    mSwipeLayout.setEnabled(true);
                    JSONArray safeOuterList = safeOuterResponse.getArrayList();

                    // A bad element stops the loop. Rows parsed before it are kept and still
                    // shown.
                    try {
                        for (int i = 0; i < safeOuterList.length(); i++) {
                            JSONObject jsonObject = safeOuterList.getJSONObject(i);

                            SafeOuterByMeRecord byMeRecord = JsonUtil.convertToObj(jsonObject, SafeOuterByMeRecord.class);
                            byMeRecords.add(byMeRecord);
                        }
                    }catch (JSONException e) {
                        MyLog.e("SafeOuterActivty", "获取我的申请列表JSON失败"+e.toString());
                        e.printStackTrace();
                    }

                    // Load-more result: the rows are appended. A short page, such as 7 of 15,
                    // marks the end and passes false, which keeps the end footer visible. A full
                    // page of 15 lets the adapter ask for the next page.
                    if (mLoadMore) {
                        mLoadMore = false;
                        if (byMeRecords.size() < PAGE_SIZE) {//如果这次的数据拉取回来小于每页个数
                            mLoadMoreEnd = true;//标记没有数据了
                            byMeAdapter.addData(byMeRecords);
                            byMeAdapter.loadMoreEnd(false);
                        }else {
                            mLoadMoreEnd = false;
                            byMeAdapter.addData(byMeRecords);
                            byMeAdapter.loadMoreComplete();
                        }
                    }else if(mRefresh) {
                        mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeLayout.setRefreshing(false);

                                if (mLoadMoreEnd) {
                                    byMeAdapter.setNewData(byMeRecords,false);
                                    byMeAdapter.loadMoreEnd(false);
                                }else {
                                    byMeAdapter.replaceItems(byMeRecords,false);
                                    byMeAdapter.setEnableLoadMore(true);
                                }
                            }
                        }, delayMillis);
                    }else {
                        if (byMeRecords.size() < PAGE_SIZE) {//如果这次的数据拉取回来小于每页个数
                            mLoadMoreEnd = true;//标记没有数据了
                            byMeAdapter.replaceItems(byMeRecords,false);
                            byMeAdapter.loadMoreEnd(false);
                        }else {
                            mLoadMoreEnd = false;
                            byMeAdapter.replaceItems(byMeRecords,false);
                            byMeAdapter.loadMoreComplete();
                        }
                    }
                }else { // 没有数据时直接刷新为空列表
                    // Zero total: an empty list is passed to the adapter, so its empty view
                    // applies, and pull-to-refresh is switched off.
                    byMeAdapter.replaceItems(byMeRecords,false);
                    mSwipeLayout.setEnabled(false);
                }
                break;
            // Any code other than success is a failure. List state is rolled back first. Then the
            // text from MessageMap is logged and toasted, or a generic system error when the code
            // has no entry.
            default:
                listRequestFailed(byMeAdapter);
                if (map.get(msg.what) != null) {
                    MyLog.e("外发", "获取我申请的外发记录失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(SafeOuterActivty.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    break;
                }
                MyLog.e("外发", "获取我申请的外发记录失败（系统错误） msg.what:" + msg.what);
                ToastUtil.getInstance().MakeText(SafeOuterActivty.this,R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                break;
        }
        // Runs after every branch, so the bar ends hidden whatever the outcome. A delayed refresh
        // update can still land after this.
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * A failed refresh stops its spinner; a failed load-more takes its page back and offers a
     * retry in the adapter's footer.
     */
    private void listRequestFailed(BaseQuickAdapter<?, ?> adapter) {
        // Called for every failure, whether or not a refresh is running.
        mSwipeLayout.setRefreshing(false);
        if (mLoadMore) {
            mLoadMore = false;
            // The page raised in onLoadMoreRequested never arrived, so a retry from the footer
            // asks for it again: PAGE goes from 3 back to 2, then the retry raises it to 3.
            PAGE--;
            adapter.loadMoreFail();
        }
    }

    // 台基外发待我审批的/由我审批的 消息处理
    protected void safeOuterToMeHandleMessage(Message msg) {
        Handler mHandler;
        Map map = new MessageMap().putmessage();
        switch (msg.what) {
            case MessageWhat.SUCESS:
                // Same flow as the MYAPPLICATION handler, but rows are parsed as
                // SafeOuterToMeRecord and the progress bar is not shown on success.
                safeOuterResponse = (ReponseMessage) msg.getData().getSerializable("reponse");
                TOTAL_COUNTER = Integer.parseInt(safeOuterResponse.getMapObj().get("total").toString());

                final List<SafeOuterToMeRecord> toMeRecords = new ArrayList<>();
                if (TOTAL_COUNTER > 0) {
                    mSwipeLayout.setEnabled(true);
                    JSONArray safeOuterList = safeOuterResponse.getArrayList();

                    // Both list types parse the same record type and differ only in their log
                    // text. Any other tag leaves toMeRecords empty, which counts as a short page.
                    if (currentTag.equals("FORMYAPPROVAL")) {

                        try {
                            for (int i = 0; i < safeOuterList.length(); i++) {
                                JSONObject jsonObject = safeOuterList.getJSONObject(i);

                                SafeOuterToMeRecord toMeRecord = JsonUtil.convertToObj(jsonObject, SafeOuterToMeRecord.class);
                                toMeRecords.add(toMeRecord);
                            }
                        }catch (JSONException e) {
                            MyLog.e("SafeOuterActivty", "获取待我审批的或已经审批的列表JSON失败"+e.toString());
                            e.printStackTrace();
                        }
                    }else if (currentTag.equals("APPROVALRECORDS")) {
                        try {
                            for (int i = 0; i < safeOuterList.length(); i++) {
                                JSONObject jsonObject = safeOuterList.getJSONObject(i);

                                SafeOuterToMeRecord approveedRecord = JsonUtil.convertToObj(jsonObject, SafeOuterToMeRecord.class);
                                toMeRecords.add(approveedRecord);
                            }
                        }catch (JSONException e) {
                            MyLog.e("SafeOuterActivty", "获取我的申请列表JSON失败"+e.toString());
                            e.printStackTrace();
                        }
                    }

                    // Load-more result: the rows are appended. A short page ends load-more, and a
                    // full page of 15 completes it so the adapter can ask again.
                    if (mLoadMore) {
                        mLoadMore = false;

                        if (toMeRecords.size() < PAGE_SIZE) {//如果这次的数据拉取回来小于每页个数
                            mLoadMoreEnd = true;//标记没有数据了
                            toMeAdapter.addData(toMeRecords);
                            toMeAdapter.loadMoreEnd(false);
                        }else {
                            mLoadMoreEnd = false;
                            toMeAdapter.addData(toMeRecords);
                            toMeAdapter.loadMoreComplete();
                        }

                    }else if(mRefresh) {
                        // Refresh result, applied after delayMillis. The short-list case calls
                        // setNewDataItems here, where the other handler calls setNewData.
                        mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeLayout.setRefreshing(false);

                                if (mLoadMoreEnd) {
                                    toMeAdapter.setNewDataItems(toMeRecords,false);
                                    toMeAdapter.loadMoreEnd(false);
                                }else {
                                    toMeAdapter.replaceItems(toMeRecords,false);
                                    toMeAdapter.setEnableLoadMore(true);
                                }
                            }
                        }, delayMillis);

                    }else {
                        // First load or filter result: the rows replace the list, and load-more
                        // ends if the page is short.
                        if (toMeRecords.size() < PAGE_SIZE) {//如果这次的数据拉取回来小于每页个数
                            mLoadMoreEnd = true;//标记没有数据了
                            toMeAdapter.replaceItems(toMeRecords,false);
                            toMeAdapter.loadMoreEnd(false);
                        }else {
                            mLoadMoreEnd = false;
                            toMeAdapter.replaceItems(toMeRecords,false);
                            toMeAdapter.loadMoreComplete();
                        }
                    }
                }else { // 没有数据时直接刷新为空列表
                    // Zero total: empty list and no pull-to-refresh.
                    toMeAdapter.replaceItems(toMeRecords,false);
                    mSwipeLayout.setEnabled(false);
                }
                break;
            // Rolls back a failed load-more, then logs and toasts the mapped text or a generic
            // system error.
            default:
                listRequestFailed(toMeAdapter);
                if (map.get(msg.what) != null) {
                    MyLog.e("外发", "获取待我或由我审批的外发记录失败（" + map.get(msg.what).toString() + "）");
                    ToastUtil.getInstance().MakeText(SafeOuterActivty.this, map.get(msg.what).toString(), false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                    break;
                }
                MyLog.e("外发", "获取待我或由我审批的外发记录失败（系统错误） msg.what:" + msg.what);
                ToastUtil.getInstance().MakeText(SafeOuterActivty.this,R.string.system_error, false, Constant.TOAST_LEVEL_ERROR, Gravity.CENTER, 50).show();
                break;
        }
        if (mProgressBar != null && mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets ListMainActivity.currFragTag on every resume. The resume right after onCreate only
     * clears ONCREATERUN. On later resumes, if APPROVEBACK is set, it is cleared and the list is
     * refreshed from page 1.
     */
    @Override
    public void onResume() {
        super.onResume();

        ListMainActivity.currFragTag = "审批";

        if (ONCREATERUN) {
            ONCREATERUN = false;
        }else {
            if (APPROVEBACK) {//在详细页面，审批，返回后为true
                APPROVEBACK = false;
                mProgressBar.setVisibility(View.VISIBLE);
                onRefresh();
            }
        }
    }

    /**
     * Restarts the current list at page 1 with the current filters. Load-more is switched off on
     * the attached adapter until the delayed result switches it back on. FORMYAPPROVAL sends page
     * 1 and status 1 directly. The others send PAGE, which has just been set to 1, and turn the
     * status into a code the same way the filter clicks do.
     */
    @Override
    public void onRefresh() {
        PAGE = 1;
        mLoadMore = false;
        mRefresh = true;
        mLoadMoreEnd = false;
        if (currentTag.equals("FORMYAPPROVAL")) {
            toMeAdapter.setEnableLoadMore(false);
            httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, this);
            //这里通过mFdCompanyNameHashMap.get(mCurCompanyName)得到公司名称对应的id,传入接口
            httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                1, 1, mFdCompanyNameHashMap.get(mCurCompanyName));

        }else {
            // mStatusHashMap exists only for the two list types handled below.
            Integer status = mStatusHashMap.get(mCurStatusName);
            if(currentTag.equals("MYAPPLICATION")) {
                byMeAdapter.setEnableLoadMore(false);
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterByMeHandler, this);
                if (status == null || status == -1 || status == 0) {//未选状态时传-1
                    httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                        PAGE, -1, mFdCompanyNameHashMap.get(mCurCompanyName));
                } else {
                    httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                        PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                }
            }else if (currentTag.equals("APPROVALRECORDS")){
                toMeAdapter.setEnableLoadMore(false);
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, this);
                if (status == null || status == -1 || status == 4 || status == 0) {//未选状态时传4
                    httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                        PAGE, 4, mFdCompanyNameHashMap.get(mCurCompanyName));
                }else {
                    httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                        PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                }
            }
        }
    }

    /**
     * Only the header back arrow is handled: it resets the page and finishes the activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.safeouter_head_back:

                PAGE = 1;

                SafeOuterActivty.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called by the attached adapter when its end is reached. PAGE is raised before the request
     * and lowered by listRequestFailed if the request fails. Filters are the same as for refresh:
     * after pages 1 and 2, the third call asks for page 3 with the current company and status.
     */
    @Override
    public void onLoadMoreRequested() {
        mLoadMore = true;
        mRefresh = false;
        // Cleared so that only this request's response decides whether the list has ended.
        mLoadMoreEnd = false;
        PAGE++;
        if (currentTag.equals("FORMYAPPROVAL")) {
            httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, this);
            httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                PAGE, 1, mFdCompanyNameHashMap.get(mCurCompanyName));

        }else {
            Integer status = mStatusHashMap.get(mCurStatusName);
            if(currentTag.equals("MYAPPLICATION")) {
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterByMeHandler, this);
                if (status == null || status == -1 || status == 0) {//未选状态时传-1
                    httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                        PAGE, -1, mFdCompanyNameHashMap.get(mCurCompanyName));
                } else {
                    httpSafeOuterLogic.myApplicationAdvanced(url, PAGE_SIZE,
                        PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                }
            }else if (currentTag.equals("APPROVALRECORDS")){
                httpSafeOuterLogic = new HttpSafeOuterLogic(safeOuterToMeHandler, this);
                if (status == null || status == -1 || status == 4 || status == 0) {//未选状态时传4
                    httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                        PAGE, 4, mFdCompanyNameHashMap.get(mCurCompanyName));
                }else {
                    httpSafeOuterLogic.forMyApprovalAdvanced(url, PAGE_SIZE,
                        PAGE, status, mFdCompanyNameHashMap.get(mCurCompanyName));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //允许使用返回健时，关闭掉筛选菜单
        //返回的时候，复位为第1页
        PAGE = 1;
        // The first back press closes an open filter popup. The screen is left only when no popup
        // is showing.
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }
}
