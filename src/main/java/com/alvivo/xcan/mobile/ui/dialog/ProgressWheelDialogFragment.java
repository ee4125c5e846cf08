/*
 * Shows a modal dialog that dims the screen fully and holds a circular progress wheel with a
 * percent label and an optional title. A caller fills a ProgressWheelDialogParam and passes it
 * with a listener to newInstance, which stores the param in the fragment arguments. onCreateView
 * reads the param back, finds the wheel and draws the first state through setProgress. Later calls
 * to setProgress update the same wheel in place. The listener lives only on the fragment instance,
 * not in the arguments.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.rfm.ui.dialogs.progresswheel.ProgressWheel;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class ProgressWheelDialogFragment extends DialogFragment implements View.OnClickListener
{

	/**
	 * Callback type handed to newInstance; Exit is the one method it adds to
	 * IDialogActionListener.
	 */
	public interface ProgWheelActionListener extends IDialogActionListener
	{

		void Exit();

	}

	/**
	 * Carries the dialog's starting state through the arguments Bundle, in a fixed field order:
	 * delay flag as one byte, delay time, title, current index, total count. writeToParcel and
	 * CREATOR must change together, or values are read into the wrong fields.
	 */
	public static class ProgressWheelDialogParam extends DialogParameter implements Parcelable
	{
		public static final Parcelable.Creator<ProgressWheelDialogParam> CREATOR = new Parcelable.Creator<ProgressWheelDialogParam>()
		                                                                         {
			                                                                         public ProgressWheelDialogParam createFromParcel(
			                                                                        		 Parcel source)
			                                                                         {
				                                                                         ProgressWheelDialogParam param = new ProgressWheelDialogParam();
				                                                                         // A byte of 1 means true; writeToParcel writes only
				                                                                         // 1 or 0.
				                                                                         param.mIsDelayExit = (source.readByte() == 1);
				                                                                         param.mDelayTime = source.readInt();
				                                                                         param.title = source.readString();
				                                                                         param.curIndex = source.readInt();
				                                                                         param.totalCount = source.readInt();
				                                                                         return param;
			                                                                         }

			                                                                         public ProgressWheelDialogParam[] newArray(
			                                                                                 int size)
			                                                                         {
				                                                                         return new ProgressWheelDialogParam[size];
			                                                                         }
		                                                                         };

		public boolean mIsDelayExit;
		public int     mDelayTime;

		/**
		 * A null title shows only the percent. curIndex counts from zero, since setProgress adds
		 * one to it before dividing by totalCount.
		 */
		public String title;
		public int    curIndex;
		public int    totalCount;

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeByte((byte) (mIsDelayExit ? 1 : 0));
			dest.writeInt(mDelayTime);

			dest.writeString(title);
			dest.writeInt(curIndex);
			dest.writeInt(totalCount);
		}
	}

	private ProgressWheel mProgressBar;
	/**
	 * Filled from the arguments in onCreateView, so it is null until the view has been created.
	 */
	public ProgressWheelDialogParam mParam;

	public ProgWheelActionListener mActionListener;

	/**
	 * Puts the param under the key "Param", which is the key onCreateView reads it back from.
	 */
	public static ProgressWheelDialogFragment newInstance(ProgressWheelDialogParam param, ProgWheelActionListener listener)
	{
		ProgressWheelDialogFragment mFrag = new ProgressWheelDialogFragment();

		Bundle args = new Bundle();
		args.putParcelable("Param", param);
		mFrag.setArguments(args);

		mFrag.mActionListener = listener;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Window changes are made before the layout is inflated, because a window feature has to
		// be requested before content is added.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getDialog().setCanceledOnTouchOutside(false);

		AndroidUtil.hideNavigationBar_Auto(this.getDialog().getWindow());

		// A dim amount of 1.0 with FLAG_DIM_BEHIND makes the area behind the dialog black. The
		// transparent background leaves only the inflated layout visible.
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.dimAmount = 1.0f;
		getDialog().getWindow().setAttributes(lp);
		getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

		Bundle args = this.getArguments();
		mParam = (ProgressWheelDialogParam) args.getParcelable("Param");

		final View mDialog = inflater.inflate(R.layout.dlg_progress_wheel, container);

		mProgressBar = (ProgressWheel) mDialog.findViewById(R.id.progressbar);

		// mProgressBar has to be found first, because setProgress writes to it.
		setProgress(mParam.title, mParam.curIndex, mParam.totalCount);

		return mDialog;
	}

	/**
	 * Maps step curIndex of totalCount onto a 0–360 sweep and counts the current step as done. For
	 * curIndex 2 and totalCount 8, x = 360*3/8 = 135 and the label is 135/360*100 = 37.5, rounded
	 * to 38%. totalCount must be above zero, because integer division by zero throws
	 * ArithmeticException. Only call this after onCreateView, since mProgressBar is null before
	 * that.
	 */
	public void setProgress(String title, int curIndex, int totalCount)
	{
		// Integer division truncates, so the percent comes from the truncated angle. For curIndex
		// 0 and totalCount 7, x is 51, which gives 14%.
		int x = (360 * (curIndex+1)) / totalCount;
		StringBuilder sb = new StringBuilder();
		
		if( title != null )
		{
			sb.append(title);
			sb.append("\n");			
		}
		sb.append(Math.round(((x / 360.0f) * 100.0f)) + "%");
		mProgressBar.setText(sb.toString());
		mProgressBar.setProgress(x);
	}

	/**
	 * onCreateView attaches no view to this handler, and the handler does nothing.
	 */
	@Override
	public void onClick(View v)
	{
	}

}
