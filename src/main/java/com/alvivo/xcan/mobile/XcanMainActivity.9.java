package com.alvivo.xcan.mobile;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.pdf.PdfManager;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.scripts.ScriptCommand;
import com.alvivo.xcan.mobile.scripts.ScriptCommandSet;
import com.alvivo.xcan.mobile.scripts.ScriptExecuteListener;
import com.alvivo.xcan.mobile.scripts.ScriptParameter;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import java.io.File;
import java.util.ArrayList;

public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener {
	
	private String mVSWRMeasureComment;
    private String mDTFMeasureComment;
	public ArrayList<MarkerItemDTF> mDTFMarkerItem;
	
	public ScriptParameter mAutoScriptParameter;
	private final boolean[] mScriptExecuted;

    public UiMain mUIController;

	public PdfManager mPDFController;

	public GraphFragment mGraphFragment;

	public Handler mToastHandler;

	private Handler mScriptUIHandler;

	public class ScriptExecute implements ScriptExecuteListener {

		/**
		 * Slot 0 holds the VSWR capture (graph mode 1) and slot 1 the DTF capture (graph mode 2);
		 * each save reads only its own slot.
		 */
		private Bitmap mCaptureImage[] = new Bitmap[2];
		private Context mContext;
		private Handler mCallbackHandler;
		private XcanMainActivity mActivity;

		public ScriptExecute(Context context, Handler callbackHandler) {
			this.mContext = context;
			this.mCallbackHandler = callbackHandler;
			// The context must be the activity itself, or this cast throws ClassCastException.
			mActivity = (XcanMainActivity)context;
		}

        /**
         * Command type 1 maps to request argument 1 and type 2 to argument 0; other types are
         * ignored.
         */
        private void executeParamSet(ScriptCommand command) {
            switch (command.mCmdType) {
                case 1:
                    mActivity.doSiteMasterParameterSettingRequest(1);
                break;
            case 2:
                mActivity.doSiteMasterParameterSettingRequest(0);
                break;
            default:
                break;
            }
        } //executeParamSet

		private void executeMeasureRequest(ScriptCommand command) {
			switch (command.mCmdType) {
			case 1:
				mActivity.doSiteMasterMeasurementRequest(1);
				break;
			case 2:
				mActivity.doSiteMasterMeasurementRequest(0);
				break;
			default:
				break;
			}
		} //executeMeasureRequest


		private void executeStopRequest(ScriptCommand command) {
			switch (command.mCmdType) {
			case 1:
				mActivity.doSiteMasterMeasurementStopRequest(1);
				break;
			case 2:
				mActivity.doSiteMasterMeasurementStopRequest(0);
				break;
			default:
				break;
			}
		} //executeStopRequest

		private void executeSavePDFResult(ScriptCommand command) {
		    // Every command type just moves on to the next script after 100 ms
		    switch(command.mCmdType) {
                default:
                    // The no-argument Handler binds to the calling thread's Looper, so this must
                    // run on a thread that has one.
                    new Handler().postDelayed(() -> mActivity.doExecuteNextScript(), 100 ); // delay 100ms
                    return;
            }

		} // save Result
		
		public void saveMeasuredResults(final boolean isCompleteEnd) {
			int RESIZE_IMAGE_MAX_RESOLUTION = 1280;

			if(mPDFController == null)
				return;

			doTriggerProgressDialog(0,false, false);

			View mainView = findViewById(R.id.xcan_main).getRootView();

			// An empty graph shows toast 0 and saves nothing.
			if(mUIController.mCtrlGraphMode == 1) {
				if(mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView.mDataset.getSeriesCount() == 0) {
					mToastHandler.sendEmptyMessage(0);
					return;
				}

				mainView.setDrawingCacheEnabled(true);
				mainView.buildDrawingCache(true);

				// Captures the whole root view at its measured size, then scales it to at most
				// 1280.
				Bitmap captureView = Bitmap.createBitmap(mainView.getMeasuredWidth(), mainView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas screenShotcanvas = new Canvas(captureView);
				mainView.draw(screenShotcanvas);
				mCaptureImage[0] = resizeBitmapImageFn(captureView, RESIZE_IMAGE_MAX_RESOLUTION);
				mainView.setDrawingCacheEnabled(false);

			} else if (mUIController.mCtrlGraphMode == 2) {
				if(mUIController.mGraphFragment.mSiteMasterDTF.mGraphView.mDataset.getSeriesCount() == 0) {
					mToastHandler.sendEmptyMessage(0);
					return;
				}

				mainView.setDrawingCacheEnabled(true);
				mainView.buildDrawingCache(true);

				Bitmap captureView = Bitmap.createBitmap(mainView.getMeasuredWidth(), mainView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas screenShotCanvas = new Canvas(captureView);
				mainView.draw(screenShotCanvas);
				mCaptureImage[1] = resizeBitmapImageFn(captureView, RESIZE_IMAGE_MAX_RESOLUTION);
				mainView.setDrawingCacheEnabled(false);
			}

			// PDF writing runs off the UI thread. The capture above stays on the calling thread
			// because it draws views.
			new Thread(() -> {
				try {
					if (mUIController.mCtrlGraphMode == 1) {
						// Labels count from the stored total, so after 2 VSWR results this one is
						// "VSWR Result #3".
						int measurePosition = mPDFController.mVSWRMeasureCount + 1;
						String scanLabel;
						if(mVSWRMeasureComment != null)
							scanLabel = "VSWR Result #" + measurePosition+ "\n" + mVSWRMeasureComment;
						else
							scanLabel = "VSWR Result #" + measurePosition;

						// Returning here leaves the lambda, so no script UI message is sent for
						// this save.
						if(mPDFController.mDocument == null)
						{
							mToastHandler.sendEmptyMessage(0);
							return;
						}
						mPDFController.addSiteMasterVSWRResult(scanLabel, mAutoScriptParameter.mVSWRScriptItem, true, mCaptureImage[0], getVSWRMarker());
						mScriptExecuted[0] = false;
					} else if (mUIController.mCtrlGraphMode == 2) {
						int measurePosition = mPDFController.mDTFMeasureCount + 1;
						String scanLabel;
						if(mDTFMeasureComment != null)
							scanLabel = "DTF Result #" + measurePosition+ "\n" + mDTFMeasureComment;
						else
							scanLabel = "DTF Result #" + measurePosition;
						if(mPDFController.mDocument == null)
						{
							mToastHandler.sendEmptyMessage(0);
							return;
						}
						mPDFController.addSiteMasterDTFResult(scanLabel, mAutoScriptParameter.mDTFScriptItem, true, mCaptureImage[1], getDTFMarker());

						mScriptExecuted[1] = false;
						// The DTF markers have been written into the PDF by now, so the list
						// starts empty for the next result.
						mDTFMarkerItem.clear();
					}
					mToastHandler.sendEmptyMessage(1);
				}catch(Exception e){
					e.printStackTrace();
				}

				// Notify the script UI handler; on the final save the PDF is also closed
				Message msg = mScriptUIHandler.obtainMessage();

				if(isCompleteEnd) {
					msg.what = 0x12;
					// The file name is read before endResult() is called.
					msg.arg1 = mPDFController.mDTFMeasureCount;
					msg.obj = mPDFController.getFileName();
					mPDFController.endResult();
					mScriptUIHandler.sendMessageDelayed(msg, 2000);
				} else {
					msg.what = 0x11;
					int scanCount = 0;
					if (mUIController.mCtrlGraphMode == 1) {
						scanCount = mPDFController.mVSWRMeasureCount + 1;
					} else if(mUIController.mCtrlGraphMode == 2) {
						scanCount = mPDFController.mDTFMeasureCount;
					}
					msg.arg1 = scanCount;

					// An even count is posted at once and an odd one after 1000 ms, e.g. a count
					// of 3 waits one second.
					if(scanCount %2 ==0)
						mScriptUIHandler.sendMessage(msg);
					else
						mScriptUIHandler.sendMessageDelayed(msg, 1000);
				}

			}).start();

		}
		/**
		 * Does nothing when there is no PDF controller.
		 */
		public void completeEndTheScript(boolean needToSaveItem) {
			if(mPDFController != null) {
				if(needToSaveItem)
					saveMeasuredResults(true);
				else {
					doTriggerProgressDialog(0,false, false);

					new Thread(() -> {

						Message msg = mScriptUIHandler.obtainMessage();
						msg.what = 0x12;
						msg.obj = mPDFController.getFileName();

						// Rename the result file to prefix_locationCode_timestamp.pdf
						File tempFile = new File(msg.obj.toString());
						if (tempFile.isFile() && tempFile.exists()) {
							StringBuilder sb = new StringBuilder();
							String default_path = "/sdcard/" + XCANFeature.SCRIPT_RESULT_FILES_PATH;
							sb.append(default_path).append(mPDFController.getFilePrefix());
							sb.append("_").append(String.format("%s", AppController.Instance.mLocationInfo.mLocationCode));
							sb.append("_").append(getCurrentCalendar());
							sb.append(".pdf");

							File newFile = new File(sb.toString());
							tempFile.renameTo(newFile);

							msg.what = 0x12;
							msg.obj = sb.toString();

						}

						// The message is posted before endResult() and is delivered 3 s later.
						mScriptUIHandler.sendMessageDelayed(msg, 3000);
						mPDFController.endResult();

					}).start();

				}
			}
		}
		
		@Override
		public void execute(ScriptCommand command) {
			// State 1 sets parameters, 2 measures, 3 steps the command set back, 4 stops and 5
			// saves.
			switch(command.mState) {
			case 1:
                executeParamSet(command);
				break;
			case 2:
				executeMeasureRequest(command);
				break;
			case 3:
				if(mScriptCommandSet != null)
					mScriptCommandSet.decCurCommandState();
				break;
			case 4:
				executeStopRequest(command);
				break;
			case 5:
				executeSavePDFResult(command);
				break;
			default:
				break;
			}
		} //execute

		@Override
		public void dispInputChange(int commandType, int inputType) {
			if(mScriptCommandSet == null) return;
			// Types 1, 2 and 4 wait on the cable dialog; type 3 goes straight to the next script.
			// Nothing happens once the command set is cleared.
			switch(inputType){
			case 1:
			case 2:
			case 4:
				showCableConnectionInfoDialog(commandType, inputType);
				break;
			case 3:
				doExecuteNextScript();
				break;
			default:
				break;
			}
		}

		@Override
		public void newScriptStart(ScriptCommand command) {
			if(command.mInputType == 2)
			{
			}
		} //newScriptStart

		@Override
		public void endScript() {
			updateStartButtonLabel(0);
			// Clearing this makes later dispInputChange calls return early.
			mScriptCommandSet = null;
			if(mUIController.mCtrlGraphMode == 1) {

			} else if(mUIController.mCtrlGraphMode == 2) {
				RFMasterGraphView graph = mGraphFragment.mSiteMasterDTF.mGraphView;
				if(graph.mDataset.getSeries() != null) {
					IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
					// Seeds the marker dialog from the first peak's x value plus 1.
					showEditDTFMarkerListExDialog(peakMap.getXValueByIndex(0).intValue() + 1,
							peakMap.getXValueByIndex(0).doubleValue() + 1);
				}
			}
		} //endScript
	} //ScriptExecute

    public ScriptCommandSet mScriptCommandSet;

} //XcanMainActivity
