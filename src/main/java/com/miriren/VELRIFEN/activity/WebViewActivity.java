/*
 * Loads the URL passed in the WEBURL extra into a WebView, shows the page title in the header once
 * loading finishes, and closes when the back image is tapped.
 */
package com.miriren.VELRIFEN.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.miriren.VELRIFEN.databinding.ActivityWebviewBinding;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Intent extra key that AboutActivity and SplashActivity use to pass the page URL.
     */
    public static final String WEBURL = "weburl";
    private ActivityWebviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityWebviewBinding.inflate(getLayoutInflater());
        setContentView(this.binding.getRoot());
        initData();
    }

    private void initData() {
        String weburl = getIntent().getStringExtra(WEBURL);
        // With no URL extra, the method returns before loading anything or installing the client.
        if (weburl == null) {
            return;
        }
        this.binding.webView.loadUrl(weburl);
        this.binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the base result keeps navigation inside this WebView, since the
                // default is false.
                return super.shouldOverrideUrlLoading(view, request);
            }

            // Shows the loaded page's title in the header
            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                String title = view.getTitle();
                // Empty or null titles leave the previous header text in place.
                if (!TextUtils.isEmpty(title)) {
                    WebViewActivity.this.binding.tvTitle.setText(title);
                }
            }
        });
        this.binding.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewActivity.this.onBackClicked(view);
            }
        });
    }

    private void onBackClicked(View v) {
        // Closes this screen only; web history is not walked back.
        finish();
    }
}
