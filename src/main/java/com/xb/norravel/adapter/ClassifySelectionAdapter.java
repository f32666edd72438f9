/*
 * RecyclerView adapter that lists Classify names with at most one selected entry; the row at
 * selectedPosition has its name view in the selected state. A click reports the holder's adapter
 * position to the listener given in the constructor. The adapter does not change the selection
 * itself, so the caller calls setSelectedPosition.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xb.norravel.net.bean.Classify;
import com.xb.novelcomics.R;

import java.util.List;

public class ClassifySelectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Classify> classifies;
    /**
     * -1 means nothing is selected, since it matches no row position.
     */
    private int selectedPosition = -1;
    private OnClassifySelectedListener listener;

    public ClassifySelectionAdapter(Context context, List<Classify> classifies, OnClassifySelectedListener listener) {
        this.context = context;
        this.classifies = classifies;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return classifies.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createClassifyViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindClassifyViewHolder((ClassifyViewHolder) holder, position);
    }

    public interface OnClassifySelectedListener {
        void onClassifySelected(int position);
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;

        public ClassifyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_classify);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Read at click time, so it follows rows moved since binding. It is
                        // RecyclerView.NO_POSITION (-1) while an update is pending.
                        listener.onClassifySelected(ClassifyViewHolder.this.getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row so both the old and the new selection redraw.
        notifyDataSetChanged();
    }
    public ClassifyViewHolder createClassifyViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout_ attributes on the row's root are not applied.
        View itemView = View.inflate(context, R.layout.item_selection_classify, null);
        return new ClassifyViewHolder(itemView);
    }

    public void bindClassifyViewHolder(ClassifyViewHolder viewHolder, int postion) {
        viewHolder.nameText.setText(classifies.get(postion).getName());
        // Both branches set the state because a reused holder may still be selected from an
        // earlier row.
        if (selectedPosition == postion) {
            viewHolder.nameText.setSelected(true);
        } else {
            viewHolder.nameText.setSelected(false);
        }
    }

}
