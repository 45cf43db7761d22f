/*
 * Shows the profile returned by getMyCosh for App.token and offers three actions: opening
 * MyEvaluateActivity, dialling the profile's phone number and opening CoshMoreActivity. initData
 * loads the profile, and setData copies it into the views and into the id and mobile fields that
 * the click handler reads later. Until a load succeeds both fields stay empty, so the evaluate and
 * phone actions do nothing. Event 8 repeats the load.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MyCoshModel;
import com.galvedex.zqg.view.widget.RoundImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class MyCoshActivity extends BaseActivity {
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_achievement)
    TextView tvAchievement;
    @BindView(R.id.layout_evaluate)
    LinearLayout layoutEvaluate;
    @BindView(R.id.layout_phone)
    LinearLayout layoutPhone;
    @BindView(R.id.layout_more)
    LinearLayout layoutMore;


    /**
     * Stays empty until setData finds a non-empty value; the click handler treats empty as not
     * loaded.
     */
    private String id = "";
    private String mobile = "";

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_my_cosh, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的教练");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (service != null) {
            // The token is read at call time, so a reload through event 8 uses whatever App.token
            // holds then.
            Call<BaseResponse<MyCoshModel>> call = service.getMyCosh(App.token);
            call.enqueue(new BaseCallback<BaseResponse<MyCoshModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<MyCoshModel>> response) {
                    BaseResponse<MyCoshModel> body = response.body();
                    // Both an OK code and non-null data are needed; otherwise only the server
                    // message is shown and earlier values stay.
                    if (body.isOK() && body.data != null) {
                        setData(body.data);
                    } else {
                        MyCoshActivity.this.showToast(body.msg);
                    }

                }

                @Override
                public void onFinish(boolean isSucc) {
                    super.onFinish(isSucc);
                }
            });
        }
    }

    private void setData(MyCoshModel data) {
        // Each field is copied only when non-empty, so an empty value leaves the view or field as
        // it was, including values from an earlier load.
        if (!TextUtils.isEmpty(data.getId()))
            id = data.getId();
        // Without an image URL Glide is not called at all, and ivHead keeps whatever the layout
        // gave it.
        if (!TextUtils.isEmpty(data.getImage()))
            Glide.with(this)
                    .load(data.getImage())
                    .error(R.drawable.ic_portrait)
                    .into(ivHead);
        if (!TextUtils.isEmpty(data.getNickname()))
            tvName.setText(data.getNickname());
        if (!TextUtils.isEmpty(data.getRemark()))
            tvIntroduce.setText(data.getRemark());
        if (!TextUtils.isEmpty(data.getAchievement()))
            tvAchievement.setText(data.getAchievement());
        if (!TextUtils.isEmpty(data.getMobile()))
            mobile = data.getMobile();
    }

    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    @OnClick({R.id.layout_evaluate, R.id.layout_phone, R.id.layout_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_evaluate:
                // Before a successful load id is empty, so this tap does nothing.
                if (!id.equalsIgnoreCase("")) {
                    Bundle bundle = new Bundle();
                    // MyEvaluateActivity receives the profile id under the key "id".
                    bundle.putString("id", id);
                    readyGo(MyEvaluateActivity.class, bundle);
                }
                break;
            case R.id.layout_phone:
                String[] perms = {Manifest.permission.CALL_PHONE};
                // Without CALL_PHONE the tap asks for the permission with request code 124 instead
                // of dialling.
                if (EasyPermissions.hasPermissions(this, perms)) {
                    if (!TextUtils.isEmpty(mobile)) {
                        // ACTION_DIAL opens the dialer with the number filled in, so mobile
                        // "12345" becomes tel:12345; it does not place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_call),
                            RC_LOCATION_CONTACTS_PERM, perms);
                }
                break;
            case R.id.layout_more:
                readyGo(CoshMoreActivity.class);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            if (event.getEventCode() == 8) {
                // initData ignores its Bundle, so passing null works; the reload goes through the
                // same callback and setData path.
                initData(null);
            }
        }
    }


}
