/*
 * Paints a fixed light-grey bar, dividerHeight pixels tall, under list items. getItemOffsets
 * reserves that space below every item. onDraw fills it under each attached child except the last
 * one, so the reserved gap after the final attached item stays empty.
 */
package com.xb.norravel.view.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {


    private Paint dividerPaint;
    private int dividerHeight;

    public DividerItemDecoration(int dividerHeight){

        this.dividerHeight = dividerHeight;
        dividerPaint = createDividerPaint();
    }

    private Paint createDividerPaint(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#F1F1F1"));
        return paint;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {



        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        // The bar spans the list's width inside its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();


        //不需要画最后一个 越过循环的绘制 防止最底部item被绘制
        for(int i=0;i<childCount-1;i++){

            View child = parent.getChildAt(i);

            // Starts at the child's bottom edge, so the bar fills the offset reserved below that
            // child.
            c.drawRect(left,child.getBottom(),right,child.getBottom()+dividerHeight,dividerPaint);


        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //与画的对应，表示绘制的距离 相当于padding
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
