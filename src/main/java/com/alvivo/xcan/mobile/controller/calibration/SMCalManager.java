/*
 * Runs an open/short/load calibration against a remote RF device. init builds a FIFO of commands
 * and a table of calibration frequencies, and each nextProcedure call pops one entry: it sends a
 * request over the socket, pauses, moves to the next frequency, or asks the user to attach a
 * standard. In separate mode each standard is measured as a low-band pass (620–1400 MHz) and then
 * a high-band pass (1300–4030 MHz). With firmware calibration, one cal-start request is queued per
 * pass and updateCalDataNNext stores the returned I/Q points and starts the next pass; otherwise a
 * per-frequency command template is patched and replayed for each frequency. mCurProcessingType
 * and mCurProcessingIdx are shared by both paths, results sit in TreeMaps keyed by frequency in
 * Hz, makeCalFile writes them out, and start must run before the other calls.
 */
package com.alvivo.xcan.mobile.controller.calibration;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogFactory.DialogType;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterSocketManager;
import com.alvivo.rfm.lib.manager.SendMessageTask;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.cal.AttenWriteReqMessage.AttenWriteParam;
import com.alvivo.rfm.lib.message.body.cal.CalDataLoadReqMessage.CalDataLoadParam;
import com.alvivo.rfm.lib.message.body.cal.CalStartReqMessage.CalStartParam;
import com.alvivo.rfm.lib.message.body.cal.CalStartResMessage;
import com.alvivo.rfm.lib.message.body.cal.CalibrationResMessageAbstract;
import com.alvivo.rfm.lib.message.body.cal.CenterFreqWriteReqMessage.CenterFreqWriteParam;
import com.alvivo.rfm.lib.message.body.cal.CwPowerWriteReqMessage.CwPowerWriteParam;
import com.alvivo.rfm.lib.message.body.cal.GainWriteReqMessage.GainWriteParam;
import com.alvivo.rfm.lib.message.body.cal.GetCalFileListResMessage;
import com.alvivo.rfm.lib.message.body.cal.ReadLoadedCalFileResMessage;
import com.alvivo.rfm.lib.message.body.cal.SMADValueReadReqMessage.SMADValueReadParam;
import com.alvivo.rfm.lib.message.body.cal.SMADValueReadResMessage;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.UserConfirmDialogFragment.XcanUserConfirmActionListener;
import com.alvivo.xcan.mobile.ui.dialog.UserConfirmDialogFragment.XcanUserConfirmParam;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.TreeMap;

public class SMCalManager {
	
	/**
	 * Relative calibration directory; FILE_DIR prefixes it with /sdcard/ and keeps the trailing
	 * slash.
	 */
	public static final String CAL_DIR = "XCAN_DATA/CAL_DATA/";
	public static final String FILE_DIR = "/sdcard/" + CAL_DIR;

	public static final String CAL_UPDATE_FILE_PREFIX = "VM_USER_CAL";

	/**
	 * Pause in milliseconds, passed to Thread.sleep, that a SLEEP queue entry puts between the
	 * attenuator write and the AD read.
	 */
	public static final int CAL_SLEEP_TIME = 250;

	/**
	 * Types 0–2 are the low band (or the whole range outside separate mode) and 3–5 the high band;
	 * userConfirm, setValues and updateCalDataNNext pick the band by comparing against 2 and 5, so
	 * this numbering must stay.
	 */
	public static final int CAL_DATA_TYPE_OPEN = 0x00;
	public static final int CAL_DATA_TYPE_SHORT = 0x01;
	public static final int CAL_DATA_TYPE_LOAD = 0x02;
    public static final int CAL_DATA_TYPE_OPEN_HIGH = 0x03;
    public static final int CAL_DATA_TYPE_SHORT_HIGH = 0x04;
    public static final int CAL_DATA_TYPE_LOAD_HIGH = 0x05;

	/**
	 * Number of column labels (0 to 5) that getRCTableFormat writes under each rc-table line.
	 */
	public static final int CAL_DATA_TOTAL_COUNT = 6;

	/**
	 * 0x14 and 0x1A equal the gains 20 and 26 that makeInitCommands writes for paths 0 and 1
	 * outside debug mode.
	 */
	public final static short RX_GAIN_PATH_1 = 0x14;
	public final static short RX_GAIN_PATH_2 = 0x1A;


	/**
	 * Local codes for queue entries that nextProcedure handles in the app instead of sending; real
	 * device requests use negative message types. SUCCESS shares 3844 with SLEEP and FAILED shares
	 * 3845 with NEXT_FREQ, so any comparison against one also matches the other.
	 */
	public static final int TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN = 3841;
	public static final int TYPE_CAL_COMMAND_DISP_CONFIRM_SHORT = 3842;
	public static final int TYPE_CAL_COMMAND_DISP_CONFIRM_LOAD = 3843;
	public static final int TYPE_CAL_COMMAND_SLEEP = 3844;
	public static final int TYPE_CAL_COMMAND_NEXT_FREQ = 3845;
	public static final int TYPE_CAL_COMMAND_SUCCESS = 3844;
	public static final int TYPE_CAL_COMMAND_FAILED = 3845;
	public static final int TYPE_CAL_COMMAND_MAKE_CAL_QUEUE = 3856;
	/**
	 * Full-range sweep limits in Hz, used outside separate mode; they are static, and setCalFreq
	 * can rewrite them for every instance. At a 10 MHz step the range holds (4030 − 620) / 10 + 1
	 * = 342 points.
	 */
	public static long CAL_START_FREQ = 620 * 1000000L; // start: 620MHz
	public static long CAL_STOP_FREQ = 4030 * 1000000L; // end: 4,030MHz

	public static long CAL_FREQ_STEP = 10 * 1000000L; // 10MHz
	
	/**
	 * Separate-mode bands: the low band gives (1400 − 620) / 10 + 1 = 79 points and the high band
	 * (4030 − 1300) / 10 + 1 = 274, and the two overlap from 1300 to 1400 MHz.
	 */
	public static long CAL_START_FREQ_LOW = 620 * 1000000L; // start: 620MHz
	public static long CAL_STOP_FREQ_LOW = 1400 * 1000000L; // end: 1,400MHz
	
	public static long CAL_START_FREQ_HIGH = 1300 * 1000000L; // start: 1,300MHz
	public static long CAL_STOP_FREQ_HIGH = 4030 * 1000000L; // end: 4,030MHz
	/**
	 * Both equal 1,349,999,950 Hz, 50 Hz below 1350 MHz; getResultFileFormat compares each
	 * record's frequency against the first.
	 */
	public static final long LOW_BAND_MAX_CAL_FILE_FREQ = 1350 * 1000000L - 50L;
	public static final long LOW_BAND_MAX_CAL_REQ_FREQ = 1350 * 1000000L - 50L;
	
	/**
	 * Index 1 is "VM_USER_CAL.dat", which CAL_FILE_NAME takes as the default name for makeCalFile
	 * and removeCalFile.
	 */
	public final static String[] CAL_FILE_LIST = {"VM_CAL.dat", CAL_UPDATE_FILE_PREFIX + ".dat"};
	public final static String CAL_FILE_NAME = CAL_FILE_LIST[1];
	
