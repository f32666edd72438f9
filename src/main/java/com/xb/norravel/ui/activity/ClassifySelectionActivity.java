/*
 * Lets the user pick a category of one work type from a three-column grid and returns the pick to
 * the caller. The categories come from the ObjectStore cache for the intent's type, the same cache
 * ClassifyActivity fills, and the incoming selectedposition marks the current item in
 * ClassifySelectionAdapter. Tapping an item stores its position and finishes. finish always
 * returns selectedPosition as the result code, so leaving without a tap returns the incoming
 * position, or -1 when none was passed.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.liuguangqiang.swipeback.SwipeBackActivity;
import com.xb.norravel.adapter.ClassifySelectionAdapter;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类选择界面
 */
public class ClassifySelectionActivity extends SwipeBackActivity implements RippleView.OnRippleCompleteListener {

    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.selection_list)
    RecyclerView sectionList;

    private Context context;
    private final String tag = getClass().getSimpleName();
    private List<Classify> classifies = new ArrayList<>();
    private int type;
    /**
     * -1 means nothing is selected; loadClassifies replaces it with the intent value, and a tap
     * replaces it with the chosen position.
     */
    private int selectedPosition = -1;
    /**
     * Gap above each grid item in dp; the decoration converts it to pixels for each item.
     */
    private float itemSpacing = 20;
    private ClassifySelectionAdapter adapter;

    /**
     * Puts itemSpacing dp above every item, first row included; the other sides keep the offsets
     * set by the base class.
     */
    public class SectionSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = DisplayUtil.dpToPx(itemSpacing);
        }
    }

    private void bindRippleListeners() {
        rvBack.setOnRippleCompleteListener(this);
        rvFeedBack.setOnRippleCompleteListener(this);
    }

    private void initViews() {
        ButterKnife.bind(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_classify);

        // Three columns fill each row left to right, so position 4 sits in the second row, second
        // column.
        sectionList.setLayoutManager(new GridLayoutManager(context, 3));
    }

    private void loadClassifies() {
        type = getIntent().getIntExtra("type", 1);
        Classify[] remoteClassifys = ObjectStore.getClassifys(getApplicationContext(), type);
        // With no cached list the grid is empty, and leaving returns only the incoming position.
        if (remoteClassifys != null) {
            classifies.addAll(Arrays.asList(remoteClassifys));
        }
        adapter = new ClassifySelectionAdapter(context, classifies, new ClassifySelectionAdapter.OnClassifySelectedListener() {
            @Override
            public void onClassifySelected(int position) {
                selectedPosition = position;
                finish();
            }
        });
        // The caller's current page becomes both the highlighted item and the default result.
        selectedPosition = getIntent().getIntExtra("selectedposition", -1);
        sectionList.setAdapter(adapter);

        sectionList.addItemDecoration(new SectionSpacingDecoration());

        adapter.setSelectedPosition(selectedPosition);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        if (ClickGuard.canClick()) {
            switch (rippleView.getId()) {
                case R.id.rv_back:
                    finish();
                    break;
                case R.id.rv_feedback:
                    Navigator.openFeedBack(context);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // The chosen position is handed back as the result code
        setResult(selectedPosition);
        super.finish();
        // Matches the slide_right_in animation that ClassifyActivity uses when it opens this
        // screen.
        overridePendingTransition(R.anim.activity_exit_no_anim, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before initViews, which gives it to the grid layout manager.
        context = this;
        setContentView(R.layout.activity_select_classify);
        initViews();
        bindRippleListeners();
        loadClassifies();
    }
}
