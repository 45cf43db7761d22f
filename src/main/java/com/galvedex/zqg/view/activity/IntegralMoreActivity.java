/*
 * Shows a paged, searchable list of score entries, filtered by category when the "type" extra is
 * "3" and otherwise by the entries picked under the tv_cosh filter. initData fetches categories
 * and stores the first one's id as the filter. loadData sends the category id, idCosh, role, page
 * and search text, then hands the score list to the base class and refreshes mListCosh and power.
 * The adapter reads power to decide whether each row gets an add button, which opens
 * DialogAddIntegral and posts the entered score through addScore. Picking a category or a tv_cosh
 * entry, or searching, updates the shared filter fields and calls refreshData.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.CategoryModel;
import com.galvedex.zqg.model.IntegralListMoreModel;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.utils.Utils;
import com.galvedex.zqg.view.widget.RoundImageView;
import com.galvedex.zqg.view.widget.dialog.DialogAddIntegral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Relies on the base class for service, mAdapter, mPage, refreshData and the onLoadData callbacks;
 * this class only supplies the request, the row binding and the filters.
 */
public class IntegralMoreActivity extends BaseRecyclerViewRefreshActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.tv_cosh)
    TextView tvCosh;
    /**
     * Sent as category_id in list requests; empty until the first category arrives in mode 0 or
     * one is picked.
     */
    private String idCategory = "";
    /**
     * Sent as id in list requests; stays empty until an entry is chosen in the tv_cosh picker.
     */
    private String idCosh = "";
    /**
     * Compared with "3" to decide which filter view is shown; the same extra is also sent as role
     * in loadData.
     */
    private String type = "";
    /**
     * Caches for the two pickers; a tap on a filter reuses a non-empty cache and only fetches when
     * it is empty.
     */
    private List<CategoryModel> mListCategory = new ArrayList<>();
    private List<IntegralListMoreModel.AdviserCoachBean> mListCosh = new ArrayList<>();
    /**
     * Last non-empty edit_point from a list response; "0" hides and "1" shows the add button on
     * rows bound afterwards.
     */
    private String power = "";
    /**
     * One flag for the whole activity, rewritten from the tapped row's state on every tap, so it
     * only ever reflects the last tapped row.
     */
    private boolean isSee = false;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_integral_more, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBar(false);
        initPullRefreshAndLoadMore();
        // The extra must be present: getStringExtra returns null when it is missing, and
        // equalsIgnoreCase on it below would throw.
        type = getIntent().getStringExtra("type");
        Log.e("权限", type + "==");
        if (type.equalsIgnoreCase("3")) {
            tvCosh.setVisibility(View.GONE);
            tvCategory.setVisibility(View.VISIBLE);
        } else {
            tvCosh.setVisibility(View.VISIBLE);
            tvCategory.setVisibility(View.GONE);
        }
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards report IME actions with a null event, hence the null check before
                // reading the key code; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    refreshData();
                    Utils.hideKeyboard(IntegralMoreActivity.this);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Mode 0 stores the first category as the current filter and fills the cache without
        // opening a picker.
        getCateGory(0);
    }

    @Override
    public void initAdapter() {
        // convert runs on every bind of a recycled row view, so each view state it touches is set
        // on both branches to avoid showing an older row's values.
        mAdapter = new BaseQuickAdapter<IntegralListMoreModel.ScoreListBean, BaseViewHolder>(R.layout.item_integral_more) {
            @Override
            protected void convert(final BaseViewHolder helper, final IntegralListMoreModel.ScoreListBean bean) {
                ImageView iv_add_integral = helper.getView(R.id.iv_add_integral);
                // While power is empty, or holds anything other than "0" or "1", the button's
                // visibility is left as the layout or an earlier bind set it.
                if (!power.equalsIgnoreCase("")) {
                    switch (power) {
                        case "0":
                            iv_add_integral.setVisibility(View.GONE);

                            break;
                        case "1":
                            iv_add_integral.setVisibility(View.VISIBLE);
                            // The listener captures this row's bean, so each rebind replaces it
                            // with one carrying the new row's id.
                            iv_add_integral.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDialog(bean.getId());
                                }
                            });
                            break;
                    }
                }
                // Gender "0" maps to 男 and "1" to 女; any other non-empty value leaves the text as
                // it was.
                if (!TextUtils.isEmpty(bean.getGender())) {
                    if (bean.getGender().equalsIgnoreCase("0")) {
                        helper.setText(R.id.tv_gender, "男");

                    } else if (bean.getGender().equalsIgnoreCase("1")) {
                        helper.setText(R.id.tv_gender, "女");
                    }
                } else {
                    helper.setText(R.id.tv_gender, "");
                }

                // The same fixed label is written on every row.
                helper.setText(R.id.tv_type, "实时学员榜：");
                // Each field below falls back to an empty string so a recycled row never keeps a
                // previous row's value.
                if (!TextUtils.isEmpty(bean.getSorting())) {
                    helper.setText(R.id.tv_position, bean.getSorting());
                } else {
                    helper.setText(R.id.tv_position, "");
                }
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
                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                } else {
                    helper.setText(R.id.tv_level, "");
                }
                if (!TextUtils.isEmpty(bean.getName())) {
                    helper.setText(R.id.tv_level, bean.getName());
                } else {
                    helper.setText(R.id.tv_level, "");
                }
                // Both views get the same remark; they differ only in which one is visible.
                if (!TextUtils.isEmpty(bean.getRemark())) {
                    helper.setText(R.id.tv_content, bean.getRemark());
                    helper.setText(R.id.tv_content_more, bean.getRemark());
                } else {
                    helper.setText(R.id.tv_content, "");
                    helper.setText(R.id.tv_content_more, "");
                }
                // Every bind resets the row to tv_content, so a row expanded before scrolling away
                // comes back collapsed.
                helper.getView(R.id.tv_content_more).setVisibility(View.GONE);
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.getView(R.id.layout_detail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // tv_content and tv_content_more hold the same remark. Each tap shows the
                        // one of the two that this row is not showing.
                        setSee(helper.getView(R.id.tv_content_more).getVisibility() != View.VISIBLE);
                        if (isSee()) {
                            helper.getView(R.id.tv_content_more).setVisibility(View.VISIBLE);
                            helper.getView(R.id.tv_content).setVisibility(View.GONE);
                        } else {
                            helper.getView(R.id.tv_content_more).setVisibility(View.GONE);
                            helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                        }


                    }
                });
                // Glide shows the portrait drawable when the image URL fails, and loads it
                // directly when the URL is empty.
                if (!TextUtils.isEmpty(bean.getImage())) {
                    Glide.with(IntegralMoreActivity.this).load(bean.getImage()).error(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                } else {
                    Glide.with(IntegralMoreActivity.this).load(R.drawable.ic_portrait).into((RoundImageView) helper.getView(R.id.iv_head));
                }


            }
        };
    }

    public boolean isSee() {
        return isSee;
    }

    public void setSee(boolean see) {
        isSee = see;
    }

    /**
     * Holds the most recent dialog so addScore and the lifecycle methods can dismiss it; each add
     * tap replaces it with a new instance.
     */
    private DialogAddIntegral addIntegralDialog;

    private void initDialog(final String id) {
        addIntegralDialog = new DialogAddIntegral(IntegralMoreActivity.this).setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTvCncelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        addIntegralDialog.show();
        addIntegralDialog.addListener(new DialogAddIntegral.ItemListener() {
            @Override
            public void setOk(String score, String because) {
                // Score is checked before reason, and only when both are non-empty is the request
                // sent; on a failed check the dialog stays open.
                if (TextUtils.isEmpty(score)) {
                    showToast("请输入积分");
                } else if (TextUtils.isEmpty(because)) {
                    showToast("请输入原因");
                } else {
                    addScore(id, score, because);
                }
            }
        });
    }

    //录入积分
    private void addScore(final String id, final String score, final String remark) {
        // Posts the tapped row's id together with the entered score under gold and the reason
        // under remark.
        Map<String, Object> map = new HashMap<>();
        map.put("token", App.token);
        map.put("id", id);
        map.put("gold", score);
        map.put("remark", remark);

        Call<BaseResponse> call = service.addScore(map);
        call.enqueue(new BaseCallback<BaseResponse>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse> response) {
                BaseResponse body = response.body();
                // On success the list is reloaded and the dialog closed; when the server refuses,
                // only its message is shown and the dialog stays open for another try.
                if (body.isOK()) {
                    showToast(body.msg);
                    refreshData();
                    // Non-null here, because addScore is only reached from the listener of the
                    // dialog this field holds.
                    if (addIntegralDialog.isShowing()) {
                        addIntegralDialog.dismiss();
                    }
                } else {
                    showToast(body.msg);
                }


            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
                // Shows a retry message whenever the base callback reports the request as not
                // successful.
                if (!success) {
                    showToast("录入失败，请重试！");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check is needed because the dialog is only created on the first add tap.
        if (addIntegralDialog != null && addIntegralDialog.isShowing()) {
            addIntegralDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause means a half-filled dialog is closed whenever the activity leaves
        // the foreground.
        if (addIntegralDialog != null && addIntegralDialog.isShowing()) {
            addIntegralDialog.dismiss();
        }
    }

    @Override
    public void loadData() {
        // With no service nothing is requested and the list stays as it is.
        if (service != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("token", App.token);
                // Both category_id and id are sent whichever filter is visible, as empty strings
                // when unset.
                map.put("category_id", idCategory);
                // Reads the same intent extra as type.
                map.put("role", getIntent().getStringExtra("type"));
            map.put("page", mPage);
            // A fixed 3 is sent under num with every request.
            map.put("num", 3);
            map.put("id", idCosh);
            // Trimmed search text; an empty box sends an empty name.
            map.put("name", etSearch.getText().toString().trim());

            Call<BaseResponse<IntegralListMoreModel>> call = service.getIntegralListMore(map);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<IntegralListMoreModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<IntegralListMoreModel>> response) {
                    BaseResponse<IntegralListMoreModel> body = response.body();
                    if (body.isOK() && body.data != null) {
                        onLoadDataSuccess(body.data.getScore_list());
                        // The cached tv_cosh list is replaced only by a non-empty one; otherwise
                        // the previous cache is kept.
                        if (body.data.getAdviserCoach() != null && !(body.data.getAdviserCoach().size() == 0)) {
                            mListCosh.clear();
                            mListCosh.addAll(body.data.getAdviserCoach());
                        }
                        // power is updated after the rows are handed to onLoadDataSuccess, and an
                        // empty edit_point keeps the earlier value.
                        if (body.data.getPower() != null && !TextUtils.isEmpty(body.data.getPower().getEdit_point())) {
                            power = body.data.getPower().getEdit_point();
                        }
                    } else {
                        // Covers both a refused response and one with no data; transport failures
                        // reach onLoadDataFail through onFinish instead.
                        onLoadDataFail();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    //获取分类列表
    private void getCateGory(final int mode) {
        // Mode 0 picks the first category as the filter; mode 1 caches the list and opens the
        // picker at once.
        if (service != null) {
            Call<BaseResponse<List<CategoryModel>>> call = service.getCategory();
            call.enqueue(new BaseCallback<BaseResponse<List<CategoryModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<CategoryModel>>> response) {
                    BaseResponse<List<CategoryModel>> body = response.body();
                    // An empty category list is handled like a refusal: only the server message is
                    // shown and no filter is set.
                    if (body.isOK() && body.data != null && !(body.data.size() == 0)) {
                        switch (mode) {
                            case 0:
                                // For example, categories [A with id "5", B with id "9"] show A in
                                // tvCategory and set idCategory to "5".
                                tvCategory.setText(body.data.get(0).getTitle());
                                idCategory = body.data.get(0).getId();
                                mListCategory.clear();
                                mListCategory.addAll(body.data);
                                break;
                            case 1:
                                mListCategory.clear();
                                mListCategory.addAll(body.data);
                                // Reached when tv_category is tapped while the cache is still
                                // empty.
                                initPicker(mListCategory);
                                break;
                        }
                    } else {
                        showToast(body.msg);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        // A failed category fetch is reported to the list as a failed load.
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    /**
     * Calls the same endpoint as loadData but without role, uses only the adviser list from the
     * reply and opens its picker.
     */
    private void getCosh() {
        if (service != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("token", App.token);
            map.put("category_id", idCategory);
            map.put("page", mPage);
            map.put("num", 3);
            map.put("id", idCosh);
            map.put("name", etSearch.getText().toString().trim());

            Call<BaseResponse<IntegralListMoreModel>> call = service.getIntegralListMore(map);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<IntegralListMoreModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<IntegralListMoreModel>> response) {
                    BaseResponse<IntegralListMoreModel> body = response.body();
                    if (body.isOK() && body.data != null) {
                        // When the reply has no entries, no picker opens and nothing is shown.
                        if (body.data.getAdviserCoach() != null && !(body.data.getAdviserCoach().size() == 0)) {
                            mListCosh.clear();
                            mListCosh.addAll(body.data.getAdviserCoach());
                            initPickerCosh(mListCosh);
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

    //初始化Picker
    private void initPicker(final List<CategoryModel> myCategoryList) {
        // labels is index-aligned with myCategoryList, so the picker's first index maps straight
        // back to a category: picking index 1 shows labels[1] and stores the id of element 1.
        final List<String> labels = new ArrayList<>();
        for (CategoryModel myCategory : myCategoryList) {
            labels.add(myCategory.getTitle());
        }
        // 创建条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCategory.setText(labels.get(options1));
                // The new id takes effect through refreshData, which reloads the list with the
                // chosen category.
                idCategory = myCategoryList.get(options1).getId();
                refreshData();
            }
        }).build();
        pvOptions.setPicker(labels);
        pvOptions.show();
    }

    //教练员
    private void initPickerCosh(final List<IntegralListMoreModel.AdviserCoachBean> coachList) {
        // Same index alignment as initPicker, using each entry's name as its label.
        final List<String> labels = new ArrayList<>();
        for (IntegralListMoreModel.AdviserCoachBean adviserCoachBean : coachList) {
            labels.add(adviserCoachBean.getName());
        }
        // 创建条件选择器
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvCosh.setText(labels.get(options1));
                // Stores the chosen entry's id as idCosh, which loadData sends as id on the reload
                // below.
                idCosh = coachList.get(options1).getId();
                refreshData();
            }
        }).build();
        pvOptions.setPicker(labels);
        pvOptions.show();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Rows are stacked in a single vertical, non-reversed column.
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }


    /**
     * One handler for five views, dispatched on the clicked view's id.
     */
    @OnClick({R.id.iv_back, R.id.iv_search, R.id.iv_share, R.id.tv_category, R.id.tv_cosh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                refreshData();
                Utils.hideKeyboard(this);
                break;
            case R.id.iv_share:
                if (service != null) {
                    // The arguments are fixed; on success the returned Share data is passed to
                    // showShare.
                    Call<BaseResponse<Share>> call = service.share(App.token, 7, null);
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
            case R.id.tv_category:
                // Uses the cached categories when present, otherwise fetches them in mode 1, which
                // opens the picker when they arrive.
                if (mListCategory != null && !(mListCategory.size() == 0)) {
                    initPicker(mListCategory);
                } else {
                    getCateGory(1);
                }
                break;
            case R.id.tv_cosh:
                // Uses the cached entries when present, otherwise getCosh fetches them and opens
                // the picker itself.
                if (mListCosh != null && !(mListCosh.size() == 0)) {
                    initPickerCosh(mListCosh);
                } else {
                    getCosh();
                }
                break;
        }
    }
}
