/*
 * Static helpers that parse and format times and byte sizes, build Collection and History entities
 * from a network Work, read an image from Fresco's bitmap memory cache, and report device,
 * process, network and version details. The class holds no state. toCollection uses
 * parseTimeMillis for the chapter time, getIpAddress uses ipToString for Wi-Fi, and isMainProcess
 * uses getProcessName. Most failures are caught, their stack trace is printed, and the method
 * returns a fallback such as 0, null, an empty string or the unchanged input.
 */
package com.xb.norravel.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.constant.StorageConstants;
import com.norravel.model.Collection;
import com.norravel.model.History;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

public class AppUtils {

    /**
     * Returns 0 when time or format is null or the text does not parse, so callers get 0 both on
     * failure and for an epoch time. The pattern is applied in the default locale and time zone.
     */
    public static long parseTimeMillis(String time, String format) {
        long timeMillis = 0;
        if (time != null && format != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            try {
                timeMillis = simpleDateFormat.parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return timeMillis;
    }

    /**
     * Looks the url up only in the in-memory bitmap cache, with no network or disk fetch. It
     * returns null for a null url or for an image that is not there.
     */
    public static Bitmap getCachedBitmap(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            // cached width and height for this url, if known
            int[] size = ProgressCache.getCachedSize(url);
            int width = 0;
            int height = 0;
            if (size != null) {
                width = size[0];
                height = size[1];
            }

            // Resize options are set only when both cached dimensions are positive; a missing or
            // zero size gives a request with no resize.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(width > 0 && height > 0 ? new ResizeOptions(width, height) : null)
                    .build();
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchImageFromBitmapCache(imageRequest, com.facebook.common.executors.CallerThreadExecutor.getInstance());
            try {
                // Reads the data source's result, which the bitmap memory cache gives at once; an
                // image not in that cache gives null here, which leads to a null return.
                CloseableReference<CloseableImage> reference = dataSource.getResult();
                if (reference != null) {
                    try {
                        CloseableImage result = reference.get();
                        Bitmap bitmap = ((CloseableBitmap) result).getUnderlyingBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            try {
                                // The value is returned before the finally blocks run, and those
                                // blocks close the reference and then the data source, in that
                                // order.
                                return Bitmap.createBitmap(bitmap);
                            } catch (Exception e) {
                                // copying failed, fall through to null
                            }
                        }
                    } finally {
                        // The reference taken from getResult is closed here whether or not a
                        // bitmap is returned.
                        CloseableReference.closeSafely(reference);
                    }

                }
            } finally {
                // The data source is closed last, after its result reference.
                dataSource.close();
            }
        }

        return null;
    }

