/*
 * Sends free-text feedback from a single text box. The title-bar submit button reads the text,
 * rejects an empty string and posts the text with the user token through message. The server's
 * message is always shown as a toast, and the screen closes only when the reply code is 1.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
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

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 * -------------------------------------------------------
 *          意见反馈
 * -------------------------------------------------------
 * </pre>
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.editText)
    EditText editText;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_feedback, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("意见反馈");
        setTitleRightText("提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void submit() {
        String content = editText.getText().toString();
        // The text is not trimmed, so input of only spaces still counts as content and is sent.
        if (content.isEmpty()) {
            showToast("内容不能为空");
            return;
        }
        Call<BaseResponse<JSON>> call = service.message(App.token, content);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                showToast(body.msg);
                // Any code other than 1 keeps the screen open with the typed text intact.
                if (body.code == 1) {
                    finish();
                }
            }
        });
    }
}
