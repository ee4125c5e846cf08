/*
 * Keeps a stack of RFMaterMenu levels for drill-down navigation: addMenu pushes a level,
 * removeLastMenu pops it, and every getter and setter below acts on the last element only. One
 * lazily created instance is shared through getInstace, and init empties its list only if that
 * instance already exists. The methods that read or pop the top menu throw
 * IndexOutOfBoundsException while the list is empty.
 */
package com.alvivo.lib.rfm.ui.menu;

import java.util.ArrayList;

public class RFMMenuManager {
    private static RFMMenuManager instance = null;
    ArrayList<RFMaterMenu> mMenus;

    private RFMMenuManager() {
        mMenus = new ArrayList<RFMaterMenu>();
        mMenus.clear();
    }

    public static RFMMenuManager getInstace() {
        if (instance == null) {
            instance = new RFMMenuManager();
        }
        return instance;
    }

    public static void init() {
        if (instance != null) {
            instance.mMenus.clear();
        }
    }

    public void addMenu(RFMaterMenu menu) {
        mMenus.add(menu);
    }

    public void removeMenu(RFMaterMenu menu) {
        mMenus.remove(menu);
    }

    public void removeLastMenu() {
        mMenus.remove(mMenus.size() - 1);
    }

    /**
     * Counts from zero: one menu gives 0 and an empty list gives -1.
     */
    public int getMenuDepth() {
        return mMenus.size() - 1;
    }

    public String[] getLastMenuStrs() {
        RFMaterMenu last = mMenus.get(mMenus.size() - 1);
        return last.menuStrs;
    }

    public RFMaterMenu getLastMenu() {
        RFMaterMenu last = mMenus.get(mMenus.size() - 1);
        return last;
    }

    public int getLastMenuSelectedIdx() {
        RFMaterMenu last = mMenus.get(mMenus.size() - 1);
        return last.mSelectedIdx;
    }

    public void setLastMenuSelectedIdx(int idx) {
        RFMaterMenu last = mMenus.get(mMenus.size() - 1);
        last.mSelectedIdx = idx;
    }

    /**
     * idx is a row of the top menu and is used as an index into that menu's mNextMenuId. This
     * throws NullPointerException when the top menu's table was never assigned, and
     * ArrayIndexOutOfBoundsException when idx is past the table's end.
     */
    public int getNextMenuId(int idx) {
        RFMaterMenu last = mMenus.get(mMenus.size() - 1);
        return last.mNextMenuId[idx];
    }

    public int getCurMenuId() {
        RFMaterMenu last = mMenus.get(mMenus.size() - 1);
        return last.mCurMenuId;
    }
}
