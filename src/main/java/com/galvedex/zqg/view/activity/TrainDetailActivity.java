/*
 * Shows the detail screen for one training: a header with banner images, category, venue, dates,
 * address and contact, a nested list of courses, and under them the training's comments as the
 * main list of the refreshing base activity. The training id and a pageType flag come from the
 * launching Intent. initView wires the share button, builds the header and footer, and sets back
 * handling, and initData starts the first load. loadData fetches the detail by id and splits it:
 * the training fills the header, courses go to the nested adapter, and comments go to the base
 * class. setHeader and setCourse write into views that addHeader assigns, so addHeader has to run
 * before a response is handled.
 */
package com.galvedex.zqg.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.ConfirmTrainOrder;
import com.galvedex.zqg.model.Share;
import com.galvedex.zqg.model.TrainDetail;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The type argument TrainDetail.Comments is the row type of the base class's main list (mAdapter).
 * The nine-photo delegate lets a tap on a comment photo open a viewer.
 */
public class TrainDetailActivity extends BaseRecyclerViewRefreshActivity<TrainDetail.Comments> implements
        BGANinePhotoLayout.Delegate {

    /**
     * Training id from the Intent extra "id". When it is empty or missing, sharing and loadData
     * return without sending a request.
     */
    private String id;
    private BGABanner mBanner;
    private TextView category;
    private TextView stadium_title;
    private TextView tv_time;
    private TextView tv_address;
    private TextView tv_contact;
    private View ll_address;
    private View callView;
    /**
     * Adapter for the course list inside the header. setCourse fills it from each detail response.
     */
    private BaseQuickAdapter<TrainDetail.Course, BaseViewHolder> projectAdapter;
    private RecyclerView project_recyclerview;
    /**
     * 0 (the default) makes back only finish. 1 makes back open MainActivity first and then
     * finish.
     */
    private int pageType = 0;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_train_detail, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        id = this.getIntent().getStringExtra("id");
        pageType = this.getIntent().getIntExtra("pageType", 0);


        // The share request sends the token, the constant 3 and the training id. On success the
        // returned Share data goes to showShare; otherwise the server message is shown as a toast.
        setTitleRightIcon(R.drawable.ic_share_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                // When service is null, the tap does nothing and gives no feedback.
                if (service != null) {
                    Call<BaseResponse<Share>> call = service.share(App.token, 3, id);
                    call.enqueue(new BaseCallback<BaseResponse<Share>>(call, TrainDetailActivity.this) {
                        @Override
                        public void onResponse(Response<BaseResponse<Share>> response) {
                            BaseResponse<Share> base = response.body();
                            if (base.isOK()) {
                                showShare(base.data);
                            } else {
                                showToast(base.msg);
                            }
                        }
                    });
                }
            }
        });

        initPullRefreshAndLoadMore();

        // addHeader calls mAdapter.addHeaderView, so the adapter built in initAdapter must already
        // exist here.
        addHeader();

        // Mirrors onKeyDown, so the title-bar back arrow and the hardware back key leave the
        // screen the same way.
        setTitleBack(new View.OnClickListener() {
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
        }, true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on ACTION_DOWN of the back key. Returning true consumes the event, so the
        // default back handling does not also finish the activity.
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
        // Inflates against the RecyclerView's parent to get layout params, with attachToRoot false
        // because the adapter attaches header and footer itself.
        View header = getLayoutInflater().inflate(R.layout.activity_train_detail_header, (ViewGroup) mRecyclerView.getParent(), false);
        // The footer layout is shared with the gymnasium detail screen. Only its bt_more button is
        // used here.
        View footer = getLayoutInflater().inflate(R.layout.activity_gymnasium_detail_footer, (ViewGroup) mRecyclerView.getParent(), false);
        mBanner = (BGABanner) header.findViewById(R.id.banner);
        category = (TextView) header.findViewById(R.id.category);
        callView = header.findViewById(R.id.call);
        stadium_title = (TextView) header.findViewById(R.id.stadium_title);
        tv_time = (TextView) header.findViewById(R.id.tv_time);
        tv_address = (TextView) header.findViewById(R.id.tv_address);
        tv_contact = (TextView) header.findViewById(R.id.tv_contact);
        ll_address = header.findViewById(R.id.ll_address);
        project_recyclerview = (RecyclerView) header.findViewById(R.id.project_recyclerview);
        // The nested course list uses its own vertical LinearLayoutManager, separate from the one
        // getLayoutManager supplies for the comments.
        project_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        projectAdapter = new BaseQuickAdapter<TrainDetail.Course, BaseViewHolder>(R.layout.item_train_detail_project) {
            @Override
            protected void convert(BaseViewHolder helper, final TrainDetail.Course item) {
                helper.setText(R.id.title, item.title);
                helper.setText(R.id.brief, item.brief);
                helper.setText(R.id.price, "￥" + item.price);
                // Shows enrolment as have_num over limit_number; for example, 5 and 20 display as
                // "5 / 20".
                helper.setText(R.id.limit_number, "已报名人数：" + item.have_num + " / " + item.limit_number);
                helper.setOnClickListener(R.id.bt_buy, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (service != null) {
                            // Asks the server to confirm an order for this course. On success,
                            // TrainBuyActivity receives the ConfirmTrainOrder under "data" and the
                            // course id under "id".
                            Call<BaseResponse<ConfirmTrainOrder>> call = service.trainingconfirmorder(App.token, item.id);
                            call.enqueue(new BaseCallback<BaseResponse<ConfirmTrainOrder>>(call, TrainDetailActivity.this) {
                                @Override
                                public void onResponse(Response<BaseResponse<ConfirmTrainOrder>> response) {
                                    BaseResponse<ConfirmTrainOrder> base = response.body();
                                    if (base.isOK()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("data", base.data);
                                        bundle.putString("id", item.id);
                                        readyGo(TrainBuyActivity.class, bundle);
                                    } else {
                                        showToast(base.msg);
                                    }
                                }
                            });
                        }
                    }
                });
                // A tap on the row outside bt_buy opens ProjectDetailActivity for the course. The
                // button keeps its own listener, so it starts the order instead.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", item.id);
                        readyGo(ProjectDetailActivity.class, bundle);
                    }
                });
            }
        };
        project_recyclerview.setAdapter(projectAdapter);

        footer.findViewById(R.id.bt_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The training id goes in as a Serializable String under "id", which
                // MineCommentListActivity reads to list all comments.
                bundle.putSerializable("id", id);
                readyGo(MineCommentListActivity.class, bundle);
            }
        });
        mAdapter.addHeaderView(header);
        mAdapter.addFooterView(footer);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the first load through the base class. The actual request is made in loadData.
        refreshData();
    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<TrainDetail.Comments, BaseViewHolder>(R.layout.item_train_detail) {
            @Override
            protected void convert(BaseViewHolder helper, TrainDetail.Comments item) {
                // crdate is in seconds and is scaled to milliseconds. The long literal 1000l makes
                // the product a long, so a value such as 1500000000 becomes 1500000000000 without
                // int overflow.
                helper.setText(R.id.crdate, TimeUtils.getTime(item.crdate * 1000l));
                helper.setText(R.id.content, item.content);
                helper.setText(R.id.nickname, item.user_info.nickname);
                helper.setText(R.id.level_member, item.user_info.level_member);
                ImageView image = helper.getView(R.id.image);
                showCircleImagePortrait(item.user_info.image, image);

                helper.setRating(R.id.level_tour, item.user_info.level_tour);
                helper.setRating(R.id.score, item.score);

                BGANinePhotoLayout mPhotos = helper.getView(R.id.photos);
                // setData takes an ArrayList, so this cast needs item.images to be an ArrayList at
                // runtime.
                mPhotos.setData((ArrayList<String>) item.images);
                // The delegate is set on every bind because rows are recycled. It routes photo
                // taps to onClickNinePhotoItem.
                mPhotos.setDelegate(TrainDetailActivity.this);
            }
        };
    }

    @Override
    public void loadData() {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (service != null) {
            // Only the training id is sent. All three parts of the screen come back in this single
            // response.
            Call<BaseResponse<TrainDetail>> call = service.trainingdetail(id);
            call.enqueue(new BaseCallback<BaseResponse<TrainDetail>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<TrainDetail>> response) {
                    BaseResponse<TrainDetail> base = response.body();
                    if (base.isOK()) {
                        final TrainDetail data = base.data;
                        // The header is filled first, then the courses, and last the comments go
                        // to the base class, which shows them as the page's rows.
                        setHeader(data.training);
                        setCourse(data.course);
                        onLoadDataSuccess(data.comments);
                    } else {
                        showToast(base.msg);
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

    private void setCourse(List<TrainDetail.Course> course) {
        // Replaces the whole course list rather than appending, so a pull-to-refresh does not
        // duplicate courses.
        projectAdapter.setNewData(course);
    }

    private void setHeader(final TrainDetail.Training data) {
        setTitle(data.title);
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the contact number filled in but does not
                // place the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.contact_number));
                startActivity(dialIntent);
            }
        });

        // The banner adapter captures this list, so each refresh installs a new adapter bound to
        // the latest images.
        setBanner(data.all_images);

        category.setText(data.category);
        stadium_title.setText(data.stadium_title);
        // City and area are joined with no separator. The same text is later read back as the
        // geocoding query.
        tv_address.setText(data.city + data.area);
        // Geocode the shown address and open it on the map
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the address text at tap time, so it matches what the last setHeader
                // displayed.
                String address = tv_address.getText().toString().trim();
                GeocodeSearch geocoderSearch = new GeocodeSearch(context);
                geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                        // 1000 is the AMap success code
                        if (rCode == 1000) {
                            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                                    geocodeResult.getGeocodeAddressList().size() > 0) {
                                // Only the first geocoding match is used; it is passed to
                                // MapActivity as a Parcelable under "geocodeAddress".
                                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("geocodeAddress", address);
                                readyGo(MapActivity.class, bundle);
                            }
                        } else {
                            // Any non-success result code is handed to showToast as is.
                            showToast(rCode);
                        }
                    }
                });
                GeocodeQuery query = new GeocodeQuery(address, "");
                geocoderSearch.getFromLocationNameAsyn(query);
            }
        });
        tv_contact.setText(data.contact_person + "：" + data.contact_number);
        // Start and end are in seconds, converted like crdate, and are shown as "start ~ end".
        tv_time.setText(TimeUtils.getTimeForYYMMDD(data.starttime * 1000l) + " ~ " + TimeUtils.getTimeForYYMMDD(data.endtime * 1000l));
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
     * The banner adapter loads the URL at each position with Glide and falls back to
     * ic_placeholder on error. A tap opens the photo viewer over the whole list, starting at that
     * position.
     */
    private void setBanner(final List<String> image) {
        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, final int position) {
                if (itemView instanceof ImageView) {
                    final ImageView imageView = (ImageView) itemView;
                    Glide.with(context).load(image.get(position)).
                            error(R.drawable.ic_placeholder).into(imageView);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIHelper.showPicInPhotoView(context, image, position);
                        }
                    });
                }
            }
        });
        // Items are the image URLs themselves, and the second argument (tips) is null, so the
        // banner shows no captions.
        mBanner.setData(image, null);
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // Opens the viewer over all photos of the tapped comment, starting at the tapped index.
        UIHelper.showPicInPhotoView(context, models, position);
    }

}
