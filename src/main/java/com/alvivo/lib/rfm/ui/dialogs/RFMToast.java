/*
 * Shows a message as a short toast from the given context; each of the three methods makes the
 * same Toast.LENGTH_SHORT call, so info and error toasts look alike.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.content.Context;
import android.widget.Toast;

/**
 * 토스트 출력 클래스 입니다.
 *
 */
public class RFMToast {
	static public void showInfoToast(Context context, String msg){
		Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
	}
	
	static public void showErrorToast(Context context, String msg){
		Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
	}
	
	static public void showErrorToast(Context context, String msg, int iTextColor, int iTextSize ){
		Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
	}
}
