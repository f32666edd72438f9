/*
 * Text block that cuts long text to maxLines and offers a button to show the rest. setText queues
 * a one-shot pre-draw check that counts lines on the first pre-draw. If the text has more lines
 * than maxLines, it cuts it and shows the button. A tap on the button runs animateLines on a
 * background thread, which posts one message per line step to handler. Handler then changes the
 * visible line count on the thread that created it. After each toggle, the optional listener gets
 * the new collapsed value.
 */
package com.xb.norravel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xb.novelcomics.R;

/**
 * <p>类介绍：可展开的文字view</p>
 */
public class ExpandTextView extends LinearLayout implements View.OnClickListener {

    private TextView contentView;
    private TextView expandButton;
    public OnStateChangeListener stateChangeListener;
    private boolean collapsed = false;
    /**
     * The expanded-to-cut limit, read in readAttributes; it defaults to 5 when the XML leaves it
     * out.
     */
    private int maxLines;
    /**
     * Full line count, recorded on the first pre-draw after setText and used as the target when
     * expanding.
     */
    private int lineCount;
    private int buttonColor;
    private int contentColor;
    private float contentTextSize;
    private boolean firstLayout = true;
    /**
     * Pause in milliseconds before each one-line step of the animation.
     */
    private long animDelay = 22;
    private Thread animThread;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (2 == msg.what) {
                contentView.setMaxLines(msg.arg1);
                contentView.invalidate();
            } else if (1 == msg.what) {
            } else if (0 == msg.what) {
            }
        }
    };

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initViews(context);
    }

    private void showExpandButton() {
        expandButton.setText(R.string.see_more_works);
        expandButton.setVisibility(View.VISIBLE);
        expandButton.setOnClickListener(this);
    }

    /**
     * Counts from `from` toward `to` one line per message, sleeping animDelay before each. For
     * example, going from 5 to 8 sends 6, 7 and 8, about 66 ms in total. A last message then
     * carries `what` and arg1 = `to`. When from equals to, only that last message is sent.
     */
    private void animateLines(final int from, final int to, final int what) {
        animThread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        // Sends i + 1 so the final step reaches `to` exactly; the downward loop
                        // below uses i - 1 the same way.
                        message.arg1 = i + 1;
                        try {
                            Thread.sleep(animDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(message);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.arg1 = i - 1;
                        try {
                            Thread.sleep(animDelay);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(message);
                    }
                }

                Message message = handler.obtainMessage(what, to, 0);
                handler.sendMessage(message);
            }
        });
        animThread.start();
    }

    /**
     * Must follow readAttributes, because it applies the colors and size that were read there.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_textview_expand, this);

        contentView = this.findViewById(R.id.tv_expand_text_content);
        contentView.setTextColor(contentColor);
        // Sets the size on the paint in raw pixels. getDimension already returns pixels, but its
        // fallback of 14 is used as 14 px without any unit conversion.
        contentView.getPaint().setTextSize(contentTextSize);

        expandButton = this.findViewById(R.id.tv_expand_text_btn);
        expandButton.setTextColor(buttonColor);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, com.xb.norravel.R.styleable.TextViewExpandableAnimation);
        maxLines = array.getInteger(com.xb.norravel.R.styleable.TextViewExpandableAnimation_tvea_expandLines, 5);
        buttonColor = array.getColor(com.xb.norravel.R.styleable.TextViewExpandableAnimation_tvea_textButtonColor, android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        contentColor = array.getColor(com.xb.norravel.R.styleable.TextViewExpandableAnimation_tvea_textContentColor, android.support.v4.content.ContextCompat.getColor(context, R.color.textcolor_desc));
        contentTextSize = array.getDimension(com.xb.norravel.R.styleable.TextViewExpandableAnimation_tvea_textContentSize, 14);
        array.recycle();
    }

    /**
     * The else branch animates from lineCount back down to maxLines and ends with message what 1.
     * Either way, collapsed is flipped afterwards.
     */
    private void toggleExpand() {
        // collapsed is set true in onPreDraw when the text is cut and the button shows. This
        // branch grows the text to its full lineCount and hides the button.
        if (collapsed) {
            expandButton.setVisibility(GONE);
            animateLines(maxLines, lineCount, 0);
        } else {
            animateLines(lineCount, maxLines, 1);
        }
        collapsed = !collapsed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expand_text_btn:
                toggleExpand();

                if (stateChangeListener != null) {
                    // Receives the value after the flip, so a tap that expands the text reports
                    // false.
                    stateChangeListener.onExpandStateChanged(collapsed);
                }
                break;
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void setText(CharSequence charSequence) {
        // Calling toString drops any styling spans the CharSequence carried.
        this.contentView.setText(charSequence.toString());
        // Each listener removes itself at its first pre-draw. Only the first pre-draw of the
        // whole view counts the lines and decides whether the text gets cut: once it is cut, the
        // view counts no more than maxLines, so that first count is what expanding grows to.
        this.contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (firstLayout) {
                    lineCount = contentView.getLineCount();
                    firstLayout = false;
                    if (lineCount > maxLines) {
                        collapsed = true;
                        contentView.setMaxLines(maxLines);
                        contentView.invalidate();
                        showExpandButton();
                    } else {
                        collapsed = false;
                        expandButton.setVisibility(View.GONE);
                    }
                }
                // Returning true lets the current draw go ahead.
                return true;
            }
        });
    }

    public interface OnStateChangeListener {
        public void onExpandStateChanged(boolean collapsed);
    }
}
