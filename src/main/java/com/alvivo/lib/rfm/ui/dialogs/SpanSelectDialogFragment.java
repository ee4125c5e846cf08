/*
 * Shows a span picker dialog whose layout depends on SpanSelectParam.mFunction, and reports the
 * clicked button's view ID to a SpanSelectActionListener. newInstance parcels the parameter into
 * the fragment's arguments and keeps the listener in a field. onCreateView reads the parameter
 * back, inflates one of two layouts, and makes the fragment the click handler of the span buttons
 * and the cancel button. onClick forwards the click and then closes the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.rfm.lib.parameter.TechSettingParameter;

/**
 * RF Module span 설정 팝업 Dialog입니다.
 *
 */
public class SpanSelectDialogFragment extends DialogFragment implements View.OnClickListener {
	public SpanSelectParam mParam;
	/**
	 * Set only by newInstance; when it is null, a click just closes the dialog.
	 */
	public SpanSelectActionListener mActListener;

	public interface SpanSelectActionListener extends IDialogActionListener {
        /**
         * 취소
         */
        void closeDlg();
        /**
         * 선택
         * @param id 선택한 버튼 ID
         */
        void select(int id);
	}
	
	public SpanSelectDialogFragment() {

	}
	
	/**
	 * span 설정 팝업 객체 생성
	 * @param param 생성 파라매터
	 * @param actionlistener 이벤트 리스너
	 * @return 팝업 객체
	 */
	public static SpanSelectDialogFragment newInstance( SpanSelectParam param, SpanSelectActionListener actionlistener  ) {
		SpanSelectDialogFragment mFrag = new SpanSelectDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param );
		mFrag.setArguments(mArgs);
		mFrag.mActListener = actionlistener;
		return mFrag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View mDialog;
		// Read from the arguments that newInstance set; a fragment made through the public
		// constructor alone has no arguments here.
		mParam = (SpanSelectParam) getArguments().getParcelable("Param");
		// 0: 스펙트럼 span 선택, 그 외: VSWR span 선택
		if( mParam.mFunction == 0 ){
			mDialog = inflater.inflate(R.layout.dlg_span_select, container);
		}else{
			mDialog = inflater.inflate(R.layout.dlg_span_select_vswr, container);
		}

		TextView mSpanSelectTitleText = (TextView) mDialog.findViewById(R.id.span_select_title);
		mSpanSelectTitleText.setText(getResources().getString(R.string.tech_setting_button_span_select));

		// Each span button is found by resolving its string name from TechSettingParameter to a
		// view ID of this package with getIdentifier, and the loop stops before the array's last
		// entry. The result is used without a null check, so each name the loop visits must exist
		// as a view ID in whichever layout was inflated.
		for(int i=0; i< TechSettingParameter.mSpanSelectButtonStringID.length-1; i++){
			int mResID = getResources().getIdentifier( TechSettingParameter.mSpanSelectButtonStringID[i], "id",
					getActivity().getPackageName() );

			Button mTempButton = (Button) mDialog.findViewById(mResID);
			mTempButton.setOnClickListener( this );
		}

		mDialog.findViewById(R.id.span_select_span_cancel).setOnClickListener( this );

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// Every button except cancel reports its own view ID, so listeners must compare it with
		// the same R.id values; cancel reports nothing and only closes.
		if (v.getId() != R.id.span_select_span_cancel) {
			if (mActListener != null) {
				mActListener.select(v.getId());
			}
		}
		getDialog().dismiss();
	}

    /**
     * Span 선택 Dialog 파라매터 클래스
     */
    public static class SpanSelectParam extends DialogParameter implements Parcelable {
        /**
         * Defaults to 0, so a parameter left unset opens the spectrum span layout.
         */
        public int mFunction = 0;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only mFunction travels in the parcel, and createFromParcel reads it back as that
			// single int.
			dest.writeInt(mFunction);
		}

		public static final Parcelable.Creator<SpanSelectParam> CREATOR = new Parcelable.Creator<SpanSelectParam>() {	  
  		  public SpanSelectParam createFromParcel(Parcel source) {   	   
  			  SpanSelectParam param = new SpanSelectParam();
  			  param.mFunction = source.readInt();
  			  return param;
  		  }	  
  		  public SpanSelectParam[] newArray(int size) {	      
  		    return new SpanSelectParam[size];
  		  }
    	};

    }
}
