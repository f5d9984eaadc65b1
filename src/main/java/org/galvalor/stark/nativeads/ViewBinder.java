/*
 * Holds, for one native ad layout, the ids of the views that show the main image, icon, title,
 * text, call to action and ad-choices group, together with either an existing ad view or a layout
 * id to inflate. Values are set through the nested Builder, whose chained setters each store one
 * value and return the builder. build() copies them into final fields, so later builder calls
 * don't change a binder already built.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

/**
 * Which views of an ad layout show which part of the ad; an id of 0 means none.
 */
public class ViewBinder {
    /**
     * Null unless the builder was made from a view, and layoutId is then 0.
     */
    public final View mainView;
    public final int layoutId;
    public final int mainImageId;
    public final int iconImageId;
    public final int titleId;
    public final int textId;
    public final int callToActionId;
    public final int adChoiceViewGroupId;
    /**
     * Null unless callToActionIdWithUnion was called. A later plain callToActionId call doesn't
     * clear it, so an earlier default text is kept.
     */
    public final String defaultCallToAction;

    private ViewBinder(Builder builder) {
        mainView = builder.mainView;
        layoutId = builder.layoutId;
        mainImageId = builder.mainImageId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        adChoiceViewGroupId = builder.adChoiceViewGroupId;
        defaultCallToAction = builder.defaultCallToAction;
    }

    /**
     * Each id left unset stays 0, which the class comment reads as no view. A setter called twice
     * keeps the last value.
     */
    public static class Builder {
        private View mainView;
        private int layoutId;
        private int mainImageId;
        private int iconImageId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int adChoiceViewGroupId;
        private String defaultCallToAction;

        /** Binds views of an existing ad view. */
        public Builder(View mainView) {
            this.mainView = mainView;
        }

        /** Binds views of a layout that a renderer inflates. */
        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        /** The call-to-action view, with the text that union ads show when they bring none. */
        public Builder callToActionIdWithUnion(int id, String defaultText) {
            callToActionId = id;
            defaultCallToAction = defaultText;
            return this;
        }

        public Builder adChoiceViewGroupId(int id) {
            adChoiceViewGroupId = id;
            return this;
        }

        /**
         * Copies the current values, so the builder can go on being changed or built again without
         * affecting this binder.
         */
        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
