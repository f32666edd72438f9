/*
 * Shows one story's detail page and its chapter list. The story is fetched by the id taken from
 * the intent, and its cover, tags, counts and summary are bound into a header inside the chapter
 * list. Chapters come from a cached JSON file when its size matches the story's chapter count;
 * otherwise they are fetched in full or topped up from the network, and fetched lists are written
 * back to the file in the background. The collect, like and read controls update the local store,
 * report the action to the server and open the novel or comic reader. A scroll listener fades the
 * title and pins a copy of the filter bar. `work` stays null until the detail request succeeds, so
 * handlers that can run earlier check it first. Every request answers failure code 101, when a
 * user is logged in, by logging out and repeating itself.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.google.gson.Gson;
import com.xb.norravel.adapter.ChapterListAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.base.BaseActivity;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.d.AppPreferences;
import com.norravel.model.History;
import com.norravel.model.Like;
import com.xb.norravel.mvp.ui.ComicReaderActivity;
import com.xb.norravel.mvp.ui.NovelReadActivity;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.net.bean.ChapterList;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.FileUtils;
import com.xb.norravel.util.LocalDataStore;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.ExpandTextView;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.norravel.view.SmoothListView.SmoothListView;
import com.xb.norravel.view.TagDraweeView;
import com.xb.novelcomics.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The activity acts as its own click, scroll and ripple listener, so every view event arrives in
 * onClick, onScroll or onRippleComplete and is told apart by view id.
 */
public class WorkDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, RippleView.OnRippleCompleteListener {

    /**
     * These two views sit in the filter header inflated into the list, while orderText and
     * stateText belong to the pinned bar in the activity layout; toggleOrder and bindWorkData keep
     * each pair showing the same text.
     */
    private TextView filterStateText, filterOrderText;
    private RippleView backRipple, feedbackRipple;
    private TextView titleText, authorText, workNameText, readNumText, likeText, collectText, readButtonText, orderText, stateText;
    private SmoothListView chapterListView;
    private ChapterListAdapter chapterAdapter;
    private TagDraweeView coverView;
    private TagFlowLayout tagLayout;
    private ExpandTextView summaryText;
    private View stickyView;
    /**
     * Set by onScrollStateChanged. While the list is idle, onScroll recomputes only when
     * scrollOffset is zero or more.
     */
    private boolean scrollIdle = true;
    /**
     * Once true, updateTitleAlpha skips blending and uses the full title colour. onScroll sets it
     * whenever the pinned filter bar is shown and clears it when that bar is hidden.
     */
    private boolean titleColorSet = false;
    private boolean filterPending = false;
    /**
     * In dp, like every offset below. It is compared with stickyTop and also subtracted from
     * itemHeight to give the span over which the title colour blends in.
     */
    private int scrollThreshold = 40;
    private View firstItemView;
    /**
     * scrollOffset, itemHeight and stickyTop are converted to dp in onScroll. headerCount is the
     * header count minus one, set once in initData after the headers are added.
     */
    private int scrollOffset, itemHeight, stickyTop, headerCount;

    /**
     * Null until requestStoryDetail succeeds. The chapter requests, toggleCollect and thumbUp all
     * dereference it.
     */
    private Work work;
    private Context context;

    private List<String> tagList = new ArrayList<>();
    /**
     * Cached state of the local store. collected and continuousRead are refreshed by
     * bindStoryState, and thumbedUp by bindWorkData and thumbUp.
     */
    private boolean collected = false, continuousRead = false, thumbedUp = false;

    /**
     * Indexed by work.getIs_updating(). bindWorkData shows an entry only for indexes from 1 up to
     * the array length minus one.
     */
    private String[] storyStates = MyApplication.getInstance().getResources().getStringArray(R.array.story_state);
    private LocalDataStore localDataStore = MyApplication.getInstance().getLocalDataStore();

    /**
     * Set by sortChapters when two chapters share an index. After that, requestNewChapters
     * discards its merged result and refetches the whole list.
     */
    private boolean duplicatesRemoved = false;

