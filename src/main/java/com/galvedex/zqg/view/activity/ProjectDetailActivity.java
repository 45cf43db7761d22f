/*
 * Shows a training project loaded by the "id" intent extra and lets the user share it or sign up
 * for it. The id read in initView is used by the course request in initData, by the share button
 * and by the sign-up tap. The course response fills the banner, title, brief, price, enrolment
 * count and a WebView page. Share fetches Share data for the id and passes it to showShare.
 * Tapping the project item requests a confirmed training order and opens TrainBuyActivity with it.
 */
package com.galvedex.zqg.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.ConfirmTrainOrder;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.TrainingCourse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ProjectDetailActivity extends BaseActivity {

    @BindView(R.id.ll_item_project)
    LinearLayout llItemProject;
    @BindView(R.id.banner)
    BGABanner mBanner;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.brief)
    TextView brief;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.limit_number)
    TextView limit_number;

    @BindView(R.id.webview)
    WebView webView;

    private String id;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_project_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");

        // The WebView is set up here so that its clients are in place before initData loads the
        // course page into it.
        configWebView();

        setTitle("项目详情");
        setTitleRightIcon(R.drawable.ic_share_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id, tapping share sends no request.
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                if (null != service) {
                    // The literal 4 is sent with the token and id; only a successful body reaches
                    // showShare, and otherwise the server message is toasted.
                    Call<BaseResponse<Share>> call = service.share(App.token, 4, id);
                    call.enqueue(new BaseCallback<BaseResponse<Share>>(call, ProjectDetailActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Share>> response) {
                            BaseResponse<Share> body = response.body();
                            if (body.isOK()) {
                                showShare(body.data);
                            } else {
                                showToast(body.msg);
                            }
                        }
                    });
                }
            }
        });
    }

    @OnClick({R.id.ll_item_project})
    public void onClick(View v) {
        // Sign-up: the order data is serialized under "data", and the id is passed along so that
        // TrainBuyActivity receives both.
        if (v.getId()==R.id.ll_item_project){
            if (null != service) {
                Call<BaseResponse<ConfirmTrainOrder>> call = service.trainingconfirmorder(App.token,id);
                call.enqueue(new BaseCallback<BaseResponse<ConfirmTrainOrder>>(call, this) {
                    @Override
                    public void onResponse(Response<BaseResponse<ConfirmTrainOrder>> response) {
                        BaseResponse<ConfirmTrainOrder> body = response.body();
                        // The server message is toasted for both success and failure responses.
                        showToast(body.msg);
                        if (body.isOK()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", body.data);
                            bundle.putString("id",id);
                            readyGo(TrainBuyActivity.class,bundle);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no id nothing is requested, so the views keep their layout defaults.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (null != service) {
            Call<BaseResponse<TrainingCourse>> call = service.trainingcourse(id);
            call.enqueue(new BaseCallback<BaseResponse<TrainingCourse>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<TrainingCourse>> response) {
                    BaseResponse<TrainingCourse> body = response.body();
                    // data is read before the isOK check but is only dereferenced inside the
                    // success branch.
                    TrainingCourse data = body.data;
                    if (body.isOK()) {
                        setBanner(body.data.image);
                        title.setText(data.title);
                        brief.setText(data.brief);
                        // The price gets a yuan sign prefix; for example, a price of 99 shows as
                        // "￥99".
                        price.setText("￥" + data.price);
                        // Shows enrolled over capacity; for example, have_num 3 and limit_number
                        // 20 give "已报名人数：3 / 20".
                        limit_number.setText("已报名人数：" + data.have_num + " / " + data.limit_number);
                        // The page's start and finish callbacks from configWebView show and hide
                        // the loading indicator around this load.
                        webView.loadUrl(data.content_link);
                    } else {
                        showToast(body.msg);
                    }
                }
            });
        }
    }

    private void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load of the content page go to the network instead of using
        // cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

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
                // showLoading here is paired with hideLoading in onPageFinished, so each page load
                // toggles the indicator once.
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
    }

    /**
     * Builds a one-item banner. The adapter ignores its model argument and always loads the
     * captured image URL with Glide, which falls back to the placeholder drawable on error.
     */
    private void setBanner(final String image) {
        ArrayList<String> images = new ArrayList<String>();
        images.add(image);
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    Glide.with(context)
                            .load(image)
                            .error(R.drawable.ic_placeholder)
                            .into(imageView);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        });
        // The one-element URL list sets the banner's item count to one.
        mBanner.setData(images, null);
    }

}
