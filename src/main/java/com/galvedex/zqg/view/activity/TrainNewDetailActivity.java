/*
 * Shows the detail page of one training lesson. It reads a lesson id and studim_id from the
 * launching intent, starts two asynchronous requests (lesson detail and a contact mobile number),
 * and fills the header, address, comment list and the sign-in and free-trial buttons from the
 * detail result. The fetched model is kept in bean so later clicks (phone, address) can read it,
 * while the separately fetched mobile is used only by the free-trial dialog. Comments live in
 * mList, which the quick adapter shares and the detail response refills. An event bus event with
 * code 8 reruns the detail request to refresh the page.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.MobileModel;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.TrainNewDetailModel;
import com.galvedex.zqg.view.widget.RoundImageView;
import com.galvedex.zqg.view.widget.dialog.DialogFree;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TrainNewDetailActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_sub)
    TextView tvNameSub;
    @BindView(R.id.tv_content_train)
    TextView tvContentTrain;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_lesson)
    TextView tvLesson;
    @BindView(R.id.tv_integral)
    TextView tvIntegral;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.tv_stadium_title)
    TextView tvStadiumTitle;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.layout_address)
    LinearLayout layoutAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.layout_teacher)
    LinearLayout layoutTeacher;
    @BindView(R.id.layout_student)
    LinearLayout layoutStudent;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.rv_evaluate)
    RecyclerView rvEvaluate;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_important)
    TextView tvImportant;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.tv_coach)
    TextView tvCoach;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_sign)
    TextView tvSign;

    /**
     * Built in initAdapter over mList itself, so the response handler updates the list by clearing
     * and adding to mList and then calling notifyDataSetChanged.
     */
    private BaseQuickAdapter mAdapter;
    private List<TrainNewDetailModel.CommentBean> mList = new ArrayList<>();
    /**
     * The defaults here are replaced in initView by intent extras; getStringExtra returns null
     * when an extra is absent, so a missing extra leaves null rather than "" or "0". Both values
     * go to getLessonDetail and, via the sign button, to SignActivity.
     */
    private String id = "";
    private String studim_id = "0";

    /**
     * Stays null until the first successful detail response, which is why the phone and address
     * click handlers check it before use.
     */
    private TrainNewDetailModel bean = null;
    /**
     * Filled by getMobile; while it is still empty, the dialog's call button does nothing.
     */
    private String mobile = "";


    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_train_new_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(false);
        // The adapter is created before any request is started, so mAdapter already exists when
        // the detail response calls notifyDataSetChanged.
        initAdapter();
        id = getIntent().getStringExtra("id");
        studim_id = getIntent().getStringExtra("studim_id");
        // Started independently of the detail request; only the free-trial dialog depends on its
        // result.
        getMobile();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no service, no request is made and the page keeps its layout defaults.
        if (service != null) {
            Call<BaseResponse<TrainNewDetailModel>> call = service.getLessonDetail(App.token, id, studim_id);
            call.enqueue(new BaseCallback<BaseResponse<TrainNewDetailModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<TrainNewDetailModel>> response) {
                    BaseResponse<TrainNewDetailModel> body = response.body();
                    if (body.isOK()) {
                        if (body.data != null) {
                            // The list is replaced only when the response has at least one
                            // comment; on a reload, a null or empty list keeps the entries already
                            // shown.
                            if (body.data.getComment() != null && body.data.getComment().size() != 0) {
                                mList.clear();
                                mList.addAll(body.data.getComment());
                                mAdapter.notifyDataSetChanged();
                            }
                            // Stored before setData so the click handlers read the newest model.
                            bean = body.data;
                            setData(body.data);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }

    /**
     * Title, subtitle, content, important text and address are hidden (GONE) when empty; the other
     * fields just keep their previous text when their value is empty.
     */
    private void setData(TrainNewDetailModel bean) {
        if (!TextUtils.isEmpty(bean.getImage())) {
            Glide.with(this).load(bean.getImage()).into(ivTop);
        }

        if (!TextUtils.isEmpty(bean.getTitle())) {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(bean.getTitle());
        } else {
            tvName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getSub_title())) {
            tvNameSub.setVisibility(View.VISIBLE);
            tvNameSub.setText(bean.getSub_title());
        } else {
            tvNameSub.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getContent())) {
            tvContentTrain.setVisibility(View.VISIBLE);
            tvContentTrain.setText(bean.getContent());
        } else {
            tvContentTrain.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getImportant_content())) {
            tvImportant.setVisibility(View.VISIBLE);
            tvImportant.setText(bean.getImportant_content());
        } else {
            tvImportant.setVisibility(View.GONE);
        }

        // With stadium "A" and category "B", tvStadiumTitle shows A and tvCategory shows B. With
        // an empty stadium title, tvStadiumTitle shows B and tvCategory is left untouched.
        if (!TextUtils.isEmpty(bean.getStadium_title())) {
            tvStadiumTitle.setText(bean.getStadium_title());
            if (!TextUtils.isEmpty(bean.getCategory())) {
                tvCategory.setText(bean.getCategory());
            }
        } else {
            if (!TextUtils.isEmpty(bean.getCategory())) {
                tvStadiumTitle.setText(bean.getCategory());
            }
        }

        if (!TextUtils.isEmpty(bean.getDate())) {
            tvDate.setText("开班时间：" + bean.getDate());
        }

        if (!TextUtils.isEmpty(bean.getClass_hour())) {
            tvLesson.setText("计" + bean.getClass_hour() + "课时");
        }

        // Set without an emptiness check, unlike the fields around it.
        tvIntegral.setText("获得积分" + bean.getStuden_score() + "分");
        if (!TextUtils.isEmpty(bean.getAddress())) {
            layoutAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(bean.getAddress());
        } else {
            layoutAddress.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getRemark())) {
            tvIntroduce.setText(bean.getRemark());
        }

        // State 1 shows the signed-in label with a listener that does nothing. State 2 shows a
        // sign button that opens SignActivity with id and studim_id. Any other value leaves tvSign
        // as it was.
        switch (bean.getClockState()) {
            case 1:
                tvSign.setVisibility(View.VISIBLE);
                tvSign.setText("已签到");
                tvSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            case 2:// 可打卡
                tvSign.setVisibility(View.VISIBLE);
                tvSign.setText("签到");
                tvSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("studim_id", studim_id);
                        readyGo(SignActivity.class, bundle);

                    }
                });
                break;
            default:
                break;
        }

        //是否有试听
        if (!TextUtils.isEmpty(bean.getTypes())) {
            // Types "1" shows the free button according to is_free, types "2" hides it, and any
            // other value leaves its visibility unchanged.
            switch (bean.getTypes()) {
                case "1":
                    if (!TextUtils.isEmpty(bean.getIs_free())) {//是否免费
                        switch (bean.getIs_free()) {
                            // is_free "0" opens FreeListenActivity, while "1" opens the call
                            // dialog; any other is_free value leaves tvFree unchanged.
                            case "0":
                                tvFree.setVisibility(View.VISIBLE);
                                tvFree.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", id);
                                        // Inside setData, bean is the parameter, which shadows the
                                        // field, so this passes the is_free of the model this
                                        // listener was built from.
                                        bundle.putString("free", bean.getIs_free());
                                        readyGo(FreeListenActivity.class, bundle);
                                    }
                                });
                                break;
                            case "1":
                                tvFree.setVisibility(View.VISIBLE);
                                tvFree.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initDialog();
                                    }
                                });
                                break;
                        }
                    }
                    break;
                case "2":
                    tvFree.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * On an OK response with a non-empty number, the number is stored in mobile. An OK response
     * with an empty number keeps "", and a non-OK response shows the server message.
     */
    private void getMobile() {
        Call<BaseResponse<MobileModel>> call = service.getMobile(App.token);
        call.enqueue(new BaseCallback<BaseResponse<MobileModel>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<MobileModel>> response) {
                BaseResponse<MobileModel> body = response.body();
                if (body.isOK() && body.data != null) {
                    if (!TextUtils.isEmpty(body.data.getMobile())) {
                        mobile = body.data.getMobile();
                    }
                } else {
                    showToast(body.msg);
                }

            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }
        });
    }

    /**
     * A new DialogFree is built on every tap. Its call button opens the dialer pre-filled with
     * mobile; ACTION_DIAL does not place the call. The cancel listener does nothing itself.
     */
    private void initDialog() {
        DialogFree dialogFree = new DialogFree(this).setCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mobile)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }).setCncelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialogFree.show();
    }

    private void initAdapter() {
        // Each comment row binds avatar, rating, time, level name, nickname and content, and skips
        // any field whose value is empty.
        mAdapter = new BaseQuickAdapter<TrainNewDetailModel.CommentBean, BaseViewHolder>(R.layout.item_evaluate, mList) {
            @Override
            protected void convert(BaseViewHolder helper, TrainNewDetailModel.CommentBean bean) {
                if (!TextUtils.isEmpty(bean.getImage())) {
                    // An empty image URL skips loading; a failed load shows ic_portrait instead.
                    Glide.with(TrainNewDetailActivity.this).load(bean.getImage()).error(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }
                if (!TextUtils.isEmpty(bean.getScore())) {
                    // The score must be a numeric string: "4.5" gives a rating of 4.5, while a
                    // non-numeric value makes Float.parseFloat throw NumberFormatException.
                    helper.setRating(R.id.score, Float.parseFloat(bean.getScore()));
                }

                if (!TextUtils.isEmpty(bean.getUcrdate())) {
                    helper.setText(R.id.tv_time, bean.getUcrdate());
                }

                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                }

                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                }

                if (!TextUtils.isEmpty(bean.getNickname())) {
                    helper.setText(R.id.tv_name, bean.getNickname());
                }

                if (!TextUtils.isEmpty(bean.getContent())) {
                    helper.setText(R.id.tv_content, bean.getContent());
                }
            }
        };
        // Comments are stacked vertically with the default LinearLayoutManager orientation.
        rvEvaluate.setLayoutManager(new LinearLayoutManager(this));
        rvEvaluate.setAdapter(mAdapter);
    }

    @OnClick({R.id.iv_back, R.id.iv_phone, R.id.iv_share, R.id.tv_coach, R.id.tv_address, R.id.tv_more, R.id.tv_message, 2131231380, 2131231318})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; ids with no matching case do nothing.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_phone:
                // Dials the lesson model's own mobile, not the mobile field fetched by getMobile.
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getMobile())) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getMobile()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_share:
                if (service != null) {
                    // On an OK response the share data goes to showShare; otherwise the server
                    // message is shown.
                    Call<BaseResponse<Share>> call = service.share(App.token, 6, id);
                    call.enqueue(new BaseCallback<BaseResponse<Share>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Share>> response) {
                            BaseResponse<Share> body = response.body();
                            if (body.isOK()) {
                                showShare(body.data);
                            } else {
                                showToast(body.msg);
                            }
                        }
                    });
                }
                break;
            case R.id.tv_coach:
                // Coach and message screens get only the lesson id.
                Bundle coachBundle = new Bundle();
                coachBundle.putString("id", id);
                readyGo(CoachActivity.class, coachBundle);
                break;
            case R.id.tv_message:
                Bundle messageBundle = new Bundle();
                messageBundle.putString("id", id);
                readyGo(LeaveMessageStartActivity.class, messageBundle);
                break;
            case R.id.tv_more:
                // Opens the comment list without passing the lesson id.
                readyGo(MineCommentListActivity.class);
                break;
            case R.id.tv_address:
                //坐标或地址为空时不跳转
                if (bean != null && !bean.getLatitude().equalsIgnoreCase("") && !bean.getLongitude().equalsIgnoreCase("")) {
                    if (!bean.getAddress().equalsIgnoreCase("")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("latitude", bean.getLatitude());
                        bundle.putString("longitude", bean.getLongitude());
                        bundle.putString("address", bean.getAddress());
                        readyGo(AmapServiceActivity.class, bundle);
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so the re-request and the view updates it causes start from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (event == null) return;
        // initData does not use its savedInstanceState argument, so passing null only repeats the
        // detail request and refreshes the page.
        if (event.getEventCode() == 8) {
            initData(null);
        }
    }

}
