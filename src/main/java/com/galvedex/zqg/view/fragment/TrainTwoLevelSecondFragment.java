/*
 * Placeholder fragment that only inflates the fragment_mine layout. Its view-setup and data hooks
 * do nothing.
 */
package com.galvedex.zqg.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseFragment;

public class TrainTwoLevelSecondFragment extends BaseFragment {
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        // Inflates through an inflater built from context rather than the one passed in, without
        // attaching to the container.
        return LayoutInflater.from(context).inflate(R.layout.fragment_mine, container, false);
    }


}
