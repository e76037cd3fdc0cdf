/*
 * Holds a header row and reports a tap on its search area to the listener's onSearchClick, passing
 * the bound item.
 */
package com.BelteVo.tree.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import com.BelteVo.R;
import com.BelteVo.tree.interfaces.ItemDataClickListener;
import com.BelteVo.tree.model.ItemData;

public class HeadViewHolder extends BaseViewHolder{
    private LinearLayout ll_search;

    public HeadViewHolder(View itemView) {
        super(itemView);
        ll_search = (LinearLayout) itemView.findViewById(R.id.ll_search);
    }

    /**
     * Each bind replaces the previous click handler, so a recycled holder reports the item it was
     * last bound to; a null listener makes the tap do nothing.
     */
    public void bindView(final ItemData itemData, int position, final ItemDataClickListener imageClickListener) {
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onSearchClick(itemData);
                }
            }
        });

    }
}
