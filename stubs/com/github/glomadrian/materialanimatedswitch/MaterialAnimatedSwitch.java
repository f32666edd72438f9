// Stands in for MaterialAnimatedSwitch of the library com.github.glomadrian.materialanimatedswitch (not
// served by the registry): a switch drawn as a track and a knob; a click turns it over and tells the
// listener; toggle() turns it over without telling.
package com.github.glomadrian.materialanimatedswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MaterialAnimatedSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public MaterialAnimatedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(checked);
                }
            }
        });
    }

    public void toggle() {
        checked = !checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob is drawn straight at the end that its state gives, in fixed colours, so a
        // change shows at once here, unlike the library's switch, which animates the knob across.
        float r = getHeight() / 2f;
        paint.setColor(checked ? 0xFF80CBC4 : 0xFFBDBDBD);
        canvas.drawRoundRect(0, r / 2, getWidth(), getHeight() - r / 2, r / 2, r / 2, paint);
        paint.setColor(checked ? 0xFF009688 : 0xFF757575);
        canvas.drawCircle(checked ? getWidth() - r : r, r, r * 0.9f, paint);
    }
}
