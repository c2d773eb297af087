/*
 * Base RecyclerView holder that keeps the row's root view in mView for subclasses.
 */
package com.welrerel.adapter_modules;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public View mView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.mView = itemView;
    }

}
