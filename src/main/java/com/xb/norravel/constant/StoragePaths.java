/*
 * Builds cache directory paths under the app directory once, when the class loads.
 */
package com.xb.norravel.constant;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.util.FileUtils;

public class StoragePaths {

    /** 缓存文件目录 */
    public static String CACHE_DIR = FileUtils.getAppDir(MyApplication.getInstance()) + "/cache";

    /** 书籍目录 */
    public static String BOOK_DIR = CACHE_DIR + "/book/";

    /** 临时章节目录 */
    public static final String TEMP_CHAPTER_DIR = CACHE_DIR + "/temp/chapter/";

}
