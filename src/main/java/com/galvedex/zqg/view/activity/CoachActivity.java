/*
 * Shows a searchable list of coaches for the id passed in the intent. loadData sends that id and
 * the trimmed search text to getBigLessonCosh, then replaces the contents of mList with the
 * result. It runs once from initData, again on each tap of the search icon, and on the keyboard's
 * send or Enter action. Each row binds gender, name, score, age, class count, title, achievement
 * and portrait. Empty fields show as empty text, and a missing image falls back to ic_portrait.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.BigLessonCoshModel;
import com.galvedex.zqg.utils.Utils;
import com.galvedex.zqg.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CoachActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rv_cosh)
    RecyclerView rvCosh;
    /**
     * Set from the intent in initView. loadData reads the intent extra directly rather than this
     * field.
     */
    private String id = "";
    private BaseQuickAdapter mAdapter;
    private List<BigLessonCoshModel> mList = new ArrayList<>();

    public void initAdapter() {
        // Built over mList, so loadData only has to refill that list and notify.
        mAdapter = new BaseQuickAdapter<BigLessonCoshModel, BaseViewHolder>(R.layout.item_cosh, mList) {
            @Override
            protected void convert(BaseViewHolder helper, BigLessonCoshModel bean) {
                // "0" shows 男 and "1" shows 女. Any other value shows nothing.
                if (!TextUtils.isEmpty(bean.getGender())) {
                    if (bean.getGender().equalsIgnoreCase("0")) {
                        helper.setText(R.id.tv_gender, "男");
                    } else if (bean.getGender().equalsIgnoreCase("1")) {
                        helper.setText(R.id.tv_gender, "女");
                    } else {
                        helper.setText(R.id.tv_gender, "");
                    }
                } else {
                    helper.setText(R.id.tv_gender, "");
                }

                // Every text view is set on each bind, even to an empty string, so a recycled row
                // never shows the previous coach's values.
                if (!TextUtils.isEmpty(bean.getNickname())) {
                    helper.setText(R.id.tv_name, bean.getNickname());
                } else {
                    helper.setText(R.id.tv_name, "");
                }

                if (!TextUtils.isEmpty(bean.getScore_member())) {
                    helper.setText(R.id.tv_integral, bean.getScore_member());
                } else {
                    helper.setText(R.id.tv_integral, "");
                }


                if (!TextUtils.isEmpty(bean.getAge())) {
                    helper.setText(R.id.tv_age, bean.getAge());
                } else {
                    helper.setText(R.id.tv_age, "");
                }

                if (!TextUtils.isEmpty(bean.getTotal_class())) {
                    helper.setText(R.id.tv_class, bean.getTotal_class());
                } else {
                    helper.setText(R.id.tv_class, "");
                }

                if (!TextUtils.isEmpty(bean.getTitle())) {
                    helper.setText(R.id.tv_level, bean.getTitle());
                } else {
                    helper.setText(R.id.tv_level, "");
                }

                if (!TextUtils.isEmpty(bean.getAchievement())) {
                    helper.setText(R.id.tv_content, bean.getAchievement());
                } else {
                    helper.setText(R.id.tv_content, "");
                }

                // A URL that fails to load shows ic_portrait as the error image, and an empty URL
                // loads ic_portrait directly. Either way the view is reassigned on every bind.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(CoachActivity.this)
                            .load(bean.getImage())
                            .error(R.drawable.ic_portrait)
                            .into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(CoachActivity.this)
                            .load(R.drawable.ic_portrait)
                            .into((RoundImageView) helper.getView(R.id.iv_head));
                }
            }
        };

        rvCosh.setLayoutManager(getLayoutManager());
        rvCosh.setAdapter(mAdapter);
    }

    public void loadData() {
        if (null != service) {
            // The search text is trimmed, so input made only of spaces is sent as an empty filter.
            Call<BaseResponse<List<BigLessonCoshModel>>> call = service.getBigLessonCosh(getIntent().getStringExtra("id"), etSearch.getText().toString().trim());
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<BigLessonCoshModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<BigLessonCoshModel>>> response) {
                    BaseResponse<List<BigLessonCoshModel>> body = response.body();
                    // An empty result empties the list and shows body.msg, so a search with no
                    // match leaves none of the earlier results on screen.
                    if (body.isOK() && null != body.data && body.data.size() != 0) {//判断数据的有效性
                        mList.clear();
                        mList.addAll(body.data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        showToast(body.msg);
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
     * A single vertical column of coach rows.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout supplies its own back icon and search field, which are bound above.
        setTitleBar(false);
        id = getIntent().getStringExtra("id");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the IME send action and an Enter key event. The event can be null
                // for IME actions, hence the null check. Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loadData();
                    // The keyboard is hidden right after the request is queued; the results arrive
                    // later in the callback.
                    Utils.hideKeyboard(CoachActivity.this);
                    return true;
                }
                return false;
            }
        });
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadData();
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_coach, container, false);
    }


    @OnClick({R.id.iv_back, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                loadData();
                Utils.hideKeyboard(CoachActivity.this);
                break;
        }
    }
}
