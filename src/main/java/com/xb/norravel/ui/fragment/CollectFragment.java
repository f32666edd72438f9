/*
 * Shows a tabbed collection screen whose list of tab entries is built in onCreate and handed to
 * CollectIndicatorAdapter. onViewCreated then finds views, binds listeners and wires the indicator
 * to a NoScrollViewPager, in that order, because each step uses what the previous one set. Tapping
 * the delete icon enters an edit mode that locks paging and tab taps. In edit mode, select-all,
 * delete and cancel are passed on to the CollectChildFragment of the current page. The delete
 * icon's visibility follows the selected page and LoginStateEvent posts. onResume sets the two
 * new-content flags from the pending collections in local storage.
 */
package com.xb.norravel.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.xb.norravel.adapter.CollectIndicatorAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.base.BaseFragment;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.norravel.model.Collection;
import com.norravel.model.CollectionDao;
import com.xb.norravel.net.bean.Collect;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.NoScrollViewPager;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>类介绍：收藏界面</p>
 */
public class CollectFragment extends BaseFragment implements View.OnClickListener {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Resource ids of the tab titles; onCreate adds them in the order 1, 0, 2, so tab order
	 * differs from array order.
	 */
	private int[] tabTitles = {R.string.main_tab_novel, R.string.main_tab_cartoon, R.string.collect_tab_history};
	private ScrollIndicatorView indicator;
	private NoScrollViewPager viewPager;
	private com.shizhefei.view.indicator.IndicatorViewPager indicatorViewPager;
	private CollectIndicatorAdapter adapter;
	private List<Collect> collects;
	private View rootView;
	private ImageView deleteView, feedbackView, cancelView;
	private RelativeLayout selectionLayout;
	private TextView selectAllView, deleteTextView;
	private CollectionDao collectionDao = MyApplication.getInstance().getDaoSession().getCollectionDao();

	/**
	 * Must run after onCreate, which fills collects, and after findViews, which sets indicator and
	 * viewPager.
	 */
	private void initTabs() {
		adapter = new CollectIndicatorAdapter(getActivity().getSupportFragmentManager(), viewPager,
				collects);
		indicatorViewPager = new com.shizhefei.view.indicator.IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(adapter);

		indicatorViewPager.setPageOffscreenLimit(0);
		indicatorViewPager.setCurrentItem(0, true);
		// Runs once adapter is assigned, so the first page's delete icon is set from its real
		// child fragment rather than hidden by the null-adapter branch.
		updateDeleteVisibility(0);
	}

	private void bindListeners() {
		deleteView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
		deleteTextView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		// Keeps the delete icon in step with the page chosen by a swipe or a tab tap; position is
		// the adapter index.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrolled(int position, float positionOffset,
										int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				updateDeleteVisibility(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	private void findViews() {
		// Falls back to the host returned by getActivity() when the base class has not set context yet.
		if (context == null) {
			context = getActivity();
		}
		indicator = rootView.findViewById(R.id.indicator);
		viewPager = rootView.findViewById(R.id.view_pager);
		deleteView = rootView.findViewById(R.id.iv_delete);
		cancelView = rootView.findViewById(R.id.iv_cancel);
		feedbackView = rootView.findViewById(R.id.iv_feedback);
		selectionLayout = rootView.findViewById(R.id.rl_selection);
		deleteTextView = rootView.findViewById(R.id.tv_delete);
		selectAllView = rootView.findViewById(R.id.tv_select_all);

		indicator.setSplitAuto(true);
		int indicatorLineColor = getResources().getColor(R.color.color_indicator_classify);
		// Converts 2 dp to pixels, then truncates in the cast below; for example, at density 3.0
		// the bar is 6 px tall.
		float indicatorLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		indicator.setScrollBar(new com.shizhefei.view.indicator.slidebar.TextWidthColorBar(context, indicator, indicatorLineColor, (int) indicatorLineHeight));
	}

	/**
	 * Undoes showEditMode: the selection bar plays its exit animation and is hidden, the top icons
	 * return, and paging and tab taps are allowed again.
	 */
	private void hideEditMode() {
		selectionLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_out));
		selectionLayout.setVisibility(View.GONE);
		feedbackView.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
		cancelView.setVisibility(View.GONE);
		indicator.setItemClickable(true);
		viewPager.setNoScroll(false);
	}

