/*
 * Adds load-more behaviour to a sticky-header grid: an anonymous scroll listener detects when the
 * last item is on screen, shows the footer's loading text and spinner, and calls
 * OnLastItemVisibleListener. Tapping the footer also calls the listener. mIsFetchMoreing and
 * lastSavedFirstVisibleItem keep to one request at a time, and a missing listener or a thrown
 * exception resets the flag. The owner reports results with notifyDidMore, notifyDidMoreEnd or
 * notifyDidMoreFail, which post to mUIHandler to clear the flag and update the footer. init()
 * resets the state for a new list.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.view.stickygridheaders.StickyGridHeadersGridView;

public class PullMoreStickGridView extends   StickyGridHeadersGridView {

    private static final String TAG = PullMoreStickGridView.class.getSimpleName()
            .toString();

    /**
     * 底部视图
     */
    private View mFooterView;
    /**
     * 滚动监听
     */
    private OnLastItemVisibleListener onLastItemVisibleListener;
    /**
     * 底部视图进度条
     */
    private ProgressBar mFooterLoadingView;
    /**
     * 底部视图加载TV
     */
    private TextView mFooterTextView;
    /**
     * 当前的页数
     */
    private int currentPage = 0;
 
    /**
     * 是否正在请求更多数据
     */
    private boolean mIsFetchMoreing = false; 
    
    /**
     * First visible position at the last trigger, -1 before any; it stops repeated scroll
     * callbacks at the same end position from starting another load.
     */
    private int lastSavedFirstVisibleItem = -1;
    /**
     * 分别为已刷新UI，已到末尾，加载更多，加载更多失败
     */
    private static final int WHAT_DID_REFRESH = 3,
                             WHAT_DID_NO_MORE = 4,
                             WHAT_DID_MORE = 5,
                             WHAT_DID_MORE_FAIL = 6;
    

    public PullMoreStickGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullMoreStickGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullMoreStickGridView(Context context ) {
        super(context);
        init(context);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    
    public int getLastSavedFirstVisibleItem() {
        return lastSavedFirstVisibleItem;
    }

    public void setLastSavedFirstVisibleItem(int lastSavedFirstVisibleItem) {
        this.lastSavedFirstVisibleItem = lastSavedFirstVisibleItem;
    }

    /**
     * Called by each constructor; sets the footer text to white on a transparent background.
     * Because the scroll listener is an anonymous class set here, a later setOnScrollListener call
     * would replace the end-of-list detection.
     */
    private void init(Context context) {
        // 创建用作加载更多的View
        mFooterView = LayoutInflater.from(context).inflate(R.layout.listview_footer_view_alp, null);
        // 获取loading ProgressBar组件
        mFooterLoadingView = (ProgressBar) mFooterView.findViewById(R.id.progress_foot);
        LinearLayout footeViewLayout = (LinearLayout)mFooterView.findViewById(R.id.footeViewLayout);
        footeViewLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        // 获取加载加载更多文本
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.progress_desc);
        mFooterTextView.setTextColor(context.getResources().getColor(R.color.white));
        // A footer tap starts a load only when none is running, and leaves the footer text and
        // spinner unchanged.
        mFooterView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 未在请求时可以点击加载更多数据
                if (!mIsFetchMoreing) {
                    // 标识正在更新数据
                    mIsFetchMoreing = true;
                    if (onLastItemVisibleListener != null) {
                        onLastItemVisibleListener.onLastItemVisible();
                    }
                }

            }
        });
        
        setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Fires when first + visible == total. Example: 12 items, 9 visible, first 3 gives 3 +
            // 9 = 12, so a load starts and 3 is saved. visibleItemCount > 0 excludes the empty
            // case where 0 + 0 == 0.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                /**
                 * 判断是否滚动到底部
                 */
                if (visibleItemCount > 0
                        && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    Log.e(TAG, "滑到最后");
                    Log.e(TAG, "firstVisibleItem=" + firstVisibleItem);
                    // The flag blocks overlapping requests, and the saved position blocks a repeat
                    // at the same end after a result has cleared the flag.
                    if ((firstVisibleItem != lastSavedFirstVisibleItem)
                            && !mIsFetchMoreing) {
                        mIsFetchMoreing = true;
                        lastSavedFirstVisibleItem = firstVisibleItem;
                        Log.e(TAG, "lastSavedFirstVisibleItem="
                                + lastSavedFirstVisibleItem);
                        try { 
                            // With no listener the flag goes back to false at once, but
                            // lastSavedFirstVisibleItem stays updated. This position will not
                            // retry until it changes or init() runs.
                            if(onLastItemVisibleListener != null) { 
                            mFooterView.setVisibility(View.VISIBLE);
                            mFooterTextView.setText("加载更多中...");
                            mFooterLoadingView.setVisibility(View.VISIBLE); 
                            onLastItemVisibleListener.onLastItemVisible(); 
                            } else {
                                mIsFetchMoreing = false;
                            }
                        }catch(Exception e ){
                            mIsFetchMoreing = false;
                        }
                    }
                }
            }
        });
    }

    public ProgressBar getmFooterLoadingView() {
        return mFooterLoadingView;
    }

    public void setmFooterLoadingView(ProgressBar mFooterLoadingView) {
        this.mFooterLoadingView = mFooterLoadingView;
    }

    public TextView getmFooterTextView() {
        return mFooterTextView;
    }

    public void setmFooterTextView(TextView mFooterTextView) {
        this.mFooterTextView = mFooterTextView;
    }



    public OnLastItemVisibleListener getOnLastItemVisibleListener() {
        return onLastItemVisibleListener;
    }

    public void setOnLastItemVisibleListener(
            OnLastItemVisibleListener onLastItemVisibleListener) {
        this.onLastItemVisibleListener = onLastItemVisibleListener;
    }


    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    /**
     * Hides the footer container and both children with GONE; setShowFooter makes all three
     * VISIBLE again.
     */
    public void setHideFooter() {
        mFooterView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.GONE);
        mFooterLoadingView.setVisibility(View.GONE);

    }

    public void setShowFooter() {
        mFooterView.setVisibility(View.VISIBLE);
        mFooterTextView.setVisibility(View.VISIBLE);
        mFooterLoadingView.setVisibility(View.VISIBLE);
    }

	/**
	 * Posts to mUIHandler so the footer update and flag reset run on the thread that created the
	 * view. One of these three calls must follow each load, or no further loads fire.
	 */
	public void notifyDidMore() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
	}
	public void notifyDidMoreEnd() {
		mUIHandler.sendEmptyMessage(WHAT_DID_NO_MORE);
	}
	public void notifyDidMoreFail() {
		mUIHandler.sendEmptyMessage(WHAT_DID_MORE_FAIL);
	}

	/**
	 * Each result case clears mIsFetchMoreing and sets the footer text. NO_MORE and MORE hide the
	 * spinner with GONE, while FAIL uses INVISIBLE, which keeps its space; WHAT_DID_REFRESH
	 * changes nothing.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_REFRESH:
				break;
			case WHAT_DID_NO_MORE:
				mIsFetchMoreing = false;
				mFooterTextView.setText("已全部加载完毕");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			case WHAT_DID_MORE:
				mIsFetchMoreing = false;
				mFooterTextView.setText("更多");
				mFooterLoadingView.setVisibility(View.GONE);
				break;
			case WHAT_DID_MORE_FAIL:
				mIsFetchMoreing = false;
				mFooterTextView.setText("加载失败,重新点击加载");
				mFooterLoadingView.setVisibility(View.INVISIBLE);
				break;
			}
		};
	};
	/**
	 * Resets for a new data set so the first end-of-list scroll fires again, and makes the footer
	 * INVISIBLE rather than GONE, so it keeps its space.
	 */
	public void init() {
        lastSavedFirstVisibleItem = -1;
        mIsFetchMoreing = false;
        mFooterView.setVisibility(INVISIBLE);
	}
}
