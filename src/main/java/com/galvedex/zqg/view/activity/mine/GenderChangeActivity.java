/*
 * Lets the user pick a gender with two checkboxes that act as a pair. initData checks one of them
 * from the cached user. Tapping either row checks its box and clears the other. Confirm maps the
 * boxes to 0 or 1, sends that with editGender and, on an OK reply, stores the returned user and
 * closes the screen.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 * -------------------------------------------------------
 *          性别修改
 * -------------------------------------------------------
 * </pre>
 */
public class GenderChangeActivity extends BaseActivity {
    @BindView(R.id.cb_man)
    CheckBox cbMan;
    @BindView(R.id.cb_woman)
    CheckBox cbWoman;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_gender_change, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("性别修改");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeGender();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserData userData = App.getUserData();
        if (userData != null) {
            // Only 0 selects the man box; any other stored value selects the woman box.
            if (userData.gender == 0) {
                cbMan.setChecked(true);
                cbWoman.setChecked(false);
            } else {
                cbMan.setChecked(false);
                cbWoman.setChecked(true);
            }
        }
    }

    /**
     * Clicks on the rows, not the boxes, keep exactly one box checked.
     */
    @OnClick({R.id.ll_man, R.id.ll_woman})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_man:
                cbMan.setChecked(true);
                cbWoman.setChecked(false);
                break;
            case R.id.ll_woman:
                cbMan.setChecked(false);
                cbWoman.setChecked(true);
                break;
        }
    }

    /**
     * 提交性别修改
     */
    private void changeGender() {
        final int gender;
        // The woman box is never read: if the man box is unchecked, 1 is sent, which also happens
        // when no cached user set either box.
        if (cbMan.isChecked()) {
            gender = 0;
        } else {
            gender = 1;
        }

        if (service != null) {
            // The token, the literal 2 and the chosen value go to editGender.
            Call<BaseResponse<UserData>> call = service.editGender(App.token, 2, gender);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> baseResponse = response.body();
                    showToast(baseResponse.msg);
                    if (baseResponse.isOK()) {
                        App.updateUser(baseResponse.data);
                        finish();
                    }
                }
            });
        }
    }
}
