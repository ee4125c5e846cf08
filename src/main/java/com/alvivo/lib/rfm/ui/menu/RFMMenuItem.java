/*
 * Holds one menu entry's label, its own id and the ids of the entries before and after it, with a
 * selected index that starts at 0; only the label and the two neighbour ids can be changed after
 * construction.
 */
package com.alvivo.lib.rfm.ui.menu;

public class RFMMenuItem {

    int mMenuResId;
    String mMenuName;
    String mMenuStr;
    int mSelectedItem;
    int mMenuId;
    int mPrevId;
    int mNextId;

    public RFMMenuItem(String menuStr, int id, int prev, int next) {
        mMenuStr = menuStr;
        mSelectedItem = 0;
        mMenuId = id;
        mPrevId = prev;
        mNextId = next;
    }

    public String getMenuString() {
        return mMenuStr;
    }

    public void setMenuString(String menu) {
        mMenuStr = menu;
    }

    public void setNext(int nextId) {
        mNextId = nextId;
    }

    public void setPrev(int prevId) {
        mPrevId = prevId;
    }

}
