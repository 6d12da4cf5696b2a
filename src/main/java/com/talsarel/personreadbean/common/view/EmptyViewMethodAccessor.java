/*
 * Contract for views exposing public and internal empty-view setters.
 */
package com.talsarel.personreadbean.common.view;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyView(View emptyView);
    public void setEmptyViewInternal(View emptyView);
}