    /**
     * This list is handed to ChapterListAdapter. Loaded chapters are added to it before
     * notifyDataSetChanged, and the read button starts from its first entry.
     */
    private List<ChapterBean> chapters = new ArrayList<>();
    private List<ChapterBean> allChapters = new ArrayList<>();
    private List<ChapterBean> pendingChapters = new ArrayList<>();
    /**
     * Filled by the comparator in sortChapters with entries whose index equals another entry's,
     * then removed from the sorted list.
     */
    private List<ChapterBean> duplicateChapters = new ArrayList<>();
    /**
     * The parcelable "story" extra. When it is present it supplies the id and type to load, and it
     * is the fallback story id for onResume and SaveChaptersTask while work is still null.
     */
    private NoticMsg.Story storyFromIntent;
    /**
     * The pinned filter bar from the activity layout, which onScroll shows or hides. findViews
     * declares a local variable of the same name for the in-list filter header.
     */
    RelativeLayout filterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        context = this;
        // findViews must run first: bindListeners attaches to the views it finds, and initData
        // sets the adapter and reads the header count that findViews produces by adding the
        // headers.
        findViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (work != null) {
            // Runs on every return to the page, for example back from a reader, so the collect
            // label and the start/continue label follow the local store. On the first resume the
            // detail request has not returned yet, so the intent story is used.
            bindStoryState(work.getStory_type(), work.getStory_id());
        } else if (storyFromIntent != null) {
            bindStoryState(storyFromIntent.getStory_type(), storyFromIntent.getStory_id());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Type 1 gets the novel labels; every other type gets the comic labels. In both cases the read
     * button says "continue" when loadReadRecord reports earlier progress.
     */
    private void bindStoryState(int type, int storyId) {
        collected = isCollected(storyId);
        continuousRead = loadReadRecord(storyId);
        if (type == 1) {
            readButtonText.setText(continuousRead ? R.string.continuous_read_novel : R.string.read_novel);
        } else {
            readButtonText.setText(continuousRead ? R.string.continuous_see_cartoon : R.string.see_cartoon);
        }

        if (collected) {
            collectText.setText(R.string.collected);
        } else {
            collectText.setText(R.string.collect);
        }
    }

    private boolean isCollected(int storyId) {
        return localDataStore.isCollected(storyId);
    }

    private boolean isThumbedUp(int storyId) {
        return localDataStore.isLiked(storyId);
    }

    /**
     * Returns true only when a history entry exists and its read chapter is above 0, and in that
     * case it also refreshes the entry's time. With no entry and a loaded work, it adds one at
     * chapter 0, so the result stays false until a reader records progress. Example: an entry at
     * chapter 5 yields true and the "continue" label.
     */
    private boolean loadReadRecord(int storyId) {
        boolean change = false;

        History history = localDataStore.getHistory(storyId);

        if (history == null) {
            if (work != null) {
                localDataStore.addHistory(AppUtils.toHistory(work, System.currentTimeMillis(), 0, "", 0));
            }
        } else {
            if (history.getReadChapter() > 0) {
                history.setTime(System.currentTimeMillis());
                localDataStore.updateHistory(history);
                change = true;
            }
        }

        return change;
    }

    private void initData() {
        showLoading(true);

        // The "story" parcelable takes priority. Without it, the "WORK" id (default -1) and the
        // "type" extra (default 1) are used.
        storyFromIntent = getIntent().getParcelableExtra("story");

        if (storyFromIntent != null) {
            requestStoryDetail(storyFromIntent.getStory_type(), storyFromIntent.getStory_id());
        } else {
            int storyId = getIntent().getIntExtra("WORK", -1);
            int storyType = getIntent().getIntExtra("type", 1);
            requestStoryDetail(storyType, storyId);
        }

        // The adapter is created right away over the empty chapter list. The asynchronous detail
        // and chapter requests fill that list later.
        chapterAdapter = new ChapterListAdapter(this, chapters);
        chapterAdapter.setOnChapterItemClickListener(new ChapterListAdapter.OnChapterItemClickListener() {
            @Override
            public void onChapterClick(ChapterBean chapter) {
                // Chapters are added only after work has been loaded, so work is set by the time a
                // row can be tapped. Type 1 opens the novel reader with the novel flip style; any
                // other type opens the comic reader with the comic flip style.
                if (work.getStory_type() == 1) {
                    Intent intent = NovelReadActivity.newIntent(context, chapter.getChapter_index(), chapter.getTitle(), work, collected, AppPreferences.getNovelFlipStyle());
                    startActivity(intent);
                } else {
                    Intent intent = ComicReaderActivity.newIntent(context, chapter.getChapter_index(), chapter.getTitle(), work, collected, AppPreferences.getComicsFlipStyle());
                    startActivity(intent);
                }
            }
        });
        chapterListView.setAdapter(chapterAdapter);
        // With the detail header and the filter header added in findViews, subtracting one gives
        // the position of the last header, the filter header. onScroll uses it to find that header
        // among the visible children.
        headerCount = chapterListView.getHeaderViewsCount() - 1;
    }

    private void showEmptyState() {
        ToastUtil.showToast("empty", Toast.LENGTH_SHORT);
    }

    /**
     * Called only after work has been set. It binds the header, then chooses between the cached
     * chapter file and the network.
     */
    private void bindWorkData() {
        Log.w("章节缓存", "setData");
        bindStoryState(work.getStory_type(), work.getStory_id());
        thumbedUp = isThumbedUp(work.getStory_id());

        coverView.setTagTextColor(getResources().getColor(R.color.tag_text_color));
        coverView.setTagTextStyle(Typeface.NORMAL);
        coverView.setTagText(getResources().getString(R.string.tag_new));
        coverView.setTagBackgroundColor(getResources().getColor(R.color.tag_bg_color));
        coverView.setTagOrientation(1);
        coverView.setTagWidth(15);
        coverView.setTagTextSize(10);
        DraweeController draweeController =
                Fresco.newDraweeControllerBuilder()
                        .setOldController(coverView.getController())
                        .setAutoPlayAnimations(false)
                        .setUri(work.getCoverimg())
                        .build();
        coverView.setController(draweeController);
        String startStr = getResources().getString(R.string.prefix_uploader);
        authorText.setText(startStr + work.getUpload_user());
        titleText.setText(work.getTitle());
        workNameText.setText(work.getTitle());

        // At most three categories are shown. For example, [a, b, c, d] yields the tags a, b and
        // c.
        if (work.getCategory_list() != null && work.getCategory_list().size() > 0) {
            int count = 0;
            for (String tag : work.getCategory_list()) {
                tagList.add(tag);
                count++;
                if (count >= 3) break;
            }

            tagLayout.setAdapter(new TagAdapter<String>(tagList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    FontTextView tv = (FontTextView) LayoutInflater.from(context).inflate(R.layout.tag,
                            tagLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });

            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // The tag position indexes category_list directly, which lines up because
                    // tagList holds that list's leading entries in the same order.
                    String tag = work.getCategory_list().get(position);
                    Navigator.openClassifyByName(context, work.getStory_type(), tag);
                    return false;
                }
            });
        }

