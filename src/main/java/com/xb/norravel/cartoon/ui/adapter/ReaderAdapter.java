/*
 * Binds a list of ImageUrl pages to RetryDraweeView cells. The list belongs to the caller: clear
 * and addAll change it in place. A lazy page is shown empty and handed to OnImageLoadListener, and
 * the page is drawn later when update(id, url) sets its URL and rebinds it. readerMode and
 * vertical are read when a cell is created, so set them before the list is laid out. The scroll
 * listener added on attach notes which ends the list touched when a scroll began and uses that to
 * call the PageTurnListener.
 */
package com.xb.norravel.cartoon.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.xb.norravel.cartoon.model.ImageUrl;
import com.xb.norravel.cartoon.ui.widget.PageTurnListener;
import com.xb.norravel.cartoon.ui.widget.RetryDraweeView;
import com.xb.norravel.cartoon.ui.widget.TapZoneListener;

import java.util.List;

/**
 * The pages of the comic reader. In page mode (reader mode 0) each page fills the list and the page
 * image itself takes the taps; in stream mode (1) pages keep their proportions along the scroll
 * direction and the list takes the taps. When a scroll ends at the first or last page where it
 * began, the PageTurnListener is told to turn to the previous or next chapter.
 */
public class ReaderAdapter extends RecyclerView.Adapter<ReaderAdapter.ImageHolder> {

    private final Context context;
    private final List<ImageUrl> data;
    private TapZoneListener tapZoneListener;
    private OnImageLoadListener imageLoadListener;
    private PageTurnListener pageTurnListener;
    /**
     * Zoom used by a double tap on a page in page mode.
     */
    private float scaleFactor = 2.0f;
    private boolean doubleTap = true;
    /**
     * Read both when a cell is created, to set its layout, and on each decoration pass, to place
     * the gap.
     */
    private boolean vertical = true;
    private boolean banTurn;
    // No setting turns these on, so pages are always shown whole and unsplit.
    private boolean paging, portrait, whiteEdge;
    /**
     * Only 0 makes pages fill the list; any other value sizes them like stream mode.
     */
    private int readerMode = 0;

    public ReaderAdapter(Context context, List<ImageUrl> data) {
        this.context = context;
        this.data = data;
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public RetryDraweeView draweeView;

        ImageHolder(RetryDraweeView view) {
            super(view);
            draweeView = view;
        }
    }

    /**
     * Told when a page whose URL is not known yet comes into view.
     */
    public interface OnImageLoadListener {
        /**
         * Called on every bind of a lazy page, so the same page may be reported again if it is
         * rebound before update() runs.
         */
        void onImageLoad(ImageUrl image);
    }

    public void setTapZoneListener(TapZoneListener listener) {
        tapZoneListener = listener;
    }

    public void setOnImageLoadListener(OnImageLoadListener listener) {
        imageLoadListener = listener;
    }

