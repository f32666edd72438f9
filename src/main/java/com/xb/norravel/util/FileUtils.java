/*
 * Static helpers for the reader's text files: guessing a file's charset, indenting paragraphs, and
 * reading, writing and creating chapter files under the StoragePaths directories. Chapter paths
 * are built as directory + id + ".txt". getChapterFile relies on createFileIfNeeded, which calls
 * createDirIfNeeded recursively, so the parent folders exist before the file is made. Every read
 * and write here uses the platform default charset. The I/O methods catch their exceptions instead
 * of throwing, so callers get a fallback value: the default charset, null, false or an empty
 * string.
 */
package com.xb.norravel.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.xb.norravel.constant.StoragePaths;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns a charset name. It starts from GBK and changes only on a byte-order mark or on UTF-8
     * evidence. An empty file or an exception leaves GBK, or whatever had already been chosen.
     */
    public static String detectFileEncoding(String filepath) {
        String charset = "GBK"; // 缺省编码
        byte[] first3Bytes = new byte[3];
        BufferedInputStream bis = null;
        try {
            boolean checked = false;
            bis = new BufferedInputStream(new FileInputStream(filepath));
            bis.mark(0);
            int read = bis.read(first3Bytes, 0, 3);
            if (read == -1) {
                return charset;
            }

            // The first two or three bytes are compared with the byte-order marks named in each
            // branch. A match sets checked, which skips the scan below.
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }

            bis.mark(0);
            if (!checked) {
                // Without a mark, the scan starts at the fourth byte, because the first three were
                // already consumed and mark does not rewind. read() returns 0 to 255, so the
                // ranges compare unsigned. Bytes below 0x80 keep the loop going, so a pure ASCII
                // file reaches end of stream and stays GBK.
                while ((read = bis.read()) != -1) {
                    // A byte of 0xF0 or more stops the scan with GBK, so four-byte UTF-8 sequences
                    // never switch the result.
                    if (read >= 0xF0) break;
                    if (0x80 <= read && read <= 0xBF) // 单独出现BF以下的，也算是GBK
                        break;
                    // A two-byte lead followed by a byte in 0x80 to 0xBF is accepted but does not
                    // decide anything, since the same pair can occur in GBK, so the loop moves on.
                    if (0xC0 <= read && read <= 0xDF) {
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) // 双字节 (0xC0 - 0xDF)
                            // (0x80
                            // - 0xBF),也可能在GB编码内
                            continue;
                        else
                            break;
                    } else if (0xE0 <= read && read <= 0xEF) {// 也有可能出错，但是几率较小
                        // Only a full three-byte pattern switches the answer to UTF-8, for example
                        // E4 followed by two bytes in 0x80 to 0xBF. The first such sequence ends
                        // the scan.
                        read = bis.read();
                        if (0x80 <= read && read <= 0xBF) {
                            read = bis.read();
                            if (0x80 <= read && read <= 0xBF) {
                                charset = "UTF-8";
                                break;
                            } else
                                break;
                        } else
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return charset;
    }

    // 主要是对段落的处理
    public static String formatParagraphs(String original) {
        String result = original;
        result = result.replaceAll("\n{2,}", "\n"); // 去除空行
        result = result.replace("\n", "\n" + getParagraphIndent());
        result = getParagraphIndent() + result;
        return result;
    }

    public static String getParagraphIndent() {
        return "　　"; // 这是全角
    }

    public static String getAppDir(Context context) {
        // Uses the external cache directory while external storage is mounted, and the internal
        // cache directory otherwise.
        return isExternalStorageMounted() ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
    }

    public static void writeFormattedText(String filePath, String content, boolean append) {
        // The content is formatted before writing, so each appended chunk also begins with an
        // indent.
        String result = formatParagraphs(content);
        Log.w("save:", "内容格式化" + result);
        try {
            //append 为 true 时追加内容，否则覆盖；文件不存在时创建文件
            FileOutputStream fout = new FileOutputStream(filePath, append);
            try {
                fout.write(result.getBytes());
            } finally {
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads TEMP_CHAPTER_DIR + index + ".txt" fully into memory in 1 KB chunks and decodes it with
     * the default charset. It returns null when the file is absent or reading fails.
     */
    public static String readChapterFile(int chapterIndex) {
        String content = null;
        String parsefilepath = StoragePaths.TEMP_CHAPTER_DIR + chapterIndex + ".txt";
        FileInputStream fis = null;
        try {
            File file = new File(parsefilepath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                content = baos.toString();
                baos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Replaces any existing file for this id: an old file is deleted so createNewFile starts
     * fresh, and missing parent folders are made first. The result is createNewFile's outcome, so
     * it tells whether the file was created, not whether the write succeeded.
     */
    public static boolean saveChapterFile(String content, int chapterId) {
        String parsefilepath = StoragePaths.TEMP_CHAPTER_DIR + chapterId + ".txt";
        boolean created = false;
        try {
            File file = new File(parsefilepath);
            if (!file.exists()) {
                Log.w("saveFile", "不存在");
                new File(file.getParent()).mkdirs();
            } else {
                Log.w("saveFile", "存在");
                file.delete();
            }
            created = file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(content.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return created;
    }


    /**
     * Returns the chapter's File under BOOK_DIR. When the file is absent it first creates an empty
     * one and its folders, so on success the returned file exists.
     */
    public static File getChapterFile(int storyId, int chapterId) {
        Log.w("FileUtils", storyId + ":" + chapterId);
        String path = getChapterPath(storyId, chapterId);
        File file = new File(path);
        if (!file.exists()) {
            createFileIfNeeded(file);
        }
        return file;
    }

    public static String getChapterPath(int storyId, int chapterId) {
        // Example: storyId 12 and chapterId 3 give BOOK_DIR + "12" + separator + "3.txt".
        String filepath = StoragePaths.BOOK_DIR + storyId + File.separator + chapterId + ".txt";
        return filepath;
    }

    /**
     * Creates the directory, recursing upward until it finds an existing ancestor and then
     * creating each level on the way back. It returns the absolute path only when the parent
     * already existed; after recursion it returns the path as given.
     */
    public static String createDirIfNeeded(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile().exists()) {
                file.mkdir();//如果指定文件的上一级目录已创建，则只需创建本身
                path = file.getAbsolutePath();
            } else {
                createDirIfNeeded(file.getParentFile().getAbsolutePath());//递归创建父目录
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Creates an empty file, building missing parent folders first through createDirIfNeeded. The
     * absolute path is returned only when the parent already existed. After creating parents, or
     * on failure, the result is an empty string even if the file now exists.
     */
    public static String createFileIfNeeded(File target) {
        try {
            if (target.getParentFile().exists()) {
                Log.w("FileUtils", "----- createFile" + target.getAbsolutePath());
                target.createNewFile();//父目录已存在则只创建文件
                return target.getAbsolutePath();
            } else {
                createDirIfNeeded(target.getParentFile().getAbsolutePath());//递归创建父目录
                target.createNewFile();
                Log.w("FileUtils", "----- createFile" + target.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
