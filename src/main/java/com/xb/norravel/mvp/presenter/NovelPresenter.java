/*
 * Loads plain text chapters through StoryApi.fetchChapterDetail, where loadType 1 asks for the
 * given chapter, 2 for the one before it and 3 for the one after. fetchText runs the request on
 * the io scheduler, stores the returned chapter's metadata in lastChapter and its text in
 * ChapterCache, then emits the text. loadChapterText shows that text on the main thread, or turns
 * an error into a view message chosen by loadType. The two prefetch methods make the same request
 * without an Observable or any view call, only to fill the cache.
 */
package com.xb.norravel.mvp.presenter;

import android.util.Log;

import com.xb.norravel.cache.ChapterCache;
import com.xb.norravel.mvp.contract.NovelView;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.ChapterBean;
import com.xb.norravel.net.bean.NovelContent;
import com.xb.norravel.net.request.ResponseListener;

import rx.functions.Action1;
import rx.Observable;
import rx.Subscriber;

/**
 * 加载纯文字小说
 */
public class NovelPresenter extends BasePresenter<NovelView> {
    private final String TAG = "小说";


    /**
     * Metadata of the chapter from the latest successful fetchText; it starts as an empty
     * ChapterBean and is replaced before the text is emitted, so the success handler reads the
     * matching chapter.
     */
    private ChapterBean lastChapter = new ChapterBean();

    public NovelPresenter() {
    }

    @Override
    protected void onViewAttached() {

    }

    private Observable<String> fetchText(final int novelId, final int chapterIndex, final int loadType) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // Failures and empty element lists are sent as errors, which the error branch of
                // loadChapterText handles according to loadType.
                if (!subscriber.isUnsubscribed()) {
                    ResponseListener<NovelContent> requestListener = new ResponseListener<NovelContent>() {
                        @Override
                        public void onFailure(int errorCode, String msg) {
                            subscriber.onError(new Throwable(msg));
                        }

                        @Override
                        public void onSuccess(NovelContent response) {
                            Log.w(TAG, response.toString());
                            if (response.getElements() != null && response.getElements().size() != 0) {
                                // A response with elements but no title counts as a failure, so
                                // nothing is cached or shown.
                                if (response.getChapterTitle() == null) {
                                    subscriber.onError(new Throwable());
                                } else {
                                    lastChapter = new ChapterBean();
                                    lastChapter.setChapter_id(response.getChapter_id());
                                    lastChapter.setChapter_index(response.getChapter_index());
                                    lastChapter.setTitle(response.getChapterTitle());
                                    // Only the first element's content is used as the chapter
                                    // text.
                                    String content = response.getElements().get(0).getContent();
                                    // The text is cached under the index in the response, which
                                    // for loadType 2 or 3 differs from the requested one.
                                    ChapterCache.getInstance().saveChapter(novelId, response.getChapter_index(), content);

                                    subscriber.onNext(content);
                                    subscriber.onCompleted();
                                }
                            } else {
                                subscriber.onError(new Throwable());
                            }
                        }
                    };

                    StoryApi.fetchChapterDetail(requestListener, novelId, chapterIndex, loadType);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Adds its subscription to the shared set, so detachView cancels a load that has not yet
     * delivered.
     */
    public void loadChapterText(final int novelId, final int chapterIndex, final int loadType) {
        Log.w(TAG, "加载下一章" + novelId + ":" + chapterIndex + ":" + loadType);
        subscriptions.add(fetchText(novelId, chapterIndex, loadType)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String text) {
                        // A null content arrives as a normal value and is skipped, so neither text
                        // nor an error reaches the view.
                        if (text != null) {
                            switch (loadType) {
                                case 1:
                                    Log.w(TAG, "加载当前一章成功");
                                    view.showChapter(lastChapter);
                                    view.showContent(text);
                                    break;
                                // Types 1 and 3 both go through showChapter; only the previous
                                // chapter uses showPreChapter.
                                case 2:
                                    Log.w(TAG, "加载上一章成功");
                                    view.showPreChapter(lastChapter);
                                    view.showContent(text);
                                    break;
                                case 3:
                                    Log.w(TAG, "加载下一章成功");
                                    view.showChapter(lastChapter);
                                    view.showContent(text);
                                    break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any failure, including an empty or untitled response, is reported as no
                        // neighbour in the requested direction or, for type 1, as a load failure.
                        switch (loadType) {
                            case 1:
                                view.onLoadFailed();
                                break;
                            case 2:
                                view.showNoPrevChapter();
                                break;
                            case 3:
                                view.showNoNextChapter();
                                break;
                        }
                    }
                }));
    }

    /**
     * Stores the next chapter in the cache without touching the view. An empty or missing element
     * list stores nothing.
     */
    public void prefetchNextChapter(final int novelId, final int chapterIndex) {
        ResponseListener<NovelContent> requestListener = new ResponseListener<NovelContent>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(NovelContent response) {
                Log.w(TAG, response.toString());
                if (response.getElements() == null || response.getElements().size() == 0) {
                    return;
                }
                String content = response.getElements().get(0).getContent();
                // Content is stored only when non-empty and when the response names a different
                // chapter from the one asked from: asking from 5 and getting 6 stores chapter 6,
                // while getting 5 again stores nothing.
                if (content != null && !content.isEmpty() && chapterIndex != response.getChapter_index()) {
                    ChapterCache.getInstance().saveChapter(novelId, response.getChapter_index(), content);
                }
            }
        };

        // The listener is not part of subscriptions, so detachView does not reach it.
        StoryApi.fetchChapterDetail(requestListener, novelId, chapterIndex, 3);
    }

    /**
     * Backward counterpart of prefetchNextChapter, using loadType 2 and the same checks on the
     * response.
     */
    public void prefetchPrevChapter(final int novelId, final int chapterIndex) {
        ResponseListener<NovelContent> requestListener = new ResponseListener<NovelContent>() {
            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onSuccess(NovelContent response) {
                Log.w(TAG, response.toString());
                if (response.getElements() == null || response.getElements().size() == 0) {
                    return;
                }
                String content = response.getElements().get(0).getContent();
                if (content != null && !content.isEmpty() && chapterIndex != response.getChapter_index()) {
                    ChapterCache.getInstance().saveChapter(novelId, response.getChapter_index(), content);
                }
            }
        };

        StoryApi.fetchChapterDetail(requestListener, novelId, chapterIndex, 2);
    }


}
