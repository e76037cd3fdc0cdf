/*
 * Callbacks for item events: plain clicks, search clicks, and expanding or hiding children.
 */
package com.BelteVo.tree.interfaces;

import com.BelteVo.tree.model.ItemData;

public interface ItemDataClickListener
{
    void onClick(ItemData data);
    void onSearchClick(ItemData data);
    void onExpandChildren(ItemData data);
    void onHideChildren(ItemData data);
}