    /**
     * Frequencies for full-range mode in ascending order; mCurProcessingIdx indexes into this
     * list.
     */
    private ArrayList<Long> mFrequencyOrder;
	/**
	 * FIFO of pending commands; nextProcedure takes one entry per call.
	 */
	private Queue<SMCalCommand> mCommandQueue;
	/**
	 * Per-frequency template: two centre-frequency writes, an atten write, a sleep, an AD read and
	 * a next-frequency marker. setFreqCalCommand edits these objects in place before they are
	 * queued again.
	 */
	private ArrayList<SMCalCommand> mCalCommands;

    private ArrayList<Long> mFrequencyOrder_Low;
    private ArrayList<Long> mFrequencyOrder_High;

	private RFMasterMessage mRFMasterMessage;
	private Activity mActivity;
	private RFMasterSocketManager mSocketManager;
	private boolean mUserCancel;

	/**
	 * Position in the frequency order; -1 means before the first frequency, because getNextFreq
	 * increments before it reads.
	 */
	private int mCurProcessingIdx;
	/**
	 * One of the CAL_DATA_TYPE values; it decides which standard and band incoming data is stored
	 * under.
	 */
	private int mCurProcessingType;

	/**
	 * While false, setCalFreq, setTxAtten and setRxGain ignore their arguments and getTXAtten uses
	 * its table.
	 */
	private boolean mDebugMode;

	/**
	 * Debug override set by setRxGain for any path other than 0 and 1.
	 */
	private int mCalRxGain;

	private int mCalRxPath1Gain;

	private int mCalRxPath2Gain;

	/**
	 * Debug override from setTxAtten; zero leaves getTXAtten's frequency table in effect.
	 */
	private int mCalTxAtten;
		
	/**
	 * Calibration results keyed by frequency in Hz; only the maps for the active mode are created
	 * and the others stay null.
	 */
	public SMCalActionListener mActionListener;
	public TreeMap<Long, SMCalData> mCalDatas;
	public TreeMap<Long, SMCalData> mCalDatas_Low;
	public TreeMap<Long, SMCalData> mCalDatas_High;

	/**
	 * When true, finishing the last pass wraps back to open, and passes start without waiting for
	 * the user.
	 */
	private boolean mInfiniteRepeatTestMode = false;

	private File mCalFile;

	private boolean mSkipHarmonicFrequecy = false;

	/**
	 * mFWInternalCal picks one cal-start request per pass over stepping each frequency from the
	 * app; mCalFreqSeparateMode picks two band maps over one full-range map. Nothing in this class
	 * changes either flag after construction.
	 */
	private boolean mFWInternalCal = true;
	private boolean mCalFreqSeparateMode = true;
	
	/**
	 * Frequencies 50 Hz below 1350, 3000, 3200, 3400, 3700 and 3800 MHz.
	 */
	public static long[] ADDTIONAL_CAL_FREQS = new long[]{
		1350 * 1000000L - 50L,
		2999999950L,
		3199999950L,
		3399999950L,
		3699999950L,
		3799999950L,
	};
		
	/**
	 * Only the maps for the current mode are allocated, so mCalDatas and mFrequencyOrder are null
	 * in separate mode, and methods that read them need full-range mode.
	 */
	public SMCalManager(Activity activity, RFMasterMessage message, RFMasterSocketManager socketManager, SMCalActionListener actionListener) {
		mActivity = activity;
		mRFMasterMessage = message;
		mSocketManager = socketManager;
		mCommandQueue = new LinkedList<SMCalCommand>();
		if(mCalFreqSeparateMode) {
			mCalDatas_Low = new TreeMap<Long, SMCalData>();
			mFrequencyOrder_Low = new ArrayList<Long>();
			mCalDatas_High = new TreeMap<Long, SMCalData>();
			mFrequencyOrder_High = new ArrayList<Long>();
		}
		else {
			mCalDatas = new TreeMap<Long, SMCalData>();
			mFrequencyOrder = new ArrayList<Long>();
		}
		mCalCommands = new ArrayList<SMCalCommand>();
		mActionListener = actionListener;
		// Default output file, /sdcard/XCAN_DATA/CAL_DATA/VM_USER_CAL.dat, which removeCalFile
		// also deletes.
		mCalFile = new File(FILE_DIR + CAL_FILE_NAME);
		mDebugMode = false;
	}

	/**
	 * Clears the cancel flag and the queue, queues the start-up commands, rebuilds the template,
	 * and refills the frequency maps from empty, so every record starts without data.
	 */
	public void init() {
		mUserCancel = false;
		resetState();
		makeInitCommands();
		makeCalibrationCmd();
		if(!mCalFreqSeparateMode) {
			mCalDatas.clear();
	        mFrequencyOrder.clear();
	        // The stop value lies on the 10 MHz grid, so the loop covers 620, 630, … 4030 MHz
	        // inclusive.
	        for ( long i = CAL_START_FREQ ; i <= CAL_STOP_FREQ; i+=CAL_FREQ_STEP) {
	        	setItem(i);	
	        }	        
	        makeCalFrequencyOrder();
		}
		else {
			mCalDatas_Low.clear();
			mFrequencyOrder_Low.clear();
			mCalDatas_High.clear();
			mFrequencyOrder_High.clear();

			// Set <Frequency, SMCalData> map
	        for (long i = CAL_START_FREQ_LOW; i <= CAL_STOP_FREQ_LOW; i +=CAL_FREQ_STEP) {
	        	setItem(mCalDatas_Low, i);	
	        }	 
	        // This also resets mCurProcessingIdx to 0; userConfirm sets it back to -1 before a
	        // pass starts.
	        makeCalFrequencyOrder(mCalDatas_Low, mFrequencyOrder_Low);
	        
	        for (long i = CAL_START_FREQ_HIGH; i <= CAL_STOP_FREQ_HIGH; i +=CAL_FREQ_STEP) {
	        	setItem(mCalDatas_High, i);
	        }	        
	        makeCalFrequencyOrder(mCalDatas_High, mFrequencyOrder_High);
		}
	}
	
	/**
	 * Queues a cal data load request (-62) and ends with the open confirm marker. The CW power
	 * write and the receive-gain writes for paths 0 and 1 are queued only when firmware
	 * calibration is off, using the debug gains in debug mode and 20 and 26 otherwise. With the
	 * default flags the queue is [-62, CONFIRM_OPEN].
	 */
	private void makeInitCommands() {
		mCommandQueue.offer(new SMCalCommand(-62, new CalDataLoadParam((short) 1))); // cal data load
		
		if(!mFWInternalCal) {
			mCommandQueue.offer(new SMCalCommand(-83, new CwPowerWriteParam(true))); // CW power write
			
			if (mDebugMode) {
				mCommandQueue.offer(new SMCalCommand(-86, new GainWriteParam((short)0, mCalRxPath1Gain))); // gain write
				mCommandQueue.offer(new SMCalCommand(-86, new GainWriteParam((short)1, mCalRxPath2Gain)));			
			} else {
				mCommandQueue.offer(new SMCalCommand(-86, new GainWriteParam((short)0, 20)));
				mCommandQueue.offer(new SMCalCommand(-86, new GainWriteParam((short)1, 26)));
			}
		}
		mCommandQueue.offer(new SMCalCommand(TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN, null));
	}
	
