/*
 * Collects a star rating, text and optional photos, and posts them as a comment on a training
 * order. Confirm calls commit, which stores the score and trimmed content in fields and then
 * either compresses the chosen photos or submits straight away. Compression runs asynchronously
 * through Luban, and its result is turned into multipart parts by buildImagePart before doSubmit
 * sends them with the training and order ids from the intent. A successful response closes the
 * screen.
 */
package com.galvedex.zqg.view.activity;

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

import retrofit2.Call;
import retrofit2.Response;

public class PublishCommentActivity extends BaseActivity {

    @BindView(R.id.score)
    MaterialRatingBar mScore;
    @BindView(R.id.et_content)
    EditText et_content;

    ChoosePhotoFragment mChoosePhotoView;

    private String train_id;
    private String order_id;
    private float score;
    private String content;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_publish_comment, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        train_id = getIntent().getStringExtra("id");
        order_id = getIntent().getStringExtra("order_id");
        setTitle("发表评论");
        setTitleRightText("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        // The photo picker is a fragment declared in the layout, looked up by id here, and queried
        // for its files in commit.
        mChoosePhotoView = (ChoosePhotoFragment) getSupportFragmentManager().findFragmentById(R.id.mChoosePhotoView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void commit() {
        score = mScore.getRating();
        content = et_content.getText().toString().trim();
        ArrayList<File> fileList = mChoosePhotoView.getFileList();
        // A null or empty photo list skips compression, and the request is sent with null parts.
        if (fileList != null && !fileList.isEmpty()) {
            compressImage(fileList);
        } else {
            doSubmit(null);
        }
    }

    private void compressImage(final ArrayList<File> list) {
        Luban.compress(context, list)
                .putGear(4)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "onStart: start compressing");
                        // The loading indicator shown here is hidden on compression errors or a
                        // count mismatch; on success it stays on through the upload.
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        Log.d(TAG, "afterCompress" + fileList);
                        // Every input must come back compressed. For example, 3 inputs with 2
                        // outputs show an error toast, and nothing is sent.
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
        List<MultipartBody.Part> files = new ArrayList<>();
        // Parts are named by list index, and files that no longer exist are skipped, leaving gaps.
        // For example, if the second file is missing, the parts sent are image0 and image2.
        for (int i = 0; i < fileList.size(); i++) {
            final File file = fileList.get(i);
            if (file.exists()) {
                // Every part is labelled image/jpeg, whatever the file's actual format.
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("image" + i, file.getName(), requestBody);
                files.add(part);
            }
        }
        doSubmit(files);
    }

    private void doSubmit(List<MultipartBody.Part> files) {
        if (null != service) {
            // Sends the stored score and content with the ids; files is null when no photos were
            // chosen.
            Call<BaseResponse<JSON>> call = service.trainingmessage(App.token, order_id, train_id, score, content, files);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    // Any returned message is shown, but only an OK response closes the screen, so
                    // the user can correct the input and confirm again.
                    showToast(body.msg);
                    if (body.isOK()) {
                        finish();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // An extra upload-failure toast is shown whenever BaseCallback reports an
                    // unsuccessful finish.
                    if (!success) {
                        showToast("上传失败!");
                    }
                }
            });
        }
    }
}
