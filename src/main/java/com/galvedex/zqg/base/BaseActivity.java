/*
 * Builds every screen from one shell layout. onCreate registers the activity with AppManager, sets
 * up the title bar from the overridable flags, adds the subclass view from loadView to the
 * container, binds ButterKnife, registers with EventBus, and then calls initView before initData.
 * onDestroy undoes the registrations and dismisses the loading dialog. The other methods are
 * helpers for title-bar actions, toasts and alerts, navigation, a loading dialog created on first
 * use, sharing and Glide image loading.
 */
package com.galvedex.zqg.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.app.AppManager;
import com.galvedex.zqg.http.APIService;
import com.galvedex.zqg.model.Share;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import butterknife.ButterKnife;

/**
 * 页面基类：标题栏加内容区，内容由 loadView 给出。
 */
public abstract class BaseActivity extends AppCompatActivity implements IViewController {

    /**
     * Holds the simple name of the runtime subclass, not of BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();

    protected Context context;

    protected App app;

    protected APIService service;

    protected View mTitleRightIcon;

    protected ImageView mTitleRightIconImg;

    protected TextView mTitleRightTextTwo;

    private View mTitleBar;

    private View mTitleBack;

    private TextView mTitleText;

    private TextView mTitleRightTextOne;

    private Dialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The Application is created before any activity, so the instance exists here, and
        // getService may build the shared client on this first use.
        app = App.getInstance();
        service = app.getService();
        AppManager.add(this);
        setContentView(R.layout.activity_base);
        mTitleBar = findViewById(R.id.titlebar);
        mTitleBack = findViewById(R.id.titlebar_iv_left_one);
        mTitleText = findViewById(R.id.titlebar_title);
        mTitleRightTextOne = findViewById(R.id.titlebar_right_text_one);
        mTitleRightTextTwo = findViewById(R.id.titlebar_right_text_two);
        mTitleRightIcon = findViewById(R.id.titlebar_right_icon);
        mTitleRightIconImg = findViewById(R.id.titlebar_right_icon_img);
        // Visibility follows the overridable flags, and the back arrow calls finish until
        // setTitleBack replaces its listener.
        mTitleBar.setVisibility(isTitleBarShow() ? View.VISIBLE : View.GONE);
        mTitleBack.setVisibility(isSupportBack() ? View.VISIBLE : View.GONE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewGroup container = findViewById(R.id.container);
        // The subclass view is added before ButterKnife.bind, so bindings to views in that content
        // can find them.
        container.addView(loadView(getLayoutInflater(), container));
        ButterKnife.bind(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的页面不接收事件
        }
        // Runs after binding and EventBus registration, so both hooks can use bound views, and
        // initView always runs before initData.
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.remove(this);
        // Dismissing here keeps a loading dialog that is still showing from outliving its
        // activity.
        hideLoading();
    }

    /**
     * Returns the content for the area under the title bar; it is created inside onCreate before
     * any views are bound.
     */
    public abstract View loadView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected boolean isTitleBarShow() {
        return true;
    }

    protected boolean isSupportBack() {
        return true;
    }

    protected boolean isSupportSwipeback() {
        return true;
    }

    protected boolean isStatusBarTint() {
        return true;
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setTitleRightText(String text, View.OnClickListener listener) {
        mTitleRightTextOne.setText(text);
        mTitleRightTextOne.setVisibility(View.VISIBLE);
        mTitleRightTextOne.setOnClickListener(listener);
    }

    public void setTitleRightText(String text, boolean b, View.OnClickListener listener) {
        setTitleRightText(text, listener);
    }

    /**
     * Shows both the icon's container and its image, but only the image gets the click listener.
     */
    public void setTitleRightIcon(int drawableRes, View.OnClickListener listener) {
        mTitleRightIcon.setVisibility(View.VISIBLE);
        mTitleRightIconImg.setVisibility(View.VISIBLE);
        mTitleRightIconImg.setImageResource(drawableRes);
        mTitleRightIconImg.setOnClickListener(listener);
    }

    /**
     * Replaces the default finish behaviour of the back arrow.
     */
    public void setTitleBack(View.OnClickListener listener, boolean show) {
        mTitleBack.setOnClickListener(listener);
        setTitleBack(show);
    }

    public void setTitleBack(boolean show) {
        mTitleBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitleBar(boolean show) {
        mTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** 可在任何有 Looper 的线程调用 */
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int code) {
        // Shows the number itself as text, so 404 becomes the toast "404"; the number is not
        // looked up as a string resource.
        showToast(String.valueOf(code));
    }

    public void showAlert(String msg) {
        // A message-only dialog whose single button just closes it.
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public void readyGo(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(this, clazz).putExtras(bundle));
    }

    public void readyGo(Class<?> clazz, Bundle bundle, int requestCode) {
        startActivityForResult(new Intent(this, clazz).putExtras(bundle), requestCode);
    }

    @Override
    public void showLoading() {
        // Created once per activity and not cancelable, so only hideLoading or onDestroy removes
        // it.
        if (mLoading == null) {
            mLoading = new Dialog(this);
            mLoading.setContentView(new ProgressBar(this));
            mLoading.setCancelable(false);
        }
        // Repeated calls while the dialog is showing do nothing, and no dialog is shown once the
        // activity is finishing.
        if (!mLoading.isShowing() && !isFinishing()) {
            mLoading.show();
        }
    }

    /** 可在工作线程和 finish 之后调用 */
    @Override
    public void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    public void showShare(Share share) {
        // Shares one text made of title, content and url on separate lines through the share
        // panel.
        new ShareAction(this).withText(share.title + "\n" + share.content + "\n" + share.url).open();
    }

    /** 网络图片或本地文件，圆形显示 */
    public void showCircleImagePortrait(String urlOrPath, final ImageView iv) {
        // Loads a bitmap so it can be wrapped in a circular RoundedBitmapDrawable; when loading
        // fails, the default portrait is shown through the error drawable instead of setResource,
        // so it is not rounded.
        Glide.with(context).load(urlOrPath).asBitmap().error(R.drawable.ic_portrait).into(new BitmapImageViewTarget(iv) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                drawable.setCircular(true);
                iv.setImageDrawable(drawable);
            }
        });
    }

    public void showImage(String url, ImageView iv) {
        // Shows the placeholder drawable when loading fails.
        Glide.with(context).load(url).error(R.drawable.ic_placeholder).into(iv);
    }
}
