/*
 * Lists one category of locally stored works, chosen by the Collect argument's typeID: 1 and 2
 * read collection lists from LocalDataStore, and 3 reads reading history. Each onResume registers
 * on the event bus and runs setupAdapter, which attaches the CollectAdapter once and then reloads
 * the shared items list through loadData. A non-empty load queues message 100 to the handler,
 * which refreshes the adapter and shows the list; an empty load goes to showEmptyView instead.
 * Both outcomes post a LoginStateEvent, and a bus event of type 3 with state 3 or 4 triggers
 * another reload. Edit actions from the host are passed on to the adapter.
 */
package com.xb.norravel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xb.norravel.adapter.CollectAdapter;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.base.BaseFragment;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.norravel.model.Collection;
import com.norravel.model.History;
import com.xb.norravel.net.bean.Collect;
import com.xb.norravel.net.bean.CollectBeanHolder;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.LocalDataStore;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectChildFragment extends BaseFragment {
    /**
     * Set once in onCreate from the arguments; its typeID (1, 2 or 3) picks the data source, the
     * empty-view text and the index carried by posted events.
     */
    private Collect collect;
    private LocalDataStore localDataStore = MyApplication.getInstance().getLocalDataStore();
    private CollectAdapter adapter;
    /**
     * The single list instance handed to the CollectAdapter constructor; loadData clears and
     * refills it in place rather than replacing it, so the adapter only needs a notify.
     */
    private List<CollectBeanHolder> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * The refresh is deferred through this handler: loadData queues message 100, and the list is
     * redrawn when that message is handled on this handler's looper, after loadData has returned.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0x64 is 100, the value loadData sends; the adapter null check makes a message
                // handled before setupAdapter a no-op.
                case 0x64:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        if (recyclerView.getVisibility() == View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                        // Reports a filled list: the third argument is typeID - 1, so 0, 1 or 2,
                        // and the last is 1 where showEmptyView posts 0.
                        EventBusHelper.postEvent(new LoginStateEvent("", 0, collect.getTypeID() - 1, 1));
                    }
                    break;
            }
        }
    };

    /**
     * Maps a stored collection record to a Work for display. hasNew is true only when chapters
     * were added and the entry is unread, e.g. addNum 3 with isRead false gives true, while addNum
     * 0 gives false whatever isRead is.
     */
    private Work convertCollection(Collection data) {
        Work s = new Work();
        s.setStory_type(data.getType());
        s.setStory_id(data.getStoryId());
        s.setTitle(data.getTitle());
        s.setIs_updating(data.getIsUpdating());
        s.setAuthor_list(data.getAuthors());
        s.setCategory_list(data.getCategories());
        s.setCoverimg(data.getCover());
        s.setChapter_num(data.getChapterNum());
        s.setNewest_chapter_name(data.getChapterTitle());
        s.setNewest_chapter_time(AppUtils.formatTime(data.getNewestChapterTime()));
        s.setRead_count(data.getReadNum());
        s.setThumbup_count(data.getThumbNum());
        s.setSummary(data.getSummary());
        s.setHasNew(data.getAddNum() > 0 && !data.isRead());
        s.setUpload_user(data.getUploadUser());
        s.setUser_avatar(data.getUserAvatar());

        return s;
    }

    /**
     * Maps a history record to a Work: the newest-chapter fields carry the last read chapter title
     * and the history time, progress and read chapter are filled in, and hasNew is always false.
     */
    private Work convertHistory(History data) {
        Work s = new Work();
        s.setStory_type(data.getType());
        s.setStory_id(data.getStoryId());
        s.setTitle(data.getTitle());
        s.setIs_updating(data.getIsUpdating());
        s.setAuthor_list(data.getAuthors());
        s.setCategory_list(data.getCategories());
        s.setCoverimg(data.getCover());
        s.setChapter_num(data.getChapterNum());
        s.setRead_count(data.getReadNum());
        s.setNewest_chapter_name(data.getReadChapterTitle());
        s.setNewest_chapter_time(AppUtils.formatTime(data.getTime()));
        s.setProgress(data.getProgress());
        s.setRead_chapter(data.getReadChapter());
        s.setThumbup_count(data.getThumbNum());
        s.setSummary(data.getSummary());
        s.setHasNew(false);
        s.setUpload_user(data.getUploadUser());
        s.setUser_avatar(data.getUserAvatar());
        return s;
    }

    /**
     * The fragment has to be created here, since onCreate reads the Collect back from these
     * arguments under the same key.
     */
    public static CollectChildFragment newInstance(Collect collect) {
        CollectChildFragment fragment = new CollectChildFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra.collect", collect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On the first call this builds the adapter over items with stable ids and attaches it; on
     * later calls it reattaches only when the RecyclerView has no adapter, as with a freshly
     * created view. Either way the data is reloaded, so every resume rereads the local store.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new CollectAdapter(collect.getTypeID(), items);
            adapter.setHasStableIds(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // With no item animator, notifyDataSetChanged redraws the rows without change
            // animations.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(adapter);
        } else {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setItemAnimator(null);
                recyclerView.setAdapter(adapter);
            }
        }
        loadData(collect.getTypeID());
    }

    /**
     * Clears the items so the adapter shows nothing, shows the empty view and posts the list event
     * with 0 as its last argument; the RecyclerView's own visibility is left as it is.
     */
    private void showEmptyView() {
        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        EventBusHelper.postEvent(new LoginStateEvent("", 0, collect.getTypeID() - 1, 0));
    }

    /**
     * Rebuilds items from the store for typeID; any value other than 1, 2 or 3 leaves the list
     * untouched. Every entry is wrapped with false as its second argument. For example, typeID 2
     * with four stored collections gives four holders and queues message 100, while a null or
     * empty list goes to showEmptyView, which clears items.
     */
    private void loadData(int typeID) {
        switch (typeID) {
            case 1:
                List<Collection> bookList = localDataStore.getCollectList(1);
                // For books, items is cleared before the emptiness check; the other two cases
                // clear it only when there is data and leave clearing to showEmptyView otherwise.
                items.clear();
                if (bookList != null && bookList.size() > 0) {
                    for (Collection data : bookList) {
                        items.add(new CollectBeanHolder(this.convertCollection(data), false));
                    }
                    handler.sendEmptyMessage(100);
                } else {
                    showEmptyView();
                }
                break;
            case 2:
                List<Collection> comicList = localDataStore.getCollectList(2);
                if (comicList != null && comicList.size() > 0) {
                    items.clear();
                    for (Collection data : comicList) {
                        items.add(new CollectBeanHolder(this.convertCollection(data), false));
                    }
                    handler.sendEmptyMessage(100);
                } else {
                    showEmptyView();
                }
                break;
            case 3:
                List<History> historyList = localDataStore.getHistoryList();
                if (historyList != null && historyList.size() > 0) {
                    items.clear();
                    for (History data : historyList) {
                        items.add(new CollectBeanHolder(this.convertHistory(data), false));
                    }
                    handler.sendEmptyMessage(100);
                } else {
                    showEmptyView();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_collect_child, null, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the Collect stored by newInstance; later methods dereference collect without
        // checking it.
        collect = getArguments().getParcelable("extra.collect");
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.list_view);
        // The btn_retry view doubles as the empty view, and its visibility is what isEmpty
        // reports.
        emptyView = view.findViewById(R.id.btn_retry);
        view.findViewById(R.id.btn_net_setting).setVisibility(View.GONE);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        // typeID 3 lists history, so it gets the history empty text; 1 and 2 share the collection
        // text.
        if (collect.getTypeID() == 3) {
            tvMessage.setText(R.string.empty_message_history);
        } else {
            tvMessage.setText(R.string.empty_message_collect);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Unregisters in onStop() while registration happens in onResume(), so each resume must be followed by
     * this callback before the next register.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregisterEventBus(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so loadData can touch the list directly. Only type 3 events
     * with state 3 or 4 cause a reload; everything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent event) {
        switch (event.type) {
            case 3:
                switch (event.state) {
                    case 3:
                    case 4:
                        loadData(collect.getTypeID());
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
        EventBusHelper.registerEventBus(this);
        // Runs on every resume, so returning to this screen always reloads from the local store.
        setupAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Returns the adapter's result, or false before the adapter exists. The emptiness check reads
     * the fragment's own items list, which was passed to the adapter, and switches to the empty
     * view when nothing is left.
     */
    public boolean deleteSelected() {
        boolean ret = false;
        if (adapter != null) {
            ret = adapter.deleteSelected();
        }
        if (items.size() == 0) {
            showEmptyView();
        }
        return ret;
    }

    /**
     * This and the next two edit actions do nothing until the first onResume has created the
     * adapter.
     */
    public void cancelEdit() {
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    public void enterEditMode() {
        if (adapter != null) {
            adapter.enterEditMode();
        }
    }

    /**
     * Judged by the empty view's visibility, not by items; it is false before the view exists.
     */
    public boolean isEmpty() {
        return emptyView != null && emptyView.getVisibility() == View.VISIBLE;
    }
}
