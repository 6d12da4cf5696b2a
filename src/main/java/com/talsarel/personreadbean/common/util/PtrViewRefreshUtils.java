/*
 * Sets up a pull-to-refresh frame with a Material-style header and passes the start of each
 * refresh to a caller-supplied listener; ending the refresh is left to the caller.
 */
package com.talsarel.personreadbean.common.util;

import android.app.Activity;
import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class PtrViewRefreshUtils {

    public static void initRefreshView(PtrFrameLayout mPtrFrame, final Activity context, final View view, final RefreshLisenter refreshLisenter) {
        final MaterialHeader rentalsSunHeaderView = new MaterialHeader(context);
        rentalsSunHeaderView.setPadding(0, UIUtil.dip2px(context, 15), 0, UIUtil.dip2px(context, 15));
        // -1 and -2 are match-parent width and wrap-content height.
        rentalsSunHeaderView.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // Loading shows for at least 1000 ms even if the listener finishes sooner, and the header
        // then takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(rentalsSunHeaderView);
        // Registering the header as a UI handler lets it receive the frame's pull and refresh
        // state changes to draw its progress.
        mPtrFrame.addPtrUIHandler(rentalsSunHeaderView);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is judged on the view passed to initRefreshView, not the content
                // argument, so that view should be the scrollable child whose position decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, view, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshLisenter.onRefreshStart();
            }
        });
    }
    public interface RefreshLisenter {
        void onRefreshStart();
    }
}