	/**
	 * Locks both swiping and tab taps so the current page stays the one whose items are being
	 * selected until edit mode ends.
	 */
	private void showEditMode() {
		feedbackView.setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		cancelView.setVisibility(View.VISIBLE);
		selectionLayout.setVisibility(View.VISIBLE);
		selectionLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_in));
		indicator.setItemClickable(false);
		viewPager.setNoScroll(true);
	}

	/**
	 * Returns null until initTabs has set adapter; otherwise it casts the adapter's fragment for
	 * the visible index to CollectChildFragment.
	 */
	private CollectChildFragment currentPage() {
		return adapter == null ? null : (CollectChildFragment) adapter.getFragment(viewPager.getCurrentItem());
	}

	/**
	 * Hides the delete icon when there is no adapter or the page's child fragment reports
	 * isEmpty(). The else branch expects the adapter to return a CollectChildFragment for
	 * position.
	 */
	private void updateDeleteVisibility(int position) {
		if (adapter == null) {
			deleteView.setVisibility(View.GONE);
		} else {
			CollectChildFragment fragment = (CollectChildFragment) adapter.getFragment(position);
			if (fragment.isEmpty()) {
				deleteView.setVisibility(View.GONE);
			} else {
				deleteView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_collect, null, false);

		return rootView;
	}

	/**
	 * Builds the tab entries before any view exists. When AppPreferences.getAuditing() is 1,
	 * collects holds typeIDs [2, 3]. Otherwise it holds [2, 1, 3]. Every entry starts with hasNew
	 * false.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collects = new ArrayList<>();
		Collect collect = new Collect();
		collect.setName(getResources().getString(tabTitles[1]));
		collect.setHasNew(false);
		collect.setTypeID(2);
		collects.add(collect);

		if(AppPreferences.getAuditing() != 1){
			collect = new Collect();
			collect.setName(getResources().getString(tabTitles[0]));
			collect.setHasNew(false);
			collect.setTypeID(1);
			collects.add(collect);
		}
		collect = new Collect();
		collect.setName(getResources().getString(tabTitles[2]));
		collect.setHasNew(false);
		collect.setTypeID(3);
		collects.add(collect);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findViews();
		bindListeners();
		initTabs();
	}

	/**
	 * Returns true only when edit mode was open and has now been closed, so the caller can skip
	 * its own back handling. It returns false before the view exists, because selectionLayout is
	 * still null.
	 */
	public boolean onBackPressed() {
		boolean handled = false;
		// 优先处理编辑模式的事件
		if (selectionLayout != null && selectionLayout.getVisibility() == View.VISIBLE) {
			hideEditMode();
			if (currentPage() != null) {
				currentPage().cancelEdit();
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickGuard rejects are dropped before any branch runs.
		if (!ClickGuard.canClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_feedback: {
				// 意见反馈
				Navigator.openFeedBack(context);
			}
			break;
			case R.id.tv_select_all: {
				if (currentPage() != null) {
					currentPage().selectAll();
				}
			}
			break;
			case R.id.tv_delete: {
				// Edit mode is closed before deleting. The success toast shows only when
				// deleteSelected() returns true.
				hideEditMode();
				if (currentPage() != null) {
					if (currentPage().deleteSelected()) {
						ToastUtil.showToast(R.string.delete_sucess, Toast.LENGTH_SHORT);
					}
				}
			}
			break;
			case R.id.iv_cancel: {
				if (currentPage() != null) {
					currentPage().cancelEdit();
				}
				hideEditMode();
			}
			break;
			// The selection bar is shown first, then the current page is told to enter edit mode.
			case R.id.iv_delete: {
				showEditMode();
				if (currentPage() != null) {
					currentPage().enterEditMode();
				}
			}
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(LoginStateEvent event) {
		if(event.type == 0){
			// Only an event for the tab now on screen may change the delete button; its zero-based
			// index (type minus one) is matched against that tab's entry in collects.
			if(event.state == collects.get(viewPager.getCurrentItem()).getTypeID() - 1){
				// A requestType of 0 hides the delete icon, and any other value shows it.
				if(event.requestType == 0){
					deleteView.setVisibility(View.GONE);
				}else{
					deleteView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.w(TAG, "onResume");
		// Registered here and unregistered in onDestroy(); the helper skips a repeat registration on a
		// later resume.
		EventBusHelper.registerEventBus(this);
		List<Collection> novelHistoryList = MyApplication.getInstance().getLocalDataStore().getPendingCollections(1);
		List<Collection> cartoonHistoryList = MyApplication.getInstance().getLocalDataStore().getPendingCollections(2);

		if(collects.size() > 2 && novelHistoryList != null && novelHistoryList.size() > 0){
			// Index 1 gets the novel flag and index 0 the comic flag; when the novel tab is left
			// out, index 1 is history, whose flag stays off.
			adapter.setHasNew(1, true);
		}else{
			adapter.setHasNew(1, false);
		}
		// A non-empty kind-2 list turns on the flag at index 0. A null or empty list turns it off.
		if(cartoonHistoryList != null && cartoonHistoryList.size() > 0){
			adapter.setHasNew(0, true);
		}else{
			adapter.setHasNew(0, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.unregisterEventBus(this);
	}
}
