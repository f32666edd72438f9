/*
 * Builds JSON request bodies for the story backend and posts each one through RequestSender to
 * storyUrl plus an endpoint name, with a GsonResultParser for the reply and the caller's listener.
 * Every method is static and returns void, so results reach the caller only through the listener.
 * Fields come from AppUtils device helpers, the user and push id held in ObjectStore, the
 * AppsFlyer id from MyApplication and the auditing flag in AppPreferences. Many calls identify the
 * reader by user_id when a user is stored and by cuid otherwise. The register endpoint serves
 * device, push-token and Facebook registration, told apart by the type field.
 */
package com.xb.norravel.net.a;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dradanex.upgrade.UpdateResult;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.net.bean.AuditingBean;
import com.xb.norravel.net.bean.CategoryList;
import com.xb.norravel.net.bean.ChapterList;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.HomeData;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.bean.LoginBean;
import com.xb.norravel.net.bean.NovelContent;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.JsonParams;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.net.request.RequestSender;
import com.xb.norravel.net.request.GsonResultParser;
import com.xb.norravel.util.AppUtils;

import java.util.List;

public class StoryApi {
    /**
     * Read once when the class initializes, from a system property with a built-in fallback. Every
     * endpoint path is appended directly, so the value must end with a slash.
     */
    private static String storyUrl = System.getProperty("norravel.api.base", "https://api.reader.example/v1/story/");

    /**
     * Device registration always sends type 1 with init_or_update 1, even when a stored user adds
     * facebook_id and user_name. The push id comes from ObjectStore, not from a parameter.
     */
    public static void registerDevice(ResponseListener<LoginBean> listener) {
        String deviceModel = AppUtils.getDeviceModel();
        String ip = AppUtils.getIpAddress();
        int type = 1;

        UserInfo userInfo = ObjectStore.getUserInfo();
        JsonParams params = new JsonParams();
        params.put("type", type)
                .put("init_or_update", 1)
                .put("cuid", MyApplication.getAppsFlyerId())
                .put("device_type", "android")
                .put("device_os", AppUtils.getOsVersion())
                .put("device_model", deviceModel)
                .put("register_ip", ip)
                .put("version", AppUtils.getAppVersionName())
                .put("user_push_id", ObjectStore.getPushId());

        // With no stored user, the two account fields are left out rather than sent empty.
        if (userInfo != null) {
            params.put("facebook_id", userInfo.getUserId())
                    .put("user_name", userInfo.getUserName());
        }
        // Only the class is passed to the parser here, while most list and detail calls also pass
        // the "data" key.
        RequestSender.sendRequest(storyUrl + "register", params.toJson().toString(), new GsonResultParser<LoginBean>(LoginBean.class), listener);
    }

    // Registers with the given push id; logged-in users register as type 3, others as type 1
    public static void uploadPushToken(ResponseListener<LoginBean> listener, String pushId) {
        // Unlike registerDevice, the push id is the argument, so a freshly issued token can be
        // sent before it is stored.
        JsonParams params = new JsonParams();
        params.put("cuid", MyApplication.getAppsFlyerId())
                .put("device_type", "android")
                .put("device_os", AppUtils.getOsVersion())
                .put("device_model", AppUtils.getDeviceModel())
                .put("register_ip", AppUtils.getIpAddress())
                .put("version", AppUtils.getAppVersionName())
                .put("user_push_id", pushId);
        UserInfo userInfo = ObjectStore.getUserInfo();
        if (userInfo != null) {
            params.put("type", 3)
                    .put("facebook_id", userInfo.getUserId())
                    .put("user_name", userInfo.getUserName());
        } else {
            params.put("type", 1)
                    .put("init_or_update", 1);
        }
        RequestSender.sendRequest(storyUrl + "register", params.toJson().toString(), new GsonResultParser<>(LoginBean.class), listener);
    }

    /**
     * auditing is read at call time from AppPreferences, so the value set after checkAuditing affects
     * all later list, category and home requests.
     */
    public static void fetchHomePage(ResponseListener<HomeData> listener, int type) {
        JsonParams params = new JsonParams();
        params.put("type", type)
                .put("is_mutiscreen", 1)
                .put("auditing", AppPreferences.getAuditing())//审核
        ;
        // The parser gets the "data" key, as do the other list and detail calls below.
        RequestSender.sendRequest(storyUrl + "home_page_items", params.toJson().toString(), new GsonResultParser<HomeData>(HomeData.class, "data"),
                listener);
    }

