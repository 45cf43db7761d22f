/*
 * Fills in and submits the launch form. On start it restores the user's last submission from the
 * server. The user then picks a category, then a venue in the current city for that category, and
 * then adds time slots one at a time from AddPlaceActivity into stadiumInfos, which are shown in a
 * list sized by hand. The fields stadium_id, category, time and stadiumInfos are shared by the
 * pickers, the slot screen and the submit path, so the working order is category, venue, slots,
 * then commit. Choosing a different venue drops the collected slots. Commit checks the text fields
 * locally and then sends everything in one request.
 */
package com.galvedex.zqg.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bigkoo.pickerview.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.LastTourEntity;
import com.galvedex.zqg.model.StadiumInfo;
import com.galvedex.zqg.model.StadiumInfoAdd;
import com.galvedex.zqg.model.Stadiums;
import com.galvedex.zqg.utils.DensityUtils;
import com.galvedex.zqg.utils.LocationUtils;
import com.galvedex.zqg.utils.SPUtils;
import com.galvedex.zqg.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class LaunchBallFlockActivity extends BaseActivity {
    @BindView(R.id.tv_changguan)
    TextView tv_changguan;
    @BindView(R.id.tv_category)
    TextView tv_category;
    @BindView(R.id.et_introduction)
    EditText et_introduction;
    @BindView(R.id.et_requirement)
    EditText et_requirement;
    @BindView(R.id.et_price)
    EditText et_price;
    @BindView(R.id.et_contact_info)
    EditText et_contact_info;
    @BindView(R.id.et_limit_number)
    EditText et_limit_number;
    @BindView(R.id.cd_recyclerview)
    RecyclerView cd_recyclerview;
    private OptionsPickerView pvOptions;
    private ArrayList<String> pickerList;
    /**
     * Copied from the edit boxes and trimmed by commit, then read by doSubmit; they keep their old
     * values until commit runs again.
     */
    private String introduction, requirement, price, contact_info, limit_number;
    private ArrayList<String> imageDatas;
    private BaseQuickAdapter<StadiumInfo, BaseViewHolder> mAdapter;
    /**
     * Slots returned by AddPlaceActivity, in the order they were added; the adapter renders this
     * same list and doSubmit sends it.
     */
    private ArrayList<StadiumInfo> stadiumInfos;
    /**
     * City sent with the venue query; it comes from saved preferences, or from LocationUtils when
     * none is saved.
     */
    private String city;
    /**
     * Id of the chosen venue. add will not open the slot screen while this is empty, and picking a
     * different venue in initPicker discards the slots.
     */
    private String stadium_id;
    /**
     * Sent with both the venue query and the submit call. It starts at 1 and is overwritten by the
     * saved value in getLastTour and by the category picker.
     */
    private int category = 1;//1羽毛球  2篮球
    /**
     * Time string returned with the last added slot and passed back to AddPlaceActivity on the
     * next add; it is cleared when the venue changes.
     */
    private String time;

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_launch_ball_flock, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("发起球群");
        stadiumInfos = new ArrayList<>();
        // Nested scrolling is off and the height is set by hand from the row count, so the list
        // sizes to its content inside the outer layout.
        cd_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        cd_recyclerview.setNestedScrollingEnabled(false);
        mAdapter = new BaseQuickAdapter<StadiumInfo, BaseViewHolder>(R.layout.item_stadiuminfo) {
            @Override
            protected void convert(BaseViewHolder helper, final StadiumInfo item) {
                // Read when the row is bound and used later by the delete confirmation to pick
                // which slot to remove.
                final int position = helper.getAdapterPosition();
                helper.setText(R.id.tv_changdi, item.title);
                // endtime and starttime are numeric strings scaled by 1000 before formatting, so
                // 1500000000 becomes 1500000000000; a non-numeric value makes Long.parseLong
                // throw.
                String time = TimeUtils.getTime(Long.parseLong(item.endtime) * 1000);
                // Only characters 10 to 18 of the formatted end time follow the full start time,
                // so the formatted string must be at least 19 characters long or substring throws.
                helper.setText(R.id.tv_time, TimeUtils.getTime(Long.parseLong(item.starttime) * 1000) + "   至   " + time.substring(10, 19));
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press asks for confirmation first; the negative button only
                        // dismisses the dialog.
                        new android.support.v7.app.AlertDialog.Builder(context).setMessage("是否删除此条场次信息?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                stadiumInfos.remove(position);
                                // Same sizing rule as in onActivityResult and the venue pick: 94dp
                                // times the row count. Keep all three in step, or rows get clipped
                                // or leave a gap.
                                ViewGroup.LayoutParams params = cd_recyclerview.getLayoutParams();
                                params.height = DensityUtils.dp2px(context, 94) * stadiumInfos.size();
                                cd_recyclerview.setLayoutParams(params);
                                mAdapter.setNewData(stadiumInfos);
                            }
                        }).show();
                        return true;
                    }
                });
            }
        };
        cd_recyclerview.setAdapter(mAdapter);
    }

    /*
    格式化时间
     */
    private String getTime(Date date) {
        // Minute precision: the pattern has no seconds field.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A saved city wins; only an empty or missing one falls back to the located city.
        city = SPUtils.getString(context, "city");
        if (TextUtils.isEmpty(city)){
            city = LocationUtils.locationCity;
        }
        getLastTour();
    }
