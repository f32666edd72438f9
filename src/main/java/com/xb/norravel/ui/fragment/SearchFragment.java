/*
 * Shows paged search results for one Classify, whose type is sent with the keyword and page number
 * to StoryApi.searchWorksByName. The first search starts in onViewCreated after the views are
 * bound; the keyword comes from the SearchActivity host while none is set, and later from a
 * LoginStateEvent with type 2 and state 2. Results are appended to the works list shared with
 * WorkListAdapter, which is wrapped in a RecyclerAdapterWithHF that supplies the load-more footer
 * and item clicks. Each load-more advances pageIndex; an empty or failed first page shows the
 * error view, while a later one switches load-more off.
 */
package com.xb.norravel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.xb.norravel.adapter.WorkListAdapter;
import com.xb.norravel.base.BaseFragment;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.ui.activity.SearchActivity;
import com.xb.norravel.ui.activity.WorkDetailActivity;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.NetworkUtils;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FooterView;
import com.xb.norravel.view.divider.DividerItemDecoration;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 搜索结果fragment
 */

public class SearchFragment extends BaseFragment implements OnLoadMoreListener, com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF.OnItemClickListener {
    private static final String TAG = SearchFragment.class.getSimpleName();
    @BindView(R.id.refresh_frame)
    PtrClassicFrameLayout freshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.btn_retry)
    View mErrorView;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_net_setting)
    Button btnNetSetting;
    private WorkListAdapter adapter;
    private com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF loadMoreAdapter;
    private List<Work> works = new ArrayList<>();
    /**
     * The 1-based page number sent with each request; it is reset to 1 for a new search and
     * increased by one in loadMore.
     */
    private int pageIndex = 1;
    /**
     * Kept once non-empty, so load-more keeps searching the same text until an event supplies a
     * new one.
     */
    private String keyword = "";

    private Classify classify;

    /**
     * onCreate reads the Classify back from these arguments, so instances have to come from here.
     */
    public static SearchFragment newInstance(Classify classify) {
        SearchFragment instance = new SearchFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra.classify", classify);
        instance.setArguments(args);
        return instance;
    }

    /**
     * When no keyword is set yet, the host is cast to SearchActivity, so this fragment needs that
     * activity whenever keyword is null or empty.
     */
    private void startSearch() {
        if (keyword == null || keyword.isEmpty()) {
            keyword = ((SearchActivity) getActivity()).getKeyword();
        }
        requestWorks();
    }

    /**
     * Hides the error view before each request so the list is visible while results arrive; the
     * request carries classify's type, the keyword and the current pageIndex.
     */
    private void requestWorks() {
        hideErrorView();
        StoryApi.searchWorksByName(new ResponseListener<WorkList>() {
            @Override
            public void onSuccess(WorkList result) {
                // An empty answer on page 1 means nothing was found; on a later page it means the
                // results are exhausted.
                if (result == null || result.storys == null || result.storys.size() == 0) {
                    if (pageIndex == 1) {
                        showErrorView();
                    } else {
                        freshLayout.loadMoreComplete(true);
                        freshLayout.setLoadMoreEnable(false);
                        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Only the first page replaces earlier rows; later pages are appended.
                    if (pageIndex == 1) {
                        works.clear();
                    }
                    works.addAll(result.storys);
                    // Marks just the new rows as inserted: with 12 works before and a page of 6,
                    // works.size() is 18, so the range starts at 18 - 6 = 12 with a count of 6.
                    loadMoreAdapter.notifyItemRangeInserted(works.size() - result.storys.size(), result.storys.size());
                    freshLayout.loadMoreComplete(true);//加载完刷新数据之后通知结束刷新
                    // A page of fewer than 6 works is the last one, so load-more is
                    // turned off; the toast is shown only when more was asked for.
                    if (result.storys.size() < 6) {
                        freshLayout.setLoadMoreEnable(false);
                        //显示已经加载完了
                        if (pageIndex > 1) {
                            ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Code 1002 is handled like an empty page.
                if (code == 1002) {
                    if (pageIndex == 1) {
                        showErrorView();
                    } else {
                        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                        freshLayout.loadMoreComplete(true);
                        freshLayout.setLoadMoreEnable(false);
                    }
                } else if (code == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    requestWorks();
                } else {
                    // Any other failure gets the same split between the first page and later
                    // pages.
                    if (pageIndex == 1) {
                        showErrorView();
                    } else {
                        freshLayout.loadMoreComplete(true);
                        freshLayout.setLoadMoreEnable(false);
                        ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                    }
                }
            }
        }, classify.getType(), keyword, pageIndex);
    }

    /**
     * Has to run after ButterKnife has bound the views. Works are drawn by WorkListAdapter, which
     * RecyclerAdapterWithHF wraps, and clicks arrive at onItemClick with positions into works.
     */
    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(DisplayUtil.dpToPx(10.0F)));
        mRecyclerView.setItemAnimator(null);

        adapter = new WorkListAdapter(getActivity(), works);
        loadMoreAdapter = new com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF(adapter);
        loadMoreAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(loadMoreAdapter);

        freshLayout.setLoadMoreEnable(true);
        freshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) { //定义下拉条件，若有照搭即可,目前设置true每次都会下拉刷新,为false不会触发刷新
                // Returning false means pull-to-refresh never starts from a pull, so the empty
                // onRefreshBegin has nothing to handle.
                return false;
            }
        });

        // The footer shows the load-more state, and this fragment receives the loadMore callback.
        FooterView footerView = new FooterView();
        freshLayout.setFooterView(footerView);
        freshLayout.setOnLoadMoreListener(this);
    }

    /**
     * Every search from here restarts at page 1 with the old rows dropped before the new view shows
     * them; with no network only the error view is shown and no request is made.
     */
    private void checkNetworkAndSearch() {
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorView();
        } else {
            pageIndex = 1;
            works.clear();
            startSearch();
        }
    }

    /**
     * showErrorView and hideErrorView swap which of the list and the error view is visible, so
     * only one is shown at a time.
     */
    private void showErrorView() {
        Log.w("search", "showErrorView");
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        Log.w("search", "hideErrorView");
        mRecyclerView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.w(TAG, "onCreateView");
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_classify, container, false);
    }

    /**
     * Advances to the next page and reuses the current keyword, since startSearch asks the host
     * only when the keyword is empty.
     */
    @Override
    public void loadMore() {
        pageIndex++;
        startSearch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.w(TAG, "onCreate");
        classify = getArguments().getParcelable("extra.classify");
        // setHasOptionsMenu(true) is called on creation just as CollectChildFragment does.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");
        // Binding fills the @BindView fields through SearchFragment_ViewBinding; the setup and
        // search below use them, so it has to come first.
        ButterKnife.bind(this, view);
        btnNetSetting.setVisibility(View.GONE);
        tvMessage.setText(R.string.search_fail);
        setupRecyclerView();
        checkNetworkAndSearch();
    }

    @Override
    public void onItemClick(com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF group, RecyclerView.ViewHolder vh, int position) {
        // Acts only when ClickGuard.canClick() returns true; the position indexes works directly,
        // and the detail screen receives the story id under WORK and the classify type under type.
        if (ClickGuard.canClick()) {
            Work work = works.get(position);
            Intent intent = new Intent(context, WorkDetailActivity.class);
            intent.putExtra("WORK", work.getStory_id());
            intent.putExtra("type", classify.getType());
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // The bus registration is removed as the view goes away; it is added again in onResume(), which
        // pairs it with onResume.
        EventBusHelper.unregisterEventBus(this);
        super.onDestroyView();
    }

    /**
     * Without a thread mode, EventBus delivers on the posting thread, and this handler touches the
     * adapter and layout, so the event has to be posted from the main thread.
     */
    @Subscribe
    public void onEventMain(LoginStateEvent event) {
        // Only type 2 with state 2 is handled: a new keyword from the search box resets paging
        // and clears the list.
        switch (event.type) {
            case 2:
                switch (event.state) {
                    case 2:
                        Log.w("search", "FROMSEARCH");
                        pageIndex = 1;
                        // The event's message becomes the keyword, so startSearch below does not
                        // ask the host.
                        keyword = event.message;
                        works.clear();
                        adapter.notifyDataSetChanged();//通知列表刷新
                        // Load-more is switched back on because the previous search may have
                        // turned it off at its last page.
                        freshLayout.setLoadMoreEnable(true);
                        startSearch();
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "onResume");
        // Registration first happens here, after onViewCreated has already started the first
        // search, so an event posted before the first resume is not received.
        EventBusHelper.registerEventBus(this);
    }
}
