/*
 * Wraps the three DAOs from the application's DaoSession to keep reading history, collections and
 * likes locally, with every query scoped to the current user. The user key is the logged-in user's
 * id from ObjectStore. When nobody is logged in it is the application-level id from MyApplication,
 * so records made while signed out stay apart from an account's records. addHistory keeps at most
 * 100 history rows per user, and addCollection at most 100 collections per user and type, deleting
 * the oldest first. Trimmed collections are reported to the server, and trimmed history starts a
 * background sync task. Deletes by story id run raw SQL on the same database.
 */
package com.xb.norravel.util;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.norravel.model.Collection;
import com.norravel.model.CollectionDao;
import com.norravel.model.History;
import com.norravel.model.HistoryDao;
import com.norravel.model.Like;
import com.norravel.model.LikeDao;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.service.ServiceManager;

import java.util.List;

//本地数据库处理工具
public class LocalDataStore {

    /**
     * Taken from the session once in the constructor; addLike fetches likeDao again if it is null.
     */
    private HistoryDao historyDao;
    private CollectionDao collectionDao;
    private LikeDao likeDao;

    public LocalDataStore(MyApplication application) {
        likeDao = application.getDaoSession().getLikeDao();
        historyDao = application.getDaoSession().getHistoryDao();
        collectionDao = application.getDaoSession().getCollectionDao();
    }

