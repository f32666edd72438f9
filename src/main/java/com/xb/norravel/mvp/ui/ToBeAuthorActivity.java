/*
 * Form for applying as an author. The tip text gets a clickable, underlined agreement title that
 * opens a web page. Two text watchers copy the description and contact fields into feedBackText
 * and contactInfo, and each change updates the commit button's selected state. A ripple on the
 * commit button validates the two fields in order, then sends them through StoryApi with the
 * stored user id, or null when no user is stored. On success the screen closes. A 101 error with a
 * stored user calls SessionHelper.logoutUser() and sends again.
 */
package com.xb.norravel.mvp.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.mvp.presenter.BasePresenter;
import com.xb.norravel.net.a.StoryApi;
import com.xb.norravel.net.bean.EmptyResult;
import com.xb.norravel.net.request.ResponseListener;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.SessionHelper;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

public class ToBeAuthorActivity extends BaseMvpActivity implements RippleView.OnRippleCompleteListener {
    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_feed_back)
    EditText etFeedBack;
    @BindView(R.id.et_contact_method)
    EditText etEmail;
    @BindView(R.id.rv_commit_be_author)
    RippleView rvCommit;
    @BindView(R.id.tv_commit)
    FontTextView tvCommit;
    @BindView(R.id.tip_author)
    FontTextView tvTips;
    /**
     * Both stay null until their field is first edited. Every check treats null and empty the same
     * way.
     */
    private String feedBackText;
    private String contactInfo;
    private final String className = getClass().getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_be_author;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initListeners() {
        rvBack.setOnRippleCompleteListener(this);
        rvCommit.setOnRippleCompleteListener(this);
    }

    @Override
    protected void initViews() {
        // The feedback button in the shared title bar is hidden on this screen.
        rvFeedBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.be_author);


        String tips = getResources().getString(R.string.tip_be_author);
        // make the quoted agreement title in the tip clickable
        int start = tips.indexOf("Thỏa") - 1;
        int end = start + "\"Thỏa thuận tác giả\"".length();
        SpannableString spannableString = new SpannableString(tips);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ClickGuard.canClick()) {
                    Navigator.openWebView(activity, "http://api.reader-app.example/static/html/authorprotocol.html");
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the agreement title in a fixed link color with an underline.
                ds.setColor(Color.parseColor("#3B559F"));
                ds.setUnderlineText(true);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the span's onClick never runs. The transparent highlight
        // stops a colored box from being drawn when the link is tapped.
        tvTips.setHighlightColor(Color.TRANSPARENT);
        tvTips.setText(spannableString);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void initData() {
        etFeedBack.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                feedBackText = s.toString();

                updateCommitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                contactInfo = s.toString();

                updateCommitState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateCommitState() {
        // The selected state is only visual. A tap is still checked again in validateAndSubmit.
        if (feedBackText != null && feedBackText.length() > 0 &&
                contactInfo != null && contactInfo.length() > 0) {
            rvCommit.setSelected(true);
            tvCommit.setSelected(true);
        } else {
            rvCommit.setSelected(false);
            tvCommit.setSelected(false);
        }
    }

    @Override
    public void onRippleComplete(RippleView rippleView) {
        // Both buttons share this listener, and the view id picks the action.
        switch (rippleView.getId()) {
            case R.id.rv_commit_be_author:
                validateAndSubmit();
                break;

            case R.id.rv_back:
                finish();
                break;
        }
    }

    private void validateAndSubmit() {
        // The description is checked before the contact. Only the first missing field gets a
        // toast.
        if (feedBackText == null || feedBackText.length() == 0)
            ToastUtil.showToast(R.string.be_author_desc_none, Toast.LENGTH_SHORT);
        else if (contactInfo == null || contactInfo.length() == 0) {
            ToastUtil.showToast(R.string.zalo_none, Toast.LENGTH_SHORT);
        } else {
            submitFeedback();

        }
    }

    private void submitFeedback() {
        // The user id is read when the request is built, so a retry after logoutUser() reads the
        // stored user again.
        StoryApi.submitFeedback(new ResponseListener<EmptyResult>() {
            @Override
            public void onFailure(int errorCode, String error) {

                // Retries only for error 101 while a user is stored. Every other failure shows the
                // generic network error.
                if (errorCode == 101 && ObjectStore.getUserInfo() != null){

                    // reset the session and retry
                    SessionHelper.logoutUser();
                    submitFeedback();

                }else {

                    ToastUtil.showToast(R.string.net_request_error, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(EmptyResult emptyResult) {
                // A response only counts as success when ret is 0. Any other value shows the
                // network error, and the screen stays open.
                if (emptyResult.getRet() == 0){
                    ToastUtil.showToast(R.string.feed_back_sucess,Toast.LENGTH_SHORT);
                    finish();
                }else {
                    ToastUtil.showToast(R.string.net_request_error, Toast.LENGTH_SHORT);
                }

            }
        },ObjectStore.getUserInfo() == null ? null : ObjectStore.getUserInfo().getUserId(), feedBackText,contactInfo,2);
    }
}
