/*
 * RecyclerView holder base whose constructor calls initView, so a subclass's initView runs before
 * that subclass's constructor body and field initializers.
 */
package com.renvavan.theme.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends  RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    protected abstract void initView();

    public View findViewById(int ids) {
        return itemView.findViewById(ids);
    }

}
