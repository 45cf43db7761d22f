/*
 * Shows two ranked lists, one of students and one of coaches, in two vertical RecyclerViews that
 * are both filled by a single network request. initAdapter binds each adapter to its own list
 * field, and loadData later refills those same list objects and notifies the matching adapter. So
 * the adapters must exist before the response arrives. Every row marks the first three places with
 * a badge drawable and shows a plain number from fourth place on. Each "more" link first checks
 * login and sends a logged-out user to the login screen instead.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.IntegralListModel;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IntegralActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;
    @BindView(R.id.rv_integral)
    RecyclerView rvIntegral;
    @BindView(R.id.rv_integral_cosh)
    RecyclerView rvIntegralCosh;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.tv_more_cosh)
    TextView tvMoreCosh;
    /**
     * The student adapter keeps this exact list object, so loadData clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<IntegralListModel.StudentBean> mList = new ArrayList<>();
    /**
     * The coach adapter keeps this exact list object in the same way as the student list, so it
     * too must only be changed in place.
     */
    private List<IntegralListModel.CoachBean> mListCosh = new ArrayList<>();
    /***adapter*/
    private BaseQuickAdapter mAdapter;
    /**
     * Coach adapter; it uses the same row layout and ranking rules as mAdapter but binds CoachBean
     * items.
     */
    private BaseQuickAdapter mAdapterCosh;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_integral, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(false);
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadData();
    }


    /**
     * Builds both adapters and attaches each to its RecyclerView. The two convert bodies match
     * step for step and differ only in the bean type they read.
     */
    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<IntegralListModel.StudentBean, BaseViewHolder>(R.layout.item_integral, mList) {
            @Override
            protected void convert(BaseViewHolder helper, IntegralListModel.StudentBean item) {
                TextView tv_rank = helper.getView(R.id.tv_rank);
                // Rank comes from the row's adapter position. Positions 0–2 get a badge drawable
                // and empty text. Later positions get a white background and position + 1 as text,
                // so position 3 shows "4". Every branch sets both the background and the text
                // because rows are recycled: a view that once showed a badge would otherwise keep
                // it when reused for a lower rank.
                switch (helper.getAdapterPosition()) {
                    case 0:
                        tv_rank.setBackground(getResources().getDrawable(R.drawable.diyi));
                        tv_rank.setText("");
                        break;
                    case 1:
                        tv_rank.setBackground(getResources().getDrawable(R.drawable.dier));
                        tv_rank.setText("");
                        break;
                    case 2:
                        tv_rank.setBackground(getResources().getDrawable(R.drawable.disan));
                        tv_rank.setText("");
                        break;
                    default:
                        tv_rank.setBackgroundColor(getResources().getColor(R.color.white));
                        tv_rank.setText(String.valueOf(helper.getAdapterPosition() + 1));
                        break;
                }
                // No image URL, or a failed load, shows the default portrait.
                if (!TextUtils.isEmpty(item.getImage())) {
                    Glide.with(IntegralActivity.this).load(item.getImage()).error(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(IntegralActivity.this).load(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }
                // An empty nickname is written as "" rather than skipped, so a recycled row never
                // keeps the previous item's name; the score below follows the same rule.
                if (!TextUtils.isEmpty(item.getNickname())) {
                    helper.setText(R.id.tv_name, item.getNickname());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                if (!TextUtils.isEmpty(item.getScore_member())) {
                    helper.setText(R.id.tv_integral, item.getScore_member());
                } else {
                    helper.setText(R.id.tv_integral, "");
                }
            }
        };
        // Each RecyclerView gets a fresh LayoutManager from getLayoutManager, because one
        // LayoutManager instance cannot be attached to two RecyclerViews.
        rvIntegral.setLayoutManager(getLayoutManager());
        rvIntegral.setAdapter(mAdapter);

        mAdapterCosh = new BaseQuickAdapter<IntegralListModel.CoachBean, BaseViewHolder>(R.layout.item_integral, mListCosh) {
            @Override
            protected void convert(BaseViewHolder helper, IntegralListModel.CoachBean item) {
                TextView tv_rank = helper.getView(R.id.tv_rank);
                // Same position-to-rank mapping as the student list, so both lists number their
                // rows independently from 1.
                switch (helper.getAdapterPosition()) {
                    case 0:
                        tv_rank.setBackground(getResources().getDrawable(R.drawable.diyi));
                        tv_rank.setText("");
                        break;
                    case 1:
                        tv_rank.setBackground(getResources().getDrawable(R.drawable.dier));
                        tv_rank.setText("");
                        break;
                    case 2:
                        tv_rank.setBackground(getResources().getDrawable(R.drawable.disan));
                        tv_rank.setText("");
                        break;
                    default:
                        tv_rank.setBackgroundColor(getResources().getColor(R.color.white));
                        tv_rank.setText(String.valueOf(helper.getAdapterPosition() + 1));
                        break;
                }
                if (!TextUtils.isEmpty(item.getImage())) {
                    Glide.with(IntegralActivity.this).load(item.getImage()).error(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(IntegralActivity.this).load(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }
                if (!TextUtils.isEmpty(item.getNickname())) {
                    helper.setText(R.id.tv_name, item.getNickname());
                } else {
                    helper.setText(R.id.tv_name, "");
                }
                if (!TextUtils.isEmpty(item.getScore_member())) {
                    helper.setText(R.id.tv_integral, item.getScore_member());
                } else {
                    helper.setText(R.id.tv_integral, "");
                }
            }
        };
        rvIntegralCosh.setLayoutManager(getLayoutManager());
        rvIntegralCosh.setAdapter(mAdapterCosh);
    }

    /**
     * Sends one request whose response carries both the student and the coach ranking. If service
     * is null, nothing is requested and both lists stay as they are.
     */
    public void loadData() {
        if (service != null) {
            Call<BaseResponse<IntegralListModel>> call = service.getIntegralList();
            call.enqueue(new BaseCallback<BaseResponse<IntegralListModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<IntegralListModel>> response) {
                    BaseResponse<IntegralListModel> body = response.body();
                    // When the response is not OK or has no data, only the server message is
                    // toasted and the lists are left untouched.
                    if (body.isOK() && body.data != null) {
                        // A missing or empty student list leaves the rows already shown in place
                        // rather than clearing them; the coach list below is handled the same way
                        // and independently.
                        if (body.data.getStudent() != null && body.data.getStudent().size() != 0) {
                            mList.clear();
                            mList.addAll(body.data.getStudent());
                            mAdapter.notifyDataSetChanged();
                        }
                        if (body.data.getCoach() != null && body.data.getCoach().size() != 0) {
                            mListCosh.clear();
                            mListCosh.addAll(body.data.getCoach());
                            mAdapterCosh.notifyDataSetChanged();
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
    }


    /**
     * Returns a new vertical, non-reversed LinearLayoutManager on every call, which lets each
     * RecyclerView own its own instance.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }

    @OnClick({R.id.iv_back, R.id.tv_more, R.id.tv_more_cosh})
    public void onViewClicked(View view) {
        // Back closes this screen. The two "more" links open the full ranking pages, but only for
        // a logged-in user.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_more:
                // When App.checkLogin() is false, the user is sent to LoginActivity and the method
                // returns, so the ranking page is not opened as well.
                if (!App.checkLogin()){
                    readyGo(LoginActivity.class);
                    return;
                }
                Bundle bundle = new Bundle();
                // The student ranking page receives a "type" extra of "2". The coach page below is
                // a separate activity started with no extras.
                bundle.putString("type","2");
                readyGo(IntegralMoreActivity.class,bundle);
                break;
            case R.id.tv_more_cosh:
                if (!App.checkLogin()){
                    readyGo(LoginActivity.class);
                    return;
                }
                readyGo(IntegralMoreCoshActivity.class);
                break;
        }
    }
}
