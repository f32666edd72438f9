/*
 * Home list screen for one category type, made through newInstance. onViewCreated binds the views
 * and gives the adapter the shared works list. onResume loads when that list is empty or a refresh
 * is due. loadData stamps the refresh time, fetches the home page, replaces the list in place and
 * notifies the adapter. The error view appears only while the list is empty. Search, classify and
 * feedback open other screens through ClickGuard-filtered taps.
 */
package com.xb.norravel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.xb.norravel.adapter.WorksAdapter;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.HomeData;
import com.xb.norravel.net.bean.Works;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.ui.activity.SearchActivity;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.NetworkUtils;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.view.BetterRecyclerView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import derson.com.multipletheme.colorUi.widget.ColorLinerLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <div class="zh">首页一级界面</div>
 */
public class BaseFirstFragment extends BaseFragment implements OnLoadMoreListener, com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF.OnItemClickListener, RippleView.OnRippleCompleteListener {

    private static final String TAG = BaseFirstFragment.class.getSimpleName();

    @BindView(R.id.ptr_framelayout)
    FrameLayout frameLayout;

    @BindView(R.id.recycler_view)
    BetterRecyclerView mRecyclerView;

    @BindView(R.id.rl_classify)
    RippleView rlClassify;

    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;

    @BindView(R.id.search_edit)
    EditText etSearch;

    @BindView(R.id.btn_retry)
    ColorLinerLayout mErrorView;

    private WorksAdapter adapter;
    /**
     * The adapter holds this same list, so it is only changed in place with clear and add, never
     * reassigned.
     */
    private List<Works> works = new ArrayList<>();

    /**
     * Read from the arguments in onCreate; also passed to the adapter and to the search and
     * classify screens.
     */
    private int categoryType;

    /**
     * The refresh time is stamped before the request is sent, so it is recorded even when the
     * request fails.
     */
    private void loadData() {
        if (isLoading()) {
            showLoadingDialog();
        }
        AppPreferences.setRefreshTime(categoryType, System.currentTimeMillis());
        StoryApi.fetchHomePage(new ResponseListener<HomeData>() {
            @Override
            public void onFailure(int errorId, String errorMessage) {
                BaseFirstFragment.this.dismissLoadingDialog();
                // For errorId 101 a logged-in user is logged out and the load is retried once, as
                // a guest.
                if (errorId == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    loadData();
                } else {
                    showErrorView();
                    // Failure and success both post the same login-state event.
                    EventBusHelper.postEvent(new LoginStateEvent("", 4, 5, 2));
                }
            }

            @Override
            public void onSuccess(HomeData data) {
                // An empty or missing result keeps the previous list; with none, the error view shows.
                BaseFirstFragment.this.dismissLoadingDialog();
                if (data == null || data.getItems() == null || data.getItems().size() == 0) {
                    showErrorView();
                    return;
                }
                // Replaces rather than appends: with 20 old items and 15 new ones, works ends up
                // holding just the 15 new ones.
                works.clear();
                for (int i = 0; i < data.getItems().size(); i++) {
                    works.add(data.getItems().get(i));
                }

                BaseFirstFragment.this.dismissLoadingDialog();
                BaseFirstFragment.this.mRecyclerView.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
                hideErrorView();
                EventBusHelper.postEvent(new LoginStateEvent("", 4, 5, 2));
            }

        }, categoryType);

    }

    /**
     * Needs the bound views, so it runs after ButterKnife.bind; it also creates the adapter that
     * onResume reads.
     */
    private void initViews() {
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.canClick()) {
                    BaseFirstFragment.this.startActivity(SearchActivity.createSearchIntent(context, categoryType));
                }
            }
        });
        rlClassify.setOnRippleCompleteListener(this);
        rvFeedBack.setOnRippleCompleteListener(this);

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickGuard.canClick()) {
                    return;
                }
                // Retry reloads only when the network is available; otherwise the tap does
                // nothing.
                if (NetworkUtils.isNetworkAvailable()) {
                    loadData();
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new WorksAdapter(this, works, categoryType);
        mRecyclerView.setAdapter(adapter);
    }

    private void showErrorView() {
        // Hidden while items exist: if 12 works are already loaded, a failed reload leaves them on
        // screen and the error view stays hidden.
        if (mErrorView != null && (works == null || works.size() == 0)) {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }


    /**
     * The type is read back in onCreate(Bundle) into categoryType. That value is used as the category,
     * the refresh key and the request code.
     */
    public static BaseFirstFragment newInstance(int type) {
        BaseFirstFragment fragment = new BaseFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra.type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_novel, container, false);
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == categoryType && resultCode == Activity.RESULT_OK) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with
        // newInstance.
        categoryType = getArguments().getInt("extra.type");
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, which uses every bound field.
        ButterKnife.bind(this, view);
        initViews();


    }

    @Override
    public void onItemClick(com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF parent, RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        if (ClickGuard.canClick()) {
            // Both ripple views share this listener, so the view ID chooses the screen to open.
            switch (rippleView.getId()) {
                case R.id.rv_feedback:
                    //意见反馈
                    Navigator.openFeedBack(context);
                    break;

                case R.id.rl_classify:
                    //分类
                    Navigator.openClassify(context, categoryType);
                    break;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline the error view is shown, but a load below may still be attempted.
        if (!NetworkUtils.isNetworkAvailable()) {
            showErrorView();
        }

        // Loads on the first resume, while the adapter is empty, or when the category's refresh is
        // due; otherwise the current list is kept.
        if (adapter.getItemCount() == 0 || AppPreferences.isRefreshDue(categoryType)) {
            loadData();
        }


    }
}
