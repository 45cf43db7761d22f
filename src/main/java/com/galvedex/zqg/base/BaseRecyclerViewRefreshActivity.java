/*
 * Runs the same paging flow for a whole screen. initPullRefreshAndLoadMore wires the swipe layout
 * and the list from the activity's content, and refreshData and loadMore pass mPage to the
 * subclass's loadData. Each loadData call has to end in one call to onLoadDataSuccess or
 * onLoadDataFail. That call lowers the in-flight counter that keeps a single request running, and
 * starts any refresh that was held back while the request ran.
 */
package com.galvedex.zqg.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvedex.zqg.R;

import java.util.List;

/**
 * 下拉刷新、上拉加载的列表页面。内容布局里要有 swipeLayout 和 recycler。
 */
public abstract class BaseRecyclerViewRefreshActivity<T> extends BaseActivity {

    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    protected RecyclerView mRecyclerView;

    protected int mPage = 1;

    protected int mPageSize = 10;

    private SwipeRefreshLayout mSwipeLayout;

    /** 进行中的列表请求数 */
    private int mLoading;

    private boolean mHasMore;

    private boolean mRefreshPending;

    public abstract void initAdapter();

    public abstract void loadData();

    public abstract RecyclerView.LayoutManager getLayoutManager();

    public boolean isLoadMore() {
        return true;
    }

    /** 设置列表和刷新，并加载第一页 */
    public void initPullRefreshAndLoadMore() {
        mSwipeLayout = findViewById(R.id.swipeLayout);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(getLayoutManager());
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // 最后一行显示出来时加载下一页
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // Fires when the view for the last adapter position is attached, which also
                // happens in the first layout when the whole list fits on screen.
                if (isLoadMore() && mRecyclerView.getChildAdapterPosition(child) == mAdapter.getItemCount() - 1) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });
        refreshData();
    }

    /** 从第一页重新加载 */
    public void refreshData() {
        // 有请求还没回来时等它回来再刷新，免得旧条件的结果落到新列表上
        if (mLoading > 0) {
            mRefreshPending = true;
            return;
        }
        mPage = 1;
        mLoading++;
        loadData();
    }

    private void loadMore() {
        // 只在没有请求在途时翻页，免得第一页的结果被当成下一页
        if (mLoading == 0 && mHasMore) {
            mPage++;
            mLoading++;
            loadData();
        }
    }

    /** 第一页替换列表，以后的页追加 */
    public void onLoadDataSuccess(List<T> list) {
        if (mLoading > 0) {
            mLoading--;
        }
        if (mRefreshPending) {
            // 已经过时的结果
            refreshIfPending();
            return;
        }
        mSwipeLayout.setRefreshing(false);
        mHasMore = list != null && !list.isEmpty();
        // Page 1, even an empty one, replaces the list, while an empty later page adds nothing.
        if (mPage == 1) {
            mAdapter.setNewData(list);
        } else if (mHasMore) {
            mAdapter.addData(list);
        }
        refreshIfPending();
    }

    public void onLoadDataFail() {
        if (mLoading > 0) {
            mLoading--;
        }
        mSwipeLayout.setRefreshing(false);
        // mPage is never stepped below 1, so a failed refresh leaves it at 1.
        if (mPage > 1) {
            mPage--;
        }
        refreshIfPending();
    }

    private void refreshIfPending() {
        if (mRefreshPending) {
            mRefreshPending = false;
            refreshData();
        }
    }
}
