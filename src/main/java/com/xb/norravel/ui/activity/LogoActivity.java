/*
 * Splash screen that plays a bundled video and, when it ends, opens WelcomeActivity or, if the
 * welcome is not to be shown, MainActivity carrying any push notice found in the launch intent.
 * While the video plays it starts background requests: an auditing check saved to AppPreferences,
 * and either a first sync of likes and reading history or, once that sync is recorded, an update
 * check for locally collected stories of types 1 and 2. Network callbacks pass work to
 * syncHandler, which starts the history story fetch after the history ids are collected and the
 * collection fetch after the like counts arrive. Every StoryApi failure callback here retries
 * after logoutUser on error 101 while a user is stored.
 */
package com.xb.norravel.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.base.BaseActivity;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.constant.StorageConstants;
import com.norravel.model.Collection;
import com.norravel.model.CollectionDao;
import com.norravel.model.History;
import com.norravel.model.HistoryDao;
import com.norravel.model.Like;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.AuditingBean;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.bean.NoticMsg;
import com.xb.norravel.net.bean.SyncHistory;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.service.ServiceManager;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.view.CustomVideoView;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.List;

public class LogoActivity extends BaseActivity {

	@BindView(R.id.logo_video)
	CustomVideoView logo;
	
	/**
	 * Message codes for syncHandler. They must stay distinct from 3, which starts the history story
	 * fetch.
	 */
	private final int msgType1 = 1000,msgType2 = 1001;
	/**
	 * Number of collected stories per type. The story requests ask for page 1 with this many per
	 * page, so one page covers them all; for example, a count of 7 gives fetchStoryList(1,5,7,1).
	 */
	private int type1CollectionCount,type2CollectionCount;
	private CollectionDao collectionDao;
	private HistoryDao historyDao;
	/**
	 * Read once when the activity is constructed. Every user-scoped row written here uses its id,
	 * or MyApplication's app id when it is null, even if a later logoutUser changes the stored
	 * user.
	 */
	UserInfo currentUser;
	/**
	 * Server history entries still waiting for a matching story; takeSyncHistory removes each
	 * entry as it is matched.
	 */
	private List<SyncHistory> syncHistories;
	/**
	 * Story ids sent to fetchStoriesByIds, filled in the same order as syncHistories.
	 */
	private List<Integer> syncStoryIds;

	/**
	 * The DAOs and the user are fetched during construction, before onCreate, so MyApplication and
	 * its DAO session must already be set up.
	 */
	public LogoActivity() {
		collectionDao = MyApplication.getInstance().getDaoSession().getCollectionDao();
		historyDao = MyApplication.getInstance().getDaoSession().getHistoryDao();
		currentUser = ObjectStore.getUserInfo();
		syncHistories = new ArrayList<>();
		syncStoryIds = new ArrayList<>();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so that lookups for the audio service go to the application
		// context, while all other services resolve normally.
		super.attachBaseContext(new ContextWrapper(newBase) {
			@Override
			public Object getSystemService(String name) {
				if ("audio".equals(name))
				{
					return getApplicationContext().getSystemService(name);
				}
				return super.getSystemService(name);
			}
		});
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_logo);
		ButterKnife.bind(this);
		// Builds an android.resource URI that points at the raw video resource by its numeric id
		// within this package.
		String uriPath = "android.resource://" + this.getPackageName() + "/" + R.raw.app_land;
		Uri uri = Uri.parse(uriPath);
		logo.setVideoURI(uri);
		logo.setVisibility(View.VISIBLE);
		logo.start();

