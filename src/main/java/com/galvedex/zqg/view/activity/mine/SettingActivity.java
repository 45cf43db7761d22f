/*
 * Shows the settings screen: the app version label, several rows that open server-provided web
 * pages, and, for a logged-in user, a logout row and a row leading to the account cancellation
 * screen. initData sets the version label and chooses whether the two account rows are visible,
 * based on App.checkLogin() at the moment it runs. Each web-page row enqueues its own service call
 * through BaseCallback and, when the body is OK, opens WebViewActivity with the returned title and
 * link under the keys "title" and "url". Logout changes no state until the user confirms it in a
 * dialog.
 */
package com.galvedex.zqg.view.activity.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Web;
import com.galvedex.zqg.utils.SystemUtils;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.sv)
    SwitchView sv;
    @BindView(R.id.tv_level)
    TextView tv_level;
    @BindView(R.id.ll_exit)
    LinearLayout llExit;
    @BindView(R.id.ll_zx)
    LinearLayout llZx;
    private int is_message_push;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_setting, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("设置");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Test builds point at the test server and show a test-version suffix
        if ("http://www.sports.example/".equals("http://test.sports.example/")) {
            // The label is "V" followed by SystemUtils.getVersionName; this branch also appends
            // 测试版.
            tv_level.setText("V" + SystemUtils.getVersionName(context) + "测试版");
        } else {
            tv_level.setText("V" + SystemUtils.getVersionName(context));
        }
        // Visibility is set only here, so it reflects the login state when initData ran and is not
        // refreshed if that state later changes while this screen is open.
        if (!App.checkLogin()) {
            llExit.setVisibility(View.GONE);
            llZx.setVisibility(View.GONE);
        } else {
            llExit.setVisibility(View.VISIBLE);
            llZx.setVisibility(View.VISIBLE);
        }
    }


    /**
     * One handler serves all six rows and dispatches on the view id. The four web-page cases
     * differ only in which service method they call.
     */
    @OnClick({R.id.ll_trsdk, R.id.ll_appqx, R.id.ll_yhxy, R.id.ll_exit, R.id.ll_zx, R.id.ll_yszc})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_trsdk:
                // When service is null the tap does nothing: no request is made and no page opens.
                if (service != null) {
                    Call<BaseResponse<Web>> call = service.trsdk();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web data = body.data;
                            // When the body is not OK, this branch opens no page and shows
                            // nothing.
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_appqx:
                if (service != null) {
                    Call<BaseResponse<Web>> call = service.appqx();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web data = body.data;
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_yhxy:
                if (service != null) {
                    Call<BaseResponse<Web>> call = service.agreement();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web data = body.data;
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_yszc:
                if (service != null) {
                    Call<BaseResponse<Web>> call = service.yszc();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web data = body.data;
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_exit:
                // Only the positive button logs out. The negative button's listener is empty, so
                // cancelling just closes the dialog.
                new AlertDialog.Builder(context).setMessage("确定是否退出登陆")
                        .setTitle("退出登陆")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Order matters: App.logout() runs before LoginActivity starts and
                                // before the two BaseEvents are posted, so the session is already
                                // cleared when other EventBus subscribers receive them. finish()
                                // comes last, which removes settings from the back stack.
                                App.logout();
                                readyGo(LoginActivity.class);
                                EventBus.getDefault().post(new BaseEvent(4));
                                EventBus.getDefault().post(new BaseEvent(20));
                                finish();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
                break;
            case R.id.ll_zx:
                // Opens the cancellation screen with no extras. Users can reach it only when
                // logged in, because initData hides this row otherwise.
                readyGo(UnloginActivity.class);
                break;

        }
    }


}
