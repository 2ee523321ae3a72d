/*
 * Callback contract whose one method receives an int view id.
 */
package com.rd.wlc.act;

public interface OnViewChangeListener {
    void OnViewChange(int viewID);
}