		logo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// WelcomeActivity is the default target. Only the MainActivity path forwards push
				// data.
				Intent intent = new Intent(LogoActivity.this, WelcomeActivity.class);
				if (!AppPreferences.isShowWelcome())
				{
					intent = new Intent(LogoActivity.this, MainActivity.class);
					// A parcelable notice in the launch intent takes priority. Otherwise a notice
					// is rebuilt from string extras when story_id is present; for example,
					// story_id "42" and story_type "1" parse to 42 and 1, while a missing or
					// non-numeric story_type makes Integer.parseInt throw.
					if (getIntent().getParcelableExtra("extra.notic_msg") != null)
					{
						Log.w("推送调试","logo 有数据");
						intent.putExtra("extra.notic_msg", (Parcelable)getIntent().getParcelableExtra("extra.notic_msg"));
					}else if(getIntent().getExtras() != null && getIntent().getStringExtra("story_id") != null){

							NoticMsg noticMsg = new NoticMsg();
							noticMsg.setMsgId(getIntent().getStringExtra("msg_id"));
							noticMsg.setTitle(getIntent().getStringExtra("title"));
							noticMsg.setText(getIntent().getStringExtra("text"));
							noticMsg.setIcon(getIntent().getStringExtra("icon"));
							noticMsg.setLink(getIntent().getStringExtra("link"));
							NoticMsg.Story story = new NoticMsg.Story();
							story.setStory_id(Integer.parseInt(getIntent().getStringExtra("story_id")));
							story.setStory_type(Integer.parseInt(getIntent().getStringExtra("story_type")));
							noticMsg.setStory(story);
							intent.putExtra("extra.notic_msg",noticMsg);

					}else{
						Log.w("推送调试","logo 没有数据");
					}




				}

