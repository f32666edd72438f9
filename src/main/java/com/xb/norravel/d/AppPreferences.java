/*
 * Wraps the inherited key-value store in static getters and setters for app state: one-time
 * guides, reader display settings, tip limits, login token, audit flag and per-slot refresh times.
 * Each getter supplies the value returned when its key was never written. Some values are linked:
 * getThemeMode reads the night flag and the stored theme together, and markStoryCollectTipShown
 * updates the three keys that decide whether the story collect tip may show.
 */
package com.xb.norravel.d;

import com.xb.norravel.util.AppUtils;
import com.xb.topnews.config.PreferencesManager;

public class AppPreferences extends PreferencesManager {

    private static long DAY_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Three minutes (1000 * 60 * 3 = 180000 ms), the gap isRefreshDue requires since the last
     * stored refresh time.
     */
    private static long REFRESH_INTERVAL_MS = 1000 * 60 * 3;

    public static boolean isShowWelcome() {
        return getBoolean("key_show_welcome", true);
    }
    public static void setShowWelcome(boolean showWelcome) {
        putBoolean("key_show_welcome", showWelcome);
    }

    public static boolean shouldShowNovelGuide() {
        // The guide shows until incrementNovelGuide has run once. A count of 0 shows it; 1 or more
        // hides it.
        return getInt("key_novel_guide", 0) < 1;
    }
    public static void incrementNovelGuide() {
        int count = getInt("key_novel_guide", 0);
        putInt("key_novel_guide", count + 1);
    }

    /**
     * Same one-shot rule as the novel guide, on its own counter, so the two guides are hidden
     * independently.
     */
    public static boolean shouldShowComicsGuide() {
        return getInt("key_comics_guide", 0) < 1;
    }
    public static void incrementComicsGuide() {
        int count = getInt("key_comics_guide", 0);
        putInt("key_comics_guide", count + 1);
    }


    public static int getReadFontSize() {
        return getInt("key_read_font_size", 2);
    }
    public static void setReadFontSize(int size) {
        putInt("key_read_font_size", size);
    }

    public static void setNightMode(boolean isNight) {
        putBoolean("key_is_night", isNight);
    }

    public static int getThemeMode() {
        int theme = getInt("key_read_theme", 0);
        // The night flag overrides the stored theme: with night on this returns 5 whatever theme
        // is stored, and turning night off brings back the stored one, since setNightMode never
        // touches key_read_theme.
        return getBoolean("key_is_night", false) ? 5 : theme;
    }
    public static void setReadTheme(int theme) {
        putInt("key_read_theme", theme);
    }

    public static int getNovelFlipStyle() {
        return getInt("key_novel_flip_style", 1);
    }
    public static void setNovelFlipStyle(int style) {
        putInt("key_novel_flip_style", style);
    }

    public static int getComicsFlipStyle() {
        return getInt("key_comics_flip_style", 1);
    }
    public static void setComicsFlipStyle(int style) {
        putInt("key_comics_flip_style", style);
    }

    public static int getReadLighten() {
        // Returns -1 when no value has been stored.
        return getInt("key_read_lighten", -1);
    }
    public static void setReadLighten(int lighten) {
        putInt("key_read_lighten", lighten);
    }

    public static int getComicsLighten() {
        return getInt("key_comics_lighten", -1);
    }
    public static void setComicsLighten(int lighten) {
        putInt("key_comics_lighten", lighten);
    }

    public static boolean hasSyncThumbup() {
        return getBoolean("key_has_sync_thumbup", false);
    }
    public static void setHasSyncThumbup(boolean sync) {
        putBoolean("key_has_sync_thumbup", sync);
    }

    public static boolean shouldShowCollectTip() {
        return getBoolean("key_show_collect_tip", true);
    }
    public static void setShowCollectTip(boolean show) {
        putBoolean("key_show_collect_tip", show);
    }

    /**
     * Allows the tip only when fewer than 6 tips were shown in total, fewer than 2 today, and none
     * yet for this story. Example: total 5, today 1, story unseen gives true; after one more mark
     * the total is 6, which blocks it on every later day.
     */
    public static boolean canShowStoryCollectTip(long storyId) {
        int count = getInt("key_story_collect_tip_number", 0);
        String date = AppUtils.getCurrentDate();
        // The per-day counter's key is the current date string itself, so each new date starts
        // from 0.
        int dayCount = getInt(date, 0);
        boolean hasTip = getBoolean("key_story_has_tip" + storyId, false);
        return count < 6 && dayCount < 2 && !hasTip;
    }
    /**
     * Must update the same three keys that canShowStoryCollectTip reads, or the limits stop holding.
     */
    public static void markStoryCollectTipShown(long storyId) {
        String date = AppUtils.getCurrentDate();
        int count = getInt("key_story_collect_tip_number", 0);
        int dayCount = getInt(date, 0);
        putInt("key_story_collect_tip_number", count + 1);
        putInt(date, dayCount + 1);
        putBoolean("key_story_has_tip" + storyId, true);

    }

    public static void markClassifyAddTime(int classifyId) {
        // Stores the current time in ms under a key built from the classify id.
        putLong("key_classify_add_time" + classifyId, System.currentTimeMillis());
    }

    public static boolean isFirstUpload() {
        return getBoolean("first_upload", true);
    }

    public static int getAuditing() {
        return getInt("key_is_auditing", 1);
    }
    public static void setAuditing(int isAuditing) {
        putInt("key_is_auditing", isAuditing);
    }

    public static String getLoginToken() {
        return getString("key_login_token", null);
    }
    public static void setLoginToken(String token) {
        putString("key_login_token", token);
    }

    public static boolean isRefreshDue(int offsetIndex) {
        // Each offset index has its own timestamp key; an index never set reads 0, so its first
        // check is always due. Example: stored 10:00:00 and now 10:03:01 gives 181000 > 180000, so
        // true.
        return System.currentTimeMillis() - getLong("key_refresh_time" + offsetIndex, 0L) > REFRESH_INTERVAL_MS;
    }

    public static void setRefreshTime(int offsetIndex, long time) {
        putLong("key_refresh_time" + offsetIndex, time);
    }

    public static boolean isMobileTip() {
        return getBoolean("KEY_MOBILE_TIP", true);
    }
    public static void setMobileTip(boolean tip) {
        putBoolean("KEY_MOBILE_TIP", tip);
    }

    public static boolean isGuideMain() {
        return getBoolean("key_guide_main", false);
    }
    public static void setGuideMain(boolean show) {
        putBoolean("key_guide_main", show);
    }

    /**
     * Protected constructor; every member here is static, so callers use the class without an
     * instance.
     */
    protected AppPreferences() {
        super(null, null);
    }
}
