/*
 * Shows the detail of one tour record named by the "id" intent extra. The record fills a header
 * with venue, organizer, price and seat info. Its messages fill the list, each message with its
 * own nested replies. A footer holds the disclaimer link, the more-comments button, the agreement
 * checkbox and the confirm button. onResume calls refreshData every time the screen is shown. A
 * successful loadData response goes first to setHeader and then, as the message list, to
 * onLoadDataSuccess. setHeader copies the record's id into the tour field, which the reply,
 * private-message and comment-list handlers read, so tour holds null until the first load
 * succeeds.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.ConfirmTourOrder;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.TourDetail;
import com.galvedex.zqg.model.Web;
import com.galvedex.zqg.utils.TimeUtils;
import com.umeng.socialize.UMShareAPI;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Response;

public class TourlDetailActivity extends BaseRecyclerViewRefreshActivity<TourDetail.MessageBean> {

    private ImageView image;
    private TextView nickname;
    private TextView mobile;
    private TextView contact_info;
    private TextView limit_number;
    private TextView current_number;
    private ImageView is_approved;
    private MaterialRatingBar level_tour;
    private Button bt_commit;
    private CheckBox cb;
    private View ll_mobile;

    private RecyclerView stadium_recyclerview;
    private TextView stadium_title;
    private TextView stadium_address;
    private TextView category;
    private Button sixin;
    private TextView title;
    private TextView introduction;
    private TextView price;
    private TextView requirement;
    /**
     * Record id from the launching intent, sent with the share and detail requests; loadData does
     * nothing while it is empty.
     */
    private String id;
    /**
     * Id of the loaded record, set in setHeader; passed to the reply, private-message and
     * comment-list screens.
     */
    private String tour;
    private View ll_address;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_ball_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The id is read once here, so the share button and every later refresh use this value.
        id = getIntent().getStringExtra("id");
        setTitle("球群详情");
        // The share icon asks the server for share data using the token, the type value 2 and the
        // record id; an OK reply goes to showShare, any other reply shows the server message.
        setTitleRightIcon(R.drawable.ic_share_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    Call<BaseResponse<Share>> call = service.share(App.token, 2, id);
                    call.enqueue(new BaseCallback<BaseResponse<Share>>(call, TourlDetailActivity.this) {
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
        });
        // addHeader reads mAdapter and mRecyclerView's parent, so both must exist by this point.
        initPullRefreshAndLoadMore();

        //Header
        addHeader();
    }


    /**
     * Inflates the header and footer against the list's parent with attach set to false, so they
     * get matching layout params without being attached twice. It caches the views that setHeader
     * fills later and wires only the handlers that need no loaded data; the confirm and
     * private-message handlers are wired in setHeader because they need the record.
     */
    private void addHeader() {
        View header = getLayoutInflater().inflate(R.layout.activity_ball_detail_header, (ViewGroup) mRecyclerView.getParent(), false);
        image = (ImageView) header.findViewById(R.id.image);
        stadium_recyclerview = (RecyclerView) header.findViewById(R.id.stadium_recyclerview);
        stadium_title = (TextView) header.findViewById(R.id.stadium_title);
        ll_address = header.findViewById(R.id.ll_address);
        stadium_address = (TextView) header.findViewById(R.id.stadium_address);
        category = (TextView) header.findViewById(R.id.category);

        title = (TextView) header.findViewById(R.id.title);
        introduction = (TextView) header.findViewById(R.id.introduction);
        price = (TextView) header.findViewById(R.id.price);
        requirement = (TextView) header.findViewById(R.id.requirement);

        nickname = (TextView) header.findViewById(R.id.nickname);
        mobile = (TextView) header.findViewById(R.id.mobile);
        contact_info = (TextView) header.findViewById(R.id.contact_info);
        limit_number = (TextView) header.findViewById(R.id.limit_number);
        current_number = (TextView) header.findViewById(R.id.current_number);
        level_tour = (MaterialRatingBar) header.findViewById(R.id.level_tour);
        is_approved = (ImageView) header.findViewById(R.id.is_approved);
        sixin = (Button) header.findViewById(R.id.sixin);
        ll_mobile = header.findViewById(R.id.ll_mobile);

        //评价下面的留言
        header.findViewById(R.id.ll_liuyan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("tour", tour);
                readyGo(ReplyMessageActivity.class, bundle);
            }
        });

        //Footer
        View footer = getLayoutInflater().inflate(R.layout.activity_ball_detail_footer, (ViewGroup) mRecyclerView.getParent(), false);

        // Fetches the disclaimer page and opens it in WebViewActivity with its title and link; a
        // non-OK reply is ignored without a message.
        footer.findViewById(R.id.tv_shengming).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service != null) {
                    Call<BaseResponse<Web>> call = service.responsibility();
                    call.enqueue(new BaseCallback<BaseResponse<Web>>(call, TourlDetailActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Web>> response) {
                            BaseResponse<Web> body = response.body();
                            // data is read before the isOK check but is only used inside the OK
                            // branch.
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
            }
        });
        footer.findViewById(R.id.bt_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays inert until a load has set tour, so the comment list always gets a record
                // id.
                if (!TextUtils.isEmpty(tour)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tour", tour);
                    readyGo(TourCommentListActivity.class, bundle);
                }
            }
        });
        // The checkbox and confirm button are only cached here; the confirm listener is attached
        // in setHeader because the order request needs data.id.
        cb = (CheckBox) footer.findViewById(R.id.cb);
        bt_commit = (Button) footer.findViewById(R.id.bt_commit);


        // Header and footer are added once per activity; each later load only updates their
        // contents.
        mAdapter.addHeaderView(header);
        mAdapter.addFooterView(footer);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the foreground, including the return from the
        // reply, login and order screens it opens.
        refreshData();
    }

    @Override
    public void initAdapter() {
        // Binds one message row per item; each row gets its own inner list for that message's
        // replies.
        mAdapter = new BaseQuickAdapter<TourDetail.MessageBean, BaseViewHolder>(R.layout.item_ball_detail) {
            @Override
            protected void convert(BaseViewHolder helper, final TourDetail.MessageBean item) {
                RecyclerView reply_recyclerview = helper.getView(R.id.reply_recyclerview);
                // The layout manager and reply adapter are rebuilt on every bind, so a recycled
                // row never shows replies left over from the message it held before.
                reply_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                BaseQuickAdapter<TourDetail.MessageBean.Reply, BaseViewHolder> replyAdapter = new BaseQuickAdapter<TourDetail.MessageBean.Reply, BaseViewHolder>(R.layout.item_ball_detail_reply) {
                    @Override
                    protected void convert(BaseViewHolder helper, TourDetail.MessageBean.Reply item) {
                        // Each reply is shown as nickname, a full-width colon, then content;
                        // nickname "A" and content "hi" give "A：hi".
                        helper.setText(R.id.reply_user_info, item.reply_user_info.nickname + "：" + item.content);
                    }
                };
                reply_recyclerview.setAdapter(replyAdapter);
                replyAdapter.setNewData(item.reply);

                ImageView image = helper.getView(R.id.image);
                showCircleImagePortrait(item.image, image);
                helper.setText(R.id.nickname, item.nickname);
                helper.setText(R.id.content, item.content);
                // crdate is in seconds and is turned into milliseconds for TimeUtils. The 1000L
                // literal makes the product a long even if crdate is an int: 1,500,000,000 × 1000
                // would overflow an int (maximum 2,147,483,647).
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000L));
                helper.setRating(R.id.level_tour, item.level_tour);
                helper.setText(R.id.level_member, item.level_member);
                helper.setOnClickListener(R.id.iv_message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guests are sent to login; logged-in users open the reply screen with
                        // type 2, the message id and the tour id.
                        if (!App.checkLogin()) {
                            readyGo(LoginActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 2);
                            bundle.putString("reply_message", item.id);
                            bundle.putString("tour", tour);
                            readyGo(ReplyMessageActivity.class, bundle);
                        }
                    }
                });
            }
        };
    }

    @Override
    public void loadData() {
        // Returns without calling onLoadDataSuccess or onLoadDataFail, so the base refresh state
        // is left untouched.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (service != null) {
            Call<BaseResponse<TourDetail>> call = service.tourdetail(id, App.token);
            call.enqueue(new BaseCallback<BaseResponse<TourDetail>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<TourDetail>> response) {
                    BaseResponse<TourDetail> body = response.body();
                    // setHeader runs before onLoadDataSuccess so the header is filled when the
                    // list rows are delivered; a non-OK reply shows the message and passes null
                    // instead of reporting a failure.
                    if (body.isOK()) {
                        setHeader(body.data);
                        onLoadDataSuccess(body.data.message);
                    } else {
                        showToast(body.msg);
                        onLoadDataSuccess(null);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // Only a request that did not succeed is reported as a load failure, after the
                    // base class has finished its own handling.
                    if (!success) {
                        onLoadDataFail();
                    }
                }
            });
        }
    }

    /**
     * Runs on every successful load and rebuilds the venue list and every data-dependent listener.
     * Each call replaces the listeners set by the previous load, so clicks always use the latest
     * record.
     */
    private void setHeader(final TourDetail data) {
        tour = data.id;
        stadium_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter<TourDetail.StadiumInfoBean.SubInfoBean, BaseViewHolder> stadiumAdapter = new BaseQuickAdapter<TourDetail.StadiumInfoBean.SubInfoBean, BaseViewHolder>(R.layout.item_ball_detail_stadium) {
            @Override
            protected void convert(BaseViewHolder helper, TourDetail.StadiumInfoBean.SubInfoBean item) {
                helper.setText(R.id.stadium, item.title + "    " + item.timestr);
            }
        };
        stadium_recyclerview.setAdapter(stadiumAdapter);
        stadiumAdapter.setNewData(data.stadium_info.sub_info);

        stadium_title.setText(data.stadium_info.title);
        // City, area and address are joined with no separators; this joined text is also what the
        // map click geocodes.
        stadium_address.setText(data.stadium_info.city + data.stadium_info.area + data.stadium_info.address);
        //地址点击地图
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click geocodes whatever the address view currently shows, asynchronously and
                // with an empty city string, and opens the map from the listener callback.
                final String address = stadium_address.getText().toString().trim();
                GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
                        // Only code 1000 with a non-empty result list opens the map, using the
                        // first match; code 1000 with no matches does nothing; any other code is
                        // passed to showToast.
                        if (rCode == 1000) {
                            if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                                GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("geocodeAddress", geocodeAddress);
                                readyGo(MapActivity.class, bundle);
                            }
                        } else {
                            showToast(rCode);
                        }
                    }
                });
                GeocodeQuery query = new GeocodeQuery(address, "");
                geocoderSearch.getFromLocationNameAsyn(query);

            }
        });


        category.setText(data.stadium_info.category);
        title.setText(data.title);
        introduction.setText(data.introduction);
        requirement.setText(data.requirement);

        nickname.setText(data.user_info.nickname);
        final String mobile = data.user_info.mobile;
        this.mobile.setText(mobile);
        // The dial listener is attached only when the organizer has a number.
        if (!TextUtils.isEmpty(mobile)) {
            ll_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(mobile);
                }
            });
        }

        // A price of 50 is shown as "50元/人".
        price.setText(data.price + "元/人");
        showCircleImagePortrait(data.image, image);
        level_tour.setRating(data.user_info.level_tour);
        // The approval badge is shown only when is_approved equals 1; any other value hides it.
        if (data.user_info.is_approved == 1) {
            is_approved.setVisibility(View.VISIBLE);
        } else {
            is_approved.setVisibility(View.GONE);
        }
        contact_info.setText(data.contact_info);
        // Prepending "" turns the number into a String, so setText takes text rather than the int
        // overload that looks up a string resource id.
        limit_number.setText("" + data.limit_number);
        // Shows the seats left, not the seats taken: a limit of 20 with 14 taken shows "6".
        current_number.setText("" + (data.limit_number - data.current_number));

        //确定
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!App.checkLogin()) {
                    showToast("请先登录");
                    readyGo(LoginActivity.class);
                } else {
                    if (cb.isChecked()) {
                        if (service != null) {
                            Call<BaseResponse<ConfirmTourOrder>> call = service.confirmballorder(App.token, data.id);
                            call.enqueue(new BaseCallback<BaseResponse<ConfirmTourOrder>>(call, TourlDetailActivity.this) {
                                @Override
                                public void onResponse(Response<BaseResponse<ConfirmTourOrder>> response) {
                                    BaseResponse<ConfirmTourOrder> body = response.body();
                                    if (body.isOK()) {
                                        //正确操作，到订单
                                        ConfirmTourOrder confirmTourOrder = body.data;
                                        Bundle bundle = new Bundle();
                                        // The confirmed order is passed whole as a Serializable
                                        // extra to ConfirmTourOrderActivity.
                                        bundle.putSerializable("confirmTourOrder", confirmTourOrder);
                                        readyGo(ConfirmTourOrderActivity.class, bundle);
                                    } else {
                                        showToast(body.msg);
                                    }
                                }
                            });
                        }
                    } else {
                        showToast("请同意免责声明");
                    }
                }

            }
        });

        //发私信
        sixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = data.user_info.nickname;
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("tour", tour);
                bundle.putString("nickname", nickname);
                readyGo(ReplyMessageActivity.class, bundle);
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; nothing is called until the
     * user confirms, so no call permission is involved.
     */
    public void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI so that share flows started from this
        // screen get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
