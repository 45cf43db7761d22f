/*
 * Lets the user send a rated message for the item whose id arrives in the intent. The title bar's
 * second right text acts as the send button. It checks that a star rating and some text are
 * present, then posts both with App.token. On an OK reply it posts event 8 through EventBus and
 * closes the screen; the server's message is shown either way.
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

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;

import io.techery.properratingbar.ProperRatingBar;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveMessageStartActivity extends BaseActivity {

    @BindView(R.id.rb_star)
    ProperRatingBar rbStar;
    @BindView(R.id.et_content)
    EditText etContent;

    private String id = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("留言");
        mTitleRightTextTwo.setVisibility(View.VISIBLE);
        mTitleRightTextTwo.setText("发送");
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_leave_meaasge_start, container, false);
    }

    @OnClick(R.id.titlebar_right_text_two)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_right_text_two:
                // A rating of 0 means no star was picked.
                if (rbStar.getRating() == 0){
                    showToast("请点击评分");
                    return;
                }

                if (TextUtils.isEmpty(etContent.getText().toString())){
                    // The field's hint doubles as the prompt shown when the field is empty.
                    showToast(etContent.getHint().toString());
                    return;
                }

                setMessage();
                break;
        }
    }

    private void setMessage(){
        if (service != null){
            // The content is trimmed when sent; the rating is sent exactly as the rating bar
            // returns it.
            Call<BaseResponse> call = service.setBigLessonLeaveMessage(
                    App.token,id,etContent.getText().toString().trim(),rbStar.getRating()
            );

            call.enqueue(new BaseCallback<BaseResponse>(call,this) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    showToast(body.msg);

                    if (body.isOK()){
                        EventBus.getDefault().post(new BaseEvent(8));
                        finish();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);

                }
            });
        }
    }

}
