/*
 * Loads comic chapters as lists of page images and keeps an in-memory window of the chapters
 * already loaded. Each load builds an Observable with fetchChapter, which calls StoryApi on the io
 * scheduler, and hands it to subscribeImages, which reacts on the main thread according to the
 * shared loadMode field. The response callback records the returned chapter and, in modes 1 and 4,
 * starts a new ChapterList; subscribeImages adds that chapter to the list in the other modes and
 * then resets loadMode to 0. A successful first load must come before the paging methods run,
 * since they read the chapter under the ChapterList cursor.
 */
package com.xb.norravel.mvp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cartoon.model.ImageUrl;
import com.norravel.model.History;
import com.xb.norravel.mvp.contract.ComicView;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.net.bean.NovelContent;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.ToastUtil;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

public class CartoonPresenter extends BasePresenter<ComicView> {

    /**
     * Each flag is cleared when a fetch in its direction returns no pages, and while false
     * loadPrev, loadNext and the load-and-show methods do nothing; only a non-empty mode-4 result
     * sets both back to true.
     */
    private boolean hasPrevChapter = true;
    private boolean hasNextChapter = true;
    /**
     * Counts consecutive failures outside the first load; any successful result resets it to 0.
     */
    private int retryCount = 0;
    /**
     * Kept as a long but cast to int for every StoryApi call.
     */
    private long storyId;
    // 加载状态：0 空闲，1 首次加载，2/5 加载上一章，3/6 加载下一章，4 重新加载指定章节
    private int loadMode = 1;
    /**
     * Null until the first non-empty response arrives in mode 1 or 4.
     */
    private ChapterList cache;
    /**
     * Starting page for the first load, passed to showImages in mode 1; restored from the saved
     * history in openChapter and zeroed by the explicit chapter loads.
     */
    private int wordOffset = 0;
    /**
     * Last chapter built from a non-empty response; an empty response leaves the previous value in
     * place, and the mode 2, 3, 5 and 6 handlers add this value to the list.
     */
    private ChapterBean chapter;

    public CartoonPresenter() {
    }

    @Override
    protected void onViewAttached() {


    }


    /**
     * Starts the first load under loadMode 1, the field's initial value, since this method does
     * not set it. Saved reading progress becomes the starting page only when the history's chapter
     * equals the requested index; otherwise wordOffset keeps its current value.
     */
    public void openChapter(long storyId, int chapterIndex) {
        this.storyId = storyId;
        Observable<List<ImageUrl>> observable = fetchChapter((int) this.storyId, chapterIndex, 1);
        subscribeImages(observable);
        History book = MyApplication.getInstance().getLocalDataStore().getHistory((int) storyId);
        if (book != null) {
            if (book.getReadChapter() == chapterIndex) {
                wordOffset = MyApplication.getInstance().getLocalDataStore().getHistory((int) storyId).getProgress();
            }
        }
    }

    /**
     * Jumps to the chapter after index, discarding the cached window when the presenter is idle;
     * if a load is already running, loadMode stays as it is and the result is handled under that
     * mode.
     */
    public void loadNextChapter(int index) {
        wordOffset = 0;
        final Observable<List<ImageUrl>> observable = this.fetchChapter(((int) storyId), index, 3);
        // Mode 4 replaces the chapter list rather than adding to it.
        if (this.loadMode == 0) {
            this.loadMode = 4;
        }
        // The mode is set before this call because the request only starts on subscription and the
        // response callback reads loadMode.
        subscribeImages(observable);
    }


    /**
     * Same as loadNextChapter but requests the chapter before index (API mode 2).
     */
    public void loadPrevChapter(int index) {
        wordOffset = 0;
        final Observable<List<ImageUrl>> observable = this.fetchChapter(((int) storyId), index, 2);

        if (this.loadMode == 0) {
            this.loadMode = 4;
        }
        subscribeImages(observable);
    }

    /**
     * Reloads the chapter at index itself (API mode 1), with the same mode-4 handling.
     */
    public void loadChapter(int index) {
        wordOffset = 0;
        final Observable<List<ImageUrl>> observable = this.fetchChapter(((int) storyId), index, 1);
        if (this.loadMode == 0) {
            this.loadMode = 4;
        }
        subscribeImages(observable);
    }


