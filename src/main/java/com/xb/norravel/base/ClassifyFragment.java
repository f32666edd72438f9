/*
 * Shows the works of one category, passed in as a Parcelable argument, as a paged vertical list
 * fetched with StoryApi.searchWorks. Setting up the view builds the list and starts the first
 * load, and the load-more footer and the retry view then drive further loads. Each result is
 * appended to the shared works list and the wrapped adapter is told the inserted range. The page
 * and fromCache fields decide which page is requested and whether load more stays enabled.
 * Pull-to-refresh never starts, so paging only grows the list.
 */
package com.xb.norravel.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.chanven.lib.cptr.PtrHandler;
import com.xb.norravel.adapter.WorkListAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.NetworkUtils;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FooterView;
import com.xb.norravel.view.divider.DividerItemDecoration;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

import java.util.ArrayList;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements OnLoadMoreListener, RecyclerAdapterWithHF.OnItemClickListener {

    private static final String TAG = ClassifyFragment.class.getSimpleName();

    private com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF wrapAdapter;
    private PtrClassicFrameLayout refreshFrame;
    private RecyclerView recyclerView;
    private View emptyView;
    private ColorLinerLayout retryLayout;

    private Classify classify;

    private WorkListAdapter adapter;
    private List<Work> works = new ArrayList<>();
    /**
     * Page number sent to the API; it starts at 1, refreshWorks resets it and loadMore raises it.
     */
    private int page = 1;
    /**
     * True when the cached category list for this type starts with this category; load more then
     * stays off until a first page succeeds.
     */
    private boolean fromCache = false;
    public static ClassifyFragment newInstance(Classify classify) {
        ClassifyFragment fragment = new ClassifyFragment();
        Bundle b = new Bundle();
        b.putParcelable("extra.classify", classify);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments set by newInstance, so the fragment must be created through it
        // or given the same key.
        classify = getArguments().getParcelable(
                "extra.classify");
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshFrame = view.findViewById(R.id.refresh_frame);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(DisplayUtil.dpToPx(10.0F)));
        // emptyView and retryLayout are found by the same id, so showing the empty state shows the
        // tappable retry control.
        emptyView = view.findViewById(R.id.btn_retry);
        retryLayout = view.findViewById(R.id.btn_retry);
        setupList();
        refreshWorks();
    }


    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);

        adapter = new WorkListAdapter(getActivity(), works);
        // The RecyclerView and the click listener see this header/footer wrapper. No header is
        // added here, so click positions index straight into works.
        wrapAdapter = new RecyclerAdapterWithHF(adapter);
        wrapAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(wrapAdapter);

        refreshFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false keeps pull-to-refresh from ever starting; only the load-more
                // footer triggers further requests.
                return false;
            }
        });

        FooterView footerView = new FooterView();
        refreshFrame.setFooterView(footerView);
        refreshFrame.setOnLoadMoreListener(this);

        retryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying restarts from page 1 with the list cleared.
                refreshWorks();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerAdapterWithHF parent, RecyclerView.ViewHolder holder, int position) {
        // ClickGuard filters rapid repeat taps before the detail screen opens.
        if (!ClickGuard.canClick()) return;

        Work work = works.get(position);

        Intent intent = new Intent(context, WorkDetailActivity.class);
        // The detail screen gets the story id under WORK and the category type under type.
        intent.putExtra("WORK", work.getStory_id());
        intent.putExtra("type", classify.getType());
        startActivity(intent);
    }

    @Override
    public void loadMore() {
        // Raised before the request, so loadWorks fetches the page after the last one asked for.
        page++;
        loadWorks();
    }


    private void loadWorks() {
        // The arguments after the listener are the category type, 1, the category name, null, the
        // page size 6 and the current page.
        StoryApi.searchWorks(new ResponseListener<WorkList>() {
            @Override
            public void onFailure(int status, String msg) {
                // 1002: nothing more to load
                if (status == 1002) {
                    ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    refreshFrame.loadMoreComplete(true);
                // 101: session no longer valid, log out and request again
                } else if (status == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    // Repeats the same page request after logging out, but only when a user is
                    // stored, per the condition above.
                    loadWorks();
                } else if (page == 1) {
                    // A failed first page shows the retry view, while a failed later page ends
                    // paging instead.
                    showEmpty();
                } else {
                    refreshFrame.loadMoreComplete(true);
                    refreshFrame.setLoadMoreEnable(false);
                    ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(WorkList data) {
                // After a cached-category refresh that started with load more off, a first-page
                // reply turns it back on. The size checks below may still turn it off again.
                if (page == 1 && fromCache) {
                    refreshFrame.setLoadMoreEnable(true);
                }
                // Null data, a null list and an empty list all count as no results.
                if (data == null || data.storys == null || data.storys.size() == 0) {
                    if (page == 1) {
                        showEmpty();
                    } else {
                        refreshFrame.loadMoreComplete(true);
                        refreshFrame.setLoadMoreEnable(false);
                        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    works.addAll(data.storys);
                    // The inserted range starts at the old size: with 6 rows and 6 new works the
                    // size becomes 12, so items 6 to 11 are announced.
                    wrapAdapter.notifyItemRangeInserted(works.size() - data.storys.size(), data.storys.size());
                    refreshFrame.loadMoreComplete(true);
                    // Page size is 6, so a page of under 6 works is the last one.
                    if (data.storys.size() < 6) {
                        // For example, page 3 returning 4 works turns load more off and shows the
                        // end toast, while a first page of 4 turns it off silently.
                        refreshFrame.setLoadMoreEnable(false);
                        if(page>1){
                            ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }, classify.getType(), 1, classify.getName(), null, 6,page);
    }

    private void refreshWorks() {
        Classify[] lastClassifys = ObjectStore.getClassifys(MyApplication.getInstance(), classify.getType());
        // Compares the first cached category of this type with this one by cid.
        if (lastClassifys != null && lastClassifys[0].getCid().equals(classify.getCid())) {
            fromCache = true;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            // Without a network the retry view is shown and nothing is cleared or requested.
            showEmpty();
        } else {
            if (fromCache) {
                // For a cached category, load more is held off until the first page succeeds.
                refreshFrame.setLoadMoreEnable(false);
            } else {
                refreshFrame.setLoadMoreEnable(true);
            }
            // Restarts at the first page with the old rows cleared.
            works.clear();
            page = 1;
            loadWorks();
        }
    }

    /**
     * Only makes the retry view visible; a later success hides it again.
     */
    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }
}
