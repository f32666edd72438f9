/*
 * Shows a paged, vertically scrolling list of works for the Works object passed in the "works"
 * extra, requesting six items at a time from StoryApi.searchWorks. onCreate binds views, then
 * initViews wires the list, footer and click handlers, then initData starts the first request or
 * shows the retry view when offline. Each response is appended to workList, which the wrapped
 * adapter displays; loadMore advances page and repeats the request until a short or empty page
 * switches loading off. The first page is also copied into works, which finish hands back as the
 * activity result.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.PtrHandler;
import com.xb.norravel.adapter.WorkListAdapter;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.bean.Works;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.NetworkUtils;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FooterView;
import com.xb.norravel.view.RippleView;
import com.xb.norravel.view.divider.DividerItemDecoration;
import com.xb.norravel.view.reader.LoadingDialog;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 */
public class SeeMoreActivity extends com.liuguangqiang.swipeback.SwipeBackActivity
        implements OnLoadMoreListener,
        RecyclerAdapterWithHF.OnItemClickListener,
        RippleView.OnRippleCompleteListener {
    private final String tag = getClass().getSimpleName();

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;
    @BindView(R.id.ptr_framelayout)
    FrameLayout frameLayout;
    @BindView(R.id.refresh_frame)
    PtrClassicFrameLayout freshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Set to this activity in onCreate before initViews, so every inflater, adapter and dialog
     * built later uses it.
     */
    private Context context;
    private LoadingDialog loadingDialog;
    private View errorView;

    /**
     * Comes from the "works" extra; its storys list is replaced by the first page of results and
     * the object is returned to the caller in finish.
     */
    private Works works;
    private WorkListAdapter adapter;
    private RecyclerAdapterWithHF loadMoreAdapter;
    /**
     * Backing list shared with WorkListAdapter; each successful page is appended to it and nothing
     * here clears it.
     */
    private List<Work> workList = new ArrayList<>();
    /**
     * Defaults to 1 when the "works" caller sends no "type" extra; it is passed to searchWorks and
     * forwarded to the detail screen.
     */
    private int type = 1;
    /**
     * One-based page number: loadMore raises it before requesting, and the retry button resets it
     * to 1.
     */
    private int page = 1;

    /**
     * Requires a non-null "works" extra, because getItem_name is called on it straight away.
     */
    private void initData() {
        type = getIntent().getIntExtra("type", type);
        works = getIntent().getParcelableExtra("works");
        tvTitle.setText(works.getItem_name());
        // With no network no request is made; the error view's retry button is then the only way
        // to start loading.
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorView();
        } else {
            showLoading();
            loadData();
        }
    }

    private void initViews() {
        rvBack.setOnRippleCompleteListener(this);
        rvFeedBack.setOnRippleCompleteListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(DisplayUtil.dpToPx(10.0F)));
        mRecyclerView.setItemAnimator(null);

        adapter = new WorkListAdapter(context, workList);
        // The wrapper is the adapter set on the RecyclerView, so item clicks and insert
        // notifications go through it rather than through WorkListAdapter.
        loadMoreAdapter = new RecyclerAdapterWithHF(adapter);
        loadMoreAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(loadMoreAdapter);

        freshLayout.setLoadMoreEnable(true);
        // Refreshing is turned off because checkCanDoRefresh always returns false; the frame is
        // used only for its load-more footer.
        freshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        FooterView footerView = new FooterView();
        freshLayout.setFooterView(footerView);
        freshLayout.setOnLoadMoreListener(this);
    }

    /**
     * 请求错误
     */
    private void showErrorView() {
        // The error view is inflated and added to frameLayout only on the first call, then reused
        // and just made visible again.
        if (errorView == null) {
            errorView = LayoutInflater.from(context).inflate(R.layout.layout_request_error, frameLayout, false);
            errorView.setVisibility(View.GONE);
            frameLayout.addView(errorView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            errorView.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing while offline, and it restarts from page 1 without
                    // showing the loading dialog.
                    if (NetworkUtils.isNetworkAvailable()) {
                        page = 1;
                        loadData();
                    }
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // The list frame stays hidden while the dialog is up; hideLoading makes it visible again.
        freshLayout.setVisibility(View.GONE);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        freshLayout.setVisibility(View.VISIBLE);
    }

    //触发上拉加载更多事件
    @Override
    public void loadMore() {
        // page stays advanced even if the request then fails, so the next loadMore asks for the
        // page after it.
        page += 1;
        loadData();
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF loadMoreAdapter, RecyclerView.ViewHolder holder, int position) {
        if (ClickGuard.canClick()) {
            // The position is used directly as an index into workList.
            Work work = workList.get(position);
            Intent intent = new Intent(context, WorkDetailActivity.class);
            // The detail screen receives the story id under "WORK" together with the current type.
            intent.putExtra("WORK", work.getStory_id());
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }

    @Override
    public void onRippleComplete(RippleView view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.rv_back:
                    SeeMoreActivity.this.finish();
                    break;
                case R.id.rv_feedback:
                    Navigator.openFeedBack(context);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Every exit, including the back ripple, returns RESULT_OK with works, so the caller gets
        // the first-page list as loaded here.
        Intent newIntent = new Intent();
        newIntent.putExtra("works", works);
        SeeMoreActivity.this.setResult(RESULT_OK, newIntent);
        super.finish();
    }

    /**
     * Requests six items per page. A page of fewer than 6 items is the last one, so loading more
     * is switched off.
     */
    public void loadData() {
        StoryApi.searchWorks(new ResponseListener<WorkList>() {
            @Override
            public void onFailure(int errorCode, String message) {
                hideLoading();
                // For error code 1002 only a toast is shown and the footer is completed; loading
                // more stays enabled.
                if (errorCode == 1002) {
                    Log.w("loadmore", message);
                    ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    freshLayout.loadMoreComplete(true);
                } else if (errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    loadData();
                } else {
                    // Any other failure on the first page shows the error view; on a later page it
                    // ends loading more instead.
                    if (page == 1) {
                        showErrorView();
                    } else {
                        freshLayout.loadMoreComplete(true);
                        freshLayout.setLoadMoreEnable(false);
                        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onSuccess(WorkList workList) {
                // A null or empty result is handled like a failure: the error view on page 1, or
                // the end of loading on later pages.
                if (workList == null || workList.storys == null || workList.storys.size() == 0) {
                    hideLoading();
                    if (page == 1) {
                        showErrorView();
                    } else {
                        freshLayout.loadMoreComplete(true);
                        freshLayout.setLoadMoreEnable(false);
                        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    }
                } else {
                    if (errorView != null) {
                        errorView.setVisibility(View.GONE);
                    }
                    // Only the first page is written back into works; later pages go only to the
                    // on-screen list.
                    if (page == 1) {
                        works.getStorys().clear();
                        works.getStorys().addAll(workList.storys);
                    }
                    SeeMoreActivity.this.workList.addAll(workList.storys);
                    // The insert starts at the old list size; with 6 items already shown and 4
                    // arriving, the size becomes 10 and the range is start 6, count 4.
                    loadMoreAdapter.notifyItemRangeInserted(SeeMoreActivity.this.workList.size() - workList.storys.size(), workList.storys.size());
                    freshLayout.loadMoreComplete(true);
                    // A page of 4 items stops further loading; the toast appears only on later
                    // pages, so a short first page shows no toast.
                    if (workList.storys.size() < 6) {
                        freshLayout.setLoadMoreEnable(false);
                        if (page > 1) {
                            ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                        }
                    }
                    // The dialog is hidden last, so the list reappears only after the new items
                    // have been inserted.
                    hideLoading();
                }
            }
        }, type, works.getQuery_type(), null, null, 6, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more);
        context = this;
        ButterKnife.bind(this);

        // ButterKnife.bind must run first; initViews must then create the adapters and listeners
        // before initData can start a request that uses them.
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that may still be showing before the window is torn down.
        hideLoading();
        super.onDestroy();
    }
}