				startActivity(intent);
				finish();
				// Requesting zero animations right after finish means the switch away from the
				// splash screen shows no transition.
				overridePendingTransition(0, 0);
			}
		});
		// 检测线上提审
		if ("google".equalsIgnoreCase("google")) {
			fetchAuditing();
		}
		// Until a like sync has been recorded, likes and history are synced; after that, only
		// updates for stories already collected locally are checked.
		if (!AppPreferences.hasSyncThumbup())
			syncUserData();
		else{
			// Counts the local Collection rows of each type that belong to this user or the app
			// id.
			type1CollectionCount = collectionDao.queryBuilder().where(CollectionDao.Properties.type.eq(1),CollectionDao.Properties.userId.eq(currentUser == null ? MyApplication.getAppsFlyerId() : currentUser.getUserId())).list().size();
			type2CollectionCount = collectionDao.queryBuilder().where(CollectionDao.Properties.type.eq(2),CollectionDao.Properties.userId.eq(currentUser == null ? MyApplication.getAppsFlyerId() : currentUser.getUserId())).list().size();
			if (type1CollectionCount > 0)
				fetchAndUpdateStories(1,5,type1CollectionCount,1);
			if (type2CollectionCount > 0)
				fetchAndUpdateStories(2,5,type2CollectionCount,1);
		}

		ServiceManager.runTask(getApplicationContext(), "action.fetch_remote_config");

	}

	/**
	 * Saves each returned story as a Collection of storyType, timestamped now, with the chapter
	 * count used for both chapter fields, then writes the whole batch in one transaction. An empty
	 * or null story list writes nothing.
	 */
	private void fetchStoryList(final int storyType,final int queryType, final int numPerPage, final int pageNum){
		StoryApi.fetchWorkList(new ResponseListener<WorkList>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 101 && ObjectStore.getUserInfo() != null)
				{
					SessionHelper.logoutUser();
					fetchStoryList(storyType,queryType,numPerPage,pageNum);
				}
			}

			@Override
			public void onSuccess(WorkList workList) {
				if (workList.storys != null && workList.storys.size() > 0)
				{
					List<Collection> list = new ArrayList<>();
					for(Work work : workList.storys)
					{
						// The server time has a T between the date and the time; it is replaced
						// with a space before being parsed with DATE_TIME_PATTERN.
						list.add(new Collection(null,work.getStory_id(),storyType,
								System.currentTimeMillis(),work.getAuthor_list(),work.getCategory_list(),work.getUpload_user(),
								work.getUser_avatar(),work.getTitle(),work.getSummary(),work.getIs_updating(),work.getCoverimg(),
								work.getChapter_num(),work.getNewest_chapter_name(),AppUtils.parseTimeMillis(work.getNewest_chapter_time().replace("T"," "), StorageConstants.DATE_TIME_PATTERN),work.getChapter_num(),0,
								false,work.getThumbup_count(),work.getRead_count(),false,currentUser == null ? MyApplication.getAppsFlyerId() : currentUser.getUserId()));
					}
					collectionDao.insertOrReplaceInTx(list);
				}
			}
		},storyType,queryType,numPerPage,pageNum);
	}

	/**
	 * Only stories that are collected locally and have more chapters on the server are changed.
	 * For example, 10 chapters stored and 13 on the server gives addNum 3, chapterNum 13 and
	 * isRead false, and the collect tip is switched on.
	 */
	private void updateStories(List<Work> works)
	{
		for(int i = 0;i<works.size();i++)
		{
			Work w = works.get(i);
			Collection c = MyApplication.getInstance().getLocalDataStore().getCollection(w.getStory_id());
			if (c != null && c.getChapterNum() < w.getChapter_num())
			{
				c.setAddNum(w.getChapter_num() - c.getChapterNum());
				c.setIsUpdating(w.getIs_updating());
				c.setIsRead(false);
				c.setChapterNum(w.getChapter_num());
				c.setChapterTitle(w.getNewest_chapter_name());
				c.setNewestChapterTime(AppUtils.parseTimeMillis(w.getNewest_chapter_time().replace("T"," "), StorageConstants.DATE_TIME_PATTERN));
				c.setThumbNum(w.getThumbup_count());
				c.setReadNum(w.getRead_count());
				collectionDao.insertOrReplace(c);
				if (!AppPreferences.shouldShowCollectTip())
					AppPreferences.setShowCollectTip(true);
			}

		}
	}

	/**
	 * Linear search that removes and returns the first entry with the given storyId, so each
	 * pending history is used at most once. Returns null when nothing matches.
	 */
	private SyncHistory takeSyncHistory(int storyId){
		if (syncHistories == null || syncHistories.size() == 0)
			return null;
		for(int i = 0;i<syncHistories.size();i++){
			SyncHistory h = syncHistories.get(i);
			if (h.getStoryId() == storyId)
			{
				// Removing inside the loop is safe here because the method returns immediately
				// afterward.
				syncHistories.remove(i);
				return h;
			}
		}
		return null;
	}

	/**
	 * Sends the same request as fetchStoryList, but only updates rows that already exist, through
	 * updateStories, and never inserts new ones.
	 */
	private void fetchAndUpdateStories(final int storyType,final int queryType, final int numPerPage, final int pageNum)
	{
		StoryApi.fetchWorkList(new ResponseListener<WorkList>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 101 && ObjectStore.getUserInfo() != null)
				{
					SessionHelper.logoutUser();
					fetchAndUpdateStories(storyType,queryType,numPerPage,pageNum);
				}
			}

			@Override
			public void onSuccess(WorkList workList) {
				if (workList != null && workList.storys != null)
					updateStories(workList.storys);
			}
		},storyType,queryType,numPerPage,pageNum);
	}

	/**
	 * Builds a History row for each returned story that still has a pending SyncHistory, combining
	 * the server's story data with the saved read time, chapter, chapter title and progress.
	 * Stories with no pending entry are skipped.
	 */
	private void fetchSyncStories(){
		StoryApi.fetchStoriesByIds(new ResponseListener<WorkList>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 101 && ObjectStore.getUserInfo() != null)
				{
					SessionHelper.logoutUser();
					fetchSyncStories();
				}
			}

			@Override
			public void onSuccess(WorkList workList) {
				if (workList != null && workList.storys != null && workList.storys.size() > 0)
				{
					List<History> list = new ArrayList<>();
					for(Work work : workList.storys)
					{
						final SyncHistory syncHistory = takeSyncHistory(work.getStory_id());
						if (syncHistory != null)
							list.add(new History(null, work.getStory_id(), work.getStory_type(), syncHistory.getTime(),work.getTitle(), work.getSummary(), work.getAuthor_list(),
									work.getCategory_list(), work.getUpload_user(), work.getUser_avatar(), work.getIs_updating(), work.getCoverimg(), work.getChapter_num(), work.getThumbup_count(), work.getRead_count(), false,
									syncHistory.getReadChapter(),syncHistory.getReadChapterTitle(),syncHistory.getProgress(),currentUser == null ? MyApplication.getAppsFlyerId() : currentUser.getUserId()));
					}
					historyDao.insertOrReplaceInTx(list);
				}
			}
		},syncStoryIds);
	}

	/**
	 * Both requests start at the same time; their results meet only through syncHandler and the
	 * shared fields.
	 */
	private void syncUserData()
	{
		fetchLikeList();
		fetchSyncHistory();
	}

	private void fetchSyncHistory(){
		StoryApi.fetchHistory(new ResponseListener<String>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 101 && ObjectStore.getUserInfo() != null)
				{
					SessionHelper.logoutUser();
					fetchSyncHistory();
				}
			}

			@Override
			public void onSuccess(String json) {
				SyncHistory[] histories = new Gson().fromJson(json,SyncHistory[].class);
				if (histories != null && histories.length > 0)
				{
					syncHistories.clear();
					for(SyncHistory h : histories)
					{
						syncStoryIds.add(h.getStoryId());
						syncHistories.add(h);
					}
					// The story fetch is posted to syncHandler, so it runs after all ids have been
					// collected.
					syncHandler.sendEmptyMessage(3);
				}

			}
		});
	}

	/**
	 * Created without a Looper argument, so the handler binds to the thread that constructs the
	 * activity and runs its messages there one at a time.
	 */
	private Handler syncHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 3:
					// An empty id list skips the request.
					if(syncStoryIds.size() != 0)
						fetchSyncStories();
					break;
				case msgType1:
					// A count of zero posts nothing useful, so the fetch is skipped.
					if(type1CollectionCount != 0)
						fetchStoryList(1,5,type1CollectionCount,1);
					break;
				case msgType2:
					if(type2CollectionCount != 0)
						fetchStoryList(2,5,type2CollectionCount,1);
					break;
			}
		}
	};

	/**
	 * 同步点赞列表
	 */
	private void fetchLikeList()
	{
		StoryApi.fetchLikeList(new ResponseListener<LikeList>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 101 && ObjectStore.getUserInfo() != null)
				{
					SessionHelper.logoutUser();
					fetchLikeList();
				}
			}

			@Override
			public void onSuccess(LikeList likeList) {
				if (likeList != null && likeList.getStorys() != null && likeList.getStorys().size() > 0)
				{
					List<Like> likes = new ArrayList<>();
					for(int i = 0;i<likeList.storys.size();i++)
					{
						// Entries of type 1 or 2 hold liked story ids, which are saved as Like
						// rows. Type 3 gives the count of collected type 1 stories, and any other
						// type gives the count for type 2; each count is followed by a message
						// that fetches that many stories. For example, a type 3 entry with 4 ids
						// sets the count to 4 and leads to fetchStoryList(1,5,4,1).
						int type = likeList.getStorys().get(i).type;
						if (type == 1 || type == 2)
						{
							for(int j = 0;j<likeList.getStorys().get(i).id.size();j++)
								likes.add(new Like(null,likeList.getStorys().get(i).id.get(j),currentUser == null ? MyApplication.getAppsFlyerId() : currentUser.getUserId()));
						}
						else if (type == 3)
						{
							type1CollectionCount = likeList.getStorys().get(i).id.size();
							syncHandler.sendEmptyMessage(msgType1);
						}else {
							type2CollectionCount = likeList.getStorys().get(i).id.size();
							syncHandler.sendEmptyMessage(msgType2);
						}
					}
					// The likes are written in one transaction, and then the sync flag is set so
					// later launches take the update path. The flag is set only when the response
					// has at least one entry.
					MyApplication.getInstance().getDaoSession().getLikeDao().insertOrReplaceInTx(likes);

					AppPreferences.setHasSyncThumbup(true);
				}

			}
		});
	}

	private void fetchAuditing()
	{
		StoryApi.checkAuditing(new ResponseListener<AuditingBean>() {
			@Override
			public void onFailure(int errorCode, String message) {
				if (errorCode == 101 && ObjectStore.getUserInfo() != null)
				{
					SessionHelper.logoutUser();
					fetchAuditing();
				}
			}

			@Override
			public void onSuccess(AuditingBean bean) {
				if (bean == null)
					return;
				// Saves the server's auditing flag; a null body leaves the stored value unchanged.
				AppPreferences.setAuditing(bean.isAuditing());
			}
		});
	}
	
}
