package com.mk.photo.ui.Widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Callbacks a CollectionView uses to create and bind header and item views for each section.
 */
public interface CollectionViewCallbacks {

    View newCollectionHeaderView(Context context, ViewGroup parent);

    void bindCollectionHeaderView(Context context, View view, int sectionIndex, String headerLabel);

    View newCollectionItemView(Context context, int sectionIndex, ViewGroup parent);

    /**
     * The item is addressed both by its section and index within it and by its absolute position.
     */
    void bindCollectionItemView(Context context, View view, int sectionIndex, int indexInSection, int absPosition, Object object);

    /**
     * Reports whether the item view at this position should be enabled, given the enable flag.
     */
    boolean isViewEnabled(int sectionIndex, int indexInSection, boolean enable);

    /**
     * Called by CollectionView when a new empty view(s) needs to be created to fill the last section.
     */
    void onNewEmptyView(Context context, View view, int numberOfRemainingViews);

    /**
     * Called by CollectionView when a new row view is created for the specified section.
     */
    void onNewRowView(Context context, LinearLayout rowView, int sectionIndex, int numOfColumns);
}
