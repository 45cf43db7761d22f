/*
 * Builds the "Mine" profile page. Each time the fragment becomes visible it requests the user's
 * info and their course-release permission. It fills the header, level row, message badge and
 * role-specific score line, and stores the user data in App. Pull-to-refresh, or a return from
 * request code 1 with RESULT_CANCELED, calls refreshProfile, which re-requests the same info and
 * stops the spinner. Clicks open other activities; the growth, help and share entries first fetch
 * data from the server. setData uses the badge built in initView, so initView has to run before
 * any user-info response is handled.
 */
package com.galvedex.zqg.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseFragment;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Personup;
import com.galvedex.zqg.model.ReleasePowerModel;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.UserData;
import com.galvedex.zqg.model.Web;
import com.galvedex.zqg.view.activity.LoginActivity;
import com.galvedex.zqg.view.activity.MineCommentListActivity;
import com.galvedex.zqg.view.activity.MyCoshActivity;
import com.galvedex.zqg.view.activity.MyLessonCoshActivity;
import com.galvedex.zqg.view.activity.MyLessonStudentActivity;
import com.galvedex.zqg.view.activity.ReleaseClassActivity;
import com.galvedex.zqg.view.activity.StudentActivity;
import com.galvedex.zqg.view.activity.WebViewActivity;
import com.galvedex.zqg.view.activity.WebViewAdvertisementActivity;
import com.galvedex.zqg.view.activity.mine.FeedbackActivity;
import com.galvedex.zqg.view.activity.mine.MessageActivity;
import com.galvedex.zqg.view.activity.mine.MyCollectActivity;
import com.galvedex.zqg.view.activity.mine.MyRecommendActivity;
import com.galvedex.zqg.view.activity.mine.MyWalletActivity;
import com.galvedex.zqg.view.activity.mine.OrderActivity;
import com.galvedex.zqg.view.activity.mine.PersonalDataActivity;
import com.galvedex.zqg.view.activity.mine.SettingActivity;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 《我的》页面所在的Fragment
 */
