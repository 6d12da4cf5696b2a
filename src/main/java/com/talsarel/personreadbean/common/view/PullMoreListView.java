/*
 * Calls OnLastItemVisibleListener when a scroll callback reports the last item on screen, and
 * registers itself as its own scroll listener in its only constructor. It inflates a footer layout
 * and keeps its spinner and text view, which callers reach through getters. There is no running
 * flag, so repeat calls are held back only by lastSavedFirstVisibleItem.
 */
package com.talsarel.personreadbean.common.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.personreadbean.R;

public class PullMoreListView extends ListView implements
        AbsListView.OnScrollListener {

    private static final String TAG = PullMoreGridView.class.getSimpleName()
            .toString();
    
    private View footerView; //底部视图

    private OnLastItemVisibleListener onLastItemVisibleListener;
    
    //底部视图进度条
    private ProgressBar progressBarFoot;
    
    //底部视图加载TV
    private TextView progressDescTx;

    //当前的页数
    private int currentPage = 0;
    
    /**
     * Position saved at the last trigger, -1 before any, so the first arrival at the end fires;
     * setting it back to -1 lets the same position fire again.
     */
    private int lastSavedFirstVisibleItem = -1;
    
    public PullMoreListView(Context context) {
        super(context);
        init(context);
        setOnScrollListener(this);
    }

    public View getFooterView() {
        return footerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    

    public ProgressBar getProgressBarFoot() {
        return progressBarFoot;
    }

    public void setProgressBarFoot(ProgressBar progressBarFoot) {
        this.progressBarFoot = progressBarFoot;
    }
    
    
    public TextView getProgressDescTx() {
        return progressDescTx;
    }

    public void setProgressDescTx(TextView progressDescTx) {
        this.progressDescTx = progressDescTx;
    }

    public void setOnLastItemVisibleListener(
            OnLastItemVisibleListener onLastItemVisibleListener) {
        this.onLastItemVisibleListener = onLastItemVisibleListener;
    }

    public int getLastSavedFirstVisibleItem() {
        return lastSavedFirstVisibleItem;
    }

    public void setLastSavedFirstVisibleItem(int lastSavedFirstVisibleItem) {
        this.lastSavedFirstVisibleItem = lastSavedFirstVisibleItem;
    }

    /**
     * Inflates the footer with a null parent and stores its progress_foot and progress_desc
     * children.
     */
    private void init(Context context){
        footerView = LayoutInflater.from(context).inflate(
                    R.layout.listview_footer_view_alp, null);
    
            progressBarFoot = (ProgressBar) footerView
                    .findViewById(R.id.progress_foot);
         
            progressDescTx = (TextView) footerView
                    .findViewById(R.id.progress_desc);
    }
    
    /**
     * The end test is first + visible == total with visibleItemCount > 0. Example: 30 rows, 8
     * visible, first 22 triggers once and saves 22, and later callbacks at 22 do nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
        if (visibleItemCount>0 &&(firstVisibleItem + visibleItemCount == totalItemCount)) {
            Log.d(TAG, "滑到最后");
            if(firstVisibleItem != lastSavedFirstVisibleItem) {
                lastSavedFirstVisibleItem  = firstVisibleItem;

                // A null listener or an exception it throws is swallowed.
                // lastSavedFirstVisibleItem has already been updated, so that position will not
                // trigger again.
                try { 
                onLastItemVisibleListener.onLastItemVisible();
                }catch(Exception e) {
                    
                }
            }
        }
        
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
   
    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }
}
