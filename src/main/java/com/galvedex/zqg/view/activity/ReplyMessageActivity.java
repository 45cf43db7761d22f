/*
 * Composes one of three message kinds chosen by the "type" intent extra: 1 is a message to the
 * group owner, 2 is a reply to a message, and 3 is a private message pre-filled with "@nickname".
 * initView reads the extras into fields and sets the title and hint to match. commit sends the
 * trimmed text together with App.token, those extras and the type through service.replymessage,
 * and closes the screen on success.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 留言、回复留言、私信
 */
public class ReplyMessageActivity extends BaseActivity {
    @BindView(R.id.et_content)
    EditText et_content;
    /**
     * Intent extras kept for commit; any extra that was not supplied stays null and is sent as is.
     */
    private String tour, nickname, reply_message;
    private int type;
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_reply_message, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Defaults to -1 when absent; any value other than 1, 2 or 3 leaves the layout's own title
        // and hint, but the value is still sent.
        type = getIntent().getIntExtra("type", -1);
        reply_message = getIntent().getStringExtra("reply_message");
        tour = getIntent().getStringExtra("tour");
        nickname = getIntent().getStringExtra("nickname");
        if(type == 1){
            setTitle("留言");
            et_content.setHint("给群主留言");
        }else if(type == 2){
            setTitle("回复留言");
            et_content.setHint("回复留言");
        }else if(type == 3){
            setTitle("私信");
            // The "@" prefix is added only when a nickname was passed, so a missing nickname
            // leaves the field empty.
            if(!TextUtils.isEmpty(nickname)){
                et_content.setText("@" + nickname);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.bt_commit)
    public void commit(){
        String content = et_content.getText().toString().trim();
        // Trimming first means text made only of whitespace is rejected without a request.
        if(TextUtils.isEmpty(content)){
            showToast("留言不能为空");
            return;
        }
        if(service != null) {
            Call<BaseResponse<JSON>> call = service.replymessage(App.token, tour, content, reply_message, type);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    // The server message is shown either way; finishing only on success keeps the
                    // typed text on screen so the user can retry.
                    showToast(body.msg);
                    if (body.isOK()){
                        finish();
                    }
                }
            });
        }
    }
}
