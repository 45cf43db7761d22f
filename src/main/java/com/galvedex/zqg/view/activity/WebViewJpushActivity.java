/*
 * Shows a web page whose title and address come from the server rather than from the intent.
 * initView configures the WebView, then initData sends the "id" extra with the token to the
 * mailurl request. On an OK response, the returned title becomes the screen title and the returned
 * link is loaded. A loading indicator appears when a page starts and is hidden when it finishes or
 * when Back is pressed.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Web;

import retrofit2.Call;
import retrofit2.Response;

public class WebViewJpushActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webView;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_webview, container, false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        configWebView();
    }

    private void configWebView() {
        // JavaScript is on and the cache is bypassed, so each load fetches the page from the
        // network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//映射视图宽度
        // Together with the single-column layout, this zooms out so the page fits the view width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start shows the indicator, and onPageFinished hides it again.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (service==null)
            return;
        // A missing "id" extra is passed to the request as null.
        Call<BaseResponse<Web>> call = service.mailurl(App.token, intent.getStringExtra("id"));
        call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<Web>> response) {
                BaseResponse<Web> body = response.body();
                Web bean = body.data;
                // The title and link are used only when the response reports OK.
                if (body.isOK()) {
                    setTitle(bean.title);
                    webView.loadUrl(bean.link);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the indicator in case the page was still loading when the user left.
        hideLoading();
    }
}
