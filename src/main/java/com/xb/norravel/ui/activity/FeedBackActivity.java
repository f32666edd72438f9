/*
 * Screen for sending user feedback. Two text watchers copy the feedback and contact fields into
 * feedbackText and contactText and re-run updateCommitState after each edit, so the commit
 * button's selected look tracks whether both are non-empty. Tapping commit runs validateFeedBack,
 * which shows a toast for the first empty field or else calls sendFeedBack. sendFeedBack posts
 * both strings to StoryApi.submitFeedback along with the stored user id, or null when no user is
 * stored. A reply with ret 0 shows a success toast and closes the screen; any other reply or
 * failure shows a network error toast.
 */
package com.xb.norravel.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xb.norravel.base.BaseActivity;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.rv_back) RippleView rvBack;
    @BindView(R.id.rv_feedback) RippleView rvFeedBack;
    @BindView(R.id.iv_back) ImageView ivBack;
    @BindView(R.id.iv_feedback) ImageView ivFeedBack;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.rv_commit_feed_back) RippleView rvCommit;
    @BindView(R.id.tv_commit) FontTextView tvCommit;
    @BindView(R.id.tv_tip) TextView tvTip;
    @BindView(R.id.et_feed_back) EditText etFeedBack;
    @BindView(R.id.et_contact_method) EditText etContactMethod;

    /**
     * These mirror the EditText contents as of the last onTextChanged. They stay null until the
     * user first types, and every check below treats null the same as empty.
     */
    private String feedbackText;
    private String contactText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // initViews must run first because it calls ButterKnife.bind, which fills the view fields
        // that bindListeners uses; before that call those fields are null.
        initViews();
        bindListeners();
        initData();
    }

    private void initData() {

    }

    private void bindListeners() {
        etFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // onTextChanged receives the whole current text, so clearing the field leaves an
                // empty string here rather than null.
                feedbackText = charSequence.toString();
                updateCommitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etContactMethod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                contactText = charSequence.toString();
                updateCommitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Finishing from the ripple completion callback lets the ripple animation play before the
        // screen closes.
        rvBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                finish();
            }
        });

        rvCommit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                // Nothing here disables this listener when the button is unselected, so
                // validateFeedBack checks both fields again before sending.
                validateFeedBack();
            }
        });


    }

    /**
     * 更新提交按钮状态
     */
    private void updateCommitState() {
        if (feedbackText != null && feedbackText.length() > 0 &&
                contactText != null && contactText.length() > 0) {
            // Both the ripple container and its label are toggled together, so their selected
            // appearance always matches.
            rvCommit.setSelected(true);
            tvCommit.setSelected(true);
        } else {
            rvCommit.setSelected(false);
            tvCommit.setSelected(false);
        }
    }

    /**
     * 验证反馈信息
     */
    private void validateFeedBack() {
        // Feedback is checked before contact, so when both are empty only the feedback toast
        // appears.
        if (feedbackText == null || feedbackText.length() == 0) {
            ToastUtil.showToast(R.string.feed_back_none, Toast.LENGTH_SHORT);
            return;
        }
        if (contactText == null || contactText.length() == 0) {
            ToastUtil.showToast(R.string.zalo_none, Toast.LENGTH_SHORT);
            return;
        }
        sendFeedBack();
    }

    private void sendFeedBack() {
        // The trailing arguments are the user id (null without a stored user), the current
        // feedback and contact text, and a fixed 1. Each retry after error 101 re-reads all of
        // them, and retries continue only while a user is still stored after logoutUser.
        StoryApi.submitFeedback(new ResponseListener<EmptyResult>() {
            @Override
            public void onFailure(int errorCode, String message) {
                // 101: 会话失效，重新登录后重试
                if (errorCode == 101 && ObjectStore.getUserInfo() != null) {
                    SessionHelper.logoutUser();
                    sendFeedBack();
                } else {
                    ToastUtil.showToast(R.string.net_request_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(EmptyResult result) {
                // A delivered response still counts as a failure unless ret is 0, and in that case
                // the screen stays open.
                if (result.getRet() == 0) {
                    ToastUtil.showToast(R.string.feed_back_sucess, Toast.LENGTH_SHORT);
                    finish();
                } else {
                    ToastUtil.showToast(R.string.net_request_error, Toast.LENGTH_SHORT);
                }
            }
        },ObjectStore.getUserInfo() == null ? null : ObjectStore.getUserInfo().getUserId(),feedbackText,contactText,1);
    }

    private void initViews() {
        ButterKnife.bind(this);
        // Hides the header's feedback icon and sets the header title for this screen.
        ivFeedBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.title_feed_back);
    }
}
