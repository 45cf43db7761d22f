/*
 * Shows the user's message list on top of the refresh-list base class. Every onResume calls
 * refreshData, which leads to loadData; loadData fetches page mPage with 10 items from mailcenter
 * and hands the list to onLoadDataSuccess. Each row shows the title, content, formatted time and
 * an unread dot. Tapping a row asks mailurl for that message's page and opens it in
 * WebViewActivity. The title-bar button clears all messages and reloads on success. Leaving
 * through the title back button returns RESULT_CANCELED.
 */
package com.galvedex.zqg.view.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;
import com.galvedex.zqg.app.App;
import com.galvedex.zqg.base.BaseRecyclerViewRefreshActivity;
import com.galvedex.zqg.http.BaseCallback;
import com.galvedex.zqg.http.BaseResponse;
import com.galvedex.zqg.model.Message;
import com.galvedex.zqg.model.Web;
import com.galvedex.zqg.utils.TimeUtils;
import com.galvedex.zqg.view.activity.WebViewActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <pre>
 *     我的消息
 * -------------------------------------------------------
 * </pre>
 */
public class MessageActivity extends BaseRecyclerViewRefreshActivity<Message> {
    @Override
    public View loadView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_message, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("我的消息");
        setTitleBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the calling screen receives RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        }, true);
        initPullRefreshAndLoadMore();
        setTitleRightText("一键清除", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMessage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);//当没有点击时为0
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initAdapter() {
        mAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.layout_message_item) {
            @Override
            protected void convert(BaseViewHolder helper, final Message item) {
                helper.setText(R.id.title, item.title);
                helper.setText(R.id.content, item.content);
                // crdate is in seconds and is cast to long before the multiply; 1500000000 becomes
                // 1500000000000 ms instead of overflowing int arithmetic.
                helper.setText(R.id.crdate, TimeUtils.getTime((long) item.crdate * 1000));
                // A value of 0 shows the unread dot, and any other value hides it; both branches
                // set it because row views are reused.
                if (item.is_view == 0) {
                    helper.setVisible(R.id.iv_unread, true);
                } else {
                    helper.setVisible(R.id.iv_unread, false);
                }
                // The listener is reattached on every bind and captures this row's item, so a
                // reused view opens the message it currently shows.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (service != null) {
                            Call<BaseResponse<Web>> call = service.mailurl(App.token, item.id);
                            call.enqueue(new BaseCallback<BaseResponse<Web>>(call, MessageActivity.this) {
                                @Override
                                public void onResponse(Response<BaseResponse<Web>> response) {
                                    BaseResponse<Web> body = response.body();
                                    Web web = body.data;
                                    // Only an OK reply opens the web view, passing the server's
                                    // title and link under the keys "title" and "url".
                                    if (body.isOK()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", web.title);
                                        bundle.putString("url", web.link);
                                        readyGo(WebViewActivity.class, bundle);
                                    }
                                }
                            });
                        }

                    }
                });

            }
        };
    }

    @Override
    public void loadData() {
        if (service != null) {
            // Requests page mPage with a page size of 10.
            Call<BaseResponse<List<Message>>> call = service.mailcenter(App.token, mPage, 10);
            call.enqueue(new BaseCallback<BaseResponse<List<Message>>>(call) {
                @Override
                public void onResponse(Response<BaseResponse<List<Message>>> response) {
                    BaseResponse<List<Message>> body = response.body();
                    // The message is shown when the reply is not OK, but body.data is still handed
                    // to onLoadDataSuccess.
                    if (!body.isOK()) {
                        showToast(body.msg);
                    }
                    onLoadDataSuccess(body.data);

                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    // A failed request tells the base class through onLoadDataFail; successful
                    // replies were already handled in onResponse.
                    if (!success) {
                        onLoadDataFail();
                    }

                }
            });
        }


    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public boolean isLoadMore() {
        // Returning false tells the base class this list has no load-more.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData loads nothing, so this is both the first load and the reload after returning
        // from a message's web page.
        refreshData();
    }

    private void clearMessage() {
        if (service != null) {
            Call<BaseResponse> call = service.setClearMessage(App.token);
            call.enqueue(new BaseCallback<BaseResponse>(call) {
                @Override
                public void onResponse(Response<BaseResponse> response) {
                    BaseResponse body = response.body();
                    // The message is shown either way, but the list reloads only after an OK
                    // reply.
                    if (body.isOK()) {
                        showToast(body.msg);
                        refreshData();
                    } else {
                        showToast(body.msg);
                    }

                }

                @Override
                public void onFinish(boolean success) {
                    super.onFinish(success);
                    if (!success) {
                        // A failed clear request is reported to the base class through the same
                        // onLoadDataFail used by list loading.
                        onLoadDataFail();
                    }

                }
            });
        }


    }


}
