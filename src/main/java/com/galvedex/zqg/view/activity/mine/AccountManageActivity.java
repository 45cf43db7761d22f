/*
 * Shows an account screen whose two rows lead to the password and phone screens, and whose
 * tv_moblie label shows the username from App's user data. The label is filled in onResume rather
 * than initData, so it is refreshed each time the screen comes back to the front.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.model.UserData;

public class AccountManageActivity extends BaseActivity {
    @BindView(R.id.tv_moblie)
    TextView tvMoblie;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_account_manage, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("账户管理");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Both rows share one handler: the clicked view's id picks the target screen, and an id
     * outside the two cases does nothing.
     */
    @OnClick({R.id.ll_change_password, R.id.ll_phone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change_password:
                readyGo(ChangePasswordActivity.class);
                break;
            case R.id.ll_phone:
                readyGo(ChangePhoneActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData user = App.getUserData();
        if(user!=null){
            tvMoblie.setText(user.username);
        }
    }
}
