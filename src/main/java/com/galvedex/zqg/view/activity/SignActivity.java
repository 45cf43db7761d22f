/*
 * Shows a check-in desk for one student and sends the check-in. initView reads the "studim_id"
 * extra, and initData loads details for the "id" extra and passes them to setData. Tapping the
 * class row opens LessonGiveActivity. An EventBus event with code 19 sets idLesson, and tapping OK
 * sends setSign with that id. The result appears in a dialog that closes the screen, and a success
 * is broadcast as event code 8.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.adorkable.iosdialog.AlertDialog;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.LessonGiveModel;
import com.galvedex.zqg.model.SignStudentModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class SignActivity extends BaseActivity {
    @BindView(R.id.tv_score)
    TextView tvScore;
    @BindView(R.id.iv_level)
    ImageView ivLevel;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_coach)
    TextView tvCoach;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_stadiums)
    TextView tvStadiums;
    @BindView(R.id.tv_lesson_balance)
    TextView tvLessonBalance;
    @BindView(R.id.tv_lesson_need)
    TextView tvLessonNeed;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_lesson)
    TextView tvLesson;
    @BindView(R.id.tv_lesson2)
    TextView tvLesson2;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.layout_class)
    LinearLayout layoutClass;
    /**
     * Set only by event 19 and empty until then. setSign sends whatever it holds.
     */
    private String idLesson = "";
    private String studim_id = "0";

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_sign, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("签到台");
        studim_id = getIntent().getStringExtra("studim_id");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (service != null) {
            Call<BaseResponse<SignStudentModel>> call = service.getSignStudent(App.token, getIntent().getStringExtra("id"), studim_id);
            call.enqueue(new BaseCallback<BaseResponse<SignStudentModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<SignStudentModel>> response) {
                    BaseResponse<SignStudentModel> body = response.body();
                    // The view is filled only when the server reports success and sends data.
                    // Otherwise the fields keep what they already show.
                    if (body.isOK() && body.data != null) {
                        setData(body.data);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }

    private void setData(SignStudentModel bean) {
        // Levels "1", "2" and "3" each pick one of three drawables. Any other non-empty value
        // clears the image with resource 0, while an empty level leaves the image untouched.
        if (!TextUtils.isEmpty(bean.getLevel())) {
            switch (bean.getLevel()) {
                case "1":
                    ivLevel.setImageResource(R.drawable.chuji);
                    break;
                case "2":
                    ivLevel.setImageResource(R.drawable.zhongji);
                    break;
                case "3":
                    ivLevel.setImageResource(R.drawable.gaoji);
                    break;
                default:
                    ivLevel.setImageResource(0);
                    break;
            }
        }
        // Each text field is reset to empty text when its value is missing, so nothing stale is
        // shown. Only the stadiums line is also hidden in that case.
        if (!TextUtils.isEmpty(bean.getMessages())) {
            tvHint.setText(bean.getMessages());
        } else {
            tvHint.setText("");
        }
        if (!TextUtils.isEmpty(bean.getTitle())) {
            tvTitle.setText(bean.getTitle());
        } else {
            tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(bean.getMain_coach())) {
            tvCoach.setText(bean.getMain_coach());
        } else {
            tvCoach.setText("");
        }
        if (!TextUtils.isEmpty(bean.getDate())) {
            tvDate.setText(bean.getDate());
        } else {
            tvDate.setText("");
        }
        if (!TextUtils.isEmpty(bean.getStadiums())) {
            tvStadiums.setVisibility(View.VISIBLE);
            tvStadiums.setText(bean.getStadiums());
        } else {
            tvStadiums.setText("");
            tvStadiums.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getUser_hour())) {
            tvLessonBalance.setText(bean.getUser_hour());
        } else {
            tvLessonBalance.setText("");
        }
        if (!TextUtils.isEmpty(bean.getClass_hour())) {
            tvLessonNeed.setText(bean.getClass_hour());
        } else {
            tvLessonNeed.setText("");
        }
        // Converted with String.valueOf so the score is always set as text, not passed to the
        // setText overload that takes a resource id.
        tvScore.setText(String.valueOf(bean.getState_score()));
        // The portrait loads only when an image address is given. Otherwise ivHead keeps its
        // current picture.
        if (!TextUtils.isEmpty(bean.getImage()))
            showCircleImagePortrait(bean.getImage(), ivHead);

    }


    @OnClick({R.id.layout_class, R.id.tv_buy, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_class:
                readyGo(LessonGiveActivity.class);
                break;
            case R.id.tv_buy:
                readyGo(ClassBuyActivity.class);
                break;
            case R.id.tv_ok:
                setSign();
                break;
        }
    }


    /**
     * Event code 19 is cast to LessonGiveModel. All other codes are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event != null) {
            switch (event.getEventCode()) {
                case 19:
                    LessonGiveModel data = (LessonGiveModel) event.getData();
                    // A non-empty gold value shows both lesson labels, with the value in tvLesson.
                    // An empty one hides both.
                    if (!TextUtils.isEmpty(data.getGold())) {
                        tvLesson.setVisibility(View.VISIBLE);
                        tvLesson2.setVisibility(View.VISIBLE);
                        tvLesson.setText(data.getGold());
                    } else {
                        tvLesson.setVisibility(View.GONE);
                        tvLesson2.setVisibility(View.GONE);
                    }

                    // An empty id keeps the previous choice instead of clearing idLesson.
                    if (!TextUtils.isEmpty(data.getId())) {
                        idLesson = data.getId();
                    }
                    break;
            }
        }
    }

    private void setSign() {
        if (service != null) {
            Call<BaseResponse> call = service.setSignStudent(App.token, getIntent().getStringExtra("id"), idLesson);
            call.enqueue(new BaseCallback<BaseResponse>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    // The server's message is shown whatever the result. The dialog cannot be
                    // dismissed except by its button, which closes the screen.
                    new AlertDialog(SignActivity.this).builder().setTitle("温馨提示").setMsg(body.msg)
                            .setCancelable(false).setPositiveButton("确定", "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
                    // Only a successful check-in posts event code 8, so that subscribers to that
                    // code can react.
                    if (body.isOK()) {
                        EventBus.getDefault().post(new BaseEvent(8));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                    // Logs the exception message when there is one, then always shows a generic
                    // failure toast.
                    if (!TextUtils.isEmpty(t.getMessage()))
                        Log.e("签到失败", t.getMessage());
                    showToast("签到失败！");
                }
            });
        }
    }

}
