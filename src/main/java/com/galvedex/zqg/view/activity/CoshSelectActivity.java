/*
 * Loads the coaches of the category whose id came in the intent and shows them as a list where
 * tapping a row toggles its check mark. The create button gathers the checked coaches' ids and
 * nicknames, sends them to listeners through EventBus and closes the screen. The check state lives
 * on each CateforyCoshModel in mList, which the adapter shares, so the create handler reads
 * exactly what the rows show.
 */
package com.galvedex.zqg.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.base.BaseActivity;
import com.galvedex.zqg.event.BaseEvent;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.CateforyCoshModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 教练选择的界面
 */
public class CoshSelectActivity extends BaseActivity {


    @BindView(R.id.rv_select)
    RecyclerView rvSelect;
    @BindView(R.id.tv_create)
    TextView tvCreate;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    /**
     * Built over mList itself, so edits to mList appear after notifyDataSetChanged.
     */
    private BaseQuickAdapter<CateforyCoshModel, BaseViewHolder> mAdapter;
    private ArrayList<CateforyCoshModel> mList = new ArrayList<>();

    //出入的id
    private StringBuffer bufferId = new StringBuffer();
    //获取选择教练的id
    private String coshId = "";
    //点击选择的教练的名称
    private StringBuffer bufferName = new StringBuffer();
    //获取选择的教练的昵称
    private String coshName = "";
    private ArrayList<String> mListId = new ArrayList<>();

    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_cosh_select, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The same title extra is read again by the create button to choose the event code.
        setTitle(getIntent().getStringExtra("title"));
        initAdapter();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The category id comes from the intent's "id" extra.
        Call<BaseResponse<List<CateforyCoshModel>>> call = service.getCateforyCosh(getIntent().getStringExtra("id"));
        call.enqueue(new BaseCallback<BaseResponse<List<CateforyCoshModel>>>(call) {
            @Override
            public void onResponse(Response<BaseResponse<List<CateforyCoshModel>>> response) {
                BaseResponse<List<CateforyCoshModel>> body = response.body();
                // An error reply, a null list or an empty list leaves the current rows as they
                // are.
                if (body.isOK() && body.data != null && body.data.size() != 0) {
                    // The list is refilled in place rather than reassigned, because the adapter
                    // holds this same list.
                    mList.clear();
                    mList.addAll(body.data);
                    mAdapter.notifyDataSetChanged();
                }
            }


            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
            }
        });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<CateforyCoshModel, BaseViewHolder>(R.layout.item_cosh_select, mList) {
            @Override
            protected void convert(final BaseViewHolder helper, final CateforyCoshModel item) {
                final ImageView iv_select = helper.getView(R.id.iv_select);
                helper.setText(R.id.tv_name, item.getNickname());
                // A reused row shows the check mark of the coach it now holds.
                iv_select.setImageResource(item.isCheck() ? R.drawable.duigou_xuan : R.drawable.duigou_wei);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the model's flag and swaps the icon directly, without rebinding
                        // the row.
                        item.setCheck(!item.isCheck());
                        if (item.isCheck()) {
                            iv_select.setImageResource(R.drawable.duigou_xuan);
                        } else {
                            iv_select.setImageResource(R.drawable.duigou_wei);
                        }
                    }
                });
            }
        };
        rvSelect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSelect.setAdapter(mAdapter);
    }

    @OnClick(R.id.tv_create)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_create:
                // Collects the checked coaches as comma-terminated lists, e.g. ids 3 and 7 give
                // "3,7,". The buffers start empty on every tap.
                bufferId.setLength(0);
                bufferName.setLength(0);
                for (CateforyCoshModel coachBean : mList) {
                    if (coachBean.isCheck()) {
                        bufferId.append(coachBean.getId()).append(",");
                        bufferName.append(coachBean.getNickname()).append(",");
                    }
                }

                // Drops the trailing comma, so "3,7," becomes "3,7". With nothing checked, coshId
                // keeps whatever value it held from an earlier tap.
                if (bufferId.length() > 0) {
                    coshId = bufferId.deleteCharAt(bufferId.length() - 1).toString();
                    Log.e("选择的id", coshId);
                }
                if (bufferName.length() > 0) {
                    coshName = bufferName.deleteCharAt(bufferName.length() - 1).toString();
                    Log.e("选择的昵称", coshName);
                }

                // Both joined strings must be non-empty before any event is posted.
                if (coshId.equalsIgnoreCase("") || coshName.equalsIgnoreCase("")) {
                    showToast("请选择教练");
                } else {
                    // A title containing 主 posts code 17 and any other title posts 18; both events
                    // carry the joined ids and nicknames.
                    if (getIntent().getStringExtra("title").contains("主")) {
                        EventBus.getDefault().post(new BaseEvent(17, coshId, coshName));
                    } else {
                        EventBus.getDefault().post(new BaseEvent(18, coshId, coshName));
                    }
                    // The screen closes only after posting, so listeners receive the selection as
                    // it goes away.
                    finish();
                }

                break;
        }
    }

}