    /**
     * 追加之前章节
     */
    private void loadAndShowPrevChapter() {
        // The request is relative to the chapter under the cursor, not to a given index; mode 5
        // differs from loadPrev's mode 2 only in passing true to showMoreImages.
        if (this.loadMode == 0 && this.hasPrevChapter) {
            this.loadMode = 5;

            final Observable<List<ImageUrl>> o = this.fetchChapter(((int) storyId), cache.current().getChapter_index(), 2);

            subscribeImages(o);

            this.view.showPrevChapterLoading();
        }
    }


    /**
     * 追加之后的章节
     */
    private void loadAndShowNextChapter() {
        if (this.loadMode == 0 && this.hasNextChapter) {
            // Mode 6 mirrors mode 3 but passes true to appendImages.
            this.loadMode = 6;
            final Observable<List<ImageUrl>> o = this.fetchChapter(((int) storyId), cache.current().getChapter_index(), 3);
            subscribeImages(o);
            this.view.showNextChapterLoading();
        }
    }


    /**
     * 添加上一章
     */
    public void loadPrev() {
        // Ignored unless idle, so repeated calls do not stack requests.
        if (this.loadMode == 0 && this.hasPrevChapter) {
            this.loadMode = 2;

            final Observable<List<ImageUrl>> o = this.fetchChapter(((int) storyId), cache.current().getChapter_index(), 2);

            subscribeImages(o);

            this.view.showPrevChapterLoading();
        }
    }


    /**
     * 添加下一章
     */
    public void loadNext() {
        if (this.loadMode == 0 && this.hasNextChapter) {
            this.loadMode = 3;
            final Observable<List<ImageUrl>> o = this.fetchChapter(((int) storyId), cache.current().getChapter_index(), 3);
            subscribeImages(o);
            this.view.showNextChapterLoading();
        }
    }

    /**
     * Moves the cursor back within the cached chapters and reports the page count before it as
     * progress; at the first cached chapter moveBack returns null and the earlier chapter is
     * fetched instead. Example: chapters of 12, 8 and 20 pages with the cursor moving from 2 to 1
     * give a progress of 12.
     */
    public void showPrevChapter() {
        ChapterBean chapter = cache.moveBack();
        if (chapter != null) {
            view.showChapter(chapter);
            view.setPageProgress(cache.wordsBeforeCursor());
        } else {
            loadAndShowPrevChapter();
        }
    }

    /**
     * Forward counterpart of showPrevChapter; at the last cached chapter it fetches the next one
     * in mode 6.
     */
    public void showNextChapter() {
        ChapterBean chapter = cache.moveForward();
        if (chapter != null) {
            view.showChapter(chapter);
            view.setPageProgress(cache.wordsBeforeCursor());
        } else {
            loadAndShowNextChapter();
        }
    }

    /**
     * Moves through the cached chapters only: at the first one it reports that no earlier chapter
     * exists without fetching, and page progress is not updated.
     */
    public void toPrevChapter() {
        Log.w("章节管理", "toPrevChapter");
        ChapterBean chapter = cache.moveBack();
        if (chapter != null) {
            Log.w("章节管理", chapter.toString());
            view.showChapter(chapter);
        } else {
            view.showNoPrevChapter();
        }
    }

    /**
     * Forward counterpart of toPrevChapter, with the same no-fetch behavior at the last cached
     * chapter.
     */
    public void toNextChapter() {
        ChapterBean chapter = cache.moveForward();
        if (chapter != null) {
            Log.w("章节管理", chapter.toString());
            view.showChapter(chapter);
        } else {
            view.showNoNextChapter();
        }
    }

