/*
 * Stand-in for the XRecyclerView library, which no registry here serves: a RecyclerView that asks its
 * LoadingListener to refresh, and to load more when a scroll stops at the last row. It draws no refresh
 * header or loading footer, so the style and arrow setters have nothing to set.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    private LoadingListener mLoadingListener;
    private boolean mLoading;
    private boolean mNoMore;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refresh() {
        mNoMore = false;
        mLoading = true;
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        mLoading = false;
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (state == SCROLL_STATE_IDLE && !mLoading && !mNoMore && mLoadingListener != null
                && layoutManager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            mLoading = true;
            mLoadingListener.onLoadMore();
        }
    }
}
