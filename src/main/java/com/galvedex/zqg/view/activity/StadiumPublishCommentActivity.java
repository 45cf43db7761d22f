/*
 * Lets the user rate and comment on a stadium for an order, with optional photos. initData calls
 * loadCamera, which runs gocomment once camera and storage permissions are held. gocomment reads
 * the stadium and order ids, adds the confirm action and finds the photo fragment. Confirming
 * reads the rating and text, then either submits at once or compresses the chosen photos with
 * Luban, wraps them as multipart parts and submits. An OK reply closes the screen.
 */
package com.galvedex.zqg.view.activity;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.view.fragment.ChoosePhotoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class StadiumPublishCommentActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.score)
    MaterialRatingBar mScore;
    /**
     * Set in gocomment, the same method that adds the confirm action, so commit cannot run before
     * this is found.
     */
    ChoosePhotoFragment mChoosePhotoView;
    private String stadium_id, order_id;
    private float score;
    private String content;
    private static final int RC_LOCATION_CONTACTS_PERM = 124;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_stadium_publish_comment, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the title is set here; the rest of the setup waits for permissions in gocomment.
        setTitle("发表评论");
    }

    /**
     * 初始化页面，关联绑定事件
     */
    public void gocomment() {
        stadium_id = getIntent().getStringExtra("id");
        order_id = getIntent().getStringExtra("order_id");
        setTitleRightText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        mChoosePhotoView = (ChoosePhotoFragment) getSupportFragmentManager().findFragmentById(R.id.mChoosePhotoView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadCamera();
    }

    /**
     * 保存信息，判断是否选择了照片
     */
    private void commit() {
        // score and content are stored in fields because doSubmit reads them later, possibly after
        // asynchronous compression.
        score = mScore.getRating();
        content = et_content.getText().toString().trim();
        ArrayList<File> fileList = mChoosePhotoView.getFileList();
        // With no photos chosen, the request is sent with files set to null.
        if (fileList == null || fileList.isEmpty()) {
            doSubmit(null);
        } else {
            compressImage(fileList);
        }
    }

    /**
     * 启用加载相机权限
     */
    @AfterPermissionGranted(RC_LOCATION_CONTACTS_PERM)
    public void loadCamera() {
        // If both permissions are held, setup continues. Otherwise they are requested with a
        // rationale, and once they are granted EasyPermissions calls this annotated method again,
        // which reaches gocomment.
        String[] perms = { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(this, perms)) {
            gocomment();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    RC_LOCATION_CONTACTS_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what lets it rerun the @AfterPermissionGranted
        // method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 图片压缩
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
                    // If compression returns fewer files than were chosen, it counts as an error:
                    // nothing is submitted and loading is hidden.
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

    /**
     * 封装上传文件
     */
    private void buildImagePart(List<File> fileList) {
        List<MultipartBody.Part> files = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            // Missing files are skipped, but i still advances, so part names can skip numbers:
            // image0 and image2 if the second file is gone.
            if (file.exists()) {
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), file);
                // Each photo is sent as image/jpeg under the form field "image" plus its list
                // index.
                MultipartBody.Part part = MultipartBody.Part.createFormData("image" + i, file.getName(), requestFile);
                files.add(part);
            }
        }
        doSubmit(files);
    }

    private void doSubmit(List<MultipartBody.Part> files) {
        if (service != null) {
            Call<BaseResponse<JSON>> call = service.stadiummessage(App.token, order_id, stadium_id, score, content, files);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> baseResponse = response.body();
                    showToast(baseResponse.msg);
                    // The server message is always shown; the screen closes only on an OK reply.
                    if(baseResponse.isOK()){
                        finish();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // This toast appears only when the call itself fails.
                    if (!success) {
                        showToast("上传失败!");
                    }
                }
            });
        }
    }


}
