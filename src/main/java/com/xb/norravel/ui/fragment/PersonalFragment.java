/*
 * Shows the signed-in user's avatar and name, or a login prompt, and runs Facebook sign-in
 * followed by account registration with the app's server. A tap on the avatar or name while no
 * user is stored opens LoginDialog, whose onLoginClick callback starts the Facebook SDK flow; its
 * result comes back through onActivityResult and callbackManager. A fetched profile is saved as a
 * UserInfo in ObjectStore, then StoryApi.registerFacebookUser picks a path: when getLogin_or_reg()
 * is 1, likes, works and reading history are pulled from the server into the greenDAO tables; any
 * other value moves local rows to the user's id. Both paths end by posting a LoginStateEvent, and
 * the server pull also hides its loading dialog once its three parts have reported.
 */
package com.xb.norravel.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.xb.norravel.app.MyApplication;
import com.xb.norravel.base.BaseFragment;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.f.EventBusHelper;
import com.xb.norravel.f.LoginStateEvent;
import com.norravel.model.Collection;
import com.norravel.model.CollectionDao;
import com.norravel.model.History;
import com.norravel.model.HistoryDao;
import com.norravel.model.Like;
import com.norravel.model.LikeDao;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.LikeList;
import com.xb.norravel.net.bean.LoginBean;
import com.xb.norravel.net.bean.SyncHistory;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.net.bean.Work;
import com.xb.norravel.net.bean.WorkList;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.norravel.view.dialog.LoginDialog;
import com.xb.novelcomics.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.lhh.fiv.library.FrescoImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as listener for three sources: plain clicks on the avatar and name, ripple completion on
 * the three menu rows, and the login callback of LoginDialog.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener, RippleView.OnRippleCompleteListener,LoginDialog.LoginDialogListener{
    @BindView(R.id.user_icon)
    FrescoImageView userIcon;
    @BindView(R.id.tv_user_name)
    FontTextView tvUserName;
    @BindView(R.id.rv_feed_back)
    RippleView rvFeedBack;
    @BindView(R.id.tv_feed_back)
    FontTextView tvFeedBack;
    @BindView(R.id.rv_settings)
    RippleView rvSettings;
    @BindView(R.id.tv_settings)
    FontTextView tvSetting;
    @BindView(R.id.rv_be_author)
    RippleView rvBeAuthor;
    @BindView(R.id.tv_be_author)
    FontTextView tvAuthor;
    private View rootView;
    /**
     * Created in onCreate, before any view or click exists, so onLoginClick and onActivityResult
     * can always use it.
     */
    private CallbackManager callbackManager;
    private LoginDialog loginDialog;
    /**
     * A null value means no one is signed in; onClick opens the login dialog only then, and
     * refreshUserInfo and handleFacebookProfile reassign it.
     */
    private UserInfo userInfo;

    /**
     * Prefix for the sync log lines.
     */
    private final String tag = getClass().getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_personal, null, false);
        // Fills the @BindView fields through the generated PersonalFragment_ViewBinding, so they
        // exist from here on and onViewCreated can wire them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onLoginClick() {
        // A new FacebookCallback is registered on each login click; results reach it only via
        // callbackManager.onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                ToastUtil.showToast(R.string.login_cancel, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                ToastUtil.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // Only a non-null token leads on to the profile request; cancel, error and a
                // missing token each end in a toast.
                if (token != null) {
                    requestFacebookProfile(token);
                } else {
                    ToastUtil.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        // Passing the fragment makes the SDK deliver the login result to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, SessionHelper.getLoginPermissions());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, and callbackManager routes the Facebook login result
        // to the callback registered in onLoginClick.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The avatar and name take plain clicks, while the three menu rows report through
        // RippleView's completion listener instead.
        userIcon.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        rvBeAuthor.setOnRippleCompleteListener(this);
        rvFeedBack.setOnRippleCompleteListener(this);
        rvSettings.setOnRippleCompleteListener(this);
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Taps pass only when ClickGuard.canClick() returns true; otherwise nothing opens.
        if(ClickGuard.canClick()){
            // Ids other than the three rows fall through the switch and do nothing.
            switch (rippleView.getId()){
                case R.id.rv_be_author:
                    Navigator.openBeAuthor(context);
                    break;
                case R.id.rv_feed_back:
                    Navigator.openFeedBack(context);
                    break;
                case R.id.rv_settings:
                    Navigator.openSettings(context);
                    break;
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusHelper.unregisterEventBus(this);
    }

    @Override
    public void onClick(View view) {
        // Once a user is stored, taps on the avatar or name do nothing here.
        if(ClickGuard.canClick()){
            switch (view.getId()){
                case R.id.user_icon:
                    if(userInfo == null){
                        showLoginDialog();
                    }
                    break;
                case R.id.tv_user_name:
                    if(userInfo == null){
                        showLoginDialog();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginStateEvent loginEvent) {
        // Only type 3 with state 4 refreshes the view; the event this class posts itself (3,3)
        // does not trigger a refresh.
        if (loginEvent.type == 3 && loginEvent.state == 4) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onStop() keeps the subscription paired with that
        // lifecycle pair; a second registration without onStop() in between would not be balanced.
        EventBusHelper.registerEventBus(this);
        // Redrawing on every resume makes the view match whatever ObjectStore holds at that
        // moment.
        refreshUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the Graph API asynchronously for the token owner's profile; a null JSON object is only
     * logged, so the user sees no message in that case.
     */
    private void requestFacebookProfile(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(final JSONObject object, GraphResponse response) {
                Log.v("facebook", response.toString());
                if (object != null) {
                    handleFacebookProfile(accessToken.getToken(), object);
                    Log.v("facebook", object.toString());
                } else {
                    Log.v("facebook", "object==null");
                }
            }

        });
        Bundle parameters = new Bundle();
        // Limits the reply to the fields from SessionHelper.getProfileFields();
        // handleFacebookProfile reads id, name and picture.data.url, so these must be among them.
        parameters.putString("fields", SessionHelper.getProfileFields());
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Parses the profile, stores it, updates the header and then registers the user with the
     * server, whose reply chooses between the sync and the local move.
     */
    private void handleFacebookProfile(String token, JSONObject object) {
        // A missing key throws before saveUserInfo, so in that case nothing new is stored.
        try {
            final String userId = object.getString("id");
            String userName = object.getString("name");
            String userIcon = object.getJSONObject("picture").getJSONObject("data").getString("url");
            userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setUserName(userName);
            userInfo.setUserIcon(userIcon);
            ObjectStore.saveUserInfo(userInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success is judged by what ObjectStore now returns, not by the parse alone.
        if (ObjectStore.getUserInfo() == null) {
            ToastUtil.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
        } else {
            // update ui
            userIcon.setController(Fresco.newDraweeControllerBuilder().setOldController(userIcon.getController()).setAutoPlayAnimations(false).setUri(Uri.parse(userInfo.getUserIcon())).build());
            tvUserName.setText(userInfo.getUserName());
            tvUserName.setBackgroundDrawable(null);
            // The request takes only a listener; both outcomes come back through it.
            StoryApi.registerFacebookUser(new ResponseListener<LoginBean>() {
                @Override
                public void onFailure(int failCode, String failInfo) {
                    // Not registered: the sign-in is undone, so the user can log in again.
                    ObjectStore.saveUserInfo(null);
                    refreshUserInfo();
                    ToastUtil.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(LoginBean bean) {
                    // A null bean or a ret other than 0 ends here: no token is saved and neither
                    // follow-up runs.
                    if (bean != null && bean.getRet() == 0) {
                        // The cookie is stored as the login token before either follow-up starts.
                        AppPreferences.setLoginToken(bean.getData().getCookie());
                        // A value of 1 pulls the server's data; any other value moves the local
                        // rows to this user.
                        if (bean.getData().getLogin_or_reg() == 1) {
                            onReturningUserLogin();
                        } else {
                            bindLocalDataToUser();
                        }

                    }
                }
            });
        }
    }

    /**
     * Reloads userInfo from ObjectStore and redraws; setOldController lets Fresco reuse the
     * current controller, and animations are not played automatically.
     */
    private void refreshUserInfo(){
        userInfo = ObjectStore.getUserInfo();
        if(userInfo == null){
            // Logged-out look: the login text with the selector background, which the logged-in
            // branch removes again.
            tvUserName.setText(R.string.login);
            tvUserName.setBackgroundResource(R.drawable.bg_login_user_name_selector);
        }else{
            userIcon.setController(Fresco.newDraweeControllerBuilder().setOldController(userIcon.getController()).setAutoPlayAnimations(false).setUri(Uri.parse(userInfo.getUserIcon())).build());
            tvUserName.setText(userInfo.getUserName());
            tvUserName.setBackgroundDrawable(null);
        }
    }

    /**
     * The dialog is built once and reused; registering this fragment as its listener routes its
     * login callback to onLoginClick.
     */
    private void showLoginDialog(){
        if(loginDialog == null) {
            loginDialog = new LoginDialog(context);
            loginDialog.setLoginDialogListener(this);
        }
        loginDialog.show();
    }


    /**
     * For each of the three tables, rows stored under MyApplication.getAppsFlyerId() get a cleared
     * id and the signed-in user's id, then go back in with insertOrReplaceInTx; clearing the id
     * means the write is not matched to the existing row by its key.
     */
    private void bindLocalDataToUser(){
        long startTime = System.currentTimeMillis();
        // On this path ObjectStore holds the user saved by handleFacebookProfile before
        // registration began.
        UserInfo userInfo = ObjectStore.getUserInfo();
        List<Collection> collections = MyApplication.getInstance().getDaoSession().getCollectionDao().queryBuilder().where(CollectionDao.Properties.userId.eq(MyApplication.getAppsFlyerId())).list();
        if(collections != null && collections.size() > 0){
            for(Collection collection : collections ){
                collection.setId(null);
                collection.setUserId(userInfo.getUserId());
            }
            // Each table is written in one transaction.
            MyApplication.getInstance().getDaoSession().getCollectionDao().insertOrReplaceInTx(collections);
        }

        List<History> histories = MyApplication.getInstance().getDaoSession().getHistoryDao().queryBuilder().where(HistoryDao.Properties.userId.eq(MyApplication.getAppsFlyerId())).list();
        if(histories != null && histories.size() > 0){
            for(History history : histories ){
                history.setId(null);
                history.setUserId(userInfo.getUserId());
            }
            MyApplication.getInstance().getDaoSession().getHistoryDao().insertOrReplaceInTx(histories);
        }

        List<Like> likes = MyApplication.getInstance().getDaoSession().getLikeDao().queryBuilder().where(LikeDao.Properties.userId.eq(MyApplication.getAppsFlyerId())).list();
        if(likes != null && likes.size() > 0){
            for(Like like : likes ){
                like.setId(null);
                like.setUserId(userInfo.getUserId());
            }
            MyApplication.getInstance().getDaoSession().getLikeDao().insertOrReplaceInTx(likes);
        }
        // Posts the same event as a finished sync; onEventMainThread here ignores it, and this
        // path shows no loading dialog.
        EventBusHelper.postEvent(new LoginStateEvent( "",3,3));
    }

    private void onReturningUserLogin() {
        syncRemoteData();
    }


    /**
     * Set from the like list and passed to fetchWorkList by syncHandler cases 1 and 2; 0 skips
     * that fetch.
     */
    private int novelCount;
    private int comicsCount;

    /**
     * Opens the loading dialog and starts two requests at once: the like list, which reports parts
     * 1 and 2, and the history, which reports part 3. Example: the like list fails (1 and 2
     * recorded as false), the history returns two entries, and case 3 succeeds; the third entry
     * closes the dialog.
     */
    private void syncRemoteData(){
        Log.w(tag,"sync start");
        showLoadingDialog();
        // Without clearing, entries from an earlier sync would reach the size of 3 at once and
        // close the dialog early.
        syncStatus.clear();
        StoryApi.fetchLikeList(new ResponseListener<LikeList>() {
            @Override
            public void onSuccess(LikeList result) {
                Log.w(tag,"sync  getThumbUpList onSuccessed");
                if(result != null && result.getStorys() != null && result.getStorys().size() > 0){
                    List<Like> likes = new ArrayList<>();
                    // Types 1 and 2 are stored straight away as likes. Type 3 and any other type
                    // only record a count; syncHandler messages 1 and 2 then fetch the works, and
                    // a type missing from the list keeps a count of 0 and reports at once.
                    novelCount = 0;
                    comicsCount = 0;
                    for(int i=0;i<result.storys.size();i++){
                        int bookType = result.getStorys().get(i).type;
                        if(bookType == 1||bookType == 2){
                            for(int j=0;j<result.getStorys().get(i).id.size();j++){
                                // Each id of a type 1 or 2 entry becomes a Like with a null key,
                                // under the stored user's id, or under getAppsFlyerId() when
                                // userInfo is null.
                                likes.add(new Like(null,result.getStorys().get(i).id.get(j) ,userInfo==null?MyApplication.getAppsFlyerId():userInfo.getUserId()));
                            }
                        }else if(bookType == 3){
                            // Counts are assigned, not summed: if two type 3 entries hold 4 and 2
                            // ids, the later one leaves novelCount at 2.
                            novelCount = result.getStorys().get(i).id.size();
                        }else{
                            comicsCount = result.getStorys().get(i).id.size();
                        }
                    }
                    // Written before any work fetch is queued; the list can be empty when only
                    // other types came back.
                    likeDao.insertOrReplaceInTx(likes);
                    // Handler() without a Looper posts to the thread that constructed this
                    // fragment, so the work requests start from there.
                    syncHandler.sendEmptyMessage(1);
                    syncHandler.sendEmptyMessage(2);
                } else {
                    markSyncDone(1, false);
                    markSyncDone(2, false);
                }

            }

            @Override
            public void onFailure(int failCode, String failInfo) {
                markSyncDone(1, false);
                markSyncDone(2, false);

            }
        });
        StoryApi.fetchHistory(new ResponseListener<String>() {
            @Override
            public void onSuccess(String result) {
                // Gson returns null for an empty body; that case and an empty list report type 3
                // as done at once.
                SyncHistory[] histories = new Gson().fromJson(result, SyncHistory[].class);
                if (histories != null && histories.length > 0) {
                    // Both lists are refilled from this response only; historyStoryIds feeds case
                    // 3 and syncHistories is matched by findSyncHistory.
                    syncHistories.clear();
                    historyStoryIds.clear();
                    for (SyncHistory syncHistory : histories) {
                        historyStoryIds.add(syncHistory.getStoryId());
                        syncHistories.add(syncHistory);
                    }
                    syncHandler.sendEmptyMessage(3);
                } else {
                    markSyncDone(3, false);
                }
            }

            @Override
            public void onFailure(int failCode, String failInfo) {
                markSyncDone(3, false);

            }

        });
    }

    /**
     * Linear search that removes the match, so each server entry is used at most once. Example:
     * entries for stories 7 and 9, looking up 9 returns it and leaves only 7; a second lookup of 9
     * returns null.
     */
    private SyncHistory findSyncHistory(int storyId) {
        if (syncHistories == null || syncHistories.size() == 0) {
            return null;
        }
        for (int i = 0; i < syncHistories.size(); i++) {
            SyncHistory syncHistory = syncHistories.get(i);
            if (syncHistory.getStoryId() == storyId) {
                syncHistories.remove(i);
                return syncHistory;
            }
        }
        return null;
    }

    private List<Integer> historyStoryIds = new ArrayList<>();

    /**
     * The DAOs are taken from the application's DaoSession when the fragment is constructed, so
     * that session must exist by then.
     */
    private CollectionDao collectionDao = MyApplication.getInstance().getDaoSession().getCollectionDao();

    private HistoryDao historyDao = MyApplication.getInstance().getDaoSession().getHistoryDao();

    private LikeDao likeDao = MyApplication.getInstance().getDaoSession().getLikeDao();

    /**
     * Message 1 fetches novels, 2 comics and 3 the history works; each branch ends in markSyncDone
     * for its own number, on success, failure or a count of zero.
     */
    private Handler syncHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.w(tag,"sync  request NOVEL");
                    // A zero count reports the part as not successful without any request.
                    if(novelCount == 0){
                        markSyncDone(1,false);
                    }else{
                        StoryApi.fetchWorkList(new ResponseListener<WorkList>() {
                            @Override
                            public void onSuccess(WorkList result) {
                                Log.w(tag,"sync  NOVEL onSuccessed");
                                // Works become Collection rows through AppUtils.toCollection in
                                // one transaction; an empty list still reports success.
                                if (result.storys != null && result.storys.size() > 0) {
                                    List<Collection> collections = new ArrayList<>();
                                    for (Work work : result.storys) {
                                        collections.add(AppUtils.toCollection(work));
                                    }
                                    collectionDao.insertOrReplaceInTx(collections);
                                }
                                markSyncDone(1, true);
                            }

                            @Override
                            public void onFailure(int failCode, String failInfo) {
                                markSyncDone(1, false);
                            }
                        }, 1, 5, novelCount , 1);
                    }
                    break;

                case 2:
                    Log.w(tag,"sync  request COMICS");
                    if(comicsCount == 0){
                        markSyncDone(2,false);
                    }else{
                        StoryApi.fetchWorkList(new ResponseListener<WorkList>() {
                            @Override
                            public void onSuccess(WorkList result) {
                                Log.w(tag,"sync COMICS onSuccessed");
                                if (result.storys != null && result.storys.size() > 0) {
                                    List<Collection> collections = new ArrayList<>();
                                    for (Work work : result.storys) {
                                        collections.add(AppUtils.toCollection(work));
                                    }
                                    collectionDao.insertOrReplaceInTx(collections);
                                }
                                markSyncDone(2, true);
                            }

                            @Override
                            public void onFailure(int failCode, String failInfo) {
                                markSyncDone(2, false);
                            }
                        }, 2, 5, comicsCount, 1);
                    }
                    break;
                case 3:
                    if (historyStoryIds.size() == 0) {
                        markSyncDone(3,false);
                    } else {
                        // One request fetches the works for every stored history id.
                        StoryApi.fetchStoriesByIds(new ResponseListener<WorkList>() {
                            @Override
                            public void onSuccess(WorkList workList) {
                                if (workList != null && workList.storys != null && workList.storys.size() > 0) {
                                    List<History> histories = new ArrayList<>();
                                    for (Work work : workList.storys) {
                                        Log.w(tag,"Sync history story:"+work.toString());
                                        // Only works matching a server history entry become
                                        // History rows; time, chapter, chapter title and progress
                                        // come from that entry, the rest from the Work.
                                        SyncHistory syncHistory = findSyncHistory(work.getStory_id());
                                        if (syncHistory != null) {
                                            histories.add(AppUtils.toHistory(work, syncHistory.getTime(), syncHistory.getReadChapter(), syncHistory.getReadChapterTitle(), syncHistory.getProgress()));
                                        }
                                    }
                                    // The list may be empty when no work matched; the part is
                                    // still reported as successful.
                                    historyDao.insertOrReplaceInTx(histories);
                                }
                                markSyncDone(3,true);
                            }

                            @Override
                            public void onFailure(int failCode, String failInfo) {
                                markSyncDone(3,false);
                            }
                        }, historyStoryIds);

                    }
                    break;
            }
        }
    };


    /**
     * Keys 1, 2 and 3 map to whether that part succeeded; a repeated report for the same key
     * overwrites it and does not raise the size.
     */
    private Map syncStatus = new HashMap();

    /**
     * Records one part's outcome and, once parts 1, 2 and 3 are all present, signals the end of
     * the sync. Example: reports (1,false), (3,true), (2,true) give sizes 1, 2, 3, and only the
     * third call posts and hides.
     */
    private void markSyncDone(int type, boolean success) {
        syncStatus.put(type, success);
        // The dialog hides only once all three types have reported; a failed or empty fetch
        // reports its types as not successful.
        if (syncStatus.size() == 3) {
            // This fragment's own subscriber ignores this event, so its view is not refreshed by
            // it.
            EventBusHelper.postEvent(new LoginStateEvent("",3,3));
            hideLoadingDialog();
        }
    }

    /**
     * History entries from the last fetch, shrunk as findSyncHistory consumes matches.
     */
    private List<SyncHistory> syncHistories = new ArrayList<>();
}
