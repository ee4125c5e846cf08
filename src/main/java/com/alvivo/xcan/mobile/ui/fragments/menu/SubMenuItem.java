/*
 * Pairs a menu label with the id that picks its action when tapped.
 */
package com.alvivo.xcan.mobile.ui.fragments.menu;

class SubMenuItem {
	public String mName; 
	public int mId;
	
	public SubMenuItem(String name, int id){
		mName = name;
		mId = id;
	}
}
