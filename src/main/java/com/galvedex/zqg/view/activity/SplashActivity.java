/*
 * Splash screen that gets location and storage permissions and finds the device location. After a
 * countdown it opens AdvertisementActivity and closes itself. loadLocation runs from initView.
 * With permission it starts LocationUtils, whose success callback starts goTime. Without
 * permission it asks for the permissions, and EasyPermissions calls loadLocation again once all
 * are granted. A failed location lookup turns the whole rl view into a tap target that retries
 * loadLocation.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.interf.OnLocationCityListener;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.view.widget.CountDownTimer;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.activity_splash_timer)
    TextView tvTimer;
    @BindView(R.id.rl)
    View rl;
    private CountDownTimer timer;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    private static final int REQUEST_CODE_PICK_CITY = 200;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_splash, container, false);
    }

    @Override
    protected boolean isSupportSwipeback() {
        return false;
    }

    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    protected boolean isStatusBarTint() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadLocation();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending countdown from opening the next screen after this one is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void goTime() {
        timer = new CountDownTimer(1000, 500);
        timer.start(new CountDownTimer.CountDownListener() {
            @Override
            public void onStart(long countTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onTick(long leftTimeMillis) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onFinish() {
                readyGo(AdvertisementActivity.class);
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return here.
                finish();
            }

        });
    }

    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadLocation() {
        // All three permissions must be held. Missing any one of them sends the whole set to the
        // request.
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(context, perms)) {
            // Already have permission, do the thing
            LocationUtils.initLocation(context, new OnLocationCityListener() {
                @Override
                public void onLocationCity() {
                    goTime();
                }

                @Override
                public void onLoadFail() {
                    showToast("网络不好或者定位失败，请开启定位权限,或者点击当前任何位置进行刷新重试!");
                    // Tapping anywhere on rl repeats both the permission check and the location
                    // request.
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadLocation();
                        }
                    });
                }
            });
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

}
