package com.xb.norravel.view.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.d.ReadThemeBitmaps;
import com.xb.norravel.util.DisplayUtil;
import com.xb.norravel.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a chapter's cached text (FileUtils.getChapterPath) out into pages with StaticLayout and
 * draws one page at a time over the theme's background. A tap in the first or last third along
 * the turn direction, or a swipe, turns the page; turning past either end of the chapter asks the
 * listener for the neighbouring chapter, and a tap in the middle asks for the menu.
 */
public abstract class ReaderView extends View {
    public boolean isPrepared;
    // turn along the height instead of the width
    protected boolean vertical;

    private final int storyId;
    private int chapterIndex;
    private String title;
    private final ReaderListener listener;
    private final TextPaint contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private final int margin;
    private final int touchSlop;
    private Bitmap background;
    private String text = "";
    private StaticLayout titleLayout, layout;
    // each page as {first line, line after its last}
    private final List<int[]> pages = new ArrayList<>();
    private int page;
    // text offset of the page shown, kept when the pages are laid out again
    private int position;
    // percent to open at once the pages are laid out, or -1
    private int pendingPercent = -1;
    private float downX, downY;

    public ReaderView(Context context, int storyId, int chapterIndex, String title, ReaderListener listener) {
        super(context);
        this.storyId = storyId;
        this.chapterIndex = chapterIndex;
        this.title = title;
        this.listener = listener;
        // A 20dp margin is kept on all four sides.
        margin = (int) (20 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        titlePaint.setFakeBoldText(true);
        infoPaint.setTextSize(DisplayUtil.spToPx(12));
    }

    /**
     * Opens the constructor's chapter where the reading history left it.
     */
    public void prepare(int theme) {
        setTheme(theme);
        // state[1] is taken as the percent to open at.
        int[] state = MyApplication.getInstance().getLocalDataStore().getReadingState(storyId, chapterIndex);
        // If the view has no size yet, no pages are laid out and the percent waits for
        // onSizeChanged.
        open(chapterIndex, title, state[1]);
        // Set only after the open, so a tap on an empty page asks for a retry only from then on.
        isPrepared = true;
    }

    //打开上一章的最后一页
    public void prev(String title, int chapterIndex) {
        // 100 lands on the last page, because pageAt stops there.
        open(chapterIndex, title, 100);
    }

    //打开下一章的第一页
    public void next(int chapterIndex, String title) {
        // 0 lands on the first page.
        open(chapterIndex, title, 0);
    }

    private void open(int chapterIndex, String title, int percent) {
        this.chapterIndex = chapterIndex;
        this.title = title;
        listener.setChapterIndex(chapterIndex);
        try {
            // FileUtils.writeFormattedText stores the text in the platform charset
            text = org.apache.commons.io.FileUtils.readFileToString(new File(FileUtils.getChapterPath(storyId, chapterIndex)), Charset.defaultCharset());
        } catch (IOException e) {
            // A missing or unreadable file leaves no text and no pages; a tap then asks for a
            // retry.
            text = "";
        }
        // The percent is kept until a layout that produces pages uses it.
        pendingPercent = percent;
        layoutPages();
    }

    public void setPositionByPercent(int percent) {
        if (pages.isEmpty()) {
            pendingPercent = percent;
        } else {
            showPage(pageAt(percent));
        }
    }

    /**
     * Percent of the chapter up to the end of the page shown; prepare opens at the same page.
     */
    public int getProgress() {
        // The fraction is dropped: 25.9 is reported as 25.
        return pages.isEmpty() ? 0 : (int) percentAt(page);
    }

    public void setColors(int content, int headInfo, int title) {
        contentPaint.setColor(content);
        infoPaint.setColor(headInfo);
        titlePaint.setColor(title);
        invalidate();
    }

    public void setTheme(int theme) {
        background = ReadThemeBitmaps.createThemeBitmap(theme);
        invalidate();
    }

    /**
     * Size 0 to 12 draws the text at 18sp to 30sp and the chapter title 4sp larger.
     */
    public void setFontSize(int size) {
        // Size 0 gives 18sp text and a 22sp title.
        contentPaint.setTextSize(DisplayUtil.spToPx(size + 18));
        titlePaint.setTextSize(DisplayUtil.spToPx(size + 22));
        // The same text stays on screen, because with no pending percent the layout returns to the
        // stored position.
        layoutPages();
    }

    private void layoutPages() {
        pages.clear();
        int width = getWidth() - 2 * margin;
        // The height also leaves one line free for the page number at the bottom.
        int height = getHeight() - 2 * margin - (int) infoPaint.getFontSpacing();
        // Before the first layout the size is 0; with no size or no text, only the background is
        // drawn.
        if (width <= 0 || height <= 0 || text.isEmpty()) {
            invalidate();
            return;
        }
        titleLayout = new StaticLayout(title == null ? "" : title, titlePaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        layout = new StaticLayout(text, contentPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false);
        // the first page leaves room for the chapter title
        int room = height - titleLayout.getHeight() - margin;
        int first = 0;
        for (int line = 0; line < layout.getLineCount(); line++) {
            // line > first puts at least one line on every page, even a line taller than the room.
            // With room 1000 and 60px lines, 16 lines (960px) fit and the 17th starts the next
            // page.
            if (line > first && layout.getLineBottom(line) - layout.getLineTop(first) > room) {
                pages.add(new int[]{first, line});
                first = line;
                // Pages after the first get the full height.
                room = height;
            }
        }
        // Since there is text, there is always at least one page, and the last page takes the
        // remaining lines.
        pages.add(new int[]{first, layout.getLineCount()});
        showPage(pendingPercent >= 0 ? pageAt(pendingPercent) : pageOf(position));
        // A pending percent is used once only.
        pendingPercent = -1;
    }

    // the first page that reaches the percent
    private int pageAt(float percent) {
        int i = 0;
        // Percents are measured to each page's end. Pages ending at 30, 70 and 100 map 50 to page
        // 1; 0 maps to page 0, and anything over 100 to the last page.
        while (i < pages.size() - 1 && percentAt(i) < percent) {
            i++;
        }
        return i;
    }

    // the page holding the text offset
    private int pageOf(int offset) {
        int i = pages.size() - 1;
        // Finds the last page whose first character is at or before the offset.
        while (i > 0 && layout.getLineStart(pages.get(i)[0]) > offset) {
            i--;
        }
        return i;
    }

    private float percentAt(int i) {
        // The line after the last page starts at text.length(), so the last page gives 100. A page
        // ending at character 1500 of 6000 gives 25. Pages exist only for non-empty text, so the
        // length here is never 0.
        return layout.getLineStart(pages.get(i)[1]) * 100f / text.length();
    }

    private void showPage(int i) {
        page = i;
        // Remembered so a new layout can return to the same text.
        position = layout.getLineStart(pages.get(i)[0]);
        invalidate();
        listener.updateProgress(percentAt(i));
        listener.updateTitle(i + 1, pages.size());
    }

    private void turn(boolean forward) {
        // Reported even when the turn asks for a neighbouring chapter.
        listener.onPageTurn();
        if (forward) {
            if (page < pages.size() - 1) {
                showPage(page + 1);
            } else {
                listener.loadFollowingChapter();
            }
        } else if (page > 0) {
            showPage(page - 1);
        } else {
            listener.loadPreviousChapter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float along = vertical ? event.getY() : event.getX();
                float moved = along - (vertical ? downY : downX);
                // Taps are read along the turn direction. On a 1080px width, under 360 goes back
                // and over 720 goes forward.
                float length = vertical ? getHeight() : getWidth();
                // This check comes before the swipe and tap checks, so a chapter with no pages
                // never turns.
                if (pages.isEmpty()) {
                    // the chapter's text is missing
                    if (isPrepared) {
                        listener.retryLoadChapter(chapterIndex);
                    }
                } else if (Math.abs(moved) > touchSlop) {
                    // swiping towards the start goes forward
                    turn(moved < 0);
                } else if (along < length / 3) {
                    turn(false);
                } else if (along > length * 2 / 3) {
                    turn(true);
                } else {
                    listener.onCenterTap();
                }
                // The whole gesture is consumed here.
                return true;
        }
        // Moves and cancels go to View's handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pages are laid out again for the new size, keeping the position or the pending
        // percent.
        layoutPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            // The theme bitmap is stretched to fill the view.
            canvas.drawBitmap(background, null, bounds, null);
        }
        if (pages.isEmpty()) {
            return;
        }
        // showPage runs every time pages are filled, so page is in range.
        int[] lines = pages.get(page);
        int top = margin;
        if (page == 0) {
            canvas.save();
            canvas.translate(margin, top);
            titleLayout.draw(canvas);
            canvas.restore();
            // This matches the room the first page gets in layoutPages: the title's height plus
            // one margin.
            top += titleLayout.getHeight() + margin;
        }
        int offset = layout.getLineTop(lines[0]);
        canvas.save();
        // The clip is exactly this page's lines, hiding the rest of the chapter that the full
        // layout draws.
        canvas.clipRect(margin, top, getWidth() - margin, top + layout.getLineTop(lines[1]) - offset);
        // Shifts the layout up so that the page's first line lands at top.
        canvas.translate(margin, top - offset);
        layout.draw(canvas);
        canvas.restore();
        // The page number's baseline sits one margin above the bottom edge.
        canvas.drawText((page + 1) + "/" + pages.size(), margin, getHeight() - margin, infoPaint);
    }
}
