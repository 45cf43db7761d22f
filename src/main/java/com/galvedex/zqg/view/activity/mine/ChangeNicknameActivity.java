/*
 * Edits the user's nickname. initData prefills the field from App's user data, and the title bar's
 * right-hand button sends the trimmed text with editNickname. When the reply is OK, the returned
 * user data replaces App's copy and the screen closes; otherwise only the reply message is shown.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.UserData;

import retrofit2.Call;
import retrofit2.Response;

public class ChangeNicknameActivity extends BaseActivity {


    @BindView(R.id.et_nickname)
    EditText etNickname;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_change_nickname, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改昵称");
        setTitleRightText("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeNickname();
            }
        });
    }

    private void changeNickname() {
        // The trimmed text is sent as it is, with no local check, so an empty field sends an empty
        // nickname.
        String nickname=etNickname.getText().toString().trim();
        if(service!=null){
            Call<BaseResponse<UserData>> call = service.editNickname(App.token,1,nickname);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call,this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> baseResponse = response.body();
                    showToast(baseResponse.msg);
                    if(baseResponse.isOK()){
                        UserData  userData = baseResponse.data;
                        // Storing the returned user, rather than just the new name, keeps App's
                        // copy in step with whatever the server sent back.
                        App.updateUser(userData);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        UserData userData = App.getUserData();
        if(userData!=null){
            etNickname.setText(userData.nickname);
        }
    }
}