    /**
     * Returns the saved chapter for this type and story, or -1 when the user has no such history
     * record.
     */
    public int getHistoryProgress(int type, int story_id) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        History history = historyDao.queryBuilder()
                .where(HistoryDao.Properties.type.eq(type),
                        HistoryDao.Properties.storyId.eq(story_id),
                        HistoryDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())
                ).unique();
        return history == null ? -1 : history.getReadChapter();
    }

    /**
     * Only entries whose read chapter is above 0 are listed, newest time first.
     */
    public List<History> getHistoryList() {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return historyDao.queryBuilder().where(HistoryDao.Properties.readChapter.gt(0),
                HistoryDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()))
                .orderDesc(HistoryDao.Properties.time).list();
    }

    /**
     * 移除收藏实体
     */
    public void deleteCollectionsByStoryId(int story_id) {
        // Removes this story's collection rows of every type, unlike the per-type trimming in
        // addCollection. The story id is bound as a string parameter.
        UserInfo userInfo = ObjectStore.getUserInfo();
        MyApplication.getInstance().getDaoSession().getDatabase()
                .execSQL("DELETE FROM COLLECTION WHERE USER_ID = ? and STORY_ID = ? ",
                        new String[]{userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId(), story_id + ""});
    }

    /**
     * 添加收藏，收藏大于100时，删除最早的超出部分
     */
    public void addCollection(Collection collection) {

        // Inserting first makes the new row count toward the limit. insertOrReplace overwrites a
        // row with the same key instead of adding a duplicate.
        collectionDao.insertOrReplace(collection);

        UserInfo userInfo = ObjectStore.getUserInfo();
        // Sorted by oldest collectTime first, so the loop below removes from the front of the
        // list.
        List<Collection> collections = collectionDao.queryBuilder().
                where(CollectionDao.Properties.type.eq(collection.getType()),
                        CollectionDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()))
                .orderAsc(CollectionDao.Properties.collectTime)
                .list();
        // Example: 103 rows of this type leave 3 to delete, at indexes 0 to 2. Their story ids are
        // sent in one update together with the type and the value 3.
        if (collections.size() > 100) {
            //本地收藏大于100时，删除超出的部分并同步
            Integer[] ids = new Integer[collections.size() - 100];

            for (int i = 0; i < collections.size() - 100; i++) {
                collectionDao.delete(collections.get(i));
                ids[i] = collections.get(i).getStoryId();
            }

            // Both callbacks are empty, so a failed server update does not restore the deleted
            // local rows.
            StoryApi.updateFavorites(new ResponseListener<EmptyResult>() {
                @Override
                public void onSuccess(EmptyResult result) {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            }, collection.getType(), 3, ids);
        }
    }

    /**
     * 添加历史记录，当历史记录大于100时将删除超出的旧内容
     */
    public void addHistory(History history) {
        historyDao.insertOrReplace(history);

        UserInfo userInfo = ObjectStore.getUserInfo();
        // Unlike collections, history is capped per user across all types, oldest time first.
        List<History> histories = historyDao.queryBuilder().where(HistoryDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())).orderAsc(HistoryDao.Properties.time).list();

        if (histories.size() > 100) {
            //本地历史记录大于100时，删除超出的部分
            Integer[] ids = new Integer[histories.size() - 100];

            for (int i = 0; i < histories.size() - 100; i++) {

                historyDao.delete(histories.get(i));
                ids[i] = histories.get(i).getStoryId();
            }

            // After trimming, the history sync task is started through ServiceManager under this
            // action string.
            ServiceManager.runTask(MyApplication.getInstance(), "action.sync_history_list");
        }
    }

    /**
     *
     * @param like 要加入的 like 对象
     */
    public void addLike(Like like) {
        // Fetches the DAO again from the application's session when the field is null.
        if (likeDao == null) {
            likeDao = MyApplication.getInstance().getDaoSession().getLikeDao();
        }
        likeDao.insertOrReplace(like);
    }

    /**
     * 删除收藏
     *
     * @param ids 要删除的 id 列表
     */
    public void deleteFavorites(List<Integer> ids) {
        // An empty list deletes nothing.
        if (ids.isEmpty()) {
            return;
        }

        UserInfo userInfo = ObjectStore.getUserInfo();
        // Builds the id list as text, for example [5,9] becomes "(5,9)". The user id is a bound
        // parameter, while the ids are written into the SQL string.
        StringBuffer stringBuffer = new StringBuffer("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1) {
                stringBuffer.append(ids.get(i) + ")");
            } else {
                stringBuffer.append(ids.get(i) + ",");
            }
        }
        String sql = "DELETE FROM COLLECTION WHERE USER_ID = ? AND STORY_ID IN  " + stringBuffer.toString();

        MyApplication.getInstance().getDaoSession().getDatabase()
                .execSQL(sql, new String[]{userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()});
    }

    public History getHistory(int story_id) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return historyDao.queryBuilder().where(HistoryDao.Properties.storyId.eq(story_id), HistoryDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())).unique();
    }

    public void updateCollection(Collection entity) {
        collectionDao.update(entity);
    }

    public void updateHistory(History entity) {
        historyDao.update(entity);
    }


    public void deleteHistory(List<Integer> ids) {
        // An empty list deletes nothing.
        if (ids.isEmpty()) {
            return;
        }

        UserInfo userInfo = ObjectStore.getUserInfo();
        // Builds the list the same way as deleteFavorites, applied to the HISTORY table.
        StringBuffer stringBuffer = new StringBuffer("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1) {
                stringBuffer.append(ids.get(i) + ")");
            } else {
                stringBuffer.append(ids.get(i) + ",");
            }
        }
        String sql = "DELETE FROM HISTORY WHERE USER_ID = ? AND STORY_ID IN " + stringBuffer.toString();

        MyApplication.getInstance().getDaoSession().getDatabase()
                .execSQL(sql, new String[]{userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()});
    }

    /**
     * 获取当前故事的阅读状态
     *
     * @param story_id 故事 id
     * @param chapter  已读章节
     * @return 以0为起始下标的int数组，
     * arr[0]为当前章节；
     * arr[1]为当前章节的进度
     * arr[2]为历史记录中的阅读进度
     */
    public int[] getReadingState(int story_id, int chapter) {
        // Looks only at type 1 history. Example: a record at chapter 4 with progress 37 gives
        // [4,37,37] when asked for chapter 4 and [5,0,0] for chapter 5. With no record the array
        // stays [0,0,0], not the requested chapter.
        UserInfo userInfo = ObjectStore.getUserInfo();
        History history = historyDao.queryBuilder().where(HistoryDao.Properties.type.eq(1), HistoryDao.Properties.storyId.eq(story_id), HistoryDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())).unique();
        int state[] = new int[3];
        if (history != null) {
            if (history.getReadChapter() == chapter) {
                state[0] = history.getReadChapter();
                state[1] = history.getProgress();
                state[2] = history.getProgress();
            } else {
                state[0] = chapter;
                state[1] = 0;
                state[2] = 0;
            }
        }
        return state;
    }

    /**
     * Returns this user's collection for the story regardless of type, or null.
     */
    public Collection getCollection(int story_id) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return collectionDao.queryBuilder().where(CollectionDao.Properties.storyId.eq(story_id), CollectionDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())).unique();
    }

    /**
     * Ordered by newest chapter time first.
     */
    public List<Collection> getCollectList(int type) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return collectionDao.queryBuilder().
                where(CollectionDao.Properties.type.eq(type),
                        CollectionDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()))
                .orderDesc(CollectionDao.Properties.newestChapterTime).list();
    }

    /**
     * True when a like row exists for this story and user.
     */
    public boolean isLiked(int storyId) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return likeDao.queryBuilder().where(LikeDao.Properties.storyId.eq(storyId), LikeDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())).unique() != null;
    }

    /**
     * True when a collection row of any type exists for this story and user.
     */
    public boolean isCollected(int storyId) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return collectionDao.queryBuilder().where(CollectionDao.Properties.storyId.eq(storyId), CollectionDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId())).unique() != null;
    }

    /**
     * Returns collections of this type with addNum above 0 and isRead false.
     */
    public List<Collection> getPendingCollections(int type) {

        UserInfo userInfo = ObjectStore.getUserInfo();
        return collectionDao.
                queryBuilder().where(CollectionDao.Properties.addNum.gt(0),
                CollectionDao.Properties.type.eq(type),
                CollectionDao.Properties.isRead.eq(false),
                CollectionDao.Properties.userId.eq(userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId()))
                .list();
    }

}
