/*
 * Chapter catalogue screen for one work. It reads the Work and the current chapterIndex from the
 * launching intent, fetches the work's chapter list and shows it through ChapterCatalogAdapter.
 * onCreate runs findViews, setupListeners and initData in that order, because initData needs the
 * RecyclerView and creates the adapter that the fetch callbacks refresh. Tapping a chapter records
 * its index and title and finishes, and the overridden finish returns them to the caller as the
 * activity result.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.liuguangqiang.swipeback.SwipeBackActivity;
import com.xb.norravel.adapter.ChapterCatalogAdapter;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.net.bean.ChapterList;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 目录
 */
public class CatalogActivity extends SwipeBackActivity implements View.OnClickListener {
    private Context context;
    private ImageView ivBack;
    private ImageView ivFeedback;
    private TextView tvTitle;
    private RecyclerView listCatalog;

    private ChapterCatalogAdapter adapter;

    private Work work;
    private int chapterIndex;
    /**
     * Backing list shared with the adapter; it is filled in place, so the adapter sees new items
     * once notifyDataSetChanged runs.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    /**
     * Stays null until a chapter is tapped, and finish uses that to choose the result code.
     */
    private String chapterTitle;
    /**
     * Fetches the story's chapter list, passing 1, count and orderType 1 with the story's type and
     * id. count is the work's chapter total from initData. Each successful reply is appended in
     * reverse to chapters.
     */
    private void loadChapters(int storyType, int storyId, final int count) {
        int orderType = 1;
        StoryApi.fetchChapterList(new ResponseListener<ChapterList>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Error 101 for a logged-in user logs out and retries at once, as a guest; other
                // errors are ignored.
                if (errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    loadChapters(storyType, storyId, count);
                }
            }

            @Override
            public void onSuccess(ChapterList o) {
                // A missing or empty reply still refreshes the adapter and leaves whatever is
                // already shown.
                if (o == null || o.getChapters() == null || o.getChapters().size() == 0) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                // The reply's own list is reversed before it is copied, so a reply of chapters 1,
                // 2, 3 is listed on screen as 3, 2, 1.
                Collections.reverse(o.getChapters());
                // Appends to the shared list without clearing it.
                chapters.addAll(o.getChapters());
                adapter.notifyDataSetChanged();
            }
        }, storyType, storyId, 1, count, orderType);
    }

    private void initData() {
        work = getIntent().getParcelableExtra("WORK");
        // -1 when the caller passes no index; the adapter receives it as the current chapter.
        chapterIndex = getIntent().getIntExtra("chapterIndex", -1);
        adapter = new ChapterCatalogAdapter(context, chapters, chapterIndex);
        adapter.setOnChapterClickListener(new ChapterCatalogAdapter.OnChapterClickListener() {
            @Override
            public void onChapterClick(int position) {
                // The result carries the chapter's own chapter_index, not the list position; after
                // the reversal the two differ.
                chapterIndex = chapters.get(position).getChapter_index();
                chapterTitle = chapters.get(position).getTitle();
                finish();
            }
        });
        // The adapter is attached before the work check, so the list is set up even when the
        // intent carries no work.
        listCatalog.setAdapter(adapter);

        // Without a Work nothing is fetched and the list stays empty after the toast.
        if (work == null) {
            ToastUtil.showToast(R.string.common_parse_error, Toast.LENGTH_SHORT);
            return;
        }

        loadChapters(work.getStory_type(), work.getStory_id(), work.getChapter_num());
    }

    private void setupListeners() {
        ivBack.setOnClickListener(this);
        ivFeedback.setOnClickListener(this);
        // The layout manager is set here, before initData attaches the adapter.
        listCatalog.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivFeedback = (ImageView) findViewById(R.id.iv_feedback);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        listCatalog = (RecyclerView) findViewById(R.id.list_catalog);

        tvTitle.setText(R.string.work_catalog);
    }

    @Override
    public void finish() {
        // A tapped chapter returns RESULT_OK with its index and title; any other exit, back button
        // included, returns RESULT_CANCELED.
        Intent data = new Intent();
        data.putExtra("chapterIndex", chapterIndex);
        data.putExtra("chapterTitle", chapterTitle);
        setResult(chapterTitle == null ? RESULT_CANCELED : RESULT_OK, data);
        super.finish();
        // The exit animation is set right after super.finish, so the screen slides out to the
        // right whichever way it closes.
        overridePendingTransition(R.anim.activity_exit_no_anim, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.iv_feedback:
                    Navigator.openFeedBack(context);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);

        // context is set before the setup steps, which pass it to the adapter, the layout manager
        // and the feedback navigator.
        context = this;

        findViews();
        setupListeners();
        initData();
    }
}