	private void makeCalibrationCmd() {
		// -1 is a placeholder that setFreqCalCommand overwrites before the template is queued;
		// getTXAtten(-1) falls in the lowest band and gives 32.
		int mFreq = -1;
		
		mCalCommands.clear();
		// -92: center frequency write, -90: atten write, -81: AD value read
		mCalCommands.add(new SMCalCommand(-92, new CenterFreqWriteParam((short)1, mFreq)));
		mCalCommands.add(new SMCalCommand(-92, new CenterFreqWriteParam((short)0, mFreq)));
		mCalCommands.add(new SMCalCommand(-90, new AttenWriteParam((short)0 ,  getTXAtten(mFreq))));
		// The sleep entry delays the AD read by CAL_SLEEP_TIME after the centre-frequency and
		// atten writes are sent.
		mCalCommands.add(new SMCalCommand(TYPE_CAL_COMMAND_SLEEP, null));
		mCalCommands.add(new SMCalCommand(-81, new SMADValueReadParam((short)0)));
		// The NEXT_FREQ marker comes last, so when nextProcedure reaches it every earlier template
		// object has been polled and can be edited for the next frequency.
		mCalCommands.add(new SMCalCommand(TYPE_CAL_COMMAND_NEXT_FREQ, null));
	}
	
	/**
	 * Gives the label for the progress dialog; both bands of a standard share a label, and an
	 * unknown type gives "[Open]".
	 */
	public String getCurrentProcessingMode() {
		String mode = "[Open]";

		if(mCurProcessingType == SMCalManager.CAL_DATA_TYPE_OPEN || mCurProcessingType == SMCalManager.CAL_DATA_TYPE_OPEN_HIGH)
			mode = "[Open]";
		else if(mCurProcessingType == SMCalManager.CAL_DATA_TYPE_SHORT || mCurProcessingType == SMCalManager.CAL_DATA_TYPE_SHORT_HIGH)
			mode = "[Short]";
		else if(mCurProcessingType == SMCalManager.CAL_DATA_TYPE_LOAD || mCurProcessingType == SMCalManager.CAL_DATA_TYPE_LOAD_HIGH)
			mode = "[Load]";
		return mode;
	}
	
	/**
	 * Writes the frequency in kHz and the attenuation for the frequency in MHz into the template.
	 * For 1,350,000,000 Hz the centre-frequency params get 1,350,000 kHz and the atten write gets
	 * getTXAtten(1350) = 15. It then reports progress against the size of the full-range
	 * mFrequencyOrder.
	 */
	private void setFreqCalCommand(long frequency) {
		for (SMCalCommand msg : mCalCommands) {
			if(msg.mMessageType == -92) { // center frequency write
				((CenterFreqWriteParam)msg.mParam).mCenterFreq_kHz = (int)(frequency/1000);
			}
			else if(msg.mMessageType == -90) { // atten write
				((AttenWriteParam)msg.mParam).mAttenValue = getTXAtten((int)(frequency/1000000));
			}
		}
		mActionListener.updateCenterFreq(getCurrentProcessingMode(), frequency, mCurProcessingIdx, mFrequencyOrder.size());
	}
	
	private void pushCalCommandsOnQueue() {
		// Adds the template objects themselves, not copies, so they must not be edited until they
		// have been polled.
		mCommandQueue.addAll(mCalCommands);
	}
	
	/**
	 * Looks up attenuation for a frequency in MHz; each band's upper bound is exclusive. Bands are
	 * mostly 100 MHz wide, with 50 MHz steps between 1300 and 1400. For example, 2450 falls below
	 * 2500 and gives 18, and 4000 or more gives 11. In debug mode a nonzero mCalTxAtten replaces
	 * the table.
	 */
	private int getTXAtten(int iFreq) {
		
		if (mDebugMode && mCalTxAtten != 0)
			return mCalTxAtten;
				
		int mAttend = 0;

		if (iFreq < 700) {
			mAttend = 32;
		} else if (iFreq < 800) {
			mAttend = 32;
		} else if (iFreq < 900) {
			mAttend = 32;
		} else if (iFreq < 1000) {
			mAttend = 31;
		} else if (iFreq < 1100) {
			mAttend = 28;
		} else if (iFreq < 1200) {
			mAttend = 26;
		} else if (iFreq < 1300) { // 1200 ~ 1300
			mAttend = 26;
		} else if (iFreq < 1350) { // 1300 ~ 1350
			mAttend = 17;
		} else if (iFreq < 1400) { // 1350 ~ 1400
			mAttend = 15;
		} else if (iFreq < 1500) { // 1400 ~ 1500
			mAttend = 17;
		} else if (iFreq < 1600) {
			mAttend = 19;
		} else if (iFreq < 1700) {
			mAttend = 20;
		} else if (iFreq < 1800) {
			mAttend = 19;
		} else if (iFreq < 1900) {
			mAttend = 19;
		} else if (iFreq < 2000) {
			mAttend = 21;
		} else if (iFreq < 2100) {
			mAttend = 23;
		} else if (iFreq < 2200) {
			mAttend = 24;
		} else if (iFreq < 2300) {
			mAttend = 23;
		} else if (iFreq < 2400) {
			mAttend = 21;
		} else if (iFreq < 2500) {
			mAttend = 18;
		} else if (iFreq < 2600) {
			mAttend = 16;
		} else if (iFreq < 2700) {
			mAttend = 16;
		} else if (iFreq < 2800) {
			mAttend = 16;
		} else if (iFreq < 2900) {
			mAttend = 16;
		} else if (iFreq < 3000) {
			mAttend = 10;
		} else if (iFreq < 3100) {
			mAttend = 14;
		} else if (iFreq < 3200) {
			mAttend = 0;
		} else if (iFreq < 3300) {
			mAttend = 9;

		} else if (iFreq < 3400) {
			mAttend = 7;
		} else if (iFreq < 3500) {
			mAttend = 6;
		} else if (iFreq < 3600) {
			mAttend = 6;
		} else if (iFreq < 3700) {
			mAttend = 5;
		} else if (iFreq < 3800) {
			mAttend = 6;
		} else if (iFreq < 3900) {
			mAttend = 7;
		} else if (iFreq < 4000) {
			mAttend = 7;
		} else {
			mAttend = 11;
		}

		return mAttend;
	}
	
	/**
	 * Drops pending commands only; cal data and the processing index are left as they are.
	 */
	public void resetState() {
		mCommandQueue.clear();
	}
	
	/**
	 * Rebuilds all state, then pops and handles the first queued command, which with the default
	 * flags is the cal data load request.
	 */
	public void start() {

		init();
		
		nextProcedure();
	}
		
	/**
	 * Builds a confirm dialog: OK calls userConfirm with the same type and NO cancels the run.
	 * type is either a confirm marker code or a CAL_DATA_TYPE value.
	 */
	public void showUserConfirmPopup(int type, String str){
		XcanUserConfirmParam pm = new XcanUserConfirmParam();
		XcanUserConfirmActionListener el = new XcanUserConfirmActionListener() {
    		@Override
            public void noAction(int type) {
            	userCancel();
            }
            @Override
            public void okAction(int type) {
            	userConfirm(type);
            }
        };
        pm.mMessageType = type;
        pm.mConfirmString = str;
        // Action type 3 gives OK/NO and 1 gives OK only; because SUCCESS and FAILED share values
        // with SLEEP and NEXT_FREQ, those codes also get OK only.
        if(type != TYPE_CAL_COMMAND_SUCCESS && type != TYPE_CAL_COMMAND_FAILED)
        	pm.mActionType = 3; // OK / NO
        else
        	pm.mActionType = 1; // OK only
        		
        XcanDialogFactory.createDialog(mActivity, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_USER_CONFIRM, pm, el);		
	}
	