        String postfix = StringUtil.getString(R.string.postfix_read_num);
        readNumText.setText(StringUtil.formatCount(work.getRead_count()) + postfix);

        // Once the story is liked, the like button stays selected and disabled, so this screen
        // sends at most one like per load.
        likeText.setText(work.getThumbup_count() + "");
        likeText.setSelected(thumbedUp);
        likeText.setEnabled(!thumbedUp);
        summaryText.setText(work.getSummary() == null ? "" : work.getSummary());
        int stateIndex = work.getIs_updating();

        // An index of 0, or one outside the array, leaves both state views with their layout text.
        if (stateIndex > 0 && stateIndex < storyStates.length) {
            stateText.setText(storyStates[stateIndex]);
            filterStateText.setText(storyStates[stateIndex]);
        }

        // The cached chapter count is compared with the server's count. With 40 cached and 45 on
        // the server, requestNewChapters(5, cache) is called. With 50 cached, the whole list is
        // refetched. With exactly 45, the cache is shown without a request. A missing file or a
        // JSON parse yielding null also refetches everything.
        String chapterStr = FileUtils.readChapterFile(work.getStory_id());

        if (chapterStr == null) {
            requestAllChapters();
        } else {
            ChapterList localChapters = (new Gson()).fromJson(chapterStr, ChapterList.class);

            if (localChapters != null) {
                if (localChapters.getChapters().size() < work.getChapter_num()) {
                    int addSize = work.getChapter_num() - localChapters.getChapters().size();
                    requestNewChapters(addSize, localChapters);
                } else if (localChapters.getChapters().size() > work.getChapter_num()) {
                    requestAllChapters();
                } else {
                    chapters.addAll(localChapters.getChapters());
                    chapterAdapter.notifyDataSetChanged();
                    dismissLoading();
                }
            } else {
                requestAllChapters();
            }
        }
    }

    private void requestStoryDetail(int type, final int storyId) {
        // Used only to log how long the request took.
        final long startTime = System.currentTimeMillis();
        Log.w("时耗", "getStoryDetail 开始" + startTime);
        StoryApi.fetchStoryById(new ResponseListener<WorkList>() {
                                    @Override
                                    public void onSuccess(WorkList response) {
                                        Log.w("时耗", "getStoryDetail onSuccessed" + (System.currentTimeMillis() - startTime));
                                        // A response without a story shows nothing but still
                                        // dismisses the loading indicator.
                                        if (response != null && response.storys != null && response.storys.size() > 0) {
                                            work = response.storys.get(0);
                                            if (work == null) {
                                                showEmptyState();
                                                dismissLoading();
                                            } else {
                                                bindWorkData();
                                            }
                                        } else {
                                            dismissLoading();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        Log.w("时耗", "getStoryDetail onFailed" + (System.currentTimeMillis() - startTime));
                                        // Code 101 for a logged-in user logs the session out and
                                        // then retries the same request once, as a guest.
                                        if (code == 101 && ObjectStore.getUserInfo() != null) {
                                            SessionHelper.logoutUser();
                                            requestStoryDetail(type, storyId);
                                        } else {
                                            dismissLoading();
                                        }
                                    }
                                }
                , type, storyId);
    }

    /**
     * Fetches newSize chapters from the server and merges them with the cached ones. The trailing
     * arguments 1, newSize and 1 are passed to StoryApi as they stand.
     */
    private void requestNewChapters(final int newSize, final ChapterList localChapters) {
        final long startTime = System.currentTimeMillis();
        Log.w("时耗", "requestAdd 开始" + startTime);
        StoryApi.fetchChapterList(new ResponseListener<ChapterList>() {

                                      @Override
                                      public void onSuccess(ChapterList response) {
                                          Log.w("时耗", "requestAdd onSuccessed" + (System.currentTimeMillis() - startTime));
                                          if (response == null || response.getChapters() == null || response.getChapters().size() == 0) {
                                              chapterAdapter.notifyDataSetChanged();
                                              dismissLoading();
                                              return;
                                          }

                                          // The fetched chapters are added to the cached ones, and
                                          // sortChapters then orders the combined list by index,
                                          // highest first.
                                          response.getChapters().addAll(localChapters.getChapters());
                                          sortChapters(response.getChapters());

                                          // If sortChapters found a repeated index, the merged
                                          // list is not shown or saved, and the full list is
                                          // requested instead.
                                          if (duplicatesRemoved) {
                                              requestAllChapters();
                                          } else {
                                              chapters.addAll(response.getChapters());
                                              chapterAdapter.notifyDataSetChanged();
                                              dismissLoading();
                                              Log.w("时耗", "requestAdd 显示" + (System.currentTimeMillis() - startTime));
                                              // The merged list is written back so that on the
                                              // next visit the cached count can equal the server
                                              // count and skip the network.
                                              new SaveChaptersTask().execute(new Gson().toJson(response));
                                          }
                                      }

                                      @Override
                                      public void onFailure(int code, String msg) {
                                          Log.w("时耗", "requestAdd onFailed" + (System.currentTimeMillis() - startTime));
                                          if (code == 101 && ObjectStore.getUserInfo() != null) {
                                              SessionHelper.logoutUser();
                                              requestNewChapters(newSize, localChapters);
                                          } else {
                                              dismissLoading();
                                          }
                                      }
                                  }
                , work.getStory_type(), work.getStory_id(), 1, newSize, 1);
    }

    /**
     * Requests work.getChapter_num() chapters in one call and shows them in the order the server
     * returns, without sorting. The result replaces nothing: it is appended to chapters.
     */
    private void requestAllChapters() {
        final long startTime = System.currentTimeMillis();
        Log.w("时耗", "requestAll 开始" + startTime);
        StoryApi.fetchChapterList(new ResponseListener<ChapterList>() {
            @Override
            public void onSuccess(ChapterList response) {
                Log.w("时耗", "requestAll onSuccessed" + (System.currentTimeMillis() - startTime));
                // On an empty answer, chapters stays empty, so the read button does nothing unless
                // there is history to continue from.
                if (response == null || response.getChapters() == null || response.getChapters().size() == 0) {
                    chapterAdapter.notifyDataSetChanged();
                    dismissLoading();
                    return;
                }

                chapters.addAll(response.getChapters());
                chapterAdapter.notifyDataSetChanged();
                dismissLoading();
                Log.w("时耗", "requestAll 显示" + (System.currentTimeMillis() - startTime));
                new SaveChaptersTask().execute(new Gson().toJson(response));
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.w("时耗", "requestAll onFailed" + (System.currentTimeMillis() - startTime));
                if (code == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    requestAllChapters();
                } else {
                    dismissLoading();
                }
            }
        }, work.getStory_type(), work.getStory_id(), 1, work.getChapter_num(), 1);
    }

    // Sorts by chapter index, descending, and drops entries whose index repeats.
    private void sortChapters(List<ChapterBean> source) {
        // Returning rhs minus lhs sorts by descending index. For indexes 3 and 7, compare(3, 7)
        // gives 4, so 7 is placed before 3. Whenever the two indexes are equal, the right-hand
        // entry is recorded as a duplicate.
        Collections.sort(source, new Comparator<ChapterBean>() {
            @Override
            public int compare(ChapterBean lhs, ChapterBean rhs) {
                if (rhs.getChapter_index() == lhs.getChapter_index()) {
                    duplicateChapters.add(rhs);
                }
                return rhs.getChapter_index() - lhs.getChapter_index();
            }
        });

        if (duplicateChapters.size() != 0) {
            duplicatesRemoved = true;
            // removeAll drops every element of source that equals a collected entry under
            // ChapterBean's equals.
            source.removeAll(duplicateChapters);
        }
    }

    /**
     * Writes the chapter JSON passed as the first parameter to the chapter file off the main
     * thread. The story id is read when the task runs, and -1 means no story is known, so nothing
     * is written.
     */
    public class SaveChaptersTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            int storyId = -1;

            if (work != null) {
                storyId = work.getStory_id();
            } else if (storyFromIntent != null) {
                storyId = storyFromIntent.getStory_id();
            }

            if (storyId == -1) return false;

            return FileUtils.saveChapterFile(params[0], storyId);
        }
    }

    private void bindListeners() {
        // The back and feedback ripples share one callback, and both order views share the
        // tv_order id, so a single case in onClick serves the pinned and in-list order controls.
        backRipple.setOnRippleCompleteListener(this);
        feedbackRipple.setOnRippleCompleteListener(this);
        likeText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        filterOrderText.setOnClickListener(this);
        collectText.setOnClickListener(this);
        readButtonText.setOnClickListener(this);
        chapterListView.setOnScrollListener(this);
        authorText.setOnClickListener(this);
    }

    private void findViews() {
        backRipple = (RippleView) findViewById(R.id.rv_back);
        feedbackRipple = (RippleView) findViewById(R.id.rv_feedback);
        titleText = (TextView) findViewById(R.id.tv_title);
        chapterListView = (SmoothListView) findViewById(R.id.listView);
        chapterListView.setLoadMoreEnable(false);
        filterView = (RelativeLayout) findViewById(R.id.real_filterView);

        // Inflated with the list as parent but not attached, so layout params resolve. It is added
        // as the first list header further down.
        View headerView = LayoutInflater.from(this).inflate(R.layout.top_view_detail, chapterListView, false);
        coverView = headerView.findViewById(R.id.cover);
        workNameText = headerView.findViewById(R.id.tv_work_name);
        authorText = headerView.findViewById(R.id.tv_author_name);
        headerView.findViewById(R.id.ll_uploader_info).setOnClickListener(this);
        readNumText = headerView.findViewById(R.id.tv_read_num);
        likeText = headerView.findViewById(R.id.tv_like);
        tagLayout = headerView.findViewById(R.id.tabs_classify);
        summaryText = headerView.findViewById(R.id.tv_expand);

        View filterView = LayoutInflater.from(this).inflate(R.layout.filter_view, chapterListView, false);
        // The headers are not attached yet at this point, so the activity-level lookups for
        // tv_order and tv_state find the pinned bar's views, while the header's copies come from
        // filterView.
        orderText = (TextView) findViewById(R.id.tv_order);
        filterOrderText = filterView.findViewById(R.id.tv_order);
        stateText = (TextView) findViewById(R.id.tv_state);
        filterStateText = filterView.findViewById(R.id.tv_state);

        // The add order matters: the filter header must be the last header for headerCount to
        // point at it.
        chapterListView.addHeaderView(headerView);
        chapterListView.addHeaderView(filterView);

        collectText = (TextView) findViewById(R.id.tv_collect);
        readButtonText = (TextView) findViewById(R.id.tv_read);
        tagLayout.setEnabled(true);
    }

    /**
     * A positive scrollOffset fades the title out over 60 dp: an offset of 30 gives alpha 0.5, and
     * 60 or more gives 0. Otherwise the title is fully opaque, and its colour blends from
     * transparent toward the title colour by the absolute offset over itemHeight minus 40. For
     * example, itemHeight 240 and an offset of -100 give 100/200, which is 0.5.
     */
    private void updateTitleAlpha() {
        float alpha = 0f;
        if (scrollOffset > 0) {
            float fadeAlpha = 1 - scrollOffset * 1f / 60;
            alpha = fadeAlpha < 0 ? 0 : fadeAlpha;
            titleText.setAlpha(alpha);
        } else {
            alpha = Math.abs(scrollOffset) * 1f / (itemHeight - scrollThreshold);
            alpha = alpha < 0 ? 0 : alpha;
            if (alpha > 1) alpha = 1f;
            titleText.setAlpha(1f);

            // Once the blend reaches 1, or the pinned bar has set titleColorSet, the title colour
            // is set solid instead of blended.
            if (alpha >= 1f || titleColorSet) {
                titleColorSet = true;
                titleText.setTextColor(context.getResources().getColor(R.color.textcolor_title));
            } else {
                titleText.setTextColor(DisplayUtil.getBlendedColor(alpha,
                        R.color.transparent, R.color.textcolor_title));
            }
        }
    }

    /**
     * Flips the local collection entry and its label, then reports action 2 for a new collection
     * or action 3 for a removal.
     */
    private void toggleCollect() {
        if (collected) {
            localDataStore.deleteCollectionsByStoryId(work.getStory_id());
            ToastUtil.showToast(R.string.collect_cancel, Toast.LENGTH_SHORT);
            collected = false;
        } else {
            localDataStore.addCollection(AppUtils.toCollection(work));
            ToastUtil.showToast(R.string.collect_sucess, Toast.LENGTH_SHORT);
            collected = true;
        }

        if (collected) {
            collectText.setText(R.string.collected);
            reportStoryAction(work.getStory_type(), 2, work.getStory_id());
        } else {
            collectText.setText(R.string.collect);
            reportStoryAction(work.getStory_type(), 3, work.getStory_id());
        }
    }

    /**
     * Fire-and-forget: a success is ignored. Failure 101 with a logged-in user logs out and sends
     * the same report again, and other failures are dropped.
     */
    private void reportStoryAction(int type, int action, int storyId) {
        StoryApi.updateFavoriteAction(new ResponseListener<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult response) {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    reportStoryAction(type, action, storyId);
                }
            }
        }, type, action, storyId);
    }

    /**
     * Updates the screen before reporting. A count of 9 becomes 10, and the button is disabled.
     * The Like is stored under the user id, or under the AppsFlyer id for a guest, and the server
     * receives action 1.
     */
    private void thumbUp() {
        likeText.setSelected(true);
        likeText.setEnabled(false);
        thumbedUp = true;
        int count = work.getThumbup_count();
        work.setThumbup_count(++count);
        likeText.setText(count + "");

        UserInfo user = ObjectStore.getUserInfo();
        localDataStore.addLike(new Like(null, work.getStory_id(), user == null ? MyApplication.getAppsFlyerId() : user.getUserId()));
        reportStoryAction(work.getStory_type(), 1, work.getStory_id());
    }

    private void toggleOrder() {
        // Both views are flipped, so they stay in step as long as they start in the same state.
        // The label is then chosen from filterOrderText, and the adapter reverses its rows.
        orderText.setSelected(!orderText.isSelected());
        filterOrderText.setSelected(!filterOrderText.isSelected());

        if (filterOrderText.isSelected()) {
            orderText.setText(R.string.order_positive);
            filterOrderText.setText(R.string.order_positive);
        } else {
            orderText.setText(R.string.order_negative);
            filterOrderText.setText(R.string.order_negative);
        }

        if (chapterAdapter != null) {
            chapterAdapter.reverseItems();
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // A tap acts only when ClickGuard.canClick() allows it, which gates rapid repeated taps;
        // the same check guards onClick.
        if (ClickGuard.canClick()) {
            switch (rippleView.getId()) {
                case R.id.rv_back:
                    finish();
                    break;
                case R.id.rv_feedback:
                    Navigator.openFeedBack(context);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Every exit through finish, including the back ripple, returns whether the story was
        // liked on this screen under the "thumbup" extra.
        setResult(RESULT_OK, new Intent().putExtra("thumbup", thumbedUp));
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                // The story may still be loading, so the uploader page opens only once work is
                // set.
                case R.id.ll_uploader_info:
                    if (work != null)
                        Navigator.openUploaderInfo(context, work.getUser_avatar(), work.getUpload_user());
                    break;
                case R.id.tv_author_name:
                    Navigator.openFeedBack(context);
                    break;
                case R.id.tv_uploader_name:
                    Navigator.openFeedBack(context);
                    break;
                case R.id.tv_order:
                    toggleOrder();
                    break;
                case R.id.tv_like:
                    if (work != null)
                        thumbUp();
                    break;
                case R.id.tv_collect:
                    if (work != null)
                        toggleCollect();
                    break;
                case R.id.tv_read:
                    // Continue reading opens the chapter stored in history. Otherwise reading
                    // starts from the first entry of the list in its current display order; before
                    // the story has loaded there is neither.
                    if (continuousRead && work != null) {
                        // continuousRead is true only when the last loadReadRecord found an entry
                        // with a read chapter above 0. The entry is read again here for the
                        // chapter index and title to open.
                        History record = localDataStore.getHistory(work.getStory_id());
                        int chapter_index = record.getReadChapter();
                        String chapter_title = record.getReadChapterTitle();

                        if (work.getStory_type() == 1) {
                            Intent intent = NovelReadActivity.newIntent(context, chapter_index, chapter_title, work, collected, AppPreferences.getNovelFlipStyle());
                            startActivity(intent);
                        } else {
                            Intent intent = ComicReaderActivity.newIntent(context, chapter_index, chapter_title, work, collected, AppPreferences.getComicsFlipStyle());
                            startActivity(intent);
                        }
                    } else if (!chapters.isEmpty()) {
                        ChapterBean chapter = chapters.get(0);
                        if (work.getStory_type() == 1) {
                            Intent intent = NovelReadActivity.newIntent(context, chapter.getChapter_index(), chapter.getTitle(), work, collected, AppPreferences.getNovelFlipStyle());
                            startActivity(intent);
                        } else {
                            Intent intent = ComicReaderActivity.newIntent(context, chapter.getChapter_index(), chapter.getTitle(), work, collected, AppPreferences.getComicsFlipStyle());
                            startActivity(intent);
                        }
                    }

                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While scrolling, or while the first item's top is not above zero, the offsets are
        // recomputed and the title and pinned bar are updated.
        if (!scrollIdle || scrollOffset >= 0) {
            if (firstItemView == null) {
                // The view at child index 1 is cached the first time it is found, and its top and
                // height, converted to dp, drive the title fade.
                firstItemView = chapterListView.getChildAt(1);
            }

            if (firstItemView != null) {
                scrollOffset = DisplayUtil.pxToDp(firstItemView.getTop());
                itemHeight = DisplayUtil.pxToDp(firstItemView.getHeight());
            }

            if (stickyView == null) {
                // The filter header's child index is its header position minus the first visible
                // position. Like firstItemView, it is cached once found.
                stickyView = chapterListView.getChildAt(headerCount - firstVisibleItem);
            }

            if (stickyView != null) {
                stickyTop = DisplayUtil.pxToDp(stickyView.getTop());
            }

            // Show the pinned filter bar once the in-list filter header scrolls under the title bar
            if (stickyTop > scrollThreshold && firstVisibleItem <= headerCount) {
                titleColorSet = false;
                filterView.setVisibility(View.GONE);
            } else {
                titleColorSet = true;
                filterView.setVisibility(View.VISIBLE);
            }

            if (filterPending && titleColorSet) {
                filterPending = false;
            }

            updateTitleAlpha();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only the idle state counts; touch scrolling and flinging both count as active scrolling
        // for onScroll.
        scrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
}
