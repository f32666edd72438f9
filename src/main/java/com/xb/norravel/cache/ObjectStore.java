/*
 * Maps each cached value to a fixed file name in JsonFileStore: categories per type, the user
 * info, the push id and the search history. Lists are saved as lists and read back as arrays,
 * which Gson writes and parses as the same JSON array.
 */
package com.xb.norravel.cache;

import android.content.Context;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.net.bean.Classify;
import com.xb.norravel.net.bean.UserInfo;

import java.util.List;

public class ObjectStore {

    public static void saveClassifys(Context context, List<Classify> classifyList, int type) {
        // Each type has its own file; for example, type 2 uses object_my_classifys_2.
        JsonFileStore.writeObject(context, "object_my_classifys_"+type, classifyList);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        JsonFileStore.writeObject(MyApplication.getInstance(), "object_user_info", userInfo);
    }

    public static void savePushToken(String pushId) {
        JsonFileStore.writeObject(MyApplication.getInstance(), "object_push_id", pushId);
    }

    public static void saveSearchHistory(List<String> stringList) {
        JsonFileStore.writeObject(MyApplication.getInstance(), "OBJECT_SEARCH_HISTORY", stringList);
    }
    public static Classify[] getClassifys(Context context, int type) {
        return JsonFileStore.readObject(context, "object_my_classifys_"+type ,
                Classify[].class);
    }

    public static String[] getSearchHistory() {
        return JsonFileStore.readObject(MyApplication.getInstance(), "OBJECT_SEARCH_HISTORY" ,
                String[].class);
    }

    /**
     * Returns null when nothing was saved or the file cannot be parsed.
     */
    public static UserInfo getUserInfo() {
        return JsonFileStore.readObject(MyApplication.getInstance(), "object_user_info" ,
                UserInfo.class);
    }

    public static String getPushId() {
        return JsonFileStore.readObject(MyApplication.getInstance(), "object_push_id" ,
                String.class);
    }


}
