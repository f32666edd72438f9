/*
 * Keeps a most-recent-first list of search keywords, capped at maxSize, and persists it through
 * ObjectStore. The list comes from setHistory and the other methods change that instance in place,
 * so setHistory must run before them.
 */
package com.xb.norravel.mvp.presenter;

import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.xb.norravel.mvp.contract.ImageListView;

import java.util.Arrays;
import java.util.List;

public class SearchPresenter extends BasePresenter<ImageListView> {

    List<String> history;
    private int maxSize = 50;

    public SearchPresenter() {
    }

    @Override
    protected void onViewAttached() {
    }

    /**
     * Posts an event with the keyword on every call, then moves an existing keyword to the front
     * instead of duplicating it.
     */
    public void addToHistory(String keyword) {
        EventBusHelper.postEvent(new LoginStateEvent(keyword, 2, 2));
        if (history.contains(keyword)) {
            history.remove(keyword);
        }
        history.add(0, keyword);
        // Only one entry can be over the cap here, so removing the oldest once is enough: a 51st
        // keyword drops the last entry.
        if (history.size() > maxSize) {
            history.remove(history.size() - 1);
        }
        ObjectStore.saveSearchHistory(history);
    }

    public void setHistory(List<String> history) {
        this.history = history;
    }

    public void loadHistory() {
        String[] savedHistory = ObjectStore.getSearchHistory();
        if (savedHistory != null) {
            // setHistory must be called first. The saved entries replace what the list holds, in
            // the same list instance.
            history.clear();
            history.addAll(Arrays.asList(savedHistory));
            view.showImageList(history);
        } else {
            view.clearImages();
        }
    }

    /**
     * Persists the list as it stands, without reordering or trimming it.
     */
    public void saveHistory() {
        ObjectStore.saveSearchHistory(history);
    }
}
