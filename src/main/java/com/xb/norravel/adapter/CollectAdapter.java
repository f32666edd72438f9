/*
 * Shows a list of saved works (history when type is 3, favourites otherwise) and runs a selection
 * mode for deleting them. Rows are built by createHolder and bindHolder through the RecyclerView
 * callbacks. The selectMode flag and each CollectBeanHolder's selected flag are the shared state:
 * bindHolder draws them, and the row click, selectAll, clearSelection and deleteSelected change
 * them. The usual order is enterEditMode, then row taps or selectAll, then deleteSelected or
 * clearSelection, each ending in a full redraw. Deleting removes entries from the local store and,
 * for favourites, also asks the server to remove them through removeRemote.
 */
package com.xb.norravel.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.xb.norravel.app.MyApplication;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.norravel.model.Collection;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.CollectBeanHolder;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.StringUtil;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.badgeview.BadgeTextView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class CollectAdapter extends RecyclerView.Adapter {
	
	/**
	 * Held by reference, not copied, so when deleteSelected removes entries the caller's list
	 * shrinks too.
	 */
	private List<CollectBeanHolder> collects;
	private boolean selectMode = false;
	/**
	 * Chooses both the row text and the delete path: 3 takes the history branch, and any other
	 * value takes the favourites branch plus the remote call.
	 */
	private int type;
	
	public CollectAdapter(int type, List<CollectBeanHolder> list){
		this.type = type;
		this.collects = list;
	}

	/**
	 * Sends the deleted story ids to the server along with this adapter's type. Success is
	 * ignored, and failures other than the retried 101 case are not acted on.
	 */
	private void removeRemote(final Integer[] ids){
        	
		StoryApi.updateFavorites(new ResponseListener<EmptyResult>() {
			@Override
            public void onFailure(int code, String msg) {
				// On code 101 for a logged-in user the session is logged out and the same request
				// is sent again once, as a guest.
				if(code == 101 && ObjectStore.getUserInfo() != null){
					SessionHelper.logoutUser();
					removeRemote(ids);
					return;
				}
            }
			
			@Override
			public void onSuccess(EmptyResult result) {
				
			}
		}, type, 3, ids);
	}
	
	@Override
	public int getItemCount() {
		return collects.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row's position, so it changes whenever rows above it are removed.
		return position;
	}

	public CollectViewHolder createHolder(ViewGroup parent, int viewType) {
		// View.inflate with a null root returns the item layout without layout params from a
		// parent.
		return new CollectViewHolder(View.inflate(parent.getContext(), R.layout.item_work_collect, null));
	}

	public void bindHolder(CollectViewHolder holder, final int position) {
		Work work = collects.get(position).getWork();
		
		holder.titleView.setText(work.getTitle());
		
		// Type 3 puts the read-to text before the newest chapter name, and every other type puts
		// the update-to text there.
		if(type == 3){
			String readTo =  StringUtil.getString(R.string.read_to);
			holder.updateNumView.setText(readTo+work.getNewest_chapter_name());
		}else{
			String updateTo =  StringUtil.getString(R.string.update_to);
			holder.updateNumView.setText(updateTo+work.getNewest_chapter_name());
		}
        
		// The cover's view tag remembers the last URL loaded. A recycled holder whose tag already
		// equals this work's cover URL keeps its controller, so rebinding the same row does not
		// restart the image load. A different URL replaces the tag and builds a controller that
		// reuses the old one.
		if(holder.cover.getTag()==null || !work.getCoverimg().equals(holder.cover.getTag())) {
            holder.cover.setTag(work.getCoverimg());
            holder.cover.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.cover.getController()).setAutoPlayAnimations(false).setUri(Uri.parse(work.getCoverimg())).build());
        }
		
		boolean isSelected = collects.get(position).isSelected();
		
		// The new-chapter badge is set from hasNew on every bind, since a recycled row may still
		// show the previous item's visibility.
		if(work.isHasNew()){
			holder.updateBadge.setVisibility(View.VISIBLE);
		}else{
			holder.updateBadge.setVisibility(View.GONE);
		}
		
		// The tick view appears only in select mode, but its selected state is always set from the
		// holder, so it is already correct when the mode is turned on.
		if(selectMode){
			holder.selectView.setVisibility(View.VISIBLE);
		}else{
			holder.selectView.setVisibility(View.GONE);
		}
		holder.selectView.setSelected(isSelected);
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((CollectViewHolder) holder, position);
	}

	
	public class CollectViewHolder extends RecyclerView.ViewHolder {
		FrescoImageView cover;
		FontTextView titleView;
		BadgeTextView updateNumView;
		ImageView selectView;
		ImageView updateBadge;
		
		public CollectViewHolder(View convertView) {
			super(convertView);
			cover = convertView.findViewById(R.id.cover);
			updateBadge = convertView.findViewById(R.id.iv_update);
			titleView = convertView.findViewById(R.id.tv_work_name);
			updateNumView = convertView.findViewById(R.id.tv_update_num);
			selectView = convertView.findViewById(R.id.iv_select);
		
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
                public void onClick(View view) {
					// ClickGuard decides whether this tap is handled at all before either path
					// runs.
					if (ClickGuard.canClick()) {
						if(selectMode){
							// getAdapterPosition() is the holder's current adapter position; toggling redraws just
							// this row.
							CollectBeanHolder item = collects.get(getAdapterPosition());
							item.setSelected(!item.isSelected());
							CollectAdapter.this.notifyItemChanged(getAdapterPosition());
						}else{
							// Outside select mode the position is range-checked, because it can be
							// NO_POSITION (-1) while the row is being removed or the data is
							// changing.
							if (getAdapterPosition() >= 0 && getAdapterPosition() < collects.size()) {
				                Work workInfo = collects.get(getAdapterPosition()).getWork();
				                Navigator.openWorkDetail(view.getContext(), workInfo, workInfo.getStory_type());
				                // After the detail screen opens, the story's local Collection
				                // record, if there is one, is marked read, has its added count
				                // reset to 0, and is saved.
				                Collection collect = MyApplication.getInstance().getLocalDataStore().getCollection(workInfo.getStory_id());
				                if(collect!=null){
				                	collect.setIsRead(true);
				                	collect.setAddNum(0);
				                	MyApplication.getInstance().getLocalDataStore().updateCollection(collect);
								}
				                
				            }
						}
					}
                }
				
			});
			
		}
	}
	
	/**
	 * Marks every entry selected without touching selectMode, so the ticks only show if edit mode
	 * is already on.
	 */
	public void selectAll(){
		for (CollectBeanHolder holder : collects) {
			holder.setSelected(true);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Leaves edit mode and clears every selection, so the next enterEditMode starts with nothing
	 * ticked.
	 */
	public void clearSelection() {
		selectMode = false;
		for (CollectBeanHolder holder : collects) {
			holder.setSelected(false);
		}
		notifyDataSetChanged();
    }
	
	public void enterEditMode() {
		selectMode = true;
		notifyDataSetChanged();
    }
	
	/**
	 * 删除选中的项
	 * @return true 有删除的项，false 没有删除项
	 */
	public boolean deleteSelected(){
		// Selected holders and their story ids are gathered in list order. The ids go to the store
		// and the server, and the holders are removed from collects afterwards.
		boolean deleteData = false;
		List<CollectBeanHolder> deletedList = new ArrayList<>();
		List<Integer> ids = new ArrayList<>();
        for (CollectBeanHolder holder : collects) {
            if (holder.isSelected()) {
                deletedList.add(holder);
                ids.add(holder.getWork().getStory_id());
            }
        }
        
        // With nothing selected, the user is told to select first and edit mode is left anyway.
        if(deletedList.size()==0){
        	ToastUtil.showToast(R.string.please_select_first, Toast.LENGTH_SHORT);
        	selectMode = false;
    		notifyDataSetChanged();
        }else{
        	deleteData = true;
			// History deletions stay local. Favourites are also sent to removeRemote as an Integer
			// array; for example, selecting stories 12 and 40 in a favourites list deletes both
			// locally and then posts [12, 40].
			if(type==3){//历史
				MyApplication.getInstance().getLocalDataStore().deleteHistory(ids);
			}else{//喜欢的书本
				MyApplication.getInstance().getLocalDataStore().deleteFavorites(ids);
				
				//从远端进行删除
				removeRemote(ids.toArray(new Integer[ids.size()]));
			}
			
            // The list changes only after the store call. notifyDataSetChanged redraws everything
            // because several scattered rows may go at once.
            collects.removeAll(deletedList);
            selectMode = false;
    		notifyDataSetChanged();
        }
		
		
		return deleteData;
	}
	
	
}
