/*
 * Finds the views of one ad layout by the ids a ViewBinder names and keeps them as fields. Ids of
 * 0 or ids not in the layout leave their field null. A view of the wrong type gives a holder with
 * only mainView.
 */
package org.galvalor.stark.nativeads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one shown ad, found through a ViewBinder.
 */
public class StaticNativeViewHolder {
    public View mainView;
    public ImageView mainImageView;
    public ImageView iconImageView;
    public TextView titleView;
    public TextView textView;
    public TextView callToActionView;
    public ViewGroup adChoiceViewGroup;
    public String defaultCallToAction;

    /**
     * Holders come only from fromViewBinder.
     */
    private StaticNativeViewHolder() {
    }

    /**
     * The holder of view's children that binder names; an empty one when a view is not of the
     * expected kind.
     */
    public static StaticNativeViewHolder fromViewBinder(View view, ViewBinder binder) {
        StaticNativeViewHolder holder = new StaticNativeViewHolder();
        holder.mainView = view;
        try {
            // Casting a null result passes, so a missing view just stays null.
            holder.mainImageView = (ImageView) find(view, binder.mainImageId);
            holder.iconImageView = (ImageView) find(view, binder.iconImageId);
            holder.titleView = (TextView) find(view, binder.titleId);
            holder.textView = (TextView) find(view, binder.textId);
            holder.callToActionView = (TextView) find(view, binder.callToActionId);
            holder.adChoiceViewGroup = (ViewGroup) find(view, binder.adChoiceViewGroupId);
            holder.defaultCallToAction = binder.defaultCallToAction;
            return holder;
        } catch (ClassCastException e) {
            StaticNativeViewHolder empty = new StaticNativeViewHolder();
            empty.mainView = view;
            return empty;
        }
    }

    private static View find(View view, int id) {
        // Id 0 means the binder names no view; findViewById searches the view and its descendants.
        return id == 0 || view == null ? null : view.findViewById(id);
    }
}