    public void setPageTurnListener(PageTurnListener listener) {
        pageTurnListener = listener;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setDoubleTap(boolean doubleTap) {
        this.doubleTap = doubleTap;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setPaging(boolean paging) {
        this.paging = paging;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setWhiteEdge(boolean whiteEdge) {
        this.whiteEdge = whiteEdge;
    }

    /**
     * With turning banned, the ends of the list no longer move to another chapter.
     */
    public void setBanTurn(boolean banTurn) {
        this.banTurn = banTurn;
    }

    public void setReaderMode(int readerMode) {
        this.readerMode = readerMode;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RetryDraweeView view = new RetryDraweeView(context);
        // Example: in stream mode with vertical set, the width is MATCH_PARENT and the height
        // WRAP_CONTENT. With horizontal scrolling it is the other way round. In page mode both are
        // MATCH_PARENT.
        boolean fill = readerMode == 0;
        view.setLayoutParams(new RecyclerView.LayoutParams(
                fill || vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                fill || !vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        // In stream mode the view bounds follow the image, so each page keeps its aspect ratio.
        view.setAdjustViewBounds(!fill);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (fill) {
            final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    if (tapZoneListener != null) {
                        // Raw coordinates are screen positions, which TapZoneListener expects for
                        // choosing a zone.
                        tapZoneListener.onTap(e.getRawX(), e.getRawY());
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (tapZoneListener != null) {
                        tapZoneListener.onAlternateTap(e.getRawX(), e.getRawY());
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!doubleTap) {
                        // Returning false leaves the double tap unhandled.
                        return false;
                    }
                    // Toggles the zoom: a zoomed page goes back to 1, and an unzoomed one goes to
                    // scaleFactor. The pivot is the tapped point, so that point stays under the
                    // finger.
                    float scale = view.getScaleX() > 1f ? 1f : scaleFactor;
                    view.setPivotX(e.getX());
                    view.setPivotY(e.getY());
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // A view gets the rest of a gesture only if it takes the ACTION_DOWN, and the
                    // detector needs the whole sequence to tell single, double and long taps
                    // apart.
                    return true;
                }
            });
        }
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        ImageUrl image = data.get(position);
        // Recycled cells may still carry the zoom of the page they showed before.
        holder.draweeView.setScaleX(1f);
        holder.draweeView.setScaleY(1f);
        if (image.isLazy()) {
            // Dropping the controller stops a recycled cell from showing its previous page while
            // this one has no URL.
            holder.draweeView.setController(null);
            if (imageLoadListener != null) {
                imageLoadListener.onImageLoad(image);
            }
            return;
        }
        // Reusing the old controller lets Fresco recycle it. Tap to retry is what
        // RetryDraweeView.retry() relies on.
        holder.draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(holder.draweeView.getController())
                .setTapToRetryEnabled(true)
                .setUri(image.getUrl())
                .build());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Kept per list: moving marks a gesture in progress, and atStart and atEnd are the
            // edge states taken when it began.
            private boolean moving, atStart, atEnd;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // A drag followed by a fling passes through more than one non-idle state, and
                    // only the first one takes the snapshot.
                    if (!moving) {
                        moving = true;
                        atStart = !canScroll(recyclerView, -1);
                        atEnd = !canScroll(recyclerView, 1);
                    }
                } else if (moving) {
                    // moving is cleared before any early return, so the next gesture takes a new
                    // snapshot.
                    moving = false;
                    if (pageTurnListener == null || banTurn) {
                        return;
                    }
                    // A chapter turns only when the list was already at that end before the scroll
                    // and is still there. A fling that just reaches the last page therefore stops
                    // there, and a second push loads the next chapter. If the list was at both
                    // ends, next wins.
                    if (atEnd && !canScroll(recyclerView, 1)) {
                        pageTurnListener.onLoadNext();
                    } else if (atStart && !canScroll(recyclerView, -1)) {
                        pageTurnListener.onLoadPrev();
                    }
                }
            }
        });
    }

    // direction 1 is towards the last page, -1 towards the first.
    private static boolean canScroll(RecyclerView recyclerView, int direction) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With a reversed layout the last page lies in the negative direction, so the sign is
        // flipped.
        if (manager.getReverseLayout()) {
            direction = -direction;
        }
        return manager.getOrientation() == LinearLayoutManager.VERTICAL
                ? recyclerView.canScrollVertically(direction) : recyclerView.canScrollHorizontally(direction);
    }

    /**
     * Leaves a gap after each page, along the scroll direction.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        // 10 dp in pixels; at density 3 this is 30 px.
        final int gap = (int) (10 * context.getResources().getDisplayMetrics().density);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (vertical) {
                    outRect.set(0, 0, 0, gap);
                } else {
                    outRect.set(0, 0, gap, 0);
                }
            }
        };
    }

    /**
     * Finds the page numbered num, looking from position cur backwards when reverse is set and
     * forwards otherwise. If there is none, cur is returned, kept within the list.
     */
    public int findPosition(int cur, int num, boolean reverse) {
        // Clamps cur into the list. With 5 pages, cur 9 gives 4 and cur -2 gives 0. An empty list
        // gives 0, the loop does not run, and 0 is returned.
        int start = Math.max(0, Math.min(cur, data.size() - 1));
        for (int i = start; i >= 0 && i < data.size(); i += reverse ? -1 : 1) {
            if (data.get(i).getNum() == num) {
                return i;
            }
        }
        return start;
    }

    /**
     * Gives the page with this id its URL (none when url is null) and shows it again.
     */
    public void update(int id, String url) {
        // Ids are unique, so the search stops at the first match, and an unknown id changes
        // nothing. A null url makes getUrl() return null and clears lazy, so the page binds with
        // no image and is not reported to the listener again.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                data.get(i).setUrl(url);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        // This empties the caller's list too, since data is that same list.
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<ImageUrl> images) {
        addAll(data.size(), images);
    }

    public void addAll(int location, List<ImageUrl> images) {
        // location must lie within 0 to size, or List.addAll throws before any notification.
        data.addAll(location, images);
        notifyItemRangeInserted(location, images.size());
    }

    public ImageUrl getItem(int position) {
        return data.get(position);
    }

    /**
     * This is the live list; changing it without a notify call leaves the view out of step.
     */
    public List<ImageUrl> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
