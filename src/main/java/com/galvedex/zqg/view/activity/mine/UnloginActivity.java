/*
 * Account cancellation screen: the user types text into editText and presses the commit button,
 * which calls submit(). submit() rejects empty input, then sends App.token and the text to
 * service.destory and shows the server's message.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;

import retrofit2.Call;
import retrofit2.Response;

public class UnloginActivity extends BaseActivity {


    @BindView(R.id.bt_commit)
    Button btCommit;
    @BindView(R.id.editText)
    EditText editText;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_destory, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("账户注销");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    @OnClick({R.id.bt_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                submit();
                break;
        }
    }

    public void submit() {
        String content = editText.getText().toString();
        // Only the exact empty string is rejected. The text is not trimmed, so input made only of
        // spaces is sent.
        if (content.isEmpty()) {
            showToast("内容不能为空");
            return;
        }
        Call<BaseResponse<JSON>> call = service.destory(App.token, content);
        call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<JSON>> response) {
                BaseResponse<JSON> body = response.body();
                // The server's msg is shown whether or not the request succeeded.
                showToast(body.msg);
                // The screen closes only when code equals 1. Any other code leaves it open with
                // the message shown, so the user can submit again.
                if (body.code == 1) {
                    finish();
                }
            }
        });
    }
}