//加载上次的数据
    private void getLastTour() {
        // Asks for the previous submission under App.token so the form can be prefilled.
        Call<BaseResponse<LastTourEntity>> call = service.getLastTour(App.token);
        call.enqueue(new BaseCallback<BaseResponse<LastTourEntity>>(call, this) {
            @Override
            public void onResponse(Response<BaseResponse<LastTourEntity>> response) {
                Gson gson = new Gson();
                Log.e("最后", gson.toJson(response.body()));
                BaseResponse<LastTourEntity> body = response.body();
                // Nothing is filled when the reply is not OK or carries no data.
                if (body.isOK() && body.data != null) {
                    LastTourEntity data = body.data;
                    // Each field is written only when the saved value is non-empty, so text the
                    // user already typed is not replaced with blanks.
                    if (!TextUtils.isEmpty(data.getIntroduction()))
                        et_introduction.setText(data.getIntroduction());
                    if (!TextUtils.isEmpty(data.getRequirement()))
                        et_requirement.setText(data.getRequirement());
                    if (!TextUtils.isEmpty(data.getPrice()))
                        et_price.setText(data.getPrice());
                    if (!TextUtils.isEmpty(data.getLimit_number()))
                        et_limit_number.setText(data.getLimit_number());
                    if (!TextUtils.isEmpty(data.getContact_info()))
                        et_contact_info.setText(data.getContact_info());

                    if (data.getStadium_info() != null) {
                        if (!TextUtils.isEmpty(data.getStadium_info().getTitle()))
                            tv_changguan.setText(data.getStadium_info().getTitle());
                        if (!TextUtils.isEmpty(data.getStadium_info().getCategory()))
                            tv_category.setText(data.getStadium_info().getCategory());
                    }
                    // stadium_id is kept only when the saved one is non-empty, so a blank value
                    // cannot clear an earlier pick.
                    if (!TextUtils.isEmpty(data.getStadium_id())) {
                        stadium_id = data.getStadium_id();
                    }
                    // Unlike the text fields, category is copied without an emptiness check.
                    category = data.getCategory();
                }
            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
                if (!success) {
                    showToast("网络超时");
                }
            }
        });
    }

    /*
    列出场馆
     */
    @OnClick(R.id.ll_changguan)
    public void 列出场馆() {
        // The venue list is not requested until the category text has been filled.
        String categoryText = tv_category.getText().toString().trim();
        if (TextUtils.isEmpty(categoryText)){
            showToast("请先选择项目");
            return;
        }
        if (service != null) {
            // Venues are filtered by city and category; the picker opens only when the server
            // returns a non-empty list.
            Call<BaseResponse<List<Stadiums>>> call = service.liststadiums(city, category);
            call.enqueue(new BaseCallback<BaseResponse<List<Stadiums>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<Stadiums>>> response) {
                    BaseResponse<List<Stadiums>> body = response.body();
                    if (body.isOK()) {
                        List<Stadiums> data = body.data;
                        if (data != null && !data.isEmpty()) {
                            initPicker(data);
                        }
                    }
                }
            });
        }
    }
    /*
    选择球类
     */
    @OnClick(R.id.ll_category)
    public void 选择球类() {
        // The order of entries fixes the mapping: the first entry sets category to 1, and any
        // other entry sets it to 2.
        final ArrayList<String> list = new ArrayList<>();
        list.add("羽毛球");
        list.add("篮球");

        OptionsPickerView categoryPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String text = list.get(options1);
                tv_category.setText(text);
                if (text.equals("羽毛球")){
                    category = 1;
                }else {
                    category = 2;
                }
            }
        }).build();
        categoryPicker.setPicker(list);
        categoryPicker.show();
    }

    @OnClick(R.id.add)
    public void add() {
        // Slots are tied to a venue, so a venue must be picked before a slot can be added.
        if (TextUtils.isEmpty(stadium_id)){
            showToast("请选择场馆");
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(time))
            bundle.putString("time", time);
        bundle.putString("stadium_id", stadium_id);
        // Request code 0 is the one onActivityResult checks for.
        readyGo(AddPlaceActivity.class, bundle, 0);
    }

    @OnClick(R.id.bt_commit)
    public void commit() {
        // The values go into fields because doSubmit reads them after the checks.
        introduction = et_introduction.getText().toString().trim();
        requirement = et_requirement.getText().toString().trim();
        price = et_price.getText().toString().trim();
        limit_number = et_limit_number.getText().toString().trim();
        contact_info = et_contact_info.getText().toString().trim();

        // Checks run in this order and stop at the first failure with a toast; at least one slot
        // is also required.
        if (TextUtils.isEmpty(introduction)) {
            showToast("请输入简介");
            return;
        }
        if (TextUtils.isEmpty(requirement)) {
            showToast("请输入需求");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            showToast("请输入每人费用");
            return;
        }
        if (TextUtils.isEmpty(limit_number)) {
            showToast("请输入限制人数");
            return;
        }
        if (TextUtils.isEmpty(contact_info)) {
            showToast("联系信息");
            return;
        }
        if (stadiumInfos.isEmpty()) {
            showToast("请选择场地");
            return;
        }
        doSubmit();
    }

    private void doSubmit() {
        if (service != null) {
            // Each slot is cut down to sub_stadium_id, starttime and endtime; for example, two
            // slots become a JSON array string of two objects.
            ArrayList<StadiumInfoAdd> list = new ArrayList<>();
            for (int i = 0; i < stadiumInfos.size(); i++) {
                StadiumInfo stadiumInfo = stadiumInfos.get(i);
                StadiumInfoAdd data = new StadiumInfoAdd();
                data.sub_stadium_id = stadiumInfo.sub_stadium_id;
                data.starttime = stadiumInfo.starttime;
                data.endtime = stadiumInfo.endtime;
                list.add(data);
            }
            String stadium_info = JSONArray.toJSONString(list);
            Call<BaseResponse<JSON>> call = service.add(App.token, introduction, requirement, price, limit_number, stadium_id, category, contact_info, stadium_info);
            call.enqueue(new BaseCallback<BaseResponse<JSON>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<JSON>> response) {
                    BaseResponse<JSON> body = response.body();
                    // The server message is shown whether or not the call succeeded; only on OK is
                    // event 8 posted and the screen closed.
                    showToast(body.msg);
                    if (body.isOK()) {
                        EventBus.getDefault().post(new BaseEvent(8));
                        finish();
                    }
                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        showToast("网络超时");
                    }
                }
            });
        }

    }

    private void initPicker(final List<Stadiums> data) {
        // Titles are added in the same order as data, so options1 indexes both lists.
        pickerList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            pickerList.add(data.get(i).title);
        }
        pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = pickerList.get(options1);
                tv_changguan.setText(tx);
                // Slots belong to the venue they were added for, so another venue drops them.
                if (!data.get(options1).id.equals(stadium_id)) {
                    stadiumInfos.clear();
                    time = null;
                    ViewGroup.LayoutParams params = cd_recyclerview.getLayoutParams();
                    params.height = DensityUtils.dp2px(context, 94) * stadiumInfos.size();
                    cd_recyclerview.setLayoutParams(params);
                    mAdapter.setNewData(stadiumInfos);
                }
                // Assigned after the comparison so that the check above sees the previous venue.
                stadium_id = data.get(options1).id;
            }
        }).build();
        pvOptions.setPicker(pickerList);
        pvOptions.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 from add with result code 2 is handled; any other result leaves the
        // slots unchanged.
        if (requestCode == 0 && resultCode == 2) {
            StadiumInfo stadiumInfo = (StadiumInfo) data.getSerializableExtra("stadiumInfo");
            time = data.getStringExtra("time");
            stadiumInfos.add(stadiumInfo);
            // With three slots the height becomes three times 94dp, converted to pixels.
            ViewGroup.LayoutParams params = cd_recyclerview.getLayoutParams();
            params.height = DensityUtils.dp2px(context, 94) * stadiumInfos.size();
            cd_recyclerview.setLayoutParams(params);
            mAdapter.setNewData(stadiumInfos);
        }
    }

    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;

}
