/*
 * Runs the search screen: a text field, a list of past keywords, and a result area with one tab
 * per story type. The cartoon tab is always there; the novel tab appears only when the auditing
 * value is 0. Typing or clearing shows the history list. Submitting by Enter, the search button or
 * a history item shows the results and passes the keyword to SearchPresenter's history. The
 * presenter loads the history and delivers it through showImageList and clearImages.
 * createPresenter must run before initViews and initData, which both use searchPresenter, and
 * getKeyword exposes the last submitted keyword.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.xb.norravel.adapter.SearchIndicatorAdapter;
import com.xb.norravel.adapter.SearchHistoryAdapter;
import com.xb.norravel.mvp.contract.ImageListView;
import com.xb.norravel.mvp.presenter.BasePresenter;
import com.xb.norravel.mvp.presenter.SearchPresenter;
import com.xb.norravel.mvp.ui.BaseMvpActivity;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMvpActivity implements View.OnClickListener, ImageListView, RippleView.OnRippleCompleteListener {
    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.rv_search)
    RippleView rvSearch;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.search_edit)
    EditText etSearch;
    @BindView(R.id.search_history_list)
    RecyclerView historyList;
    @BindView(R.id.ll_result_search)
    LinearLayout llResult;
    @BindView(R.id.indicator)
    ScrollIndicatorView mIndicator;
    @BindView(R.id.viewpager_search)
    ViewPager mViewPager;

    private SearchHistoryAdapter historyAdapter;
    /**
     * The same list object is given to the history adapter in initViews and to the presenter in
     * initData.
     */
    private List<String> historyKeywords = new ArrayList<>();
    private SearchIndicatorAdapter indicatorAdapter;
    private SearchPresenter searchPresenter;
    private IndicatorViewPager indicatorHelper;
    /**
     * Empty until the first valid search; then holds the untrimmed text of the latest one.
     */
    private String keyword = "";
    /**
     * Result tab definitions, filled once in initViews; list order is the pager index, with
     * cartoon at 0.
     */
    private List<Classify> classifies = new ArrayList<>();

    /**
     * The story type goes in the "type" extra; initViews reads it with a default of 1 to pick the
     * starting result tab.
     */
    public static Intent createSearchIntent(Context context, int storyType) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("type", storyType);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Also kept in a field, since initViews, initData and search call it directly.
        searchPresenter = new SearchPresenter();
        searchPresenter.attachView(this);
        return searchPresenter;
    }

    /**
     * Shows the history list, redraws it from the adapter's data and hides the results.
     */
    private void showHistory() {
        historyList.setVisibility(View.VISIBLE);
        historyAdapter.notifyDataSetChanged();
        llResult.setVisibility(View.GONE);
    }

    private void showResult() {
        historyList.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, including clearing, returns to the history view; the clear icon shows
                // only while the text is not empty.
                showHistory();

                if(charSequence != null && !charSequence.toString().isEmpty()){
                    ivClear.setVisibility(View.VISIBLE);
                }else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key down only and ignores the matching key up; returning false leaves
                // the event to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 搜索
                    search();
                }
                return false;
            }
        });

        rvBack.setOnRippleCompleteListener(this);
        rvSearch.setOnRippleCompleteListener(this);

        ivClear.setOnClickListener(this);
        etSearch.requestFocus();
    }

    /**
     * Called through ImageListView; it only redraws the history view.
     */
    @Override
    public void clearImages() {
        showHistory();
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.rv_back:
                finish();
                break;
            case R.id.rv_search:
                search();
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses the decor view's window token, which exists even when no view has focus;
            // skipped if the service is unavailable.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void showImageList(List<String> images) {
        // Takes the list the presenter delivers and redraws the history with it.
        historyKeywords = images;
        showHistory();
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        historyList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        historyAdapter = new SearchHistoryAdapter(this, historyKeywords);
        historyAdapter.setListener(new SearchHistoryAdapter.OnHistoryListener() {
            @Override
            public void onClearAll() {
                searchPresenter.saveHistory();
            }

            @Override
            public void onItemClick(int position) {
                // Adapter positions are offset by one: position 1 is keyword 0 and position size
                // is the last keyword, while 0 and larger values are ignored. For example, with
                // three keywords, position 3 searches historyKeywords.get(2).
                if (position > 0 && position <= historyKeywords.size()) {
                    etSearch.setText(historyKeywords.get(position - 1));
                    etSearch.setSelection(historyKeywords.get(position - 1).length());//设置光标在文本末尾
                    search();
                }
            }
        });
        historyList.setAdapter(historyAdapter);

        // The cartoon tab always comes first, with type 2; its cid and name are both the localized
        // tab label.
        Classify cartoonClassify = new Classify();
        cartoonClassify.setType(2);
        cartoonClassify.setCid(StringUtil.getString(R.string.main_tab_cartoon));
        cartoonClassify.setName(StringUtil.getString(R.string.main_tab_cartoon));
        classifies.add(cartoonClassify);
        // The novel tab (type 1) is added only when the auditing value is exactly 0.
        if(AppPreferences.getAuditing() == 0){
            Classify novelClassify = new Classify();
            novelClassify.setType(1);
            novelClassify.setCid(StringUtil.getString(R.string.main_tab_novel));
            novelClassify.setName(StringUtil.getString(R.string.main_tab_novel));
            classifies.add(novelClassify);
        }

        mIndicator.setSplitAuto(true);
        int selectColor = getResources().getColor(R.color.color_indicator_classify);
        // The indicator bar is 2 dp high, converted to pixels for this screen.
        int scrollBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mIndicator.setScrollBar(new ColorBar(this, selectColor, scrollBarHeight));

        indicatorAdapter = new SearchIndicatorAdapter(getSupportFragmentManager(), mViewPager, classifies);
        indicatorHelper = new IndicatorViewPager(mIndicator, mViewPager);
        indicatorHelper.setAdapter(indicatorAdapter);
        // Start page: auditing 1 always shows page 0. Otherwise type 1 opens the novel page at 1,
        // and any other type, such as 2, opens page 0.
        int storyType = getIntent().getIntExtra("type",1);
        if (AppPreferences.getAuditing() == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            if(storyType == 1){
                mViewPager.setCurrentItem(1);
            }else {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void initData() {
        // Hands the shared list to the presenter before asking it to load the history.
        searchPresenter.setHistory(historyKeywords);
        searchPresenter.loadHistory();
    }

    public void search() {
        String input = etSearch.getText().toString();
        // Blank or whitespace-only text only shows the hint toast; the result view and keyword
        // stay as they were.
        if (input == null || input.trim().isEmpty()) {
            ToastUtil.showToast(R.string.hint_search, Toast.LENGTH_SHORT);
            return;
        }
        showResult();
        // Stores the text untrimmed, so "  abc " is kept with its spaces and added to history that
        // way.
        keyword = etSearch.getText().toString();
        searchPresenter.addToHistory(keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear:
                // Clearing the text fires onTextChanged, which shows the history and hides this
                // icon.
                etSearch.setText("");
                etSearch.requestFocus();
                break;
            default:
                break;
        }
    }
}
