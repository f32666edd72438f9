/*
 * Shows works in sections: each row is a titled group with an icon, a horizontal two-row grid of
 * its stories, and a see-more control. Binding a row installs a new GridLayoutManager and a new
 * SectionStoryAdapter over that section's stories, passing the fragment's activity and fromType
 * along. The see-more arrow and the surrounding layout share one listener that opens the full list
 * for that row's Works through Navigator.
 */
package com.xb.norravel.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.net.bean.Works;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.view.BetterRecyclerView;
import com.xb.novelcomics.R;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class WorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment fragment;
    private List<Works> worksList;
    /**
     * Passed unchanged to the nested story adapters and to the see-more screen.
     */
    private int fromType;

    public WorksAdapter(Fragment fragment, List<Works> worksList, int fromType) {
        this.fragment = fragment;
        this.worksList = worksList;
        this.fromType = fromType;
    }

    @Override
    public int getItemCount() {
        return worksList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only WorksViewHolder rows are bound, and onCreateViewHolder creates no other kind.
        if(holder instanceof WorksViewHolder){
            // The icon URL is a fixed server base joined to the section's icon path. A new layout
            // manager and adapter are set on each bind, so a recycled row never shows the previous
            // section's stories.
            Works works = worksList.get(position);
            ((WorksViewHolder) holder).titleView.setText(works.getItem_name());
            ((WorksViewHolder) holder).iconView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(((WorksViewHolder) holder).iconView.getController()).setAutoPlayAnimations(false).setUri("http://api.reader.example/" + works.getItem_icon())
                    .build());
            ((WorksViewHolder) holder).storyList.setLayoutManager(new GridLayoutManager(MyApplication.getInstance(), 2, GridLayoutManager.HORIZONTAL, false));
            ((WorksViewHolder) holder).storyList.setAdapter(new SectionStoryAdapter(fragment.getActivity(), fromType, worksList.get(position).getStorys()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorksViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_works,parent,false));
    }

    public class WorksViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout seeMoreLayout;
        TextView titleView;
        FrescoImageView iconView;
        BetterRecyclerView storyList;
        TextView seeMoreArrow;

        /**
         * One listener per holder serves both see-more views. It reads the adapter position at
         * click time and runs only when ClickGuard allows.
         */
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.canClick()) {
                    Navigator.openSeeMore(fragment, worksList.get(getAdapterPosition()),fromType);
                }
            }
        };

        public WorksViewHolder(View itemView) {
            super(itemView);
            seeMoreLayout = itemView.findViewById(R.id.rl_see_more);
            titleView = itemView.findViewById(R.id.tv_title);
            iconView = itemView.findViewById(R.id.iv_works_icon);
            storyList = itemView.findViewById(R.id.list_work);
            seeMoreArrow = itemView.findViewById(R.id.tv_see_more_arrow);
            seeMoreArrow.setOnClickListener(clickListener);
            seeMoreLayout.setOnClickListener(clickListener);

        }

    }
}
