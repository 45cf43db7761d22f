/*
 * Lets the user rate a service on four rating bars, pick tags from a fetched list and write text,
 * then submits it all in one request. On start, getCoshTag fills mListLabel, which the tag adapter
 * shares, and refreshes the flow layout. Each change in tag selection rebuilds tagIds as a
 * comma-separated id string, so submission reads the latest selection without scanning the layout.
 * The OK button sends the form; on success it broadcasts a BaseEvent with code 8 and closes, while
 * the title-bar image opens MyEvaluateListActivity.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallbackNoLoading;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.CoshTagModel;
import com.galvedex.zqg.view.widget.PLEditText;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 服务评价
 */

public class MyEvaluateActivity extends BaseActivity {

    @BindView(R.id.tag_flow_layout)
    TagFlowLayout tagFlowLayout;

    @BindView(R.id.et_content)
    PLEditText etContent;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @BindView(R.id.rb_star)
    ProperRatingBar rbStar;
    @BindView(R.id.rb_star_two)
    ProperRatingBar rbStarTwo;
    @BindView(R.id.rb_star_three)
    ProperRatingBar rbStarThree;
    @BindView(R.id.rb_star_four)
    ProperRatingBar rbStarFour;
    /**
     * Built once over mListLabel, so refilling that list in place and calling notifyDataChanged is
     * enough to redraw the tags.
     */
    private TagAdapter adapterTag;
    /**
     * Final and shared with adapterTag; getCoshTag clears and refills it instead of replacing it,
     * so the adapter keeps seeing the same list.
     */
    final ArrayList<CoshTagModel> mListLabel = new ArrayList<>();
    /**
     * Reused scratch buffer for building tagIds on each selection change.
     */
    private StringBuffer bufferTagIds = new StringBuffer();
    /**
     * Stays empty until a tag is chosen, and that empty string is sent as "tags" when nothing is
     * selected.
     */
    private String tagIds = "";

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_my_evaluate, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("服务评价");
        // Runs before initData, so adapterTag already exists when the tag request's callback calls
        // notifyDataChanged.
        initTagFlowLayout();
        // Shows the title-bar image that onViewClicked routes to the evaluation list.
        mTitleRightIcon.setVisibility(View.VISIBLE);
        mTitleRightIconImg.setVisibility(View.VISIBLE);
        mTitleRightIconImg.setImageResource(R.drawable.pingjia);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //标签数组
        getCoshTag();
    }

    private void initTagFlowLayout() {
        /**
         * 适配器
         */
        adapterTag = new TagAdapter<CoshTagModel>(mListLabel) {
            @Override
            public View getView(FlowLayout parent, int position, CoshTagModel tag) {
                TextView tv = (TextView) LayoutInflater.from(MyEvaluateActivity.this)
                        .inflate(R.layout.layout_tag_flow_layout, tagFlowLayout, false);
                tv.setText(tag.getTitle());

                return tv;
            }
        };
        tagFlowLayout.setAdapter(adapterTag);

        /**
         * 选中状态
         */
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Emptied first because the listener receives the whole current selection each
                // time, not just the change.
                bufferTagIds.delete(0, bufferTagIds.length());
                Iterator<Integer> iterator = selectPosSet.iterator();
                while (iterator.hasNext()) {
                    int position = iterator.next();
                    // Positions index mListLabel, and ids join in set iteration order; e.g.
                    // positions {0, 2} with ids 5 and 9 give "5,9,".
                    bufferTagIds.append(mListLabel.get(position).getId()).append(",");
                }
                if (!bufferTagIds.toString().isEmpty()) {
                    //去逗号
                    tagIds = bufferTagIds.toString().substring(0, bufferTagIds.toString().length() - 1);
                } else {
                    tagIds = "";
                }
                Log.e("选择的标签id", tagIds);
            }
        });
    }


    @OnClick({R.id.tv_ok, R.id.titlebar_right_icon_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                setEvaluate();
                break;
            case R.id.titlebar_right_icon_img:
                //评价列表
                readyGo(MyEvaluateListActivity.class);
                break;
        }
    }

    private void setEvaluate() {
        // With no service, the click does nothing and no request is made.
        if (service != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("token", App.token);
            // Takes the target id from the "id" intent extra, which is null if the caller did not
            // supply one.
            map.put("id", getIntent().getStringExtra("id"));
            //服务评分
            map.put("service_score", rbStar.getRating());
            //专业评分
            map.put("special_score", rbStarTwo.getRating());
            //态度评分
            map.put("manner_score", rbStarThree.getRating());
            //效果评分
            map.put("effect_score", rbStarFour.getRating());
            //标签
            map.put("tags", tagIds);
            //内容
            map.put("content", etContent.getText().toString().trim());

            Call<BaseResponse> call = service.setCoshAdviserEvaluate(map);
            call.enqueue(new BaseCallbackNoLoading<BaseResponse>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse baseResponse = response.body();
                    // Only success leaves the screen; otherwise the server message is shown and
                    // the form stays filled for another try.
                    if (baseResponse.isOK()) {
                        showToast(baseResponse.msg);
                        // Posts code 8 to any EventBus subscriber before finishing.
                        EventBus.getDefault().post(new BaseEvent(8));
                        finish();
                    } else {
                        showToast(baseResponse.msg);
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
     * 标签数组
     */
    private void getCoshTag() {
        if (service != null) {
            Call<BaseResponse<List<CoshTagModel>>> call = service.getCoshTag();
            call.enqueue(new BaseCallbackNoLoading<BaseResponse<List<CoshTagModel>>>(call, this) {
                @Override
                public void onResponse(Response<BaseResponse<List<CoshTagModel>>> response) {
                    BaseResponse<List<CoshTagModel>> baseResponse = response.body();
                    if (baseResponse.isOK()) {
                        // A null or empty tag list leaves the tags already shown untouched.
                        if (baseResponse.data != null && baseResponse.data.size() != 0) {
                            mListLabel.clear();
                            mListLabel.addAll(baseResponse.data);
                            adapterTag.notifyDataChanged();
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

}
