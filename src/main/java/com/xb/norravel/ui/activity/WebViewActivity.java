/*
 * Shows a web page in an embedded WebView: the page given in the "url" extra, or a fixed default
 * address when that extra is missing. Links followed inside the page load in the same view, and
 * the back ripple closes the screen.
 */
package com.xb.norravel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xb.norravel.base.BaseActivity;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

/**
 * 网页加载
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;
    @BindView(R.id.web_view)
    WebView webView;

    private void initWebView() {
        // The feedback button shared by the title layout is hidden on this screen.
        rvFeedBack.setVisibility(View.GONE);
        WebSettings settings = webView.getSettings();
        // JavaScript runs in loaded pages, local file access is turned off, and the built-in zoom
        // controls are shown.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        String url = getIntent().getStringExtra("url");
        // A missing "url" extra falls back to the default page.
        if (url == null) {
            url = "http://api.reader-app.example/static/html/intro.html";
        }
        webView.loadUrl(url);
        // The client is set right after the first load starts, so it handles the navigations that
        // follow.
        webView.setWebViewClient(new LoadUrlWebViewClient());

        rvBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                WebViewActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acvtivity_web);
        ButterKnife.bind(this);

        initWebView();
    }

    private class LoadUrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the URL keeps each followed link inside this WebView
            // rather than handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
