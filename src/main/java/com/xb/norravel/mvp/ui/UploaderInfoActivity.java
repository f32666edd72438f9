/*
 * Shows one uploader's profile: a list header with a blurred copy of the uploader icon, the icon,
 * name and description, above a list of works fetched from the story API. initData reads the icon
 * URI and name from intent extras, fills the header and title bar, then calls loadWorks, which
 * appends results to the works list that backs WorkAdapter. As the list scrolls, onScroll records
 * the header's offset and height in dp, and updateTitleAlpha turns them into the opacity, text
 * colour and back icon of the top title bar.
 */
package com.xb.norravel.mvp.ui;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xb.norravel.adapter.WorkAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.mvp.presenter.BasePresenter;
import com.xb.norravel.view.ExpandTextView;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.norravel.view.SmoothListView.SmoothListView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.fresco.processors.BlurPostprocessor;
import lib.lhh.fiv.library.FrescoImageView;

public class UploaderInfoActivity extends BaseMvpActivity {

    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_uploader_name_title)
    FontTextView tvUploaderNameTitle;
    @BindView(R.id.icon_author_title)
    FrescoImageView iconUploaderTitle;
    @BindView(R.id.stories_list)
    SmoothListView mRecycleView;
    private WorkAdapter adapter;
    private SimpleDraweeView blurBg;
    private SimpleDraweeView iconUploader;
    private FontTextView uploaderName;
    private ExpandTextView expandText;
    private FontTextView storiesNum;
    private FontTextView readNum;
    private FontTextView collectedNum;
    private View headerView;
    private List<Work> works = new ArrayList<>();
    /**
     * Header top in dp, read from headerView.getTop(); it goes negative as the header moves up
     * past the list's top edge.
     */
    private int scrollY;
    /**
     * Height in dp of the blurred header background, refreshed on each handled scroll event.
     */
    private int headerHeight;
    private boolean isScrollIdle = true;
    /**
     * Dp taken off headerHeight, so the bar reaches full opacity that much before the header has
     * scrolled its whole height.
     */
    private int titleFadeOffset = 40;


    @Override
    protected void initListeners() {
        rvBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView v) {
                finish();
            }
        });
        mRecycleView.setOnScrollListener(new SmoothListView.OnScrollListener() {
            @Override
            public void onScrollBegin(View view) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recomputes only while the list is moving or while the header sits at or below
                // its resting top; once idle with the header scrolled up, the last bar state
                // stays.
                if (!isScrollIdle || scrollY >= 0) {
                    if (headerView != null) {
                        scrollY = DisplayUtil.pxToDp(headerView.getTop());
                        headerHeight = DisplayUtil.pxToDp(blurBg.getHeight());
                    }
                    updateTitleAlpha();
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE.
                isScrollIdle = scrollState == 0;
            }
        });
        mRecycleView.setLoadMoreEnable(true);
        mRecycleView.setRefreshEnable(false);
        mRecycleView.setSmoothListViewListener(new SmoothListView.OnSmoothListViewListener() {
            @Override
            public void onRefresh() {
                ToastUtil.showToast("刷新", Toast.LENGTH_SHORT);
            }

            @Override
            public void onLoadMore() {
                ToastUtil.showToast("加载更多", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void initViews() {
        // The adapter holds the same works list that loadWorks appends to, so notifyDataSetChanged
        // is enough to show new items.
        adapter = new WorkAdapter(this,works);
        mRecycleView.setAdapter(adapter);
        // Inflated with the list as parent but not attached, so its layout params suit the list;
        // addHeaderView then makes it the first row, scrolling with the works.
        headerView = LayoutInflater.from(this).inflate(R.layout.head_detail_uploader, mRecycleView, false);
        mRecycleView.addHeaderView(headerView);
        blurBg = headerView.findViewById(R.id.blur_bg);
        iconUploader = headerView.findViewById(R.id.icon_uploader);
        uploaderName = headerView.findViewById(R.id.tv_uploader_name);
        expandText = headerView.findViewById(R.id.tv_expand);
        storiesNum = headerView.findViewById(R.id.tv_stories_num);
        readNum = headerView.findViewById(R.id.tv_read_num);
        collectedNum = headerView.findViewById(R.id.tv_collected_num);

        expandText.setText("Cuộc sống mệt mỏi không có thời gian mơ mộng ư? Đừng lo hãy đến với Mèo Tím, làm gì ư? Giải trí chứ làm gì!!! Thể loại: Truyện tranh, lại là truyện tranh, lâu lâu sẽ bỏ ít gia vị là truyện hài và truyện dịch (dịch của người ta LOL)Cuộc sống mệt mỏi không có thời gian mơ mộng ư? Đừng lo hãy đến với Mèo Tím, làm gì ư? Giải trí chứ làm gì!!! Thể loại: Truyện tranh, lại là truyện tranh, lâu lâu sẽ bỏ ít gia vị là truyện hài và truyện dịch (dịch của người ta LOL)");
    }

    @Override
    protected void initData() {
        // The launching intent must carry the "icon" extra, since each of the three image requests
        // below parses it as a URI.
        String uploaderIcon = getIntent().getStringExtra("icon");
        String uploader = getIntent().getStringExtra("name");


        // The background loads the icon through Fresco with a blur postprocessor built with the
        // blur_alph colour; passing the old controller lets Fresco reuse it.
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(this, 50, 1, getResources().getColor(R.color.blur_alph));
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uploaderIcon)).setPostprocessor(blurPostprocessor).build();
        PipelineDraweeController controller = (PipelineDraweeController) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(blurBg.getController()).build();
        blurBg.setController(controller);

        // The header and title-bar icons show the same URI unblurred, with animated images left
        // paused.
        iconUploader.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(iconUploader.getController()).setAutoPlayAnimations(false)
                .setUri(Uri.parse(uploaderIcon)).build());

        iconUploaderTitle.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(iconUploaderTitle.getController())
                .setAutoPlayAnimations(false).setUri(Uri.parse(uploaderIcon)).build());

        uploaderName.setText(uploader);
        tvUploaderNameTitle.setText(uploader);

        loadWorks();
    }

    private void loadWorks(){
        StoryApi.searchWorks(new ResponseListener<WorkList>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Code 1002 only shows a toast; code 101 with a stored user logs that user out and
                // calls loadWorks again; any other failure is ignored.
                if (errorCode == 1002) {
                    ToastUtil.showToast(R.string.reader_next_none, Toast.LENGTH_SHORT);
                } else if (errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    // The retry goes out once, as a guest.
                    loadWorks();
                }
            }

            @Override
            public void onSuccess(WorkList result) {
                Log.w("onSuccessed",String.valueOf(result));
                // A null result, a null storys list or an empty one leaves the list unchanged;
                // otherwise items are appended, never replaced.
                if (null != result && null != result.storys) {
                    if (result.storys.size() != 0){
                        works.addAll(result.storys);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 2, 2, null, null, 6, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_uploader_info;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter for this screen; BaseMvpActivity.onDestroy checks for null before
        // detaching.
        return null;
    }

    private void updateTitleAlpha() {
        // Positive scrollY fades the whole bar over 60 dp: scrollY 30 gives 1 - 30/60 = 0.5, and
        // 60 or more clamps to 0. Otherwise the fraction is |scrollY| / (headerHeight -
        // titleFadeOffset), clamped to 0..1: with headerHeight 240 and scrollY -100 it is 100 /
        // 200 = 0.5, so bar background and title icon are half opaque.
        float headerTitleAlpha;
        if (scrollY > 0) {
            headerTitleAlpha = 1 - (float) scrollY * 1 / 60;
            if (headerTitleAlpha < 0) {
                headerTitleAlpha = 0;
            }
            tvUploaderNameTitle.setAlpha(headerTitleAlpha);
            iconUploaderTitle.setAlpha(headerTitleAlpha);
            rlHead.setAlpha(headerTitleAlpha);
        } else {
            headerTitleAlpha = Math.abs(scrollY) * 1.0F / (headerHeight - titleFadeOffset);
            if (headerTitleAlpha < 0) {
                headerTitleAlpha = 0;
            }
            if (headerTitleAlpha > 1) {
                headerTitleAlpha = 1;
            }
            // In this branch the title text keeps alpha 1 and fades through its colour instead,
            // via getBlendedColor below.
            tvUploaderNameTitle.setAlpha(1);
            iconUploaderTitle.setAlpha(1);
            rlHead.setAlpha(1);

            ivBack.setBackgroundResource(R.mipmap.ic_retrun);
            // At a full fraction the back icon is ic_retrun; at 0 the bar and title icon are
            // hidden and the back icon switches to ic_retrun_white.
            if (headerTitleAlpha >= 1) {
                tvUploaderNameTitle.setTextColor(MyApplication.getInstance().getResources().getColor(R.color.textcolor_title));
                iconUploaderTitle.setAlpha(1);
                rlHead.setAlpha(1);
                ivBack.setBackgroundResource(R.mipmap.ic_retrun);
            } else {
                if (headerTitleAlpha <= 0) {
                    rlHead.setAlpha(0);
                    iconUploaderTitle.setAlpha(0);
                    ivBack.setBackgroundResource(R.mipmap.ic_retrun_white);
                } else {
                    iconUploaderTitle.setAlpha(headerTitleAlpha);
                    rlHead.setAlpha(headerTitleAlpha);
                }
                tvUploaderNameTitle.setTextColor(DisplayUtil.getBlendedColor(headerTitleAlpha,
                        R.color.transparent, R.color.textcolor_title));
            }
        }
    }



}
