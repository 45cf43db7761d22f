/*
 * Lets a user pick a lesson-hour package and a category, then creates an order and opens the
 * online payment screen with its id. initData starts two independent requests: getCateGory fills
 * mListType for the two-column category grid, and the package request fills mList for the
 * three-column package grid, preselects package 0 and shows the user_hour value. Taps on either
 * grid update the shared fields idOrder, idSelectType and selectTypePosition. The confirm button
 * reads those fields, and both ids must be non-empty before getOrderId posts them. A main-thread
 * event with code 8 runs initData again to reload both lists.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.adapter.RechargeAdapter;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.CategoryModel;
import com.galvedex.zqg.model.LessonBuyModel;
import com.galvedex.zqg.model.PayLessonModel;
import com.galvedex.zqg.model.Share;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class ClassBuyActivity extends BaseActivity {
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.rv_buy)
    RecyclerView rvBuy;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_hint_bottom)
    TextView tvHintBottom;
    @BindView(R.id.rv_type)
    RecyclerView rvType;
    private RechargeAdapter adapter;
    /**
     * Id of the selected package. While it is empty, the confirm button stops with a toast. It is
     * only ever overwritten with a non-empty id, so a package whose id is empty leaves the earlier
     * choice in place.
     */
    private String idOrder = "";
    /**
     * Passed to RechargeAdapter when it is built and refilled in place. Click positions from that
     * adapter index straight into this list.
     */
    private List<LessonBuyModel.SetmealBean> mList = new ArrayList<>();
    private BaseQuickAdapter mAdapterType;
    private List<CategoryModel> mListType = new ArrayList<>();
    /**
     * Id of the chosen category. It stays empty until a category row is tapped, and until then
     * convert applies no highlight colours at all.
     */
    private String idSelectType = "";
    /**
     * Adapter position of the tapped category. It starts at 0, but it only takes effect once
     * idSelectType is set.
     */
    private int selectTypePosition;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("课时购课");
        mTitleRightIcon.setVisibility(View.VISIBLE);
        mTitleRightIconImg.setVisibility(View.VISIBLE);
        mTitleRightIconImg.setImageResource(R.drawable.fenxiang_top);
        // The response callbacks use adapter and mAdapterType, so both must exist before either
        // request can return.
        initAdapter();
        tvHintBottom.setText(getString(R.string.buy_hint));
        initAdapterType();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The category request and the package request below run side by side, so the two grids
        // can fill in either order.
        getCateGory();
        if (null != service) {
            Call<BaseResponse<LessonBuyModel>> call = service.getLessonBuyDemo(App.token);
            call.enqueue(new BaseCallback<BaseResponse<LessonBuyModel>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<LessonBuyModel>> response) {
                    BaseResponse<LessonBuyModel> body = response.body();
                    if (body.isOK() && null != body.data) {//判断数据的有效性
                        if (null != body.data.getSetmeal() && body.data.getSetmeal().size() != 0) {
                            mList.clear();
                            mList.addAll(body.data.getSetmeal());

                            // Selects the first package, so the hint and idOrder match a visible
                            // selection before any tap.
                            adapter.setSelectItem(0);
                            adapter.notifyDataSetChanged();
                            //默认订单id
                            if (!TextUtils.isEmpty(mList.get(0).getId())) {
                                idOrder = mList.get(0).getId();
                            }

                            // The hint needs both fields. For example, class_hour "10" and gold
                            // "200" give 购买10课时  支付200元. If either field is empty, the hint keeps
                            // its old text.
                            if (!TextUtils.isEmpty(mList.get(0).getClass_hour()) && !TextUtils.isEmpty(mList.get(0).getGold())) {
                                tvHint.setText("购买" + mList.get(0).getClass_hour() + "课时  支付" + mList.get(0).getGold() + "元");
                            }
                        }
                        // The user_hour label is set even when the package list came back empty.
                        if (!TextUtils.isEmpty(body.data.getUser_hour())) {
                            tvMoney.setText(body.data.getUser_hour());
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

    private void getCateGory() {
        if (null != service) {
            Call<BaseResponse<List<CategoryModel>>> call = service.getCategory();
            call.enqueue(new BaseCallback<BaseResponse<List<CategoryModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<CategoryModel>>> response) {
                    BaseResponse<List<CategoryModel>> body = response.body();
                    // An empty category list is handled like an error: it shows body.msg, and
                    // mListType keeps the rows it already had.
                    if (body.isOK() && null != body.data && body.data.size() != 0) {//判断数据的有效性
                        mListType.clear();
                        mListType.addAll(body.data);
                        // mAdapterType was created without data, so setNewData is what gives it
                        // mListType.
                        mAdapterType.setNewData(mListType);
                        mAdapterType.notifyDataSetChanged();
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

    private void initAdapterType() {
        mAdapterType = new BaseQuickAdapter<CategoryModel, BaseViewHolder>(R.layout.item_type) {
            @Override
            protected void convert(BaseViewHolder helper, CategoryModel item) {
                TextView tv_name = helper.getView(R.id.tv_name);
                tv_name.setText(item.getTitle() + "购课");

                // Without this guard, the default selectTypePosition of 0 would highlight the
                // first row before the user has chosen anything.
                if (!TextUtils.isEmpty(idSelectType)) {
                    // Both colours are set on every bind, so a recycled row never keeps the
                    // highlight of another position.
                    if (selectTypePosition == helper.getAdapterPosition()) {
                        tv_name.setBackgroundColor(ContextCompat.getColor(ClassBuyActivity.this, R.color.train_top));
                        tv_name.setTextColor(ContextCompat.getColor(ClassBuyActivity.this, R.color.white));
                    } else {
                        tv_name.setBackgroundColor(ContextCompat.getColor(ClassBuyActivity.this, R.color.white));
                        tv_name.setTextColor(ContextCompat.getColor(ClassBuyActivity.this, R.color.color_train_top));
                    }
                }

                // The listener is attached again on each bind so that it captures this row's item.
                // A tap stores the position and id, then rebinds all rows to move the highlight.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTypePosition = helper.getAdapterPosition();
                        idSelectType = item.getId();
                        mAdapterType.notifyDataSetChanged();
                    }
                });
            }
        };
        this.rvType.setLayoutManager(new GridLayoutManager(ClassBuyActivity.this, 2));
        this.rvType.setAdapter(mAdapterType);
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_class_buy, container, false);
    }

    private void initAdapter() {
        adapter = new RechargeAdapter(mList, ClassBuyActivity.this);
        adapter.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                // Order of updates: the highlight, then the hint, then idOrder. A clicked package
                // with empty fields leaves the old hint or id unchanged.
                adapter.setSelectItem(position);
                adapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(mList.get(position).getClass_hour()) && !TextUtils.isEmpty(mList.get(position).getGold())) {
                    tvHint.setText("购买" + mList.get(position).getClass_hour() + "课时  支付" + mList.get(position).getGold() + "元");
                }
                if (!TextUtils.isEmpty(mList.get(position).getId())) {
                    idOrder = mList.get(position).getId();
                }
            }
        });
        rvBuy.setLayoutManager(new GridLayoutManager(ClassBuyActivity.this, 3));
        rvBuy.setAdapter(adapter);
    }

    @OnClick({R.id.tv_ok, R.id.titlebar_right_icon_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // Role "3" is refused with a toast before any selection is checked. A null user or
                // an empty role passes through to the checks.
                if (App.getUserData() != null && !TextUtils.isEmpty(App.getUserData().role)
                        && App.getUserData().role.equalsIgnoreCase("3")) {
                    showToast("教练身份不支持购买课程！");
                } else {
                    // The package is checked before the category, and only the first missing
                    // choice is reported.
                    if (TextUtils.isEmpty(idOrder)) {
                        showToast("请选择套餐");
                        return;
                    }
                    if (TextUtils.isEmpty(idSelectType)) {
                        showToast("请选择羽毛球购课或篮球购课");
                        return;
                    }
                    //创建订单
                    getOrderId(idOrder);
                }
                break;
            case R.id.titlebar_right_icon_img:
                share();
                break;
        }
    }

    private void share() {
        if (null != service) {
            Call<BaseResponse<Share>> call = service.share(App.token, 5, "");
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
    }

    /**
     * 创建订单
     */
    private void getOrderId(String idOrderS) {
        // Sends the token, the package id passed in, and the current idSelectType.
        Call<BaseResponse<PayLessonModel>> call = service.payLessonClass(App.token, idOrderS, idSelectType);
        call.enqueue(new BaseCallback<BaseResponse<PayLessonModel>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<PayLessonModel>> response) {
                BaseResponse<PayLessonModel> body = response.body();
                if (body.isOK() && null != body.data) {//判断数据的有效性
                    // If the order id is empty, the response is dropped: there is no toast and no
                    // navigation.
                    if (!TextUtils.isEmpty(body.data.getOrder_id())) {
                        // Sets the static PayResultActivity.type to 4 before leaving. The value
                        // stays set after this screen is gone.
                        PayResultActivity.type = 4;
                        Bundle bundle = new Bundle();
                        // The new order id goes to OnlinePaymentLessonActivity under the key "id".
                        bundle.putString("id", body.data.getOrder_id());
                        readyGo(OnlinePaymentLessonActivity.class, bundle);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseEvent event) {
        if (null == event) return;

        switch (event.getEventCode()) {
            // Code 8 reloads categories and packages by calling initData with a null bundle.
            case 8:
                initData(null);

        }
    }
}
