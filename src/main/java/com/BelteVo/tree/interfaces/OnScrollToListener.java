/*
 * Single callback that receives an int position to scroll to.
 */
package com.BelteVo.tree.interfaces;

public interface OnScrollToListener
{
    void scrollTo(int position);
}
