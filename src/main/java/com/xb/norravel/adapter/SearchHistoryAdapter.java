/*
 * Lists past search strings under a single header row whose clear button empties the list.
 * Position 0 is always the header, and positions 1 to n map to history entries 0 to n-1, so the
 * item count is the history size plus one. Taps on entries and on the clear button are reported
 * through an optional OnHistoryListener.
 */
package com.xb.norravel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xb.novelcomics.R;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter{

    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;

    private Context context;
    /**
     * Held by reference; the clear button empties this same list object in place.
     */
    private List<String> history;
    private OnHistoryListener listener;

    public void setListener(OnHistoryListener listener) {
        this.listener = listener;
    }

    public SearchHistoryAdapter(Context context, List<String> history){
        this.context = context;
        this.history = history;
    }


    @Override
    public int getItemViewType(int position) {

        if(position == 0)
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty history still shows one row.
        return history.size()+1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == TYPE_HEADER){
            return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.head_history_list, parent, false));
        }else{
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Subtracting one skips the header: position 3 shows history.get(2).
            itemViewHolder.historyText.setText(history.get(position-1));
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView clearAllView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            clearAllView = itemView.findViewById(R.id.iv_clear_all);
            clearAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entries are cleared and redrawn only when there are some, but the listener
                    // is told on every tap, even when the list is already empty.
                    if(history.size()>0){
                        history.clear();
                        notifyDataSetChanged();
                    }

                    if(listener!=null){
                        listener.onClearAll();
                    }
                }
            });
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView historyText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            historyText = itemView.findViewById(R.id.tv_item_search_history);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener!=null){
                        // Passes the adapter position, which counts the header: the first history
                        // entry reports 1, so a listener indexing the history must subtract one.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Receives the header's clear-all tap and entry taps. With no listener set, taps only change
     * the list.
     */
    public interface OnHistoryListener{

        void onClearAll();

        void onItemClick(int i);

    }
}
