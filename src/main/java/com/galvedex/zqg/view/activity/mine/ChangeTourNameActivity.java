/*
 * Edits the user's group name and logo. initData fills the name box and logo from the cached user.
 * Tapping the logo opens a one-photo picker, and its result is kept in photoPaths and previewed.
 * On confirm, a picked photo is turned into Files, compressed with Luban, packed as a "tour_logo"
 * multipart part and passed to doSubmit. With no new photo but a cached user, doSubmit gets a null
 * part, so only the name is sent. doSubmit rejects an empty name and calls editTour; an OK reply
 * updates the cached user and closes the screen.
 */
package com.galvedex.zqg.view.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改球队名
 */

public class ChangeTourNameActivity extends BaseActivity {


    @BindView(R.id.et_tourname)
    EditText et_tourname;
    @BindView(R.id.iv_image)
    ImageView iv_image;
    /**
     * Matches the check in onActivityResult, so only this picker's result is handled there.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Null until the picker returns OK, and kept across later pickers that return nothing.
     */
    private ArrayList<String> photoPaths;
    private ArrayList<File> fileList;
    /**
     * Cached user read in initData; when it is present, the name can be submitted without choosing
     * a new logo.
     */
    private UserData user;


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_change_tour_name, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改球群资料");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTourname();
            }
        });
        fileList = new ArrayList<>();
    }

    @OnClick(R.id.iv_image)
    public void logo() {
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "ggt");
        // Camera shots taken inside the picker go under a "ggt" folder on external storage; the
        // selection comes back in onActivityResult.
        Intent intent = BGAPhotoPickerActivity.newIntent(context, takePhotoDir, 1, null, true);
        startActivityForResult(intent, REQUEST_CODE_CHOOSE_PHOTO);
    }

    private void changeTourname() {
        // A picked photo takes priority; next comes a name-only update for a known user; with
        // neither, a logo is asked for.
        if (photoPaths != null && !photoPaths.isEmpty()) {
            final ArrayList<File> fileList = getFileList(photoPaths);
            compressImage(fileList);

        } else if (user != null) {
            // A null part means editTour is called without a logo file.
            doSubmit(null);
        } else {
            showToast("请选择球群LOGO");
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user = App.getUserData();
        if (user != null) {
            et_tourname.setText(user.tour_name);
            showCircleImagePortrait(user.tour_logo, iv_image);
        }
    }

    /**
     * Compression runs asynchronously; submission continues only from onSuccess, and the loading
     * indicator shown in onStart is cleared on every failure branch.
     */
    private void compressImage(final ArrayList<File> list) {
        Luban.compress(context, list)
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
                        // A result whose count differs from the input is treated as a failure; for
                        // example, one file in and none back shows the error.
                        if (fileList.size() == list.size()) {
                            buildImagePart(fileList);
                        } else {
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

    private void buildImagePart(List<File> fileList) {
        // Only the first file is used, in line with the single-photo picker.
        File file = fileList.get(0);
        // Sent as image/jpeg whatever the original file type was.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part imageBody = MultipartBody.Part.createFormData("tour_logo", file.getName(), fileBody);
        doSubmit(imageBody);
    }

    private void doSubmit(MultipartBody.Part part) {
        String tourname = et_tourname.getText().toString().trim();
        // The name is checked only after compression, so hideLoading clears the indicator that
        // compressImage's onStart showed.
        if (TextUtils.isEmpty(tourname)) {
            showToast("请输入球群名称");
            hideLoading();
            return;
        }

        if (service != null) {
            // The token, the literal 5, the trimmed name and the optional logo part go in one
            // request.
            Call<BaseResponse<UserData>> call = service.editTour(App.token, 5, tourname, part);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> body = response.body();
                    showToast(body.msg);
                    // Only an OK reply replaces the cached user and closes the screen.
                    if (body.isOK()) {
                        App.updateUser(body.data);
                        finish();
                    }

                }
            });
        }

    }

    /**
     * Builds one File per path, in the same order, without checking that the files exist.
     */
    public ArrayList<File> getFileList(ArrayList<String> urls) {
        ArrayList<File> files = new ArrayList<File>();
        for (int i = 0; i < urls.size(); i++) {
            File file = new File(urls.get(i));
            files.add(file);
        }
        return files;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves photoPaths as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
                photoPaths = BGAPhotoPickerActivity.getSelectedImages(data);
                // With nothing selected, photoPaths ends up null or empty, so a later submit takes the
                // no-logo path.
                if (photoPaths == null || photoPaths.isEmpty()) return;
                // Only the first selected image is previewed, matching what buildImagePart
                // uploads.
                showCircleImagePortrait(photoPaths.get(0), iv_image);
            }
        }

    }
}
