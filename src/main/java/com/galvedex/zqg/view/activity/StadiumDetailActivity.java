/*
 * Shows one stadium's detail screen: a header with image, address, rating, phone, a date strip and
 * service and device lists, then the stadium's comments and a footer button. initView reads the
 * stadium id and pageType from the intent, sets up the back and share buttons and builds the
 * header and footer. loadData sends two separate requests, one for the dates and one for the
 * stadium detail. The detail response fills the comment list and calls setHeaderData, which stores
 * the stadium in the data field and binds the header's listeners. Date taps need that field before
 * they can open the reservation screen. The favorite button toggles based on the state captured
 * when the header was bound.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.alibaba.fastjson.JSON;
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
import com.galvedex.zqg.model.Closetime;
import com.galvedex.zqg.model.Dates;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.StadiumDetail;
import com.galvedex.zqg.utils.DensityUtils;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.utils.UIHelper;
import com.galvedex.zqg.view.widget.HorizontalSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 场馆详情：图片、地址、电话、订场日期、设施服务、评论列表与收藏
 */
public class StadiumDetailActivity extends BaseRecyclerViewRefreshActivity<StadiumDetail.Comments> implements BGANinePhotoLayout.Delegate {


    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.favorites) ImageView favorites;
    @BindView(R.id.iv_share) ImageView iv_share;


    /**
     * Stadium id from the "id" extra. It is sent with the share, closing-time and detail requests,
     * and loadData sends nothing while it is empty.
     */
    private String id;
    private ImageView image;
    private TextView tv_address, title;
    private View ll_address;
    private MaterialRatingBar score;
    private View ll_phone;
    private View bt_more;
    private RecyclerView servicesRecyclerview;
    private RecyclerView devicesRecyclerview;
    /**
     * Adapters for the header's device, service and date lists. They are created once in addHeader
     * and refilled with setNewData after each successful load.
     */
    private BaseQuickAdapter devicesAdapter;
    private BaseQuickAdapter servicesAdapter;
    private BaseQuickAdapter dateAdapter;
    private RecyclerView dateRecycleView;
    /**
     * Stadium last bound by setHeaderData. It stays null until a detail request succeeds, and date
     * taps return without navigating while it is null.
     */
    private StadiumDetail.Stadium data;
    /**
     * Controls what back does: 0 only closes the screen, and 1 opens MainActivity first and then
     * closes. It is 0 when the extra is absent.
     */
    private int pageType = 0;


    /**
     * Returns false, so the base title bar is not shown; back, favorite and share are the image
     * views bound from this layout.
     */
    @Override
    protected boolean isTitleBarShow() {
        return false;
    }

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_gymnasium_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        id = getIntent().getStringExtra("id");
        pageType = getIntent().getIntExtra("pageType", 0);
        Log.e("pageType", pageType + "");
        // The on-screen back button and the hardware back key in onKeyDown use the same pageType
        // switch, so both exits behave alike.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (pageType) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        readyGo(MainActivity.class);
                        finish();
                        break;
                }
            }
        });
        // addHeader attaches views to mAdapter and reads mRecyclerView's parent, so both must
        // already exist at this point.
        initPullRefreshAndLoadMore();
        addHeader();
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for share content with type 1 and this stadium id. An OK reply goes to
                // showShare; otherwise the server's message is shown.
                if (service != null) {
                    Call<BaseResponse<Share>> call = service.share(App.token, 1, id);
                    call.enqueue(new BaseCallback<BaseResponse<Share>>(call, StadiumDetailActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Share>> response) {
                            BaseResponse<Share> baseResponse = response.body();
                            if (baseResponse.isOK()) {
                                showShare(baseResponse.data);
                            } else {
                                showToast(baseResponse.msg);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is intercepted. Returning true stops the default
        // back handling, and every other key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (pageType) {
                case 0:
                    finish();
                    break;
                case 1:
                    readyGo(MainActivity.class);
                    finish();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void addHeader() {

        // Header and footer are inflated with the recycler's parent only to get layout params
        // (attachToRoot is false). They are added to mAdapter at the end of this method.
        View header = getLayoutInflater().inflate(R.layout.activity_gymnasium_detail_header, (ViewGroup) (mRecyclerView.getParent()), false);
        View footer = getLayoutInflater().inflate(R.layout.activity_gymnasium_detail_footer, (ViewGroup) (mRecyclerView.getParent()), false);
        bt_more = footer.findViewById(R.id.bt_more);
        image = (ImageView) header.findViewById(R.id.image);
        tv_address = (TextView) header.findViewById(R.id.tv_address);
        title = (TextView) header.findViewById(R.id.title);
        score = (MaterialRatingBar) header.findViewById(R.id.score);
        ll_phone = header.findViewById(R.id.ll_phone);
        ll_address = header.findViewById(R.id.ll_address);
        dateRecycleView = (RecyclerView) header.findViewById(R.id.date_recycler);
        dateRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // 12 dp is converted to pixels for the gap between date cells in the horizontal strip.
        dateRecycleView.addItemDecoration(new HorizontalSpaceDecoration(DensityUtils.dp2px(context, 12)));
        // Each date cell shows a title and content. A tap first asks the server for the stadium's
        // closing period and only then decides whether the reservation screen may open.
        dateAdapter = new BaseQuickAdapter<Dates.Date, BaseViewHolder>(R.layout.layout_item_date) {

            @Override
            protected void convert(final BaseViewHolder helper, final Dates.Date item) {

                // The listener is set again on every bind, replacing the old one, so a tap always
                // uses the item and position currently shown in that cell.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Call<BaseResponse<Closetime>> call = service.closetime(id);
                        call.enqueue(new BaseCallback<BaseResponse<Closetime>>(call) {
                            @Override
                            public void onResponse(Response<BaseResponse<Closetime>> response) {
                                BaseResponse<Closetime> baseResponse = response.body();
                                if (baseResponse.isOK()) {
                                    // If either bound of the closing period is empty, the tap is
                                    // treated as having no closure. It goes straight to the
                                    // reservation screen with the same bundle as the open-day
                                    // branch below.
                                    if (TextUtils.isEmpty(baseResponse.data.start_time) || TextUtils.isEmpty(baseResponse.data.end_time)) {
                                        if (!TextUtils.isEmpty(id)) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", id);
                                            // The tapped cell's position in the date strip is
                                            // passed on as "position", alongside the id, title and
                                            // unsubscribe time.
                                            bundle.putInt("position", helper.getLayoutPosition());
                                            // Title and unsubscribe time come from the stadium
                                            // bound by setHeaderData. Until that exists, the tap
                                            // does nothing.
                                            if (data == null) {
                                                return;
                                            }
                                            bundle.putString("title", data.title);
                                            bundle.putString("allow_unsubscribe_time", data.allow_unsubscribe_time);
                                            readyGo(StadiumReserveActivity.class, bundle);
                                        }
                                        return;
                                    }
                                    Long start_time = Long.parseLong(baseResponse.data.start_time);
                                    // 闭馆结束日当天也算在闭馆期内
                                    Long end_time = Long.parseLong(baseResponse.data.end_time) + 86400;
                                    // The start is inclusive and the end exclusive. With end_time
                                    // 1700000000 the limit is 1700086400, so day stamps below that
                                    // value are refused and the next day is open.
                                    Long timestamp = Long.parseLong(item.timestamp);
                                    if (timestamp >= start_time && timestamp < end_time) {
                                        // The toast uses the server's formatted start_date and
                                        // end_date strings, not the numeric stamps used in the
                                        // comparison.
                                        showToast("抱歉，" + baseResponse.data.start_date + "至" + baseResponse.data.end_date + "闭馆暂不能订场");
                                    } else {
                                        if (!TextUtils.isEmpty(id)) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", id);
                                            bundle.putInt("position", helper.getLayoutPosition());
                                            if (data == null) {
                                                return;
                                            }
                                            bundle.putString("title", data.title);
                                            bundle.putString("allow_unsubscribe_time", data.allow_unsubscribe_time);
                                            readyGo(StadiumReserveActivity.class, bundle);
                                        }
                                    }


                                } else {
                                    // A non-OK closing-time reply only shows the server message
                                    // and does not navigate.
                                    showToast(baseResponse.msg);
                                }
                            }

                        });

                    }
                });


                helper.setText(R.id.title, item.title);
                helper.setText(R.id.content, item.content);
            }
        };
        dateRecycleView.setAdapter(dateAdapter);
        servicesRecyclerview = (RecyclerView) header.findViewById(R.id.services_recyclerview);
        devicesRecyclerview = (RecyclerView) header.findViewById(R.id.devices_recyclerview);
        servicesRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Services and devices use the same row layout and render as "title：content" in vertical
        // lists. Their data arrives through setHeaderData.
        servicesAdapter = new BaseQuickAdapter<StadiumDetail.Stadium.Services, BaseViewHolder>(R.layout.layout_item_services) {
            @Override
            protected void convert(BaseViewHolder helper, StadiumDetail.Stadium.Services item) {
                helper.setText(R.id.title, item.title + "：");
                helper.setText(R.id.content, item.content);
            }
        };
        servicesRecyclerview.setAdapter(servicesAdapter);
        devicesRecyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        devicesAdapter = new BaseQuickAdapter<StadiumDetail.Stadium.Devices, BaseViewHolder>(R.layout.layout_item_services) {
            @Override
            protected void convert(BaseViewHolder helper, StadiumDetail.Stadium.Devices item) {
                helper.setText(R.id.title, item.title + "：");
                helper.setText(R.id.content, item.content);
            }
        };
        devicesRecyclerview.setAdapter(devicesAdapter);
        // The header and footer are added once, as the adapter's header and footer views, so they
        // sit above and below the comment rows.
        mAdapter.addHeaderView(header);
        mAdapter.addFooterView(footer);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the first load; loadData runs the date and detail requests.
        refreshData();

    }

    @Override
    public void initAdapter() {
        // Each comment row binds a nine-photo grid, text fields, a round avatar, a score and a
        // tour level.
        mAdapter = new BaseQuickAdapter<StadiumDetail.Comments, BaseViewHolder>(R.layout.item_gymnasium_detail) {

            @Override
            protected void convert(BaseViewHolder helper, StadiumDetail.Comments item) {
                BGANinePhotoLayout mPhotos = helper.getView(R.id.photos);
                // The images list is cast to ArrayList because the photo layout's setData takes
                // that type.
                mPhotos.setData((ArrayList<String>) item.images);
                // The activity is the delegate, so photo taps reach onClickNinePhotoItem.
                mPhotos.setDelegate(StadiumDetailActivity.this);
                helper.setText(R.id.content, item.content);
                helper.setText(R.id.nickname, item.nickname);
                helper.setText(R.id.level_member, item.level_member);
                // crdate is multiplied by 1000 to turn seconds into milliseconds, so 1700000000
                // becomes 1700000000000. The L suffix makes this long arithmetic even if crdate is
                // an int.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000L));
                ImageView image = helper.getView(R.id.image);
                showCircleImagePortrait(item.image, image);
                helper.setRating(R.id.score, item.score);
                helper.setRating(R.id.level_tour, item.level_tour);
            }
        };
    }


    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Opens the photo viewer over all of this comment's images, starting at the tapped index.
        UIHelper.showPicInPhotoView(context, models, position);
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void loadData() {
        // Without a stadium id, neither request is sent.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (service != null) {
            // Requests seven dates for the strip. An OK reply replaces the strip's data; a non-OK
            // reply leaves it unchanged without a message.
            Call<BaseResponse<Dates>> call = service.listdates(7);
            call.enqueue(new BaseCallback<BaseResponse<Dates>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<Dates>> response) {
                    BaseResponse<Dates> baseResponse = response.body();
                    if (baseResponse.isOK()) {
                        // This local data hides the field of the same name; the field is set only
                        // in setHeaderData.
                        Dates data = baseResponse.data;
                        List<Dates.Date> dates = data.dates;
                        dateAdapter.setNewData(dates);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // Only a failed call shows this toast, and it does not affect the detail
                    // request below.
                    if (!success) {
                        showToast("获取数据失败，请刷新重试");
                    }
                }
            });
        }


        if (service != null) {
            Call<BaseResponse<StadiumDetail>> call = service.stadiumdetail(id, App.token);
            call.enqueue(new BaseCallback<BaseResponse<StadiumDetail>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<StadiumDetail>> response) {
                    BaseResponse<StadiumDetail> baseResponse = response.body();
                    // data is read before the isOK check but is used only in the OK branch.
                    StadiumDetail data = baseResponse.data;
                    if (baseResponse.isOK()) {
                        // Comments go to the base list, then the header is bound to the same
                        // response's stadium.
                        onLoadDataSuccess(data.comments);
                        setHeaderData(data.stadium);
                    } else {
                        showToast(baseResponse.msg);
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        // onLoadDataFail runs only when the call itself fails. A non-OK reply only
                        // shows its message.
                        onLoadDataFail();
                    }
                }
            });
        }

    }

    @Override
    public boolean isLoadMore() {
        // Comments are not paged here; the footer button opens StadiumCommentListActivity for the
        // full list.
        return false;
    }

    /**
     * Binds every header view and listener to this stadium. It runs again after each successful
     * detail load, so the listeners always capture the latest stadium.
     */
    private void setHeaderData(final StadiumDetail.Stadium stadium) {
        data = stadium;
        devicesAdapter.setNewData(stadium.devices);
        servicesAdapter.setNewData(stadium.services);
        showImage(stadium.image, image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showPicInPhotoView(context, stadium.all_images, 0);
            }
        });
        // City, area and street are joined with no separator, and this exact text is what the
        // address tap geocodes.
        tv_address.setText(stadium.city + stadium.area + stadium.address);
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Geocodes the shown address through AMap with an empty city. Code 1000 with at
                // least one match opens MapActivity with the first match as a parcelable. Any
                // other code is shown as a toast, and code 1000 with no matches does nothing.
                String address = tv_address.getText().toString().trim();
                GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {}

                    @Override
                    public void onGeocodeSearched(GeocodeResult result, int rCode) {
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

        score.setRating(stadium.score);
        title.setText(stadium.title);
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stadium.contact_number));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        bt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Uses the id from the response, not the id field, for the comment list screen.
                bundle.putString("id", stadium.id);
                readyGo(StadiumCommentListActivity.class, bundle);
            }
        });
        // Captured when the header is bound: 0 shows the black icon and any other value the yellow
        // one. A tap sends type 1 when the value is 0 and type 0 otherwise. After an OK reply,
        // refreshData reloads the detail, which rebinds this listener with the new state.
        final int is_collection = stadium.is_collection;
        if (is_collection == 0) {
            favorites.setImageResource(R.drawable.ic_collect_black);
        } else {
            favorites.setImageResource(R.drawable.ic_collect_yellow);
        }
        favorites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favoriting needs a logged-in user; otherwise the login screen opens and nothing
                // is sent.
                if (!App.checkLogin()) {
                    readyGo(LoginActivity.class);
                    showToast("请登录");
                    return;
                }
                int type;
                if (is_collection == 0) {
                    type = 1;
                } else {
                    type = 0;
                }

                if (service != null) {
                    Call<BaseResponse<JSON>> call = service.addfavorites(App.token, stadium.id, type);
                    call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, StadiumDetailActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<JSON>> response) {
                            BaseResponse<JSON> baseResponse = response.body();
                            showToast(baseResponse.msg);
                            if (baseResponse.isOK()) {
                                refreshData();
                            }

                        }
                    });
                }
            }
        });
    }


}
