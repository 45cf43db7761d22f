/*
 * Gives fragments the same shape as BaseActivity. onAttach caches the context, the API service and
 * the screen width, and onCreateView builds the view from loadView, binds it, and calls initView
 * and then initData. onVisible fires whenever the fragment becomes visible while it has a view.
 * The loading, sharing and image helpers forward to the host activity, which must therefore be a
 * BaseActivity.
 */
package com.galvedex.zqg.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.http.APIService;
import com.galvedex.zqg.model.Share;

import butterknife.ButterKnife;

/**
 * Fragment 基类：内容由 loadView 给出，isTitleBarShow 为 true 时上面加标题栏。
 */
public abstract class BaseFragment extends Fragment implements IViewController {

    protected Context context;

    protected APIService service;

    protected int mScreenWidth;

    private View mRootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Set in onAttach, so the service and the width are ready before onCreateView runs.
        service = App.getInstance().getService();
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = loadView(inflater, container);
        if (isTitleBarShow()) {
            mRootView = inflater.inflate(R.layout.activity_base, container, false);
            mRootView.findViewById(R.id.titlebar_iv_left_one).setVisibility(View.GONE);
            ((ViewGroup) mRootView.findViewById(R.id.container)).addView(view);
        } else {
            mRootView = view;
        }
        ButterKnife.bind(this, mRootView);
        initView(mRootView, savedInstanceState);
        initData(mRootView, savedInstanceState);
        // Covers a fragment that was already marked visible before its view existed; its earlier
        // setUserVisibleHint call skipped onVisible because mRootView was null.
        if (getUserVisibleHint()) {
            onVisible();
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root stops later visibility hints from calling onVisible on a destroyed
        // view, and leaves the catch-up to the next onCreateView.
        mRootView = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers onVisible; becoming hidden calls nothing.
        if (isVisibleToUser && mRootView != null) {
            onVisible();
        }
    }

    public abstract View loadView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initData(View view, @Nullable Bundle savedInstanceState);

    /** 每次对用户可见时调用，在 initView 之后 */
    protected void onVisible() {
    }

    protected boolean isTitleBarShow() {
        return false;
    }

    /**
     * Looks the title up in the current root, so it must be called while the view exists and the
     * root contains the shell's title views.
     */
    public void setTitle(String title) {
        ((TextView) mRootView.findViewById(R.id.titlebar_title)).setText(title);
    }

    public void setTitleRightText(String text, View.OnClickListener listener) {
        TextView right = mRootView.findViewById(R.id.titlebar_right_text_one);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void readyGo(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        startActivity(new Intent(context, clazz).putExtras(bundle));
    }

    public void readyGo(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(context, clazz), requestCode);
    }

    private BaseActivity host() {
        // Casting the attached context means the host activity must extend BaseActivity, or these
        // helpers throw ClassCastException.
        return (BaseActivity) context;
    }

    @Override
    public void showLoading() {
        host().showLoading();
    }

    @Override
    public void hideLoading() {
        host().hideLoading();
    }

    public void showShare(Share share) {
        host().showShare(share);
    }

    public void showCircleImagePortrait(String urlOrPath, ImageView iv) {
        host().showCircleImagePortrait(urlOrPath, iv);
    }

    public void showImage(String url, ImageView iv) {
        host().showImage(url, iv);
    }
}