    /**
     * The mode is passed straight to StoryApi.fetchCartoonChapter. Here 1 means the given chapter, 2
     * the one before and 3 the one after. The request runs on the io scheduler.
     */
    public Observable<List<ImageUrl>> fetchChapter(int storyId, int index, final int mode) {
        // Nothing is requested until the returned Observable is subscribed, which is why callers
        // set loadMode before passing it to subscribeImages.
        return Observable.create(new Observable.OnSubscribe<List<ImageUrl>>() {
            @Override
            public void call(final Subscriber<? super List<ImageUrl>> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                ResponseListener<NovelContent> requestListener = new ResponseListener<NovelContent>() {
                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The error code and message are dropped; subscribers only learn that the
                        // request failed.
                        subscriber.onError(new Throwable());
                    }

                    @Override
                    public void onSuccess(NovelContent response) {
                        // chapter and cache are replaced before the list is emitted, so the
                        // handler in subscribeImages already sees the new chapter.
                        if (response.getElements() != null && response.getElements().size() > 0) {
                            chapter = new ChapterBean();
                            chapter.setTitle(response.getChapterTitle());
                            chapter.setChapter_id(response.getChapter_id());
                            chapter.setChapter_index(response.getChapter_index());
                            // word_num holds the page count, one page per element.
                            chapter.setWord_num(response.getElements().size());
                            // Only modes 1 and 4 start a new list holding this chapter alone with
                            // the cursor at 0; the other modes leave the list for subscribeImages
                            // to extend.
                            switch (loadMode) {
                                case 1:
                                    cache = new ChapterList(chapter);
                                    break;
                                case 4:
                                    cache = new ChapterList(chapter);
                                    break;
                            }
                        }

                        List<ImageUrl> list = new ArrayList<>();
                        // An empty or missing element list gives an empty image list, which
                        // subscribeImages treats as having no more chapters in that direction.
                        for (int i = 0; response.getElements() != null && i < response.getElements().size(); i++) {
                            String url = response.getElements().get(i).getContent();
                            // Pages are numbered from 1 in element order, so a chapter with three
                            // elements gives 1, 2 and 3, each carrying the chapter index as a
                            // string.
                            ImageUrl imageUrl = new ImageUrl(i + 1, new String[]{url}, response.getChapter_index() + "", 0, false);
                            imageUrl.setChapter(response.getChapter_index() + "");
                            list.add(imageUrl);
                        }
                        subscriber.onNext(list);
                        subscriber.onCompleted();
                    }
                };

                StoryApi.fetchCartoonChapter(
                        requestListener,
                        storyId,
                        index,
                        mode
                );

            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Wraps one value in a raw Observable that emits it once on the io scheduler and then
     * completes.
     */
    public static Observable toObservable(final String text) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(text);
                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void subscribeImages(Observable<List<ImageUrl>> o) {
        // Results are handled on the main thread. The subscription is added to the set so
        // that detachView can cancel it.
        subscriptions.add(o.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ImageUrl>>() {
                    @Override
                    public void call(List<ImageUrl> images) {
                        // The result is matched to its request only through loadMode, which the
                        // load methods change only while it is 0, so a running load keeps its mode
                        // until this handler or the error handler runs.
                        switch (loadMode) {
                            case 1:
                                // The page count is taken again from the emitted list. An empty
                                // first response is handled like a failed one.
                                if (chapter == null) {
                                    view.showLoadError();
                                    return;
                                }
                                chapter.setWord_num(images.size());
                                view.showChapter(chapter);
                                view.showImages(images, wordOffset, false);
                                break;
                            case 2:
                                // An empty result marks that no earlier chapter exists and stops
                                // further backward loads; otherwise the pages go before the shown
                                // ones and the chapter is inserted at the head of the list.
                                if (images.size() == 0) {
                                    hasPrevChapter = false;
                                    view.showNoPrevChapter();
                                } else {
                                    view.showMoreImages(images, false);
                                    cache.insertPrevious(chapter);
                                }
                                break;
                            case 3:
                                // The same rule forward: pages are appended and the chapter is
                                // added at the tail, with the cursor left on the chapter before
                                // it.
                                if (images.size() == 0) {
                                    hasNextChapter = false;
                                    view.showNoNextChapter();
                                } else {
                                    view.appendImages(images, false);
                                    cache.append(chapter);
                                }
                                break;
                            case 4:
                                // An empty result only shows a toast; the old chapter list, flags
                                // and view stay, since fetchChapter did not rebuild the list.
                                if (images.size() == 0) {
                                    ToastUtil.showToast(R.string.next_page_none, Toast.LENGTH_SHORT);
                                } else {
                                    // A new position may have neighbours in both directions again,
                                    // so both flags are reset.
                                    hasPrevChapter = hasNextChapter = true;
                                    chapter.setWord_num(images.size());
                                    view.showChapter(chapter);
                                    view.showImages(images, 0, false);
                                }
                                break;
                            // Modes 5 and 6 repeat modes 2 and 3 with true passed to the view.
                            case 5:
                                if (images.size() == 0) {
                                    hasPrevChapter = false;
                                    view.showNoPrevChapter();
                                } else {
                                    view.showMoreImages(images, true);
                                    cache.insertPrevious(chapter);
                                }
                                break;
                            case 6:
                                if (images.size() == 0) {
                                    hasNextChapter = false;
                                    view.showNoNextChapter();
                                } else {
                                    view.appendImages(images, true);
                                    cache.append(chapter);
                                }
                                break;
                            default:
                                break;
                        }
                        // Any result, empty or not, returns to idle and clears the failure count.
                        loadMode = 0;
                        retryCount = 0;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showLoadError();
                        // The first load never goes back to idle after an error. Other modes do so
                        // only while retryCount stays below 2, so after a second failure in a row
                        // no further appends can run.
                        if (loadMode != 1) {
                            if (++retryCount < 2) {
                                loadMode = 0;
                            }
                        }

                    }
                }));
    }

    public void loadImageText(final ImageUrl image) {
        // The image's URL is emitted straight back on the background scheduler. A null string
        // shows the image without a URL, otherwise the image gets that URL.
        subscriptions.add(toObservable(image.getUrl())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (s == null) {
                            view.showImageWithoutUrl(image.getId());
                        } else {
                            view.showImageUrl(image.getId(), s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showImageWithoutUrl(image.getId());
                    }
                }));
    }

    /**
     * Ordered window of loaded chapters with a cursor on the one being read; it starts with one
     * chapter and only grows at either end.
     */
    private class ChapterList {
        private int cursor;
        private List<ChapterBean> chapters = new ArrayList<>();

        public ChapterList(ChapterBean chapter) {
            chapters.add(chapter);
            cursor = 0;
        }

        /**
         * The cursor is set to 1 rather than shifted by one, so it lands on the chapter that was
         * at the head before the insert.
         */
        private void insertPrevious(ChapterBean chapter) {
            chapters.add(0, chapter);
            cursor = 1;
            Log.w("章节管理", "新增上一章 当前位置" + cursor);
            for (ChapterBean b : chapters) {
                Log.w("当前章节列表", b.toString());
            }
        }

        /**
         * The cursor goes to the second-to-last entry: appending C to [A, B] gives size 3 and
         * cursor 1, on B.
         */
        private void append(ChapterBean chapter) {
            chapters.add(chapter);
            cursor = chapters.size() - 2;
            Log.w("章节管理", "添加下一章 当前位置" + cursor);
            for (ChapterBean b : chapters) {
                Log.w("当前章节列表", b.toString());
            }
        }

        /**
         * At the last entry the cursor stays there and null is returned, which callers treat as a
         * reason to fetch or as having no next chapter.
         */
        private ChapterBean moveForward() {
            cursor++;
            if (cursor > chapters.size() - 1) {
                //当前位置不能超过最大位置
                cursor = chapters.size() - 1;
                return null;
            } else {
                Log.w("章节管理", "获取第" + cursor);
                return chapters.get(cursor);
            }
        }

        /**
         * Mirror of moveForward, clamped at 0.
         */
        private ChapterBean moveBack() {
            cursor--;
            if (cursor < 0) {
                //当前位置不能小于0
                cursor = 0;
                return null;
            } else {
                Log.w("章节管理", "获取第" + cursor);
                return chapters.get(cursor);
            }
        }

        public ChapterBean current() {
            return chapters.get(cursor);
        }

        /**
         * Sums the page counts of the chapters before the cursor; with the cursor at 0 the result
         * is 0.
         */
        public int wordsBeforeCursor() {
            if (chapters.size() == 0) {
                return 0;
            }
            int words = 0;
            for (int i = 0; i < cursor; i++) {
                words += chapters.get(i).getWord_num();
            }
            return words;
        }
    }
}