	/**
	 * Sets the processing type for the chosen standard, resets the frequency index to -1, queues
	 * the work for the pass and calls nextProcedure. It accepts confirm marker codes (3841–3843)
	 * and CAL_DATA_TYPE values (0–5); SUCCESS and FAILED return true with nothing queued.
	 */
	public boolean userConfirm(int type) {
		boolean retVal = false;
		short calType = 0;
		if(type == TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN || type == CAL_DATA_TYPE_OPEN) {
			mCurProcessingIdx = -1;
			mCurProcessingType = CAL_DATA_TYPE_OPEN;
			// With firmware calibration the open marker code is turned into type 0, so the band
			// checks below (type <= 2) pick the low band.
			if(mFWInternalCal) {
				calType = 0;
				type = 0;
			}
		}
		else if(type == TYPE_CAL_COMMAND_DISP_CONFIRM_SHORT || type == CAL_DATA_TYPE_SHORT) {
			mCurProcessingIdx = -1;
			mCurProcessingType = CAL_DATA_TYPE_SHORT;
			calType = 1;
		}
		else if(type == TYPE_CAL_COMMAND_DISP_CONFIRM_LOAD || type == CAL_DATA_TYPE_LOAD) {
			mCurProcessingIdx = -1;
			mCurProcessingType = CAL_DATA_TYPE_LOAD;
			calType = 2;
		}
        else if(type == CAL_DATA_TYPE_OPEN_HIGH) {
            mCurProcessingIdx = -1;
            mCurProcessingType = CAL_DATA_TYPE_OPEN_HIGH;
            calType = 3;
        }
        else if(type == CAL_DATA_TYPE_SHORT_HIGH) {
            mCurProcessingIdx = -1;
            mCurProcessingType = CAL_DATA_TYPE_SHORT_HIGH;
            calType = 4;
        }
        else if(type == CAL_DATA_TYPE_LOAD_HIGH) {
            mCurProcessingIdx = -1;
            mCurProcessingType = CAL_DATA_TYPE_LOAD_HIGH;
            calType = 5;
        }
		else if(type == TYPE_CAL_COMMAND_SUCCESS || type == TYPE_CAL_COMMAND_FAILED) {
			return true;
		}
		
		// In full-range mode the progress dialog opens at the start frequency with index 0 of the
		// total point count. In separate mode only low-band types open it; high-band passes reuse
		// the dialog that the low-band pass left open.
		if(!mCalFreqSeparateMode) {
			// Display test progress dialog
			mActionListener.openProgressDlg();
			mActionListener.updateCenterFreq(getCurrentProcessingMode(), CAL_START_FREQ, 0, mCalDatas.size());					
		}
		else {
			if(type <= 2) {
				// Display test progress dialog
				mActionListener.openProgressDlg();
			}
		}
		
		if(mFWInternalCal) {
			// -111: cal start request
			if(!mCalFreqSeparateMode) {
				// -111 asks the device to sweep the range itself; updateCalDataNNext stores the
				// points from its CalStartResMessage and moves to the next pass.
				mCommandQueue.add(new SMCalCommand(-111,
						new CalStartParam(calType, CAL_START_FREQ, CAL_STOP_FREQ, CAL_FREQ_STEP)));
			}
			else {
                // Types 0–2 sweep 620–1400 MHz and types 3–5 sweep 1300–4030 MHz, both at
                // CAL_FREQ_STEP; a type above 5 queues nothing.
                if (type <= 2) {
                    mCommandQueue.add(new SMCalCommand(-111,
                            new CalStartParam(calType, CAL_START_FREQ_LOW, CAL_STOP_FREQ_LOW, CAL_FREQ_STEP)));
                } else if (type <= 5){
                    mCommandQueue.add(new SMCalCommand(-111,
                            new CalStartParam(calType, CAL_START_FREQ_HIGH, CAL_STOP_FREQ_HIGH, CAL_FREQ_STEP)));
                }
			}
		}
		else {
			// App-stepped path: the index is -1 here, so getNextFreq returns the first frequency
			// and the template is queued for it.
			setFreqCalCommand(getNextFreq());
			pushCalCommandsOnQueue();
		}
		nextProcedure();
		retVal = true;
		return retVal;
	}
	
	/**
	 * Maps a confirm code to a label, with INVALID_TYPE for others; since the values are shared,
	 * the SLEEP code maps to SUCCESS and NEXT_FREQ maps to FAILED!.
	 */
	private String getUserConfirmTypeStr( int type) {
		String msgType = "INVALID_TYPE";
		if( type == TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN)
			msgType = "OPEN";
		else if( type == TYPE_CAL_COMMAND_DISP_CONFIRM_SHORT)
			msgType = "SHORT";
		else if( type == TYPE_CAL_COMMAND_DISP_CONFIRM_LOAD)
			msgType = "LOAD";
		else if( type == TYPE_CAL_COMMAND_SUCCESS)
			msgType = "SUCCESS";
		else if( type == TYPE_CAL_COMMAND_FAILED)
			msgType = "FAILED!";
		
		return msgType;

	}
	
	/**
	 * With the flag set, nextProcedure returns false without polling, so queued commands stay
	 * until resetState or init clears them; start clears the flag through init.
	 */
	public void userCancel() {
		mActionListener.closeProgressDlg();
		mUserCancel = true;
	}
	