    /**
     * numPerPage is sent as num_per_page (items per page) and pageNum as page_num, so callers
     * must pass the page size before the page index.
     */
    public static void fetchWorkList(ResponseListener<WorkList> listener, int storyType, int queryType, int numPerPage, int pageNum) {
        JsonParams params = new JsonParams();
        params.put("story_type", storyType)
                .put("query_type", queryType)
                .put("num_per_page", numPerPage)//每页多少
                .put("auditing", AppPreferences.getAuditing())
                .put("page_num", pageNum);

        // A stored user is sent as user_id. Otherwise the AppsFlyer id goes as cuid, and the two
        // keys are never sent together.
        UserInfo userInfo = ObjectStore.getUserInfo();
        if (userInfo == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userInfo.getUserId());
        }

        RequestSender.sendRequest(storyUrl + "query_storys", params.toJson().toString(),
                new GsonResultParser<WorkList>(WorkList.class, "data"), listener);
    }

    /**
     * Here pageNum comes before numPerPage, the reverse of fetchWorkList, so the arguments must
     * not be swapped between the two. No auditing flag or reader identity is sent.
     */
    public static void fetchChapterList(ResponseListener<ChapterList> listener, int type, int storyId, int pageNum, int numPerPage, int orderType) {
        JsonParams params = new JsonParams();
        params.put("type", type)
                .put("story_id", storyId)
                .put("num_per_page", numPerPage)
                .put("page_num", pageNum)
                .put("order_type", orderType);
        RequestSender.sendRequest(storyUrl + "story_chapters", params.toJson().toString(), new GsonResultParser<ChapterList>(ChapterList.class, "data"),
                listener);

    }

    /**
     * Cartoon and novel chapters share the chapter_detail endpoint and differ only in type, 1 here
     * and 2 in fetchCartoonChapter.
     */
    public static void fetchChapterDetail(ResponseListener<NovelContent> listener, int storyId, int chapterId, int queryType) {
        JsonParams params = new JsonParams();
        params.put("type", 1)
                .put("story_id", storyId)
                .put("query_type", queryType)
                .put("chapter_id", chapterId);
        // The body differs from fetchCartoonChapter only in the type value.
        RequestSender.sendRequest(storyUrl + "chapter_detail", params.toJson().toString(), new GsonResultParser<>(NovelContent.class, "data"),
                listener);
    }

    public static void fetchCartoonChapter(ResponseListener<NovelContent> listener, int storyId, int chapterId, int queryType) {
        JsonParams params = new JsonParams();
        params.put("type", 2)
                .put("story_id", storyId)
                .put("query_type", queryType)
                .put("chapter_id", chapterId);
        RequestSender.sendRequest(storyUrl + "chapter_detail", params.toJson().toString(), new GsonResultParser<NovelContent>(NovelContent.class, "data"),
                listener);
    }

    public static void fetchLikeList(ResponseListener<LikeList> listener) {
        JsonParams params = new JsonParams();
        // query_type is fixed at 0. The identity rule below is the same as in fetchWorkList.
        params.put("query_type", 0);
        UserInfo userInfo = ObjectStore.getUserInfo();
        if (userInfo == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userInfo.getUserId());
        }
        RequestSender.sendRequest(storyUrl + "query_fav_storys", params.toJson().toString(), new GsonResultParser<LikeList>(LikeList.class, "data"),
                listener);
    }

    /**
     * The auditing value is read at call time, as in the other category and list calls.
     */
    public static void fetchCategories(ResponseListener<CategoryList> listener, int type) {
        JsonParams params = new JsonParams();
        params.put("type", type)
                .put("auditing", AppPreferences.getAuditing());
        RequestSender.sendRequest(storyUrl + "category", params.toJson().toString(), new GsonResultParser<>(CategoryList.class, "data"), listener);
    }

    //根据名字搜索
    public static void searchWorksByName(ResponseListener<WorkList> listener, int storyType, String name, int pageNum) {
        JsonParams params = new JsonParams();
        // Name search fixes query_type at 4 and the page size at 6, so callers choose only the
        // page. No user identity is sent.
        params.put("story_type", storyType)
                .put("auditing", AppPreferences.getAuditing())
                .put("query_type", 4)
                .put("num_per_page", 6)
                .put("name", name)
                .put("page_num", pageNum);
        RequestSender.sendRequest(storyUrl + "query_storys", params.toJson().toString(), new GsonResultParser<WorkList>(WorkList.class, "data"), listener);
    }

    //搜索
    public static void searchWorks(ResponseListener<WorkList> listener, int storyType, int queryType, String category, String name, int numPerPage, int pageNum) {
        JsonParams params = new JsonParams();
        params.put("story_type", storyType)
                .put("query_type", queryType)
                .put("num_per_page", numPerPage)
                .put("auditing", AppPreferences.getAuditing())
                .put("page_num", pageNum);
        // A null name or category is left out of the body. An empty string is still sent as is.
        if (name != null) {
            params.put("name", name);
        }
        if (category != null) {
            params.put("category", category);
        }
        RequestSender.sendRequest(storyUrl + "query_storys", params.toJson().toString(), new GsonResultParser<WorkList>(WorkList.class, "data"), listener);
    }

    //喜欢漫画记录操作
    public static void updateFavoriteAction(ResponseListener<EmptyResult> listener, int storyType, int actionType, int storyId) {
        // A single story_id is sent as a number, while updateFavorites sends the same key as an
        // array.
        JsonParams params = new JsonParams();
        params.put("story_id", storyId)
                .put("story_type", storyType)
                .put("action_type", actionType);
        UserInfo userInfo = ObjectStore.getUserInfo();
        if (userInfo == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userInfo.getUserId());
        }
        RequestSender.sendRequest(storyUrl + "user_fav_action", params.toJson().toString(), new GsonResultParser<>(EmptyResult.class), listener);
    }

    //喜欢漫画记录操作（多个）
    public static void updateFavorites(ResponseListener<EmptyResult> listener, int storyType, int actionType, Integer[] ids) {
        // JsonParams is turned into a JsonObject before story_id is added, because the ids go in
        // as a JsonArray rather than through put.
        JsonParams params = new JsonParams();
        params.put("story_type", storyType)
                .put("action_type", actionType);
        UserInfo userInfo = ObjectStore.getUserInfo();
        if (userInfo == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userInfo.getUserId());
        }
        JsonArray storyIds = new JsonArray();
        // Unboxing is not needed here; a null element becomes a JSON null in the array. An empty
        // array yields story_id []. A null ids array throws before anything is sent.
        for (Integer id : ids) {
            storyIds.add(id);
        }
        JsonObject json = params.toJson();
        json.add("story_id", storyIds);
        RequestSender.sendRequest(storyUrl + "user_fav_action", json.toString(), new GsonResultParser<>(EmptyResult.class), listener);
    }

    public static void recordHistory(ResponseListener<EmptyResult> listener, String historyData) {
        JsonParams params = new JsonParams();
        UserInfo userInfo = ObjectStore.getUserInfo();
        // action_type 1 writes history and fetchHistory uses 2 on the same endpoint. historyData
        // is sent as one string field, not as nested JSON.
        params.put("action_type", 1)
                .put("history_data", historyData);//string
        if (userInfo == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userInfo.getUserId());
        }
        RequestSender.sendRequest(storyUrl + "history_record", params.toJson().toString(), new GsonResultParser<>(EmptyResult.class), listener);
    }

    public static void fetchHistory(ResponseListener<String> listener) {
        JsonParams params = new JsonParams();
        UserInfo userInfo = ObjectStore.getUserInfo();
        // The reply's "data" is parsed as a String, so the listener gets the history text and any
        // decoding is left to the caller.
        params.put("action_type", 2);
        if (userInfo == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userInfo.getUserId());
        }
        RequestSender.sendRequest(storyUrl + "history_record", params.toJson().toString(), new GsonResultParser<>(String.class, "data"), listener);
    }

    /**
     * Facebook registration sends type 2 and reads the stored user's id and name without a null
     * check, unlike registerDevice. It must only be called once a user is in ObjectStore.
     */
    public static void registerFacebookUser(ResponseListener<LoginBean> listener) {
        String deviceModel = AppUtils.getDeviceModel();
        String ip = AppUtils.getIpAddress();

        UserInfo userInfo = ObjectStore.getUserInfo();
        JsonParams params = new JsonParams();
        params.put("type", 2)
                .put("cuid", MyApplication.getAppsFlyerId())
                .put("facebook_id", userInfo.getUserId())
                .put("user_name", userInfo.getUserName())
                .put("device_type", "android")
                .put("device_os", AppUtils.getOsVersion())
                .put("device_model", deviceModel)
                .put("register_ip", ip)
                .put("version", AppUtils.getAppVersionName())
                .put("user_push_id", ObjectStore.getPushId());
        RequestSender.sendRequest(storyUrl + "register", params.toJson().toString(), new GsonResultParser<>(LoginBean.class), listener);
    }

    /**
     * os is fixed at 1 and only the app version is sent, so the answer depends on the installed
     * build.
     */
    public static void checkAuditing(ResponseListener<AuditingBean> listener) {
        JsonParams params = new JsonParams();
        params.put("os", 1)
                .put("version", AppUtils.getAppVersionName());
        RequestSender.sendRequest(storyUrl + "is_auditing", params.toJson().toString(), new GsonResultParser<AuditingBean>(AuditingBean.class, "data"),
                listener);
    }

    public static void fetchStoryById(ResponseListener<WorkList> listener, int storyType, int storyId) {
        JsonParams params = new JsonParams();
        // query_type 7 with one story_id, page size 1 and page 1 fetches one story by id through
        // the shared list endpoint.
        params.put("story_type", storyType)
                .put("query_type", 7)
                .put("num_per_page", 1)//每页多少
                .put("story_id", storyId)
                .put("auditing", AppPreferences.getAuditing())
                .put("page_num", 1);
        RequestSender.sendRequest(storyUrl + "query_storys", params.toJson().toString(), new GsonResultParser<WorkList>(WorkList.class, "data"), listener);
    }

    /**
     * Only os 1 and the platform are sent, so the reply does not depend on the installed version.
     */
    public static void checkAppVersion(ResponseListener<UpdateResult> listener) {
        JsonParams params = new JsonParams();
        params.put("os", 1)
                .put("platform", "google");
        RequestSender.sendRequest(storyUrl + "app_download_version", params.toJson().toString(),
                new GsonResultParser<UpdateResult>(UpdateResult.class, "data"), listener);
    }

    public static void fetchStoriesByIds(ResponseListener<WorkList> listener, List<Integer> ids) {
        JsonParams params = new JsonParams();
        // story_type is fixed at 0 here, unlike fetchStoryById. num_per_page equals the id count,
        // so all stories fit on page 1. For example, ids [4, 9, 12] send num_per_page 3 with
        // story_id [4,9,12], and an empty list sends 0.
        params.put("story_type", 0)
                .put("query_type", 7)
                .put("num_per_page", ids.size())//每页多少
                .put("auditing", AppPreferences.getAuditing())
                .put("page_num", 1);
        JsonArray jsonArray = new JsonArray();
        for (Integer id : ids) {
            jsonArray.add(id);
        }
        // story_id is added as an array after toJson, the same pattern as updateFavorites.
        JsonObject json = params.toJson();
        json.add("story_id", jsonArray);
        RequestSender.sendRequest(storyUrl + "query_storys", json.toString(), new GsonResultParser<WorkList>(WorkList.class, "data"), listener);
    }

    /**
     * The caller passes the user id, so ObjectStore is not consulted. A null userId falls back to
     * cuid.
     */
    public static void submitFeedback(ResponseListener<EmptyResult> listener, String userId, String feedback, String email, int actionType) {
        String systemVersion = AppUtils.getOsVersion();
        String appVersion = AppUtils.getAppVersionName();
        JsonParams params = new JsonParams();
        // The email argument is sent under the key "zalo", and "client" carries the OS version,
        // not a client name.
        params.put("action_type", actionType)
                .put("feedback", feedback)
                .put("zalo", email)
                .put("client", systemVersion)
                .put("version", appVersion);
        if (userId == null) {
            params.put("cuid", MyApplication.getAppsFlyerId());
        } else {
            params.put("user_id", userId);
        }
        RequestSender.sendRequest(storyUrl + "feedback", params.toJson().toString(), new GsonResultParser<EmptyResult>(EmptyResult.class), listener);
    }
}
