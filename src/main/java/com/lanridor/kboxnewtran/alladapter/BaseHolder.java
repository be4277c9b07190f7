/*
 * Common ViewHolder base for the adapters' holders, so an adapter can declare BaseHolder as its
 * holder type.
 */
package com.lanridor.kboxnewtran.alladapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}