	/**
	 * Holds only the most recently started sleep thread.
	 */
	Thread mSleepThread;
	/**
	 * Sleeps on a new thread and then calls nextProcedure from that thread, not from the caller's.
	 * If the thread is interrupted it prints the trace and skips nextProcedure, so the queue stops
	 * advancing until something else calls it.
	 */
	public void startSleepNNext(final long sleeptime) {
		mSleepThread = new Thread(() -> {
				try {
					Thread.sleep(sleeptime);
					nextProcedure();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		});
		mSleepThread.start();
	}
	
	/**
	 * Interrupting the last sleep thread skips its pending nextProcedure call.
	 */
	public void stopSleepThread() {
		mSleepThread.interrupt();
	}
	
	/**
	 * Pops one command and acts on it. The open marker shows a popup (or confirms at once in
	 * repeat mode), SLEEP schedules a delayed call back here, NEXT_FREQ moves to the next
	 * frequency or pass, and any other entry is sent to the device. Returns false when cancelled,
	 * when the queue is empty, when a short or load marker was taken, or when a pass ended at
	 * NEXT_FREQ; otherwise true.
	 */
	public boolean nextProcedure() {
        if (mUserCancel) return false;

        SMCalCommand message = mCommandQueue.poll();

        if (null == message) {
            return false;
        }


        if (message.mMessageType == TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN) {
        	if(mInfiniteRepeatTestMode) {
        		userConfirm(TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN);
        	}
        	else {
        		mActionListener.closeProgressDlg();
                showUserConfirmPopup(TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN, getMessage(CAL_DATA_TYPE_OPEN));
        	}
        }
        else if (message.mMessageType == TYPE_CAL_COMMAND_DISP_CONFIRM_SHORT) {
        	// Short and load marker entries are taken without action; makeInitCommands queues only
        	// the open marker.
        	return false;
        }
        else if (message.mMessageType == TYPE_CAL_COMMAND_DISP_CONFIRM_LOAD) {
        	return false;
        }
        else if (message.mMessageType == TYPE_CAL_COMMAND_SLEEP) {
        	startSleepNNext(CAL_SLEEP_TIME);
        }
        else if (message.mMessageType == TYPE_CAL_COMMAND_NEXT_FREQ) {
    		// -1 from getNextFreq means the current pass has run out of frequencies.
    		long frequency = getNextFreq();
    		if(frequency == -1) {
    			// If setNextType returns false, every pass is done and the save dialog follows;
    			// otherwise the user is asked to attach the next standard.
    			if(!setNextType()) {
	                getVSWRCalFragment();
	                mActionListener.closeProgressDlg();
	                ((XcanMainActivity)mActivity).showCalibrationSaveDialog();
    			} else {
    			    if(mInfiniteRepeatTestMode) {
    			        userConfirm(mCurProcessingType);
                    } else {
                        mActionListener.closeProgressDlg();
                        showUserConfirmPopup(mCurProcessingType, getMessage(mCurProcessingType));
                    }
                }
                return false;
    		}
    		else {
    			// Patches the template, queues it, and sends its first entry (the path 1
    			// centre-frequency write) straight away, so this one call both advances and
    			// transmits.
    			setFreqCalCommand(frequency);
        		pushCalCommandsOnQueue();
    			message = mCommandQueue.poll();

                if (null == message) {
                    return false;
                }
                mActionListener.updateTimer();
                mRFMasterMessage = makeParamRequestMessage(message);
                sendMessage(mRFMasterMessage);
    		}
        }
        else {
        	mActionListener.updateTimer();
            mRFMasterMessage = makeParamRequestMessage(message);
            sendMessage(mRFMasterMessage);
        }

        return true;
	}
	
	private void showToast(String msg, int value) {
        Toast.makeText(mActivity, msg, value).show();
	}
	
	/**
	 * Returns the listener's text for a type; load and all three high-band types share the load
	 * message, and unmatched types return null.
	 */
	private String getMessage(int type) {
       	mActivity.getResources();

       	String msg = null;
       	switch (type) {
       	case CAL_DATA_TYPE_OPEN:
       		msg = mActionListener.getInfoMessageText(TYPE_CAL_COMMAND_DISP_CONFIRM_OPEN);
       		break;
       	case CAL_DATA_TYPE_SHORT:
       		msg = mActionListener.getInfoMessageText(TYPE_CAL_COMMAND_DISP_CONFIRM_SHORT);
       		break;
       	case CAL_DATA_TYPE_LOAD:
    	case CAL_DATA_TYPE_OPEN_HIGH:
		case CAL_DATA_TYPE_SHORT_HIGH:
		case CAL_DATA_TYPE_LOAD_HIGH:
       		msg = mActionListener.getInfoMessageText(TYPE_CAL_COMMAND_DISP_CONFIRM_LOAD);
       		break;
       	case TYPE_CAL_COMMAND_SUCCESS:
       		msg = mActionListener.getInfoMessageText(TYPE_CAL_COMMAND_SUCCESS);
       		break;
       	case TYPE_CAL_COMMAND_FAILED:
       		msg = mActionListener.getInfoMessageText(TYPE_CAL_COMMAND_FAILED);
       		break;
     }
       	
       	return msg;
	}
	
	/**
	 * Does nothing for null; otherwise serialises the message to bytes and passes them to a new
	 * SendMessageTask on each call.
	 */
	public void sendMessage(RFMasterMessage message) {
		if (null == message) {
			return;
		}

		byte[] mWritebuffer = message.getBuffer();

		new SendMessageTask(mActivity, mSocketManager).execute(mWritebuffer);
	}
	
	/**
	 * The header carries the command's message type, feature id 1 and message type 0. The body
	 * repeats the type after narrowing it to a byte and widening it back to a short, so -111 stays
	 * -111, while a code above 127 would keep only its low byte.
	 */
	public RFMasterMessage makeParamRequestMessage(SMCalCommand calMessage) {
		RFMasterMessage mMessage = new RFMasterMessage();
		// feature id 1 (calibration), message type 0 (request)
		mMessage.makeMessageHeader((byte) calMessage.mMessageType,
				(byte) 1, (byte) 0);
		
		mMessage.makeCalRequestMessageBody((short) ((byte) calMessage.mMessageType), calMessage.mParam);

		return mMessage;
	}
	
	/**
	 * Copies the map keys into the list and sorts them ascending; TreeMap already iterates keys in
	 * ascending order, so the sort leaves them as they are. It also resets the shared
	 * mCurProcessingIdx to 0.
	 */
	private void makeCalFrequencyOrder(TreeMap<Long, SMCalData> mCalData, ArrayList<Long> mFreqOrder) {
		
		long iKey = 0;
		mFreqOrder.clear();		
		mCurProcessingIdx = 0;
		
		for (Entry<Long, SMCalData> entry : mCalData.entrySet()) {
	        iKey = entry.getKey();
	        mFreqOrder.add(iKey);
		}		
		Collections.sort(mFreqOrder, Comparator.naturalOrder());
	}
	
	/**
	 * Full-range counterpart: fills mFrequencyOrder from mCalDatas and resets mCurProcessingIdx to
	 * 0.
	 */
	public void makeCalFrequencyOrder() {
		
		long iKey = 0;
		mFrequencyOrder.clear();		
		mCurProcessingIdx = 0;
		
		for (Entry<Long, SMCalData> entry : mCalDatas.entrySet()) {
	        iKey = entry.getKey();
	        mFrequencyOrder.add(iKey);
		}		
		Collections.sort(mFrequencyOrder, Comparator.naturalOrder());
	}


	/**
	 * Puts the index before the first frequency and sets the type back to open.
	 */
	public void resetProcessingParam() {
		mCurProcessingIdx = -1;
		mCurProcessingType = CAL_DATA_TYPE_OPEN;
	}
	
	/**
	 * Precondition: mCurProcessingIdx must lie within mFrequencyOrder. After getNextFreq has
	 * returned -1 the index equals the size, and this call throws IndexOutOfBoundsException.
	 */
	public long getCurFreq() {
		return mFrequencyOrder.get(mCurProcessingIdx);
	}	

	/**
	 * Increments first and then reads. Starting from -1 with 342 entries it returns entry 0; once
	 * the index reaches 342 it returns -1, and later calls keep returning -1 while the index keeps
	 * growing.
	 */
	public long getNextFreq(){
		long retFreq = -1;

		mCurProcessingIdx++;

		if (mFrequencyOrder.size() > mCurProcessingIdx) {
			retFreq = mFrequencyOrder.get(mCurProcessingIdx);
		}

		return retFreq;
	}	
	
	/**
	 * Resets the index to -1, even when it returns false. Full-range order is open → short → load
	 * → done; separate order is open → open high → short → short high → load → load high → done.
	 * In repeat mode the last pass wraps to open and returns true.
	 */
	public boolean setNextType(){
		mCurProcessingIdx = -1;

		if(!mCalFreqSeparateMode) {
			switch (mCurProcessingType) {
	            case CAL_DATA_TYPE_OPEN:
	                mCurProcessingType = CAL_DATA_TYPE_SHORT;
	                break;
	            case CAL_DATA_TYPE_SHORT:
	                mCurProcessingType = CAL_DATA_TYPE_LOAD;
	                break;
	            default: 
	            	if(mInfiniteRepeatTestMode) {
	            		mCurProcessingType = CAL_DATA_TYPE_OPEN;
	            	}
	            	else {
	            		return false;
	            	}
	        }			
		}
		else {
			switch (mCurProcessingType) {
			case CAL_DATA_TYPE_OPEN:
				mCurProcessingType = CAL_DATA_TYPE_OPEN_HIGH;
				break;
			case CAL_DATA_TYPE_OPEN_HIGH:
				mCurProcessingType = CAL_DATA_TYPE_SHORT;
				break;
	        case CAL_DATA_TYPE_SHORT:
	            mCurProcessingType = CAL_DATA_TYPE_SHORT_HIGH;
	            break;
			case CAL_DATA_TYPE_SHORT_HIGH:
				mCurProcessingType = CAL_DATA_TYPE_LOAD;
				break;
	        case CAL_DATA_TYPE_LOAD:
	            mCurProcessingType = CAL_DATA_TYPE_LOAD_HIGH;
	            break;
	         default: 
	        	 if(mInfiniteRepeatTestMode) {
	        		 mCurProcessingType = CAL_DATA_TYPE_OPEN;
	        	 }
	        	 else {
	        		return false;
	        	 }
			}
		}
		
		return true;
	}
	
	public int getProcessingType() {
		return mCurProcessingType;
	}
	
	  /**
	   * Replaces the full-range map with one empty record per frequency but leaves mFrequencyOrder
	   * unchanged; an int can hold at most 2,147,483,647 Hz, about 2147 MHz.
	   */
	  public void setItems(int[] freqs){
	        mCalDatas.clear();
			for (int freq: freqs) {
				setItem(freq);
			}
		}
	    
	    /**
	     * Adds an empty record only for a new frequency, so a duplicate keeps the data already
	     * stored.
	     */
	    public void setItem(TreeMap<Long, SMCalData> calData, long freq){
	        if( !calData.containsKey( freq)){
	        	calData.put(freq, new SMCalData(freq));
	        }
	    }
	    
	    public void setItem(long freq){
	        if( !mCalDatas.containsKey(freq)){
	            mCalDatas.put(freq, new SMCalData(freq));
	        }
	    }
	    
	    /**
	     * Routes a response by its type: an AD read stores I/Q at the current frequency, a file
	     * list is logged one name at a time, and a loaded file name goes to the calibration
	     * dialog. Null and other types are ignored.
	     */
	    public void setCalValues(CalibrationResMessageAbstract msg) {
	    	SMADValueReadResMessage mCalMessage;
	    	if(msg != null && msg instanceof SMADValueReadResMessage) {
	    		mCalMessage = (SMADValueReadResMessage)msg;
	    		
	    		setValues(mCalMessage.mIData, mCalMessage.mQData);
	    	}
	    	
	    	if( msg != null && msg instanceof GetCalFileListResMessage) {
	    		GetCalFileListResMessage mCalfileListMsg = (GetCalFileListResMessage) msg;
        		for (String filename : mCalfileListMsg.mCalFiles) {
        			Log.d("Calfiles", filename);
        		}
	    	}
	    	
	    	if( msg != null && msg instanceof ReadLoadedCalFileResMessage) {
	    		ReadLoadedCalFileResMessage loadedCalFilemsg = (ReadLoadedCalFileResMessage) msg;
	    			setLoadedCalFileName(loadedCalFilemsg.mCalFile);	    		
	    	}
	    }

	    /**
	     * If the calibration dialog is not showing, the lookup gives null and the name is dropped.
	     */
	    private void setLoadedCalFileName(String calFile) {
	    	CalibrationDialogFragment mVSWRCalDialogFragment = getVSWRCalFragment();
	    	if (mVSWRCalDialogFragment != null) {
	    		mVSWRCalDialogFragment.setReadCalibration(calFile);
	    	}
		}

		/**
		 * Returns the index of the first element that contains pattern as a substring, or -1; an
		 * empty pattern matches index 0 in a non-empty array.
		 */
		public int find(String[] arr, String pattern) {
	        for (int i = 0; i < arr.length; i++) {
	            if (arr[i].contains(pattern)) {
	                return i;
	            }
	        }
	        return -1;
	    }
	    
	    /**
	     * Stores one I/Q pair at the current frequency in the full-range map. Only types 0–2
	     * select a buffer, so high-band types change nothing, and a frequency missing from the map
	     * is ignored.
	     */
	    public void setValues(float iValue, float qValue) {
	    	long iFreq = getCurFreq();
	    	SMCalData calData = mCalDatas.get(iFreq);
	    	float[] dataBuffer = null;
	    	
	    	if( calData != null ) {
	    		if(mCurProcessingType == CAL_DATA_TYPE_OPEN) {
	    			dataBuffer = calData.mOpen;
	    		}
	    		else if (mCurProcessingType == CAL_DATA_TYPE_SHORT) {
	    			dataBuffer = calData.mShort;
	    		}
	    		else if (mCurProcessingType == CAL_DATA_TYPE_LOAD) {
	    			dataBuffer = calData.mLoad;
	    		}
	    		
	    		if(dataBuffer != null) {
	    			dataBuffer[0] = iValue;
	    			dataBuffer[1] = qValue;
	    		}
	    	}	    		    	 
	    }

		/**
		 * Stores the values returned for one frequency and creates a record if the frequency is
		 * new. In separate mode types 0–2 use the low map and 3–5 the high map; the -1 that
		 * convertCalType returns for an unknown mode also goes to the low map but selects no
		 * buffer.
		 */
		public void setValues(long iFreq, int iCalType, float[] iValue) {
			SMCalData calData = null;
			if(iValue == null) {
				return;
			}			
			if( !mCalFreqSeparateMode) {
				calData = mCalDatas.get(iFreq);
				if(calData == null) {
					setItem(iFreq);
					calData = mCalDatas.get(iFreq);
				}
			}
			else {
				if(iCalType <= 2) {
					calData = mCalDatas_Low.get(iFreq);
				}
				else if(iCalType <= 5) {
					calData = mCalDatas_High.get(iFreq);
				}
				if(calData == null) {
					if(iCalType <= 2) {
						setItem(mCalDatas_Low, iFreq);
						calData = mCalDatas_Low.get(iFreq);
					}
					else if(iCalType <= 5) {
						setItem(mCalDatas_High, iFreq);
						calData = mCalDatas_High.get(iFreq);
					}
				}
			}

	    	float[] dataBuffer = null;
			float[] lowGainDataBuffer = null;
	    	
	    	if( calData != null ) {
	    		if(iCalType == CAL_DATA_TYPE_OPEN || iCalType == CAL_DATA_TYPE_OPEN_HIGH) {
	    			dataBuffer = calData.mOpen;
					lowGainDataBuffer = calData.mLowGainOpen;
	    		}
	    		else if (iCalType == CAL_DATA_TYPE_SHORT || iCalType == CAL_DATA_TYPE_SHORT_HIGH) {
	    			dataBuffer = calData.mShort;
					lowGainDataBuffer = calData.mLowGainShort;
	    		}
	    		else if ( iCalType == CAL_DATA_TYPE_LOAD || iCalType == CAL_DATA_TYPE_LOAD_HIGH) {
	    			dataBuffer = calData.mLoad;
					lowGainDataBuffer = calData.mLowGainLoad;
	    		}

	    		if( dataBuffer != null ) {
					 if(RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN) {
						 if(iValue.length == 4) {
						 	dataBuffer[0] = iValue[0];
							dataBuffer[1] = iValue[1];
							lowGainDataBuffer[0] = iValue[2];
							lowGainDataBuffer[1] = iValue[3];
						 }
					} else {
					 	int numBytes = Math.min(dataBuffer.length, iValue.length);
						System.arraycopy(iValue, 0, dataBuffer, 0, numBytes);
					 }
	    		}
	    	}
		}

		/**
		 * Maps modes 0–5 to the matching CAL_DATA_TYPE and also sets mCurProcessingType as a side
		 * effect; any other mode returns -1 and leaves the type unchanged.
		 */
		private int convertCalType(short messageCalMode) {
			int iCalType = -1;
			switch(messageCalMode) {
				case 0:
					iCalType = CAL_DATA_TYPE_OPEN;
					mCurProcessingType = iCalType;
					break;
				case 1:
					iCalType = CAL_DATA_TYPE_SHORT;
					mCurProcessingType = iCalType;
					break;
				case 2:
					iCalType = CAL_DATA_TYPE_LOAD;
					mCurProcessingType = iCalType;
					break;
				case 3:
					iCalType = CAL_DATA_TYPE_OPEN_HIGH;
					mCurProcessingType = iCalType;
					break;
				case 4:
					iCalType = CAL_DATA_TYPE_SHORT_HIGH;
					mCurProcessingType = iCalType;
					break;
				case 5:
					iCalType = CAL_DATA_TYPE_LOAD_HIGH;
					mCurProcessingType = iCalType;
					break;
			}
			return iCalType;
		}
		
		/**
		 * Stores every returned point, then advances. When passes remain, low-band passes wait for
		 * the user's popup answer while high-band passes start at once through userConfirm, so in
		 * separate mode the user is asked once per standard. A count of zero stores nothing but
		 * still advances.
		 */
		public void updateCalDataNNext(CalStartResMessage message) {
			if(RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN) {
				for(int i = 0; i < message.mCalDataCount; i++) {
					setValues((long) message.mCalDatas[i].mCalFreq, convertCalType(message.mCalMode), new float[]{message.mCalDatas[i].mIData, message.mCalDatas[i].mQData,
							message.mCalDatas[i].mLowGainIData, message.mCalDatas[i].mLowGainQData});
				}
			} else {
				for(int i = 0; i < message.mCalDataCount; i++) {
					setValues((long) message.mCalDatas[i].mCalFreq, convertCalType(message.mCalMode), new float[]{message.mCalDatas[i].mIData, message.mCalDatas[i].mQData});
				}
			}
			
			// false means the last pass has finished, so the save dialog follows.
			if(!setNextType()) 
			{
				mActionListener.closeProgressDlg();
	            ((XcanMainActivity)mActivity).showCalibrationSaveDialog();
			}
			else
			{
			    if(mInfiniteRepeatTestMode) {
			        userConfirm(mCurProcessingType);
                } else {
					if(!mCalFreqSeparateMode) {
		                mActionListener.closeProgressDlg();
		                showUserConfirmPopup(mCurProcessingType, getMessage(mCurProcessingType));
					}
					else {
						if(mCurProcessingType <= 2) {
							mActionListener.closeProgressDlg();
			                showUserConfirmPopup(mCurProcessingType, getMessage(mCurProcessingType));
						}
						else if (mCurProcessingType <= 5){
							 userConfirm(mCurProcessingType);
						}
					}
                }
            }
			
		}
		
	    /**
	     * Looks up the full-range map only; the int frequency in Hz is widened to long.
	     */
	    public SMCalData getCalData(int iFreq) {
	    	SMCalData calData = null;
	    	calData = mCalDatas.get((long) iFreq);
	    	return calData;
	    }
	    
	    /**
	     * Today's date as yyyy-MM-dd in the default locale, used for the file's Date line.
	     */
	    private String getTimeData() {
	    	Date time = new Date();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            return fmt.format(time);    	
	    }
	    
	    /**
	     * Builds one record: "@ <Hz>", then a line of the open, short and load values, each
	     * preceded by a tab and printed with six decimals in US format. For example, open {0.5,
	     * -0.25} starts the line with "\t0.500000\t-0.250000". When the frequency equals
	     * LOW_BAND_MAX_CAL_FILE_FREQ the constant is printed, which is the same number.
	     */
	    private String getResultFileFormat (SMCalData iCalData) {
			final String TAB = "\t";
	        final String LineFeed = "\n";	        
            StringBuilder result = new StringBuilder("");

	    	if(iCalData.mFrequencyHz == LOW_BAND_MAX_CAL_FILE_FREQ) {
	    		result.append("@ " + LOW_BAND_MAX_CAL_FILE_FREQ);
	    	}
	    	else {
	    		result.append("@ " + iCalData.mFrequencyHz);
	    	}			
		    result.append(LineFeed);
	        
	        for (float value : iCalData.mOpen) {
                result.append(TAB);
                result.append(String.format(Locale.US, "%.6f", value));
            }
            
            for (float value : iCalData.mShort) {
                result.append(TAB);
                result.append(String.format(Locale.US, "%.6f", value));
            }
            
            for (float value : iCalData.mLoad) {
                result.append(TAB);
                result.append(String.format(Locale.US, "%.6f", value));
            }
            
            result.append(LineFeed);

	        return result.toString();
	    }

	/**
	 * Same layout as getResultFileFormat, built from the low-gain open, short and load arrays.
	 */
	private String getLowGainResultFileFormat (SMCalData iCalData) {
		final String TAB = "\t";
		final String LineFeed = "\n";
		StringBuilder result = new StringBuilder("");

		if(iCalData.mFrequencyHz == LOW_BAND_MAX_CAL_FILE_FREQ) {
			result.append("@ " + LOW_BAND_MAX_CAL_FILE_FREQ);
		}
		else {
			result.append("@ " + iCalData.mFrequencyHz);
		}
		result.append(LineFeed);

		for (float value : iCalData.mLowGainOpen) {
			result.append(TAB);
			result.append(String.format(Locale.US, "%.6f", value));
		}

		for (float value : iCalData.mLowGainShort) {
			result.append(TAB);
			result.append(String.format(Locale.US, "%.6f", value));
		}

		for (float value : iCalData.mLowGainLoad) {
			result.append(TAB);
			result.append(String.format(Locale.US, "%.6f", value));
		}

		result.append(LineFeed);

		return result.toString();
	}

    /**
     * Header row: "!rc-table = ", then a line of column numbers each preceded by a tab; for a
     * count of 6 that line is "\t0\t1\t2\t3\t4\t5".
     */
    private String getRCTableFormat (int iCalCount) {
		final String TAB = "\t";
		final String LineFeed = "\n";
		StringBuilder result = new StringBuilder("");

        result.append("!rc-table = ");
        result.append(LineFeed);

        for( int i = 0; i < iCalCount; i++) {
            result.append(TAB);
            result.append(i);
        }

		result.append(LineFeed);

        return result.toString();
    }
		
    /**
     * Finds the calibration dialog by its tag; the result is null when the dialog is not attached.
     */
    public CalibrationDialogFragment getVSWRCalFragment() {
        return (CalibrationDialogFragment)mActivity.getFragmentManager().findFragmentByTag(DialogType.DIALOG_CALIBRATION.toString());
    }
	
    /**
     * Clears the data and frequency order of the active mode only.
     */
    public void clearCalData() {
        if(!mCalFreqSeparateMode) {
            mCalDatas.clear();
            mFrequencyOrder.clear();
        }
        else {
            mCalDatas_Low.clear();
            mFrequencyOrder_Low.clear();
            mCalDatas_High.clear();
            mFrequencyOrder_High.clear();
        }
    }
    
	/**
	 * Deletes the default output file if it exists.
	 */
	public void removeCalFile() {
		if(mCalFile.exists()) {
			mCalFile.delete();
		}
	}
	
	
	/**
	 * 
	 * @return true: success, false: fails
	 */
	public boolean makeCalFile() {
		return makeCalFile(FILE_DIR, CAL_FILE_NAME);
	}
	
	/**
	 * 
	 * @param fileName
	 * @return true: success, false: fails
	 */
	public boolean makeCalFile(String fileName) {
		return makeCalFile(FILE_DIR, fileName);
	}

	/**
	 * 
	 * @param filePath
	 * @param fileName
	 * @return true: success, false: fails
	 */
    public boolean makeCalFile(String filePath,  String fileName) {
        // Creates the directory if it is missing and refuses to write when there is no data. It
        // then writes the header, [vm-offset-low], and in separate mode [vm-offset-high], plus two
        // low-gain sections when low-gain support is on. Each section is an rc-table row followed
        // by one record per frequency in ascending order. Returns false on empty data or
        // IOException, and the writer is closed in finally.
        BufferedWriter mBufferedWriter = null;

        try {
        	File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
            
        	if( !mCalFreqSeparateMode) {
	        	// Nothing is written when there is no data.
	        	if(mCalDatas.size() == 0) {
	                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_cal_data_not_exist), Toast.LENGTH_SHORT).show();
	                return false;
	        	}
        	}
        	else {
        		// In separate mode only the low map is checked, so an empty high map still
        		// produces a file.
        		if(mCalDatas_Low.size() == 0) {
        			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_cal_data_not_exist), Toast.LENGTH_SHORT).show();
                    return false;
        		}

        	}     	                     
            // The name is joined with "/", and FILE_DIR already ends in one, so default paths hold
            // a double slash; FileWriter overwrites an existing file.
            mBufferedWriter = new BufferedWriter(new FileWriter(filePath + "/" + fileName));


            final String strDateFormat = getTimeData();
            
            mBufferedWriter.write("#title = VSWR_METER VM calibration data\n");
            mBufferedWriter.write("#comment = '#'\n");
            mBufferedWriter.write("\n[FileInfo]\n");
            mBufferedWriter.write("Project = VSWR_METER\n");
            mBufferedWriter.write("Type = VM Calibration\n");
            mBufferedWriter.write("Version = 1.2\n");
            mBufferedWriter.write("Date = " + strDateFormat + "\n");
            mBufferedWriter.write("\n[GeneralInfo]\n");
            // There is no newline here because the next write begins with one.
            mBufferedWriter.write("GlobalOffset = 0.0");
            mBufferedWriter.write("\n[vm-offset-low]\n");
            mBufferedWriter.write(getRCTableFormat(CAL_DATA_TOTAL_COUNT));
        	if( !mCalFreqSeparateMode) {
	            for (Entry<Long, SMCalData> calData : mCalDatas.entrySet()) {
	                calData.getKey();
	                SMCalData value = calData.getValue();

	                if (null != value) {
	                    mBufferedWriter.write(getResultFileFormat(value));
	                }
	            }
        	}
        	else{
        		for (Entry<Long, SMCalData> calData : mCalDatas_Low.entrySet()) {
	                calData.getKey();
	                SMCalData value = calData.getValue();

	                if (null != value) {
	                    mBufferedWriter.write(getResultFileFormat(value));
	                }
	           }
        		
        		mBufferedWriter.write("\n[vm-offset-high]\n");
                mBufferedWriter.write(getRCTableFormat(CAL_DATA_TOTAL_COUNT));
	            for (Entry<Long, SMCalData> calData : mCalDatas_High.entrySet()) {
	                calData.getKey();
	                SMCalData value = calData.getValue();

	                if (null != value) {
	                    mBufferedWriter.write(getResultFileFormat(value));
	                }	                
	            }

				// The low-gain sections walk the same two band maps but write the low-gain arrays
				// instead of the normal ones.
				if(RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN) {
					mBufferedWriter.write("\n[vm-offset-lowB-lowG]\n");
					mBufferedWriter.write(getRCTableFormat(CAL_DATA_TOTAL_COUNT));
					for (Entry<Long, SMCalData> calData : mCalDatas_Low.entrySet()) {
						calData.getKey();
						SMCalData value = calData.getValue();

						if (null != value) {
							mBufferedWriter.write(getLowGainResultFileFormat(value));
						}
					}

					mBufferedWriter.write("\n[vm-offset-highB-lowG]\n");
					mBufferedWriter.write(getRCTableFormat(CAL_DATA_TOTAL_COUNT));
					for (Entry<Long, SMCalData> calData : mCalDatas_High.entrySet()) {
						calData.getKey();
						SMCalData value = calData.getValue();

						if (null != value) {
							mBufferedWriter.write(getLowGainResultFileFormat(value));
						}
					}
				}
        	}

            mBufferedWriter.flush();
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_cal_file_save_ok), Toast.LENGTH_SHORT).show();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
        	if (mBufferedWriter != null) {
        		try { mBufferedWriter.close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }        
    }
    
    public void setDebugMode(boolean bFlag){
    	mDebugMode = bFlag;
    }
    
    public boolean isDebugMode(){
    	return mDebugMode;
    }

	/**
	 * Debug only: converts MHz to Hz and rewrites the static full-range limits shared by all
	 * instances. For example, 700, 800, 5 gives 21 points from 700 to 800 MHz. The change takes
	 * effect at the next init and only in full-range mode.
	 */
	public void setCalFreq(long startFreq_MHz, long stopFreq_MHz, long intervalFreq_MHz) {
    	if(!mDebugMode)
    		return;
    	
    	CAL_START_FREQ = startFreq_MHz * 1000000L;
    	CAL_STOP_FREQ = stopFreq_MHz * 1000000L;
    	CAL_FREQ_STEP = intervalFreq_MHz * 1000000L;
    }

	/**
	 * Debug only: a nonzero value overrides getTXAtten's table, and zero restores the table.
	 */
	public void setTxAtten(int readTxAtten) {
    	if(!mDebugMode)
    		return;    	
    	mCalTxAtten = readTxAtten;
	}

	/**
	 * Debug only: paths 0 and 1 set the gains that makeInitCommands writes when firmware
	 * calibration is off; any other path sets mCalRxGain.
	 */
	public void setRxGain(int path, int readRxGain) {
    	if(!mDebugMode)
    		return;

    	if(path == 0) {
    		mCalRxPath1Gain = readRxGain;
    	}
    	else if (path == 1){
    		mCalRxPath2Gain = readRxGain;    		
    	}
    	else {
    		mCalRxGain = readRxGain;
    	}    	
	}
}
