/*
 * Shows the user's profile from App's stored user data and links each row to its own edit screen.
 * The profile is reread on every onResume, so changes made on those screens appear on return. For
 * the portrait, it first checks camera and storage permissions, then opens a photo picker. The
 * chosen images are compressed with Luban, and the first one is uploaded as a multipart "image"
 * part. A server result with code 1 replaces the stored user, and the views are refilled.
 */
package com.galvedex.zqg.view.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的资料
 *
 */
public class PersonalDataActivity extends BaseActivity {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_default_bankcard)
    TextView tv_default_bankcard;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_personal_data,container,false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的资料");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Each listed view id has its own case. Five open an edit screen and the portrait row starts
     * the camera flow.
     */
    @OnClick({R.id.ll_account,R.id.ll_tourname,R.id.ll_bank,R.id.ll_gender,R.id.ll_nickname,R.id.ll_touxiang})
    public void onClick(View v){
        switch (v.getId()) {
            // 账号管理
            case R.id.ll_account:
                readyGo(AccountManageActivity.class);
                break;
            // 银行卡
            case R.id.ll_bank:
                readyGo(BankCardListActivity.class);
                break;
            // 性别
            case R.id.ll_gender:
                readyGo(GenderChangeActivity.class);
                break;
            // 昵称
            case R.id.ll_nickname:
                readyGo(ChangeNicknameActivity.class);
                break;
            // 真实姓名
            case R.id.ll_tourname:
                readyGo(ChangeTourNameActivity.class);
                break;
            // 头像
            case R.id.ll_touxiang:
                loadCamera();
                break;
        }
    }

    /**
     * Runs again through EasyPermissions once permission request 124 is granted. That only works
     * because onRequestPermissionsResult forwards the result.
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadCamera() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Both CAMERA and READ_EXTERNAL_STORAGE must be held. If either is missing, both are
        // requested with the rationale text.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Camera shots go to a "ggt" folder under external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "ggt");
            startActivityForResult(BGAPhotoPickerActivity.newIntent(context, takePhotoDir, 1, null, true), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_LOCATION_CONTACTS_PERM, perms);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This calls the private no-argument initData, not the empty initData(Bundle), so the
        // views refill each time the screen returns.
        initData();
    }

    private void initData() {
        UserData userData = App.getUserData();
        // A null user leaves every field as it was.
        if (userData != null){
            // 头像
            showCircleImagePortrait(userData.image,ivImage);
            // 昵称
            tvNickname.setText(userData.nickname);
            // 性别 0：男，其他：女
            if (userData.gender == 0){
                tvGender.setText("男");
            }else {
                tvGender.setText("女");
            }
            // 用户名
            tvUsername.setText(userData.username);
            // 银行卡
            tv_default_bankcard.setText(userData.default_bankcard);
        }
    }

    private static final int RC_LOCATION_CONTACTS_PERM = 124;
    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1; // 选择图片

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择图片返回
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> photoPaths = BGAPhotoPickerActivity.getSelectedImages(data);
            if (!photoPaths.isEmpty()){
                final ArrayList<File> fileList = getFileList(photoPaths);
                // 压缩图片
                compressImage(fileList);
            }
        }
    }

    private void compressImage(final ArrayList<File> list){
        // Compression runs asynchronously. The loading indicator is shown in onStart, and the
        // compress error branches hide it.
        Luban.compress(context,list)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart: start compressing");
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        Log.d(TAG, "afterCompress" + fileList);
                        // The upload goes ahead only if every input file produced a compressed
                        // file. For example, 1 in and 1 out uploads, while 1 in and 0 out shows
                        // the error toast.
                        if (fileList.size() == list.size()){
                            buildImagePart(fileList);
                        }else {
                            showToast("图片压缩出错");
                            hideLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: " + e.getLocalizedMessage());
                        hideLoading();
                        showToast("图片压缩出错");
                    }
                });

    }

    // 选择了的照片路径
    public ArrayList<File> getFileList(ArrayList<String> urls) {
        ArrayList<File> files = new ArrayList<File>();
        // Keeps the picker's order, one File per path. An empty list gives an empty result.
        for (int i = 0; i < urls.size(); i++) {
            File file = new File(urls.get(i));
            files.add(file);
        }
        return files;
    }

    private void buildImagePart(List<File> fileList) {
        // Only the first compressed file is sent, under form field "image", with its own file name
        // and an image/jpeg type.
        File file = fileList.get(0);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part coverPart = MultipartBody.Part.createFormData("image", file.getName(), body);
        doSubmit(coverPart);
    }

    private void doSubmit(MultipartBody.Part image) {
        if (service != null){
            Call<BaseResponse<UserData>> call = service.uploadimg(App.token,image);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call,this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> body = response.body();
                    // The server message is always shown, and only code 1 counts as success.
                    showToast(body.msg);
                    if (body.code  == 1){
                        // The stored user is replaced first, so initData then reads the new
                        // portrait.
                        App.updateUser(body.data);
                        initData();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse<UserData>> call, Throwable t) {
                    // Keeps the base failure handling and adds an upload-specific toast.
                    super.onFailure(call, t);
                    showToast("上传图片失败");
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what lets it call the @AfterPermissionGranted
        // method once the request is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
