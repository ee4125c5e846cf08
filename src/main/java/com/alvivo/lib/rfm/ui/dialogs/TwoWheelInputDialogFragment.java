/*
 * Shows two wheels of whole-number strings and reports the pair as one string joined by a dot,
 * such as 3.5. onCreateView unparcels TwoWheelInputParam, and then doMakeWheelInputDialog builds
 * each wheel's item array from its max, min and unit. It stores those arrays in the parameter and
 * starts each wheel on the item equal to its current value. onClick reads the item under each
 * wheel from the stored arrays, so doMakeWheelInputDialog must have run first.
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
import android.widget.TextView;

import com.alvivo.lib.wheel.vertical.ArrayWheelAdapter;
import com.alvivo.lib.wheel.vertical.WheelView;

/**
 * 2개의 WheelView를 나타내는 Dialog Fragment
 */
public class TwoWheelInputDialogFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Holds the unparcelled parameter, including the item arrays that doMakeWheelInputDialog fills
	 * in and onClick indexes.
	 */
	private TwoWheelInputParam mParam;
	public TwoWheelInputActionListener mActionListener;
	private WheelView mFirstWheelView;
	private WheelView mSecondWheelView;

	public interface TwoWheelInputActionListener extends IDialogActionListener {
        /**
         * 값 선택
         *
         * @param value
         *            선택한 값
         */
		void select(String value);

        /**
         * 팝업 닫기
         */
		void closeDlg();

        /**
         * 팝업 취소
         */
		void cancel();
	}

	public TwoWheelInputDialogFragment() {

	}

	/**
	 * 생성
	 *
	 */
	public static TwoWheelInputDialogFragment newInstance(TwoWheelInputParam param, TwoWheelInputActionListener actionlistener) {
		TwoWheelInputDialogFragment mFrag = new TwoWheelInputDialogFragment();
		Bundle mArgs = new Bundle();
		mArgs.putParcelable("Param", param);
		mFrag.setArguments(mArgs);
		mFrag.mActionListener = actionlistener;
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

		mParam = (TwoWheelInputParam) getArguments().getParcelable("Param");
		View mDialog = inflater.inflate(R.layout.dlg_two_wheel_input, container);

		TextView mTitleText = (TextView) mDialog.findViewById(R.id.two_wheel_input_title);
		mTitleText.setText(mParam.mTitle);

		mFirstWheelView = (WheelView) mDialog.findViewById(R.id.two_wheel_input_wheel_1);
		mSecondWheelView = (WheelView) mDialog.findViewById(R.id.two_wheel_input_wheel_2);
		// Must come after both wheels are found, because it sets their adapters and starting
		// positions.
		doMakeWheelInputDialog();

		// Only the OK button is wired, so every click that reaches onClick is a selection.
		mDialog.findViewById(R.id.two_wheel_input_ok).setOnClickListener(this);

		return mDialog;
	}

	@Override
	public void onClick(View v) {
		// With items 10, 9, 8 on the first wheel at index 1 and 5 selected on the second, the
		// result is 9.5.
		String mTempText = mParam.mFirstItems[mFirstWheelView.getCurrentItem()]
				+ "." + mParam.mSecondItems[mSecondWheelView.getCurrentItem()];
		if (mActionListener != null) {
			mActionListener.select(mTempText);
		}
		getDialog().dismiss();
	}

	/**
	 * Each wheel needs a positive unit and a max at least equal to its min. The item count is
	 * (int)((max - min) / unit + 1), and items run from max downwards. For example, max 10, min 0
	 * and unit 3 give 4 items: 10, 7, 4 and 1.
	 */
	private void doMakeWheelInputDialog() {
		double mTempValue;
		int mStartDBLevel = 0;
		mParam.mFirstItems = new String[(int) ((((mParam.mMaxFirst - mParam.mMinFirst) / mParam.mUnitFirst)) + 1)];
		for (int mIndex = 0; mIndex < mParam.mFirstItems.length; mIndex++) {
			mTempValue = mParam.mMaxFirst - (mParam.mUnitFirst * (double) mIndex);
			// Labels have no decimals, so a fractional value is rounded; for example, 2.5 shows as
			// 3.
			mParam.mFirstItems[mIndex] = String.format("%.0f", mTempValue);
			// The start index is the item whose value equals the current value under ==, so with
			// max 10, unit 1 and current 7 the wheel starts at index 3. If nothing matches
			// exactly, the wheel starts at index 0, the maximum.
			if (mTempValue == mParam.mCurrentFirst) {
				mStartDBLevel = mIndex;
			}
		}
		mFirstWheelView.setAdapter(new ArrayWheelAdapter<String>( mParam.mFirstItems ));
		mFirstWheelView.setCurrentItem(mStartDBLevel);
		// Reset so that, when the second wheel's current value matches nothing, it falls back to
		// index 0 instead of keeping the first wheel's position.
		mStartDBLevel = 0;

		mParam.mSecondItems = new String[(int) ((((mParam.mMaxSecond - mParam.mMinSecond) / mParam.mUnitSecond)) + 1)];
		for (int mIndex = 0; mIndex < mParam.mSecondItems.length; mIndex++) {
			mTempValue = mParam.mMaxSecond
					- (mParam.mUnitSecond * (double) mIndex);
			mParam.mSecondItems[mIndex] = String.format("%.0f", mTempValue);
			if (mTempValue == mParam.mCurrentSecond) {
				mStartDBLevel = mIndex;
			}
		}
		mSecondWheelView
				.setAdapter(new ArrayWheelAdapter<String>( mParam.mSecondItems ));
		mSecondWheelView.setCurrentItem(mStartDBLevel);
	}

    /**
     * TwoWheelInputDialogFragment 파라매터 클래스
     */
    public static class TwoWheelInputParam extends DialogParameter implements Parcelable {

    	/**
    	 * Main Wheel Title
    	 */
    	public String mTitle;

    	/**
    	 * Main Current Item
    	 */
    	public double mCurrentFirst = 0.0;

    	/**
    	 * Main Min Item
    	 */
    	public double mMinFirst = 0.0;

    	/**
    	 * Main Max Item
    	 */
    	public double mMaxFirst = 0.0;

    	/**
    	 * Main Item Unit
    	 */
    	public double mUnitFirst = 0.0;

    	/**
    	 * Main Item 리스트
    	 */
    	public String[] mFirstItems;


    	/**
    	 * Sub Current Item
    	 */
    	public double mCurrentSecond = 0.0;

    	/**
    	 * Sub Min Item
    	 */
    	public double mMinSecond = 0.0;

    	/**
    	 * Sub Max Item
    	 */
    	public double mMaxSecond = 0.0;

    	/**
    	 * Sub Item Unit
    	 */
    	public double mUnitSecond = 0.0;

    	/**
    	 * Sub Item 리스트
    	 */
    	public String[] mSecondItems;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write and read orders must match field for field; the item arrays travel too and
			// come back null if they were null.
			dest.writeString(mTitle);
			dest.writeDouble(mCurrentFirst);
			dest.writeDouble(mMinFirst);
			dest.writeDouble(mMaxFirst);
			dest.writeDouble(mUnitFirst);
			dest.writeStringArray(mFirstItems);
			dest.writeDouble(mCurrentSecond);
			dest.writeDouble(mMinSecond);
			dest.writeDouble(mMaxSecond);
			dest.writeDouble(mUnitSecond);
			dest.writeStringArray(mSecondItems);
		}

		public static final Parcelable.Creator<TwoWheelInputParam> CREATOR = new Parcelable.Creator<TwoWheelInputParam>() {	  
  		  public TwoWheelInputParam createFromParcel(Parcel source) {   	   
  			  TwoWheelInputParam param = new TwoWheelInputParam();
  			  param.mTitle = source.readString();
  			  param.mCurrentFirst = source.readDouble();
  			  param.mMinFirst = source.readDouble();
  			  param.mMaxFirst = source.readDouble();
  			  param.mUnitFirst = source.readDouble();
  			  param.mFirstItems = source.createStringArray();
  			  param.mCurrentSecond = source.readDouble();
  			  param.mMinSecond = source.readDouble();
  			  param.mMaxSecond = source.readDouble();
  			  param.mUnitSecond = source.readDouble();
  			  param.mSecondItems = source.createStringArray();
  			  return param;
  		  }	  
  		  public TwoWheelInputParam[] newArray(int size) {	      
  		    return new TwoWheelInputParam[size];
  		  }
    	};
    }
}