public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Views bound by Butter Knife from R.layout.fragment_mine. Their content comes only from
     * server responses handled in setData and getReleasePower, so they show layout defaults until
     * the first reply arrives.
     */
    @BindView(R.id.iv_image)
    ImageView iv_image;
    @BindView(R.id.tv_nickname)
    TextView tv_nickname;
    @BindView(R.id.tv_call)
    TextView tv_call;
    @BindView(R.id.ll_student)
    LinearLayout llStudent;
    @BindView(R.id.ll_chenzane)
    LinearLayout llChenZane;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_score)
    TextView tvScore;
    /**
     * Its spinner is turned off only in refreshProfile's onFinish, so only that request path ends
     * a pull-to-refresh.
     */
    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.levelname)
    TextView levelname;
    @BindView(R.id.level_tour)
    MaterialRatingBar level_tour;
    /**
     * The view the unread-message badge is attached to in initView.
     */
    @BindView(R.id.iv)
    ImageView ivMessage;
    /**
     * Container for the level rating, hidden when level_tour is 0.
     */
    @BindView(R.id.ll_level)
    View ll_level;

    /**
     * Takes no arguments; everything shown comes from App state and network replies.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * 初始化控件
     *
     * @param view               被初始化的布局
     * @param savedInstanceState 旧的状态
     */
    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        // Registering here makes the pull gesture call onRefresh, which reloads only the profile.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Badge徽章
        badge = new QBadgeView(context)
                .bindTarget(ivMessage)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setBadgeTextSize(8, true)
                .setBadgePadding(1, true);
    }

    /**
     * Set once in initView. setData dereferences it on every user-info reply.
     */
    private Badge badge;

    /**
     * 初始化数据
     *
     * @param view               被初始化的布局
     * @param savedInstanceState 旧的状态
     */
    @Override
    protected void initData(View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * Fires two independent requests on every visibility. They update different views, so their
     * replies may arrive in either order. Unlike refreshProfile, this path also stores the result
     * in App.
     */
    @Override
    protected void onVisible() {
        super.onVisible();

        // 个人信息
        if (service != null) {
            Call<BaseResponse<UserData>> call = service.userinfo(App.token);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    // Logs the whole response body as JSON at error level.
                    Log.e("我的信息", new Gson().toJson(response.body()));
                    BaseResponse<UserData> body = response.body();
                    // On failure the server's msg is shown and the views keep their previous
                    // values.
                    if (body.isOK()) {
                        // setData runs before App.updateUser, and the role checks in onClick read
                        // the data stored by App.updateUser.
                        UserData userData = body.data;

                        // 修改UI
                        setData(userData);

                        // 修改数据
                        App.updateUser(userData);
                    } else {
                        showToast(body.msg);
                    }
                }
            });
        }

        // Called on every visibility, outside the service check above, so tvRelease is
        // re-evaluated each time the page shows.
        getReleasePower();
    }

    /**
     * Maps one UserData onto the views. It is shared by onVisible and refreshProfile, so both
     * paths render identically.
     */
    private void setData(final UserData userData) {
        tv_nickname.setText(userData.nickname);
        showCircleImagePortrait(userData.image, iv_image);

        // A level_tour of 0 hides the rating row. For example, a level_tour of 3 shows the row
        // with three stars; the int is widened to the float that setRating takes.
        if (userData.level_tour == 0) {
            ll_level.setVisibility(View.GONE);
        } else {
            ll_level.setVisibility(View.VISIBLE);
            level_tour.setRating(userData.level_tour);
        }
        levelname.setText(userData.levelname);

        // The listener is replaced on every call, so it always dials the latest number.
        // ACTION_DIAL only opens the dialer with "tel:" plus the number filled in.
        tv_call.setText(userData.tel);
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userData.tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        int new_message = userData.new_message;
        // A count of 0 hides the badge with animation. A count of 5, for example, shows "5" on
        // ivMessage.
        if (new_message == 0) {
            badge.hide(true);
        } else {
            badge.setBadgeNumber(new_message);
        }
        // Role strings "1", "2" and "3" choose which score field labels tvScore, and only when
        // that field is non-empty. For example, role "3" with point "120" shows "教练积分：120". An
        // empty or unknown role leaves the score line and both rows as they were. Role "1" hides
        // the student row but does not touch llChenZane.
        if (!TextUtils.isEmpty(userData.role)) {
            if(userData.role.equalsIgnoreCase("1")){
                if(!TextUtils.isEmpty(userData.score_member)) tvScore.setText("会员积分："+userData.score_member);
                llStudent.setVisibility(View.GONE);
            }else if(userData.role.equalsIgnoreCase("2")){
                if(!TextUtils.isEmpty(userData.student_score)) tvScore.setText("学员积分："+userData.student_score);
                llStudent.setVisibility(View.GONE);
                llChenZane.setVisibility(View.VISIBLE);
            }else if(userData.role.equalsIgnoreCase("3")){
                if(!TextUtils.isEmpty(userData.point)) tvScore.setText("教练积分："+userData.point);
                llStudent.setVisibility((View.VISIBLE));
                llChenZane.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件回调
     *
     * @param view 被点击的控件
     */
    @OnClick({R.id.im_setting, R.id.ll_information, R.id.ll_mywallet, R.id.ll_comment, R.id.tv_release, R.id.ll_collect, R.id.ll_class, R.id.ll_cosh, R.id.ll_share, R.id.ll_recommend, R.id.ll_help, R.id.ll_feckback, R.id.ll_message, R.id.ll_student, R.id.ll_chenzane, R.id.ll_order})
    public void onClick(View view) {
        // Most cases open an activity directly. ll_chenzane, ll_help and ll_share need a server
        // reply first and do nothing when service is null.
        switch (view.getId()) {
            case R.id.im_setting:
                readyGo(SettingActivity.class);
                break;
            // The reply's title and link are passed as "title" and "url" to the advertisement web
            // view. A reply that is not OK shows nothing to the user.
            case R.id.ll_chenzane:
                if (service != null) {
                    Call<BaseResponse<Personup>> call = service.chenzhang(App.token);
                    call.enqueue(new BaseCallback<BaseResponse<Personup>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Personup>> response) {
                            BaseResponse<Personup> body = response.body();
                            Personup data = body.data;
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewAdvertisementActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_feckback:
                readyGo(FeedbackActivity.class);
                break;
            // helpinfo is called without the token. Its title and link open the plain
            // WebViewActivity.
            case R.id.ll_help:
                if (service != null) {
                    Call<BaseResponse<Web>> call = service.helpinfo();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            Web data = body.data;
                            if (body.isOK()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("title", data.title);
                                bundle.putString("url", data.link);
                                readyGo(WebViewActivity.class, bundle);
                            }
                        }
                    });
                }
                break;
            case R.id.ll_recommend:
                readyGo(MyRecommendActivity.class);
                break;
            case R.id.ll_share:  // 分享
                if (service != null) {
                    // Passes the token with the fixed arguments 5 and null. On success showShare
                    // receives the returned Share; otherwise the server message is toasted.
                    Call<BaseResponse<Share>> call = service.share(App.token, 5, null);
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
            // tvRelease is only visible when getReleasePower allowed it, yet login is still
            // checked here. The return and break have the same effect at this point.
            case R.id.tv_release:
                if (!App.checkLogin()) {
                    readyGo(LoginActivity.class);
                    return;
                }
                readyGo(ReleaseClassActivity.class);
                break;
            case R.id.ll_cosh:  //我的教练
                // Only a cached user with role "3" gets the toast. A null user or empty role opens
                // MyCoshActivity.
                if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
                    showToast("教练身份没有顾问教练！");
                } else {
                    readyGo(MyCoshActivity.class);
                }
                break;
            case R.id.ll_class: //我的课程表
                // Role "3" opens the coach timetable. Anything else, including no cached user,
                // opens the student timetable.
                if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role) && App.getUserData().role.equalsIgnoreCase("3")) {
                    readyGo(MyLessonCoshActivity.class);
                } else {
                    readyGo(MyLessonStudentActivity.class);
                }
                break;
            case R.id.ll_collect: //教程收藏
                readyGo(MyCollectActivity.class);
                break;
            case R.id.ll_comment: //我的点评
                readyGo(MineCommentListActivity.class);
                break;
            case R.id.ll_message: //消息
                // The 1 passed here matches the requestCode that onActivityResult checks, so
                // leaving the message screen can refresh the badge count.
                readyGo(MessageActivity.class, 1);
                break;
            case R.id.ll_student: //我的学员
                readyGo(StudentActivity.class);
                break;
            case R.id.ll_mywallet: //我的钱包
                readyGo(MyWalletActivity.class);
                break;
            case R.id.ll_information: //个人信息
                readyGo(PersonalDataActivity.class);
                break;
            case R.id.ll_order: //订单
                readyGo(OrderActivity.class);
                break;
            default:
                break;
        }
    }

    private static final int RC_LOCATION_CONTACTS_PERM = 124;

    /**
     * An edit_course of "1" shows tvRelease, and any other non-empty value hides it. A null or
     * empty value leaves the current visibility. A failed reply, or one without data, shows the
     * server message.
     */
    private void getReleasePower() {
        Call<BaseResponse<ReleasePowerModel>> call = service.getReleasePower(App.token);
        call.enqueue(new BaseCallback<BaseResponse<ReleasePowerModel>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<ReleasePowerModel>> response) {
                BaseResponse<ReleasePowerModel> body = response.body();
                if (body.isOK() && body.data != null) {
                    if (!TextUtils.isEmpty(body.data.getEdit_course())) {
                        if (body.data.getEdit_course().equalsIgnoreCase("1")) {
                            tvRelease.setVisibility(View.VISIBLE);
                        } else {
                            tvRelease.setVisibility(View.GONE);
                        }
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
     * 刷新数据
     */
    public void refreshProfile() {
        // Issues the same user-info request as onVisible but does not log or call App.updateUser,
        // so only the views change.
        if (service != null) {
            Call<BaseResponse<UserData>> call = service.userinfo(App.token);
            call.enqueue(new BaseCallback<BaseResponse<UserData>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<UserData>> response) {
                    BaseResponse<UserData> body = response.body();
                    if (body.isOK()) {
                        UserData userData = body.data;
                        setData(userData);
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    // Resetting the spinner sits in onFinish rather than onResponse, so it does
                    // not depend on which response branch ran.
                    super.onFinish(success);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture reloads the profile only; release permission is refreshed on the next
        // visibility.
        refreshProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press from an activity that sets no result gives RESULT_CANCELED, so returning
        // from request 1 this way reloads the profile and the badge count.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            refreshProfile();
        }
    }
}