    /**
     * Builds an unsaved Collection with a null id and collectTime set to now. The T in
     * newest_chapter_time is replaced by a space before parsing with DATE_TIME_PATTERN, and the
     * time ends up 0 if the text still does not parse. updatedNum starts equal to chapter_num,
     * addNum starts at 0, and both flags start false. The owner is the logged-in user's id or,
     * when no user is stored, an id from MyApplication; with the story id it forms the table's
     * unique key.
     */
    public static Collection toCollection(Work work) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return new Collection(null, work.getStory_id(),
                work.getStory_type(), System.currentTimeMillis(),
                work.getAuthor_list(),
                work.getCategory_list(), work.getUpload_user(),
                work.getUser_avatar(),
                work.getTitle(), work.getSummary(),
                work.getIs_updating(), work.getCoverimg(),
                work.getChapter_num(), work.getNewest_chapter_name(),
                parseTimeMillis(work.getNewest_chapter_time().replace("T", " "),
                        StorageConstants.DATE_TIME_PATTERN),
                work.getChapter_num(), 0, false,
                work.getThumbup_count(), work.getRead_count(), false,
                userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId());
    }

    /**
     * Builds an unsaved History row holding the caller's read position (chapter id, name and
     * progress) and updateTime. The owner id is chosen as in toCollection.
     */
    public static History toHistory(Work work, long updateTime,
                                    int readChapterId, String readChapterName, int readProgress) {
        UserInfo userInfo = ObjectStore.getUserInfo();
        return new History(null, work.getStory_id(),
                work.getStory_type(), updateTime,
                work.getTitle(), work.getSummary(), work.getAuthor_list(),
                work.getCategory_list(), work.getUpload_user(), work.getUser_avatar(),
                work.getIs_updating(), work.getCoverimg(),
                work.getChapter_num(), work.getThumbup_count(),
                work.getRead_count(), false, readChapterId, readChapterName,
                readProgress, userInfo == null ? MyApplication.getAppsFlyerId() : userInfo.getUserId());
    }

    /**
     * The lowest byte becomes the first dotted part, matching the byte order of
     * WifiInfo.getIpAddress. The & 0xff after each shift drops sign bits from a negative int; for
     * example, 258 (0x102) gives 2.1.0.0.
     */
    public static String ipToString(int address) {
        StringBuilder sb = new StringBuilder();
        sb.append(address & 0xff).append(".");
        sb.append(address >> 8 & 0xff).append(".");
        sb.append(address >> 16 & 0xff).append(".");
        sb.append(address >> 24 & 0xff);
        return sb.toString();
    }

    public static String formatFileSize(final long value) {
        String result;
        if (value < 1024) {
            result = value + " B";
        } else {
            // z is the whole power of 1024 that fits in value, and KMGTPE picks its unit. For
            // example, 1536 gives z = 1 and 1536 / 1024 = 1.5, so the result is 1.5 KB. Values
            // under 1024, negatives included, print as whole bytes, and the decimal mark follows
            // the default locale.
            int z = (int) (Math.log(value) / Math.log(1024));
            result = String.format("%.1f %sB", value / Math.pow(1024, z), "" + "KMGTPE".charAt(z - 1));
        }

        return result;
    }

    /**
     * On a parse failure the input date is returned unchanged.
     */
    public static String reformatDate(String date,
                                      String datePattern,
                                      String toDatePattern) {
        SimpleDateFormat format = new SimpleDateFormat(datePattern);
        SimpleDateFormat toFormat;
        try {
            Date d = format.parse(date);
            toFormat = new SimpleDateFormat(toDatePattern);
            date = toFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static boolean isOppoDevice() {
        String productManufacturer = Build.MANUFACTURER;
        if (productManufacturer != null) {
            // Lowercasing makes the match case-insensitive, and a null manufacturer compares false
            // through TextUtils.equals.
            productManufacturer = productManufacturer.toLowerCase();
        }

        return TextUtils.equals(productManufacturer, "oppo");
    }

    /**
     * Pending notifications are not shown again on OPPO devices.
     */
    public static boolean canReshowNotify() {
        return !isOppoDevice();
    }

    public static boolean isMainProcess(Context context) {
        // An app's main process is named after its package, so an exact match picks it out; a null
        // name gives false.
        return TextUtils.equals(getProcessName(), context.getPackageName());
    }

    public static String getProcessName() {
        // From API 28 the framework names the process; the cmdline file may hold a runtime's
        // command line instead.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        String processName = null;
        BufferedReader reader = null;

        try {
            // Before API 28 the name comes from /proc/<pid>/cmdline, whose arguments end in NUL
            // bytes. trim removes those as well as whitespace because it strips every char up to
            // U+0020. Any failure leaves the result null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processName;
    }

    public static String getDeviceModel() {
        return Build.BRAND + "-" + Build.MODEL;
    }

    /**
     * Shows two decimals below 100 units and a truncated whole number from 100 to 1023, then moves
     * up a unit. For example, 51200 gives 50.00 KB and 150000 gives 146 KB. Sizes of 1024 GB and
     * above match no branch and return null.
     */
    public static String formatFileSizeDecimal(long size) {
        String fileSizeStr = null;
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        if (size < 1024) {
            fileSizeStr = size + " B";
        } else {
            double d = size / 1024.0;
            if (d < 100) {
                fileSizeStr = decimalFormat.format(d) + " KB";
            } else if (d < 1024) {
                fileSizeStr = (long)d + " KB";
            } else {
                d = d / 1024.0;
                if (d < 100) {
                    fileSizeStr = decimalFormat.format(d) + " MB";
                } else if (d < 1024) {
                    fileSizeStr = (long)d + " MB";
                } else {
                    d = d / 1024.0;
                    if (d < 100) {
                        fileSizeStr = decimalFormat.format(d) + " GB";
                    } else if (d < 1024) {
                        fileSizeStr = (long)d + " GB";
                    }
                }
            }
        }

        return fileSizeStr;
    }

    public static String getIpAddress() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The fallback text is returned when there is no connected network, when no address is
        // found, or for network types other than mobile and Wi-Fi.
        String ip = "获取失败";
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // first non-loopback IPv4 address of any interface
                try {
                    // Interfaces are scanned in the order NetworkInterface lists them, so the
                    // address found need not belong to the mobile link.
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                             enumIpAddr.hasMoreElements();) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) MyApplication
                        .getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // On Wi-Fi the address arrives from the connection info as a packed int, which
                // ipToString decodes.
                ip = ipToString(wifiInfo.getIpAddress());
            }
        }

        return ip;
    }

    public static String formatTime(long date) {
        // Formats in the default time zone with DATE_TIME_PATTERN, the same pattern toCollection
        // passes to parseTimeMillis.
        SimpleDateFormat format = new SimpleDateFormat(StorageConstants.DATE_TIME_PATTERN);
        return format.format(new Date(date));
    }

    public static String getOsVersion() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static String getAppVersionName() {
        // Stays an empty string if the package lookup fails.
        String versionName = "";
        try {
            versionName = MyApplication.getInstance().getPackageManager()
                    .getPackageInfo(MyApplication.getInstance().getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getCurrentDate() {
        // Gives the current date in the default time zone as year-month-day.
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = format.format(date);
        return dateStr;
    }

}
