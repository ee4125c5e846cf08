/*
 * Drives the main measurement screen: it finds the title bar, control panel and CW panel views in
 * the activity, wires every button to one onClick switch, and keeps their look in step with the
 * graph fragment and the socket connection. Title clicks switch between the VSWR, DTF and CW modes
 * held in mCtrlGraphMode. Control clicks set the per-mode graph and scale types stored in
 * GraphFragment, then forward zoom actions to mActListener. Socket state changes arrive through
 * socketStateChanged and redraw the Wi-Fi, battery and start/stop controls. Most measurement and
 * save requests are sent through mActivity, and many steps only act when the socket manager
 * reports state 2.
 */
package com.alvivo.xcan.mobile.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterSocketManager;
import com.alvivo.rfm.lib.message.body.CheckBatteryMsgBody;
import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.rfm.lib.parameter.XcanCWParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.app.SocketStateListener;
import com.alvivo.xcan.mobile.controller.fragment.FragmentController;
import com.alvivo.xcan.mobile.ui.dialog.SystemMenuDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class UiMain implements View.OnClickListener, SocketStateListener {

    //VSWR /DTF / CW
    public static final int MODE_VSWR = 1;
    /**
     * The MODE_* values are written to mCtrlGraphMode and XcanMainActivity.mCurrentTech, passed to
     * GraphFragment as the key of each tab's stored settings, and switched on in getMeasureName to
     * name capture files.
     */
    public static final int MODE_DTF = 2;
    public static final int MODE_CW = 3;

    //VSWR, Return Loss
    public static final int VSWR = 0;
    /**
     * Graph types stored per mode in GraphFragment. RETURN_LOSS greys out and disables the scale
     * and reference-level buttons; VSWR enables them again.
     */
    public static final int RETURN_LOSS = 1;

    //Scale up/down
    public static final int SCALE = 0;
    /**
     * Scale types stored per mode in GraphFragment. The same two values are compared against
     * GraphFragment.getUpDownType to choose between the up/down arrow group (REF_LVL) and the
     * scale group (SCALE).
     */
    public static final int REF_LVL = 1;

    /**
     * These are static, so every UiMain constructor overwrites them with the current layout's
     * buttons. Each start or stop path shows exactly one of the two.
     */
    public static LinearLayout mStartButton;
    public static LinearLayout mStopButton;

    public static final int SUB_MENU_TITLE = 0;
    public static final int SUB_MENU_SAVE_RECALL = 1;

    /**
     * Set to SUB_MENU_TITLE by the title menu button and to SUB_MENU_SAVE_RECALL by the capture
     * button. In both cases it is set before the menu fragment is put into fragment_menu_layout.
     */
    public static int mCtrlSubMenu = SUB_MENU_TITLE;

    public Resources mRes;

    //XCAN MAIN UI
    public ViewGroup mTitleLayout;
    private ImageButton mTitleMenu;
    private ImageButton mTitleSystemMenu;
    private ImageButton mTitleUSBConnect;
    private ImageButton mTitleWifiConnect;
    private ImageButton mTitleWifiDisConnect;
    private TextView mTitleWifiSSID;
    private ImageButton mScreenCapture;

    public LinearLayout mTitleVSWR;
    public LinearLayout mTitleDTF;
    private LinearLayout mTitleCW;
    private TextView mTitleVSWRText;
    private TextView mTitleDTFText;
    private TextView mTitleCWText;
    private ImageButton mTitleBattery;
    private TextView mTitleBatteryRemain;
    public ViewGroup mOverlayLayout;
    public ViewGroup mTitleOverlayLayout;

    /**
     * Current tab, one of MODE_VSWR, MODE_DTF or MODE_CW. loadTitleLayout starts it at MODE_VSWR,
     * and only setVSWRtitle, setDTFtitle and setCWGtitle change it.
     */
    public int mCtrlGraphMode;
    public int mCtrlGraphType;

    /**
     * Remaining-charge value compared in updateBatteryStatus. It is seeded with -9999 in
     * loadTitleLayout, so the first report differs from it.
     */
    private int mBatteryRemain;
    private int mBatteryConnectStatus;
    private int mBatteryStatus;
    private int mBatteryPrevStatus;

    private String mPreConnectedSSID;

    public XcanMainActivity mActivity;
    public FragmentController mFragmentController;
    public GraphFragment mGraphFragment;
    public UiMainActionListener mActListener;

    // Fragment
    private Fragment mFragment;

    public FragmentTransaction mTransaction;

    private BroadcastReceiver mWiFiRssiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiInfo.getRssi();
            int numberOfLevels = 4;
            WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
        }
    };

    //Main
    public View mMainLayout;
    private View mGraphLayout;
    /**
     * The socket state flags here are read and also written directly by this class, for example
     * set to 3 in setTitleWifiName and to 0 in disconnectSocket.
     */
    private RFMasterSocketManager mAppSocketManager;
    //Layout
    private View mControlLayout;
    private LinearLayout mCtrlVSWR;
    private TextView mCtrlVSWRText;

    private LinearLayout mCtrlReturnLoss;
    private TextView mCtrlReturnLossText;

    private LinearLayout mCtrlRefLvl;
    private TextView mCtrlRefLvlText;
    private LinearLayout mCtrlUpdownLayout;
    private LinearLayout mCtrlGraphUp;
    private LinearLayout mCtrlGraphDown;

    private LinearLayout mCtrlScale;
    private TextView mCtrlScaleText;
    private LinearLayout mCtrlScaleLayout;
    private LinearLayout mCtrlScaleUp;
    private LinearLayout mCtrlScaleDown;
    private ViewGroup mCtrlSavePDFLayout;

    public static final int BATTERY_CABLE_CONNECTED = 1;
    public static final int BATTERY_CABLE_DISCONNECTED = 0;
    public static final int BATTERY_CABLE_NONE = 3;

    public static final int BATTERY_EMPTY = 0;
    public static final int BATTERY_LOW = 1;
    public static final int BATTERY_MID = 2;
    public static final int BATTERY_HIGH = 3;
    public static final int BATTERY_CHARGE_FULL = 2; // 배터리 잔량이 100%인 상태로 주기기에 연결됨.
    public static final int BATTERY_FULL = 4;
    public static final int BATTERY_INIT = 99;

    /**
     * Upper bounds for the battery icon bands, compared with a strict greater-than. For example, a
     * remain of 1624 is not above HIGH but is above MID, so it gets the two-thirds icon and
     * BATTERY_MID.
     */
    public static final int BATTERY_THRESHOLD_LOW = 406;
    public static final int BATTERY_THRESHOLD_MID = 1015;
    public static final int BATTERY_THRESHOLD_HIGH = 1624;

    // For Animation
    public ImageView mLoadingIcon;
    public AnimationDrawable mLoadingViewAnim;

    /**
     * Used in milliseconds, both as the Thread.sleep time in startSleep and as the postDelayed
     * delay before disconnectSocket runs.
     */
    public static final int SLEEP_TIME = 10;

    private Thread mSleepThread;

    public ViewGroup mCWLayout;
    private LinearLayout mCWStartLayout;
    private LinearLayout mCWStopLayout;
    private TextView mCWStart;
    private TextView mCWStop;
    private ViewGroup mCWCtrlLayout;
    private ViewGroup mCWAddInfoLayout;
    private TextView mCWFrequency;
    private TextView mCWPower;

    public ViewGroup mVSWRDTFLayout;

    /**
     * Must run after AppController.Instance holds the activity and socket manager, and after the
     * activity has created mGraphFragment, because initControllerView and enableSaveButton use
     * that fragment during construction.
     */
    public UiMain() {

        AppController controller = AppController.Instance;
        // Registering first means socketStateChanged can be called on this object from now on. Any
        // call that came before the fields below were set would find them null.
        controller.registerSocketStateListener(this);

        mActivity = controller.mActivity;
        mMainLayout = mActivity.findViewById(R.id.xcan_main);
        mGraphLayout = mActivity.findViewById(R.id.content_layout);
        mAppSocketManager = AppController.Instance.mSocketManager;
        mFragmentController = new FragmentController(mActivity, this);
        mFragment = null;
        mGraphFragment = mActivity.mGraphFragment;

        mRes = mActivity.getResources();

        loadTitleLayout(mActivity);

        // Parent of both graph layouts. setVSWRtitle and setDTFtitle show it, and setCWGtitle
        // hides it in favour of mCWLayout.
        mVSWRDTFLayout = (ViewGroup) mMainLayout.findViewById(R.id.xcan_vswr_dtf_layout);

        //Controller
        mControlLayout = mActivity.findViewById(R.id.control_layout);

        mCtrlVSWR = mControlLayout.findViewById(R.id.ctrl_graph_type_vswr);
        mCtrlVSWR.setOnClickListener(this);
        mCtrlVSWRText = mControlLayout.findViewById(R.id.ctrl_graph_type_vswr_text);

        mCtrlReturnLoss = mControlLayout.findViewById(R.id.ctrl_graph_type_return_loss);
        mCtrlReturnLoss.setOnClickListener(this);
        mCtrlReturnLossText = mControlLayout.findViewById(R.id.ctrl_graph_type_return_loss_text);

        mCtrlRefLvl = mControlLayout.findViewById(R.id.ctrl_ref_lvl);
        mCtrlRefLvl.setOnClickListener(this);
        mCtrlRefLvlText = mControlLayout.findViewById(R.id.ctrl_ref_lvl_text);

        mCtrlUpdownLayout = mControlLayout.findViewById(R.id.ctrl_graph_updown_layout);
        mCtrlGraphUp = mControlLayout.findViewById(R.id.ctrl_graph_up);
        mCtrlGraphUp.setOnClickListener(this);
        mCtrlGraphDown = mControlLayout.findViewById(R.id.ctrl_graph_down);
        mCtrlGraphDown.setOnClickListener(this);

        mCtrlScale = mControlLayout.findViewById(R.id.ctrl_scale);
        mCtrlScale.setOnClickListener(this);
        mCtrlScaleText = mControlLayout.findViewById(R.id.ctrl_scale_text);
        mCtrlScaleLayout = mControlLayout.findViewById(R.id.ctrl_graph_scale_layout);
        mCtrlScaleUp = mControlLayout.findViewById(R.id.ctrl_scale_up);
        mCtrlScaleUp.setOnClickListener(this);
        mCtrlScaleDown = mControlLayout.findViewById(R.id.ctrl_scale_down);
        mCtrlScaleDown.setOnClickListener(this);

        // Start/Stop/Save Controller
        mStartButton = mControlLayout.findViewById(R.id.ctrl_start);
        mStartButton.setOnClickListener(this);
        mStopButton = mControlLayout.findViewById(R.id.ctrl_stop);
        // The stop button starts hidden. Every later path keeps the pair mutually exclusive:
        // startMeasurement shows stop, and all stop/reset paths show start.
        mStopButton.setVisibility(View.GONE);
        mStopButton.setOnClickListener(this);

        mCtrlSavePDFLayout = mControlLayout.findViewById(R.id.ctrl_save_control_layout);
        // When PDF saving is off, the save buttons get no click listeners and their layout is
        // hidden. Their cases in onClick are then not reached from these views.
        if (RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF) {
            mControlLayout.findViewById(R.id.ctrl_save_view).setOnClickListener(this);
            mControlLayout.findViewById(R.id.ctrl_save_end).setOnClickListener(this);

            mCtrlSavePDFLayout.setVisibility(View.VISIBLE);
            // Both save buttons start disabled, and enableSaveButton also turns off touch on both
            // graphs until a later call enables it.
            enableSaveButton(false, false);
        } else {
            mCtrlSavePDFLayout.setVisibility(View.GONE);
        }

        // Relies on loadTitleLayout having set mCtrlGraphMode to MODE_VSWR, so setListener picks
        // the VSWR graph's action listener.
        initControllerView();

        mOverlayLayout = mMainLayout.findViewById(R.id.overlay_layout);
        // The overlay sits over the screen while a sub-menu is open. Returning true consumes the
        // touch, so any tap outside the menu closes it and never reaches the views below.
        mOverlayLayout.setOnTouchListener((View.OnTouchListener) (view, event) -> {
            CloseSubMenu();
            return true;
        });

        mTitleOverlayLayout = mMainLayout.findViewById(R.id.title_overlay_layout);
        // While the title dim overlay is shown, it swallows every touch so that title buttons
        // cannot be pressed. It has no action of its own.
        mTitleOverlayLayout.setOnTouchListener((View.OnTouchListener) (view, event) -> {
            return true;
        });

        // Smaller text for the Japanese locale
        if (Locale.getDefault().equals(Locale.JAPAN)) {
            mCtrlReturnLossText.setTextSize(15);
            mCtrlScaleText.setTextSize(15);
        }

        // Runs last because setCWPower inside it reads mRes and mActivity and finds buttons under
        // mMainLayout, which are all set above.
        loadCWLayout(mActivity, mMainLayout);
    }

    /**
     * Shows or hides the overlay view that dims the title area.
     *
     * @param isShow whether the dimming overlay is shown
     */
    public void setTitleDimShowState(boolean isShow) {
        if (isShow) {
            mTitleOverlayLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleOverlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Besides finding the title views, this sets the initial tab and sub-menu state and the
     * battery sentinels that updateBatteryStatus compares against.
     */
    private void loadTitleLayout(Activity activity) {
        mCtrlGraphMode = MODE_VSWR;
        mCtrlSubMenu = SUB_MENU_TITLE;

        mTitleLayout = activity.findViewById(R.id.title_layout);

        mTitleVSWR = (LinearLayout) mTitleLayout.findViewById(R.id.title_vswr);
        mTitleVSWRText = (TextView) mTitleLayout.findViewById(R.id.title_vswr_text);
        mTitleVSWR.setOnClickListener(this);

        // XCAN 3 title
        mTitleDTF = mTitleLayout.findViewById(R.id.title_dtf);
        mTitleDTFText = mTitleLayout.findViewById(R.id.title_dtf_text);
        mTitleDTF.setOnClickListener(this);

        mTitleCW = mTitleLayout.findViewById(R.id.title_cw);

        // Only the CW tab's visibility depends on the feature flag. Its click listener is still
        // attached, so onClick can still reach the title_cw case if the view is shown another way.
        if (RFMasterConstant.FEATURE_SUPPORT_CW) {
            mTitleCW.setVisibility(View.VISIBLE);
        } else {
            mTitleCW.setVisibility(View.GONE);
        }

        mTitleCWText = mTitleLayout.findViewById(R.id.title_cw_text);
        mTitleCW.setOnClickListener(this);

        mTitleWifiConnect = mTitleLayout.findViewById(R.id.title_wifi_state_icon_connect);
        mTitleWifiConnect.setOnClickListener(this);

        mTitleWifiDisConnect = mTitleLayout.findViewById(R.id.title_wifi_state_icon_disconnect);
        mTitleWifiDisConnect.setOnClickListener(this);
        mTitleWifiSSID = (TextView) mTitleLayout.findViewById(R.id.title_wifi_ssid);

        mTitleUSBConnect = mTitleLayout.findViewById(R.id.title_wifi_state_icon_connect);
        mTitleUSBConnect.setOnClickListener(this);

        mScreenCapture = mTitleLayout.findViewById(R.id.title_capture);
        mScreenCapture.setOnClickListener(this);

        mTitleSystemMenu = mTitleLayout.findViewById(R.id.title_system_menu);
        mTitleSystemMenu.setOnClickListener(this);

        mTitleMenu = mTitleLayout.findViewById(R.id.title_menu);
        mTitleMenu.setOnClickListener(this);

        mTitleBattery = (ImageButton) mTitleLayout.findViewById(R.id.title_battery);
        mTitleBatteryRemain = (TextView) mTitleLayout.findViewById(R.id.title_battery_remain);


        // The battery fields start at sentinel values, BATTERY_CABLE_NONE and BATTERY_INIT, that
        // none of the update paths produce. This marks that no battery report has been handled
        // yet.
        mBatteryConnectStatus = BATTERY_CABLE_NONE;
        mBatteryStatus = BATTERY_INIT;
        mBatteryRemain = -9999;

        // Touching empty title space closes any open sub-menu. Returning true stops the touch from
        // going further.
        mTitleLayout.setOnTouchListener((View.OnTouchListener) (view, event) -> {
            CloseSubMenu();
            return true;
        });

    }

    /**
     * Builds the CW panel: start/stop buttons, the loading animation, and the frequency and power
     * readouts. The readouts are filled from the activity's current mCWParameter.
     */
    private void loadCWLayout(XcanMainActivity activity, View main_view) {

        //CW
        mCWLayout = (ViewGroup) main_view.findViewById(R.id.cw_content_layout);
        mCWStartLayout = (LinearLayout) mCWLayout.findViewById(R.id.cw_start_layout);
        mCWStopLayout = (LinearLayout) mCWLayout.findViewById(R.id.cw_stop_layout);
        mCWStart = (TextView) mCWLayout.findViewById(R.id.cw_start);
        mCWStop = (TextView) mCWLayout.findViewById(R.id.cw_stop);
        mCWStart.setOnClickListener(this);
        mCWStop.setOnClickListener(this);

        mLoadingIcon = (ImageView) mCWLayout.findViewById(R.id.cw_animation_imageview);
        mLoadingIcon.setVisibility(View.VISIBLE);
        mLoadingIcon.setBackgroundResource(R.drawable.cw_animation);
        // The AnimationDrawable is the view's background after setBackgroundResource, and it is
        // kept so socketStateChanged can stop it on disconnect.
        mLoadingViewAnim = (AnimationDrawable) mLoadingIcon.getBackground();

        mCWCtrlLayout = (ViewGroup) main_view.findViewById(R.id.cw_power_ctrl_layout);

        mCWAddInfoLayout = (ViewGroup) main_view.findViewById(R.id.additional_info_layout);

        mCWFrequency = (TextView) main_view.findViewById(R.id.cw_frequency_value);
        mCWPower = (TextView) main_view.findViewById(R.id.cw_power_value);

        setCWFrequency(activity.mCWParameter.mCenterFreq);
        setCWPower(activity.mCWParameter.mPower_dBm);

        // Without CW power support, the power controls and the power readout are hidden. Their
        // click listeners below are still set.
        if (!RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER) {
            mCWCtrlLayout.setVisibility(View.GONE);
            mMainLayout.findViewById(R.id.cw_power_layout).setVisibility(View.GONE);
        }

        main_view.findViewById(R.id.cw_power_plus_5).setOnClickListener(this);
        main_view.findViewById(R.id.cw_power_minus_5).setOnClickListener(this);
        main_view.findViewById(R.id.cw_power_plus_1).setOnClickListener(this);
        main_view.findViewById(R.id.cw_power_minus_1).setOnClickListener(this);
    }

    /**
     * isSaveEnable controls the save-view button and whether both VSWR and DTF graphs accept
     * touch. isSave separately controls the save-end button. Each button and every descendant view
     * is enabled or disabled.
     */
    public void enableSaveButton(boolean isSaveEnable, boolean isSave) {
        if (mMainLayout != null) {
            enableDisableViewGroup((ViewGroup) mControlLayout.findViewById(R.id.ctrl_save_view), isSaveEnable);
            mControlLayout.findViewById(R.id.ctrl_save_view).setEnabled(isSaveEnable);

            mGraphFragment.mSiteMasterVSWR.mIsTouch = isSaveEnable;
            mGraphFragment.mSiteMasterDTF.mIsTouch = isSaveEnable;

            enableDisableViewGroup((ViewGroup) mControlLayout.findViewById(R.id.ctrl_save_end), isSave);
            mControlLayout.findViewById(R.id.ctrl_save_end).setEnabled(isSave);
        }
    }

    /**
     * Sets both VSWR and DTF to graph type VSWR (0) and scale type REF_LVL (1). It then styles the
     * VSWR and Ref Level buttons as pressed so the panel matches those stored values.
     */
    private void initControllerView() {
        //초기 설정.
        mGraphFragment.setGraphType(MODE_VSWR, 0);
        mGraphFragment.setScaleType(MODE_VSWR, 1);

        mGraphFragment.setGraphType(MODE_DTF, 0);
        mGraphFragment.setScaleType(MODE_DTF, 1);

        setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left_pressed);
        setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_pressed);
        mCtrlUpdownLayout.setVisibility(View.VISIBLE);
        mCtrlScaleLayout.setVisibility(View.GONE);

        enableDisableViewGroup(mCtrlUpdownLayout, true);
        enableDisableViewGroup(mCtrlScaleLayout, true);

        // mActListener must be set here because the up/down and scale handlers in onClick call it
        // without always checking for null.
        setListener(mCtrlGraphMode);

        initScaleTypeViews();
    }

    /**
     * Chooses the unit from the kHz input. For example, 2500 becomes 2.50 with the MHz string,
     * while 850 stays 850.00 with the kHz string, because values under 1000 skip the division.
     */
    public void setCWFrequency(double freq_kHz){
        String unit = mRes.getString(R.string.dlg_tech_content_mhz);
        double value = freq_kHz / 1000;

        if(freq_kHz < 1000){
            unit = mRes.getString(R.string.dlg_tech_content_khz);
            value = freq_kHz;
        }

        // String.format with no Locale uses the device default, so the decimal separator can be a
        // comma in some locales.
        mCWFrequency.setText(String.format("%.2f %s" , value , unit));
    }

    /**
     * plus enables both raise buttons (+5 and +1) and minus enables both lower buttons, so at a
     * limit the whole direction is blocked.
     */
    private void setEnableCWPowerView(boolean plus , boolean minus){
        mMainLayout.findViewById(R.id.cw_power_plus_5).setEnabled(plus);
        mMainLayout.findViewById(R.id.cw_power_plus_1).setEnabled(plus);

        mMainLayout.findViewById(R.id.cw_power_minus_5).setEnabled(minus);
        mMainLayout.findViewById(R.id.cw_power_minus_1).setEnabled(minus);
    }

    /**
     * The label truncates toward zero through the int cast, so -7.9 shows as -7. The button limits
     * are checked against mActivity.mCWParameter.mPower_dBm, not against the argument.
     */
    public void setCWPower(float power_dbm){
        String unit = mRes.getString(R.string.dlg_tech_content_dbm);

        mCWPower.setText(String.format("%d %s" , (int)power_dbm , unit));

        // Exact float equality with MAX_POWER or MIN_POWER decides which direction is disabled. A
        // power value between the limits, or past them without equalling them, leaves both
        // directions enabled.
        if(mActivity.mCWParameter.mPower_dBm == XcanCWParameter.MAX_POWER){
            setEnableCWPowerView(false , true);
        }else if(mActivity.mCWParameter.mPower_dBm == XcanCWParameter.MIN_POWER){
            setEnableCWPowerView(true , false);
        }else{
            setEnableCWPowerView(true , true);
        }
    }

    /**
     * Delegates the change to the activity, then reads the power back from mCWParameter so the
     * label and button limits show the activity's result.
     */
    private void setCWPowerOffset(float offset){
        mActivity.setCWPowerOffset(offset);
        setCWPower(mActivity.mCWParameter.mPower_dBm);
    }

    /**
     * With step scaling, the scale group shows up/down arrows and texts. Without it, the group
     * shows default and full views instead, and onClick maps the same buttons to setScaleDefault
     * and setScaleFull.
     */
    private void initScaleTypeViews() {
        if (RFMasterConstant.FEATURE_SUPPORT_XCAN_STEP_SCALE) {
            mControlLayout.findViewById(R.id.ctrl_scale_arrow_up).setVisibility(View.VISIBLE);
            mControlLayout.findViewById(R.id.ctrl_scale_arrow_down).setVisibility(View.VISIBLE);

            mControlLayout.findViewById(R.id.ctrl_scale_up_text).setVisibility(View.VISIBLE);
            mControlLayout.findViewById(R.id.ctrl_scale_down_text).setVisibility(View.VISIBLE);

            mControlLayout.findViewById(R.id.ctrl_scale_default).setVisibility(View.GONE);
            mControlLayout.findViewById(R.id.ctrl_scale_full).setVisibility(View.GONE);
        } else {
            mControlLayout.findViewById(R.id.ctrl_scale_arrow_up).setVisibility(View.GONE);
            mControlLayout.findViewById(R.id.ctrl_scale_arrow_down).setVisibility(View.GONE);

            mControlLayout.findViewById(R.id.ctrl_scale_up_text).setVisibility(View.GONE);
            mControlLayout.findViewById(R.id.ctrl_scale_down_text).setVisibility(View.GONE);

            mControlLayout.findViewById(R.id.ctrl_scale_default).setVisibility(View.VISIBLE);
            mControlLayout.findViewById(R.id.ctrl_scale_full).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes whatever fragment is in fragment_menu_layout and pops the back stack entry that
     * doFragmentTransaction added. The overlay is hidden in every case, even when no menu was
     * open.
     */
    public void CloseSubMenu() {
        FragmentTransaction transaction = mFragmentController.mFragmentManager.beginTransaction();
        Fragment currentFrag = mFragmentController.mFragmentManager.findFragmentById(R.id.fragment_menu_layout);
        if (currentFrag != null) {
            transaction.remove(currentFrag);
            transaction.commit();
            mFragmentController.mFragmentManager.popBackStack();
        }
        mOverlayLayout.setVisibility(View.GONE);
    }

    /**
     * Only VSWR and DTF have action listeners. Any other value, such as MODE_CW, leaves
     * mActListener as it was.
     */
    public void setListener(int currentTab) {
        if (currentTab == MODE_VSWR) {
            mActListener = mGraphFragment.mSiteMasterVSWR.getActionListener();
        } else if (currentTab == MODE_DTF) {
            mActListener = mGraphFragment.mSiteMasterDTF.getActionListener();
        }
    }

    /**
     * Only restyles the buttons and restores the scale controls through resetScaleType. The stored
     * graph type in GraphFragment is not changed here.
     */
    public void setGraphTypeVSWR() {

        setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left_pressed);
        mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
        setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right);
        mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        resetScaleType();
    }

    /**
     * Performs the same steps as the title_vswr case in onClick. The DTF marker info gets its exit
     * action before the switch.
     */
    public void setTitleVSWR() {
        XcanMainActivity.mCurrentTech = MODE_VSWR;

        mGraphFragment.mSiteMasterDTF.mMarkerInfo.onExitAction();

        CloseSubMenu();
        setListener(MODE_VSWR);

        // The current tech, sub-menu close and listener are updated even when VSWR is already
        // showing. Only the layout switch and the auto-mode updates are skipped.
        if (mCtrlGraphMode == MODE_VSWR)
            return;
        /*
         * CW 모드이면 스톱 하고 VSWR 모드 진입
         */
        checkCWState();
        setVSWRtitle();

        // In auto mode, the measurement comment and the save button state are refreshed for the
        // newly shown tab.
        if (AppController.Instance.isAutoMode()) {
            mActivity.showMeasureComment(MODE_VSWR, false);

            mActivity.setEnableSaveBtnState(MODE_VSWR);
        }
    }

    /**
     * Mirror of setTitleVSWR for DTF, with the VSWR marker info exited instead.
     */
    public void setTitleDTF() {

        XcanMainActivity.mCurrentTech = MODE_DTF;
        mGraphFragment.mSiteMasterVSWR.mMarkerInfo.onExitAction();

        CloseSubMenu();
        setListener(MODE_DTF);

        if (mCtrlGraphMode == MODE_DTF)
            return;
        /*
         * CW 모드이면 스톱 하고 DTF 모드 진입
         */
        checkCWState();
        setDTFtitle();

        if (AppController.Instance.isAutoMode()) {
            mActivity.showMeasureComment(MODE_DTF, false);
            mActivity.setEnableSaveBtnState(MODE_DTF);
        }
    }

    /**
     * Same button styling as the return_loss click in onClick, but it does not store RETURN_LOSS
     * in GraphFragment.
     */
    public void setGraphTypeReturnLoss() {
        setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left);
        mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right_pressed);
        mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_orange));

        setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_disabled);
        mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
        mCtrlRefLvl.setClickable(false);

        setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left_disabled);
        mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
        mCtrlScale.setClickable(false);

        enableDisableViewGroup(mCtrlUpdownLayout, false);
        enableDisableViewGroup(mCtrlScaleLayout, false);
    }

    /**
     * One handler for every clickable view this class registers. Each case first updates
     * GraphFragment's stored state or sends a request through mActivity, then restyles the
     * matching buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selecting Return Loss stores it for the current mode, then greys out and disables
            // Scale and Ref Level and every child of both zoom groups.
            case R.id.ctrl_graph_type_return_loss:
                mGraphFragment.setGraphType(mCtrlGraphMode, RETURN_LOSS);

                setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left);
                mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_white));
                setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right_pressed);
                mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_orange));

                setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_disabled);
                mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
                mCtrlRefLvl.setClickable(false);

                setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left_disabled);
                mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
                mCtrlScale.setClickable(false);

                enableDisableViewGroup(mCtrlUpdownLayout, false);
                enableDisableViewGroup(mCtrlScaleLayout, false);
                break;
            case R.id.ctrl_graph_type_vswr:
                // Only acts when switching back from Return Loss. Pressing VSWR while already on
                // VSWR changes nothing.
                if (mGraphFragment.getGraphType(mCtrlGraphMode) == RETURN_LOSS) {
                    mGraphFragment.setGraphType(mCtrlGraphMode, VSWR);

                    setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left_pressed);
                    mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
                    setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right);
                    mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_white));
                    resetScaleType();
                }
                break;
            // Up/down zoom goes to the current tab's action listener chosen by setListener.
            case R.id.ctrl_graph_up:
                mActListener.graphUp();
                break;
            case R.id.ctrl_graph_down:
                mActListener.graphDown();
                break;
            // Selects reference-level mode and shows the up/down group. Without step scaling it
            // also resets the graph to its default scale.
            case R.id.ctrl_ref_lvl:
                mGraphFragment.setScaleType(mCtrlGraphMode, REF_LVL);

                setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left);
                mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_white));
                mCtrlScaleText.setText(mRes.getString(R.string.main_scale));

                setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_pressed);
                mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_orange));

                mCtrlUpdownLayout.setVisibility(View.VISIBLE);
                mCtrlScaleLayout.setVisibility(View.GONE);

                enableDisableViewGroup(mCtrlUpdownLayout, true);

                if (!RFMasterConstant.FEATURE_SUPPORT_XCAN_STEP_SCALE) {
                    mActListener.setScaleDefault();
                }
                break;
            // The first press from REF_LVL switches to SCALE mode and shows the scale group. A
            // later press while already in SCALE asks the listener for auto scale.
            case R.id.ctrl_scale:
                if (mGraphFragment.getScaleType(mCtrlGraphMode) == REF_LVL) {
                    mGraphFragment.setScaleType(mCtrlGraphMode, SCALE);

                    setBackground(mCtrlScale, R.drawable.selector_ctrl_left_btn);
                    mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
                    mCtrlScaleText.setText(mRes.getString(R.string.auto_scale_btn));

                    setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
                    mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));

                    mCtrlUpdownLayout.setVisibility(View.GONE);
                    mCtrlScaleLayout.setVisibility(View.VISIBLE);

                } else if (mGraphFragment.getScaleType(mCtrlGraphMode) == SCALE) {
                    if (mActListener != null) {
                        mActListener.setAutoScale();
                    }
                }

                enableDisableViewGroup(mCtrlScaleLayout, true);
                break;
            // With step scaling this zooms one step. Otherwise it restores the default scale.
            // Either way Ref Level is made clickable and styled active again.
            case R.id.ctrl_scale_up:
                if (RFMasterConstant.FEATURE_SUPPORT_XCAN_STEP_SCALE) {
                    mActListener.scaleUp();
                } else {
                    mActListener.setScaleDefault();
                }

                setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
                mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));
                mCtrlRefLvl.setClickable(true);
                break;
            // With step scaling this zooms one step. Otherwise it sets full scale and disables Ref
            // Level, which scale_up later re-enables.
            case R.id.ctrl_scale_down:
                if (RFMasterConstant.FEATURE_SUPPORT_XCAN_STEP_SCALE) {
                    mActListener.scaleDown();
                } else {
                    mActListener.setScaleFull();
                    setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_disabled);
                    mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
                    mCtrlRefLvl.setClickable(false);
                }
                break;
            // Stops a running sweep for the current tab (1 for VSWR, 0 for DTF) before opening the
            // save dialog. The sweep flag and start/stop buttons are reset even when the socket is
            // not in state 2.
            case R.id.ctrl_save_view:

                if (AppController.Instance.mSocketManager.getState() == 2) {
                    if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
                        if (mCtrlGraphMode == MODE_VSWR) {
                            mActivity.doSiteMasterMeasurementStopRequest(1);
                        } else if (mCtrlGraphMode == MODE_DTF) {
                            mActivity.doSiteMasterMeasurementStopRequest(0);
                        }
                    }
                }

                XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
                mStartButton.setVisibility(View.VISIBLE);
                mStopButton.setVisibility(View.GONE);

                mActivity.showSaveResultDialog("", null);
                break;
            // In auto mode, saving is blocked with a toast until location information exists and
            // its mSetValue flag is true.
            case R.id.ctrl_save_end:

                if (AppController.Instance.isAutoMode()) {
                    if (AppController.Instance.mLocationInfo == null || AppController.Instance.mLocationInfo.mSetValue == false) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pdf_location_information_set_warning), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // A confirm dialog is shown only when the PDF controller already has a file name.
                // Otherwise message 0 goes to the activity's toast handler.
                if (mActivity.mPDFController.getFileName() != null) {
                    mActivity.showSaveConfirmDialog();
                } else {
                    mActivity.mToastHandler.sendEmptyMessage(0);
                }
                break;
            case R.id.ctrl_start:
                startMeasurement();
            break;
            case R.id.ctrl_stop:
                stopMeasurement();
            break;
            // Switching to CW stops any running VSWR or DTF sweep inside setCWGtitle.
            case R.id.title_cw:
                CloseSubMenu();
                setCWGtitle();
            break;
            // Same steps as setTitleDTF, apart from the marker exit call.
            case R.id.title_dtf:
                XcanMainActivity.mCurrentTech = MODE_DTF;

                CloseSubMenu();
                setListener(MODE_DTF);

                if (mCtrlGraphMode == MODE_DTF)
                    return;
                /*
                 * CW 모드이면 스톱 하고 DTF 모드 진입
                 */
                checkCWState();
                setDTFtitle();

                if (AppController.Instance.isAutoMode()) {
                    mActivity.showMeasureComment(MODE_DTF, false);
                    mActivity.setEnableSaveBtnState(MODE_DTF);
                }
            break;
            // Opens the menu fragment stored under key MODE_DTF in mapFragments. If a menu is
            // already open, it is removed first and the new one is placed after the delay.
            case R.id.title_menu:
                mCtrlSubMenu = SUB_MENU_TITLE;
                mOverlayLayout.setVisibility(View.VISIBLE);
                mFragment = getFragment(MODE_DTF);

                Fragment currentFrag = mFragmentController.mFragmentManager.findFragmentById(R.id.fragment_menu_layout);
                if (currentFrag != null) {
                    CloseSubMenu();
                    mOverlayLayout.setVisibility(View.VISIBLE);
                    // The replace is deferred 300 ms so it runs after the removal and popBackStack
                    // above. The timer hands it back to the UI thread to run.
                    Timer scanTimer = new Timer();
                    scanTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // mFragment is read when the timer fires, so it holds whatever the
                            // latest menu or capture click assigned.
                            mActivity.runOnUiThread(() -> doFragmentTransaction(R.id.fragment_menu_layout, mFragment));
                        }
                    }, 300);
                } else {
                    doFragmentTransaction(R.id.fragment_menu_layout, mFragment);
                }
            break;
            // CW start and stop both require socket state 2. The button styling is updated before
            // the request is sent to the activity.
            case R.id.cw_stop:

                if (AppController.Instance.mSocketManager.getState() != 2) {
                    Toast.makeText(mActivity, mRes.getString(R.string.msg_connect_first_warning), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    setCWStopButton();
                    mActivity.doCWGMeasureStop();
                }

                break;
            case R.id.cw_start:

                if (AppController.Instance.mSocketManager.getState() != 2) {
                    Toast.makeText(mActivity, mRes.getString(R.string.msg_connect_first_warning), Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    setCWStartButton();
                    mActivity.doCWGMeasureStart();
                }

                break;
            case R.id.cw_power_plus_5:
            case R.id.cw_power_minus_5:
            case R.id.cw_power_plus_1:
            case R.id.cw_power_minus_1:
                // The clicked view is looked up again by its id and read as a TextView, so each
                // power button's text supplies its own offset.
                TextView offset = mMainLayout.findViewById(v.getId());

                if(offset == null){
                    break;
                }

                String offsetString = offset.getText().toString();

                // A text without a leading + or - does not match either pattern prefix, so parse
                // throws ParseException. That exception is caught and no offset is applied.
                if(offsetString != null && !offsetString.equals("")){
                    try {
                        // Button text holds a signed offset such as "+5" or "-1"
                        DecimalFormat decimalFormat = new DecimalFormat("+#;-#");
                        int num = decimalFormat.parse(offsetString).intValue();
                        setCWPowerOffset(num);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            break;
            // When save/recall is supported, this opens the same menu fragment as title_menu, but
            // with mCtrlSubMenu set to SUB_MENU_SAVE_RECALL. Otherwise it captures the screen
            // directly.
            case R.id.title_capture:
                if (RFMasterConstant.FEATURE_SUPPORT_SAVE_RECALL) {
                    mCtrlSubMenu = SUB_MENU_SAVE_RECALL;
                    mOverlayLayout.setVisibility(View.VISIBLE);
                    mFragment = getFragment(MODE_DTF);
                    Fragment currentFrag2 = mFragmentController.mFragmentManager.findFragmentById(R.id.fragment_menu_layout);
                    if (currentFrag2 != null) {
                        CloseSubMenu();
                        mOverlayLayout.setVisibility(View.VISIBLE);
                        Timer scanTimer = new Timer();
                        scanTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mActivity.runOnUiThread(() -> doFragmentTransaction(R.id.fragment_menu_layout, mFragment));
                            }
                        }, 300);
                    } else {
                        doFragmentTransaction(R.id.fragment_menu_layout, mFragment);
                    }
                } else {
                    CloseSubMenu();
                    doScreenCapture();
                }
                break;
            case R.id.title_system_menu:
                CloseSubMenu();
                mActivity.showSystemMenuDialog();
                break;
            // Same steps as setTitleVSWR, apart from the marker exit call.
            case R.id.title_vswr:
                XcanMainActivity.mCurrentTech = MODE_VSWR;

                CloseSubMenu();
                setListener(MODE_VSWR);

                if (mCtrlGraphMode == MODE_VSWR)
                    return;
                /*
                 * CW 모드이면 스톱 하고 VSWR 모드 진입
                 */
                checkCWState();
                setVSWRtitle();

                if (AppController.Instance.isAutoMode()) {
                    mActivity.showMeasureComment(MODE_VSWR, false);

                    mActivity.setEnableSaveBtnState(MODE_VSWR);
                }
                break;
            // Tapping the connected icon disconnects. It stops listening for Wi-Fi state changes,
            // resets the CW buttons, and stops a running CW measurement unless the corporation
            // type is 1.
            case R.id.title_wifi_state_icon_connect:
                mActivity.unregisterWifiStateChanged();

                setCWStopButton();
                if (AppController.Instance.mCorporationType != 1) {
                    checkCWState();
                }

                // startSleep returns at once, so disconnectSocket is posted with the same delay.
                startSleep(SLEEP_TIME);
                mMainLayout.postDelayed(() -> disconnectSocket(), SLEEP_TIME);
                break;
            // Tapping the disconnected icon either cancels a pending reconnect or starts a
            // connect. The SSID label text tells which, because setWiFiReconnecting writes the
            // reconnect string there.
            case R.id.title_wifi_state_icon_disconnect:
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    mActivity.registerWifiStateChanged();

                CloseSubMenu();

                if (mTitleWifiSSID.getText().equals(mRes.getString(R.string.dlg_wifi_select_reconnect))) {
                    AppController.Instance.mWiFiScanner.cancelRetryConnectTimer();

                    removeTitleWifiName();
                } else {
                    connectSocket();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires socket state 2. With PDF saving on, it clears markers and the comment for the
     * current tab and runs the activity's script. Otherwise it sends a direct measurement request,
     * 1 for VSWR and 0 for DTF.
     */
    private void startMeasurement(){
        if (AppController.Instance.mSocketManager.getState() != 2) {
            Toast.makeText(mActivity, mRes.getString(R.string.msg_connect_first_warning), Toast.LENGTH_SHORT).show();
            return;
        }

        if (RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF) {
            XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = true;
            mStartButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.VISIBLE);

            if (mCtrlGraphMode == MODE_VSWR) {
                mGraphFragment.mSiteMasterVSWR.resetMarkerPoints();
                mActivity.setVSWRMeasureComment("", true);

            } else if (mCtrlGraphMode == MODE_DTF) {
                mGraphFragment.mSiteMasterDTF.resetMarkerPoints();
                mActivity.setDTFMeasureComment("", true);
            }

            mActivity.executeScript();

        } else {
            XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = true;
            mStartButton.setVisibility(View.GONE);
            mStopButton.setVisibility(View.VISIBLE);

            if (mCtrlGraphMode == MODE_VSWR) {
                mGraphFragment.mSiteMasterVSWR.resetMarkerPoints();
                mActivity.doSiteMasterMeasurementRequest(1);
            } else if (mCtrlGraphMode == MODE_DTF) {
                mGraphFragment.mSiteMasterDTF.resetMarkerPoints();
                mActivity.doSiteMasterMeasurementRequest(0);
            }
        }
    }

    /**
     * Sends a stop request only when the socket is in state 2 and a sweep is marked running. The
     * flag and buttons are reset regardless.
     */
    private void stopMeasurement(){
        if (AppController.Instance.mSocketManager.getState() == 2) {
            if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
                if (mCtrlGraphMode == MODE_VSWR) {
                    mActivity.doSiteMasterMeasurementStopRequest(1);
                } else if (mCtrlGraphMode == MODE_DTF) {
                    mActivity.doSiteMasterMeasurementStopRequest(0);
                }
            }
        }

        XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
        mStartButton.setVisibility(View.VISIBLE);
        mStopButton.setVisibility(View.GONE);
    }

    /**
     * Stops CW output only when the activity reports CW on and the socket is in state 2. The stop
     * button is styled before the request is sent.
     */
    public void checkCWState() {

        if (mActivity.mIsXcanCWOn && AppController.Instance.mSocketManager.getState() == 2) {
            setCWStopButton();
            mActivity.doCWGMeasureStop();
        }
    }

    /**
     * Neither CW button is shown pressed. socketStateChanged uses this on disconnect and after
     * settings are sent on connect.
     */
    private void resetCWOnOffButton() {
        setBackground(mCWStart, R.drawable.selector_ctrl_cw_btn_top);
        mCWStart.setTextColor(mRes.getColor(R.color.xcan_font_white));

        setBackground(mCWStop, R.drawable.selector_ctrl_cw_btn_bottom);
        mCWStop.setTextColor(mRes.getColor(R.color.xcan_font_white));
    }

    private void setCWStartButton() {
        setBackground(mCWStart, R.drawable.selector_ctrl_cw_btn_top_pressed);
        mCWStart.setTextColor(mRes.getColor(R.color.xcan_font_orange));

        setBackground(mCWStop, R.drawable.selector_ctrl_cw_btn_bottom);
        mCWStop.setTextColor(mRes.getColor(R.color.xcan_font_white));
    }

    public void setCWStopButton() {
        setBackground(mCWStart, R.drawable.selector_ctrl_cw_btn_top);
        mCWStart.setTextColor(mRes.getColor(R.color.xcan_font_white));

        setBackground(mCWStop, R.drawable.selector_ctrl_cw_btn_bottom_pressed);
        mCWStop.setTextColor(mRes.getColor(R.color.xcan_font_orange));
    }

    /**
     * Stops a running DTF sweep before switching. The sweep flag and start/stop buttons are only
     * reset when leaving another mode with a sweep marked running.
     */
    private void setVSWRtitle() {
        if (AppController.Instance.mSocketManager.getState() == 2) {
            if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP && mCtrlGraphMode == MODE_DTF) {
                mActivity.doSiteMasterMeasurementStopRequest(0);
            }
        }

        if (mCtrlGraphMode != MODE_VSWR && XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
            XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
            mStartButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.GONE);
        }

        mVSWRDTFLayout.setVisibility(View.VISIBLE);
        mCWLayout.setVisibility(View.GONE);

        setBackground(mTitleVSWR, R.drawable.title_vswr_dtf_pressed_bg);
        mTitleVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_orange));

        setBackground(mTitleDTF, R.drawable.title_vswr_dtf_bg);
        mTitleDTFText.setTextColor(mRes.getColor(R.color.xcan_font_black));

        setBackground(mTitleCW, R.drawable.title_vswr_dtf_bg);
        mTitleCWText.setTextColor(mRes.getColor(R.color.xcan_font_black));

        mGraphFragment.mSiteMasterVSWRLayout.setVisibility(View.VISIBLE);
        mGraphFragment.mSiteMasterDTFLayout.setVisibility(View.GONE);

        // mCtrlGraphMode must be updated before the getters below, so they return the VSWR tab's
        // stored types rather than the previous tab's.
        mCtrlGraphMode = MODE_VSWR;
        mGraphFragment.updateFragment(MODE_VSWR);
        mGraphFragment.setGraphMode(mCtrlGraphMode);

        int graphType = mGraphFragment.getGraphType(mCtrlGraphMode);
        int scaleType = mGraphFragment.getScaleType(mCtrlGraphMode);
        int updownType = mGraphFragment.getUpDownType(mCtrlGraphMode);

        resetController(graphType, scaleType, updownType);
    }

    /**
     * Mirror of setVSWRtitle: stops a running VSWR sweep (request 1), shows the DTF graph, and
     * restores the DTF tab's stored controls.
     */
    private void setDTFtitle() {
        if (AppController.Instance.mSocketManager.getState() == 2) {
            if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP && mCtrlGraphMode == MODE_VSWR) {
                mActivity.doSiteMasterMeasurementStopRequest(1);
            }
        }

        if (mCtrlGraphMode != MODE_DTF && XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
            XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
            mStartButton.setVisibility(View.VISIBLE);
            mStopButton.setVisibility(View.GONE);
        }

        mVSWRDTFLayout.setVisibility(View.VISIBLE);
        mCWLayout.setVisibility(View.GONE);

        setBackground(mTitleVSWR, R.drawable.title_vswr_dtf_bg);
        mTitleVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_black));

        setBackground(mTitleDTF, R.drawable.title_vswr_dtf_pressed_bg);
        mTitleDTFText.setTextColor(mRes.getColor(R.color.xcan_font_orange));

        setBackground(mTitleCW, R.drawable.title_vswr_dtf_bg);
        mTitleCWText.setTextColor(mRes.getColor(R.color.xcan_font_black));

        mGraphFragment.mSiteMasterVSWRLayout.setVisibility(View.GONE);
        mGraphFragment.mSiteMasterDTFLayout.setVisibility(View.VISIBLE);

        mCtrlGraphMode = MODE_DTF;
        mGraphFragment.updateFragment(MODE_DTF);
        mGraphFragment.setGraphMode(mCtrlGraphMode);

        int graphType = mGraphFragment.getGraphType(mCtrlGraphMode);
        int scaleType = mGraphFragment.getScaleType(mCtrlGraphMode);
        int updownType = mGraphFragment.getUpDownType(mCtrlGraphMode);

        resetController(graphType, scaleType, updownType);
    }

    /**
     * Stops any VSWR or DTF sweep, swaps the VSWR/DTF layout for the CW layout and highlights the
     * CW title. The control panel is not restyled, because it belongs to the hidden layout.
     */
    private void setCWGtitle() {
        if (AppController.Instance.mSocketManager.getState() == 2) {
            if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
                if (mCtrlGraphMode == MODE_VSWR) {
                    mActivity.doSiteMasterMeasurementStopRequest(1);
                } else if (mCtrlGraphMode == MODE_DTF) {
                    mActivity.doSiteMasterMeasurementStopRequest(0);
                }
            }
        }

        XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
        mStartButton.setVisibility(View.VISIBLE);
        mStopButton.setVisibility(View.GONE);

        mVSWRDTFLayout.setVisibility(View.GONE);
        mCWLayout.setVisibility(View.VISIBLE);

        mTitleVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_black));
        setBackground(mTitleVSWR, R.drawable.title_vswr_dtf_bg);

        mTitleDTFText.setTextColor(mRes.getColor(R.color.xcan_font_black));
        setBackground(mTitleDTF, R.drawable.title_vswr_dtf_bg);

        mTitleCWText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
        setBackground(mTitleCW, R.drawable.title_vswr_dtf_pressed_bg);

        mCtrlGraphMode = MODE_CW;
    }

    /**
     * With socket state 3, which setTitleWifiName sets for a Wi-Fi link, the app controller
     * performs the disconnect. Any other state closes the server socket directly. The state is
     * then set to 0.
     */
    public void disconnectSocket() {
        if (mAppSocketManager.mSocketState == 3) {
            AppController.Instance.doDisConnectSocket();
        } else {
            mAppSocketManager.mServer.closeSocket();
        }
        mAppSocketManager.mSocketState = 0;
    }

    /**
     * Connects over Wi-Fi from state 0 or 3. State 4, the state setTitleWifiName shows as USB
     * connected, only shows a toast. Other states do nothing.
     */
    private void connectSocket() {
        if (mAppSocketManager.mSocketState == 0 || mAppSocketManager.mSocketState == 3) {
            AppController.Instance.doWifiConnect();
        } else if (mAppSocketManager.mSocketState == 4) {
            Toast.makeText(mActivity, "Please remove USB Cable.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Restyles the scale and reference-level buttons and picks the zoom group from the current
     * tab's stored types. Unlike resetController, it always leaves both groups enabled and both
     * buttons clickable.
     */
    private void resetScaleType() {
        int scaleType = mGraphFragment.getScaleType(mCtrlGraphMode);
        int updownType = mGraphFragment.getUpDownType(mCtrlGraphMode);
        if (scaleType == SCALE) {
            setBackground(mCtrlScale, R.drawable.selector_ctrl_left_btn);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
            mCtrlScaleText.setText(mRes.getString(R.string.auto_scale_btn));

            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        } else if (scaleType == REF_LVL) {
            setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_white));
            mCtrlScaleText.setText(mRes.getString(R.string.main_scale));

            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_pressed);

            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
        } else {
            setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_white));

            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        }

        if (updownType == SCALE) {
            mCtrlUpdownLayout.setVisibility(View.GONE);
            mCtrlScaleLayout.setVisibility(View.VISIBLE);
        } else if (updownType == REF_LVL) {
            mCtrlUpdownLayout.setVisibility(View.VISIBLE);
            mCtrlScaleLayout.setVisibility(View.GONE);
        } else {
            mCtrlUpdownLayout.setVisibility(View.VISIBLE);
            mCtrlScaleLayout.setVisibility(View.GONE);
        }

        enableDisableViewGroup(mCtrlUpdownLayout, true);
        enableDisableViewGroup(mCtrlScaleLayout, true);

        mCtrlRefLvl.setClickable(true);
        mCtrlScale.setClickable(true);
    }

    /**
     * The first three blocks apply the base styling for each stored type. The final graphType
     * block then overrides it. For example, graphType RETURN_LOSS with scaleType SCALE shows the
     * scale group but disables it and greys both buttons.
     */
    private void resetController(int graphType, int scaleType, int updownType) {
        //Set Graph Type
        if (graphType == VSWR) {
            setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left_pressed);
            mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
            setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right);
            mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        } else if (graphType == RETURN_LOSS) {
            setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left);
            mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_white));
            setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right_pressed);
            mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
        } else {
            setBackground(mCtrlVSWR, R.drawable.ctrl_graph_type_left);
            mCtrlVSWRText.setTextColor(mRes.getColor(R.color.xcan_font_white));
            setBackground(mCtrlReturnLoss, R.drawable.ctrl_graph_type_right);
            mCtrlReturnLossText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        }

        //Set Scale Type
        if (scaleType == SCALE) {
            setBackground(mCtrlScale, R.drawable.selector_ctrl_left_btn);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
            mCtrlScaleText.setText(mRes.getString(R.string.auto_scale_btn));

            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        } else if (scaleType == REF_LVL) {
            setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_white));
            mCtrlScaleText.setText(mRes.getString(R.string.main_scale));

            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_pressed);

            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
        } else {
            setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_white));

            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));
        }

        //Set Updown Type
        if (updownType == SCALE) {
            mCtrlUpdownLayout.setVisibility(View.GONE);
            mCtrlScaleLayout.setVisibility(View.VISIBLE);
        } else if (updownType == REF_LVL) {
            mCtrlUpdownLayout.setVisibility(View.VISIBLE);
            mCtrlScaleLayout.setVisibility(View.GONE);
        } else {
            mCtrlUpdownLayout.setVisibility(View.VISIBLE);
            mCtrlScaleLayout.setVisibility(View.GONE);
        }

        // An unknown graphType matches neither branch, so the buttons keep their base styling and
        // their clickable state from before.
        if (graphType == VSWR) {
            mCtrlScale.setClickable(true);
            mCtrlRefLvl.setClickable(true);

            if (scaleType == SCALE) {
                setBackground(mCtrlScale, R.drawable.selector_ctrl_left_btn);
                mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
                mCtrlScaleText.setText(mRes.getString(R.string.auto_scale_btn));

                setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right);
                mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_white));

                mCtrlUpdownLayout.setVisibility(View.GONE);
                mCtrlScaleLayout.setVisibility(View.VISIBLE);
                enableDisableViewGroup(mCtrlScaleLayout, true);
            } else if (scaleType == REF_LVL) {
                setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left);
                mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_white));
                mCtrlScaleText.setText(mRes.getString(R.string.main_scale));
                setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_pressed);
                mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_orange));
                mCtrlUpdownLayout.setVisibility(View.VISIBLE);
                enableDisableViewGroup(mCtrlUpdownLayout, true);
                mCtrlScaleLayout.setVisibility(View.GONE);
            }
        } else if (graphType == RETURN_LOSS) {
            setBackground(mCtrlRefLvl, R.drawable.ctrl_graph_type_right_disabled);
            mCtrlRefLvlText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
            mCtrlRefLvl.setClickable(false);

            setBackground(mCtrlScale, R.drawable.ctrl_graph_type_left_disabled);
            mCtrlScaleText.setTextColor(mRes.getColor(R.color.xcan_font_disabled));
            mCtrlScale.setClickable(false);

            if (scaleType == SCALE) {
                mCtrlUpdownLayout.setVisibility(View.GONE);
                mCtrlScaleLayout.setVisibility(View.VISIBLE);
            } else if (scaleType == REF_LVL) {
                mCtrlUpdownLayout.setVisibility(View.VISIBLE);
                mCtrlScaleLayout.setVisibility(View.GONE);
            }
            enableDisableViewGroup(mCtrlScaleLayout, false);
            enableDisableViewGroup(mCtrlUpdownLayout, false);
        }
    }

    /**
     * The replace is added to the back stack so CloseSubMenu can pop it. commitAllowingStateLoss
     * lets the commit run from a delayed timer callback even after the activity state has been
     * saved, where commit would throw.
     */
    private void doFragmentTransaction(int container, Fragment fragment) {
        mTransaction = mFragmentController.mFragmentManager.beginTransaction();
        mTransaction.replace(container, fragment);
        mTransaction.addToBackStack(null);
        mTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns whatever mapFragments holds for the key, which is null when nothing is registered
     * under it.
     */
    public Fragment getFragment(int type) {
        return mFragmentController.mapFragments.get(type);
    }

    /**
     * Synchronized on this instance so two captures cannot interleave the drawing cache toggling.
     * The file name is the mode name plus "_" and the activity's current time text.
     */
    public synchronized void doScreenCapture() {
        File mTempFile = new File("/sdcard/" + XCANFeature.CAPTURE_SCREEN_FILES_PATH);
        // Only the final directory is created. If parent directories are missing, mkdir fails and
        // its result is not checked.
        if (!mTempFile.isDirectory())
            mTempFile.mkdir();
        //filename
        String fileName = getMeasureName() + getScreenCaptureFileName();

        // Captures the root view, so the whole window is drawn, not only xcan_main. The drawing
        // cache is switched on just for the resize call and off right after.
        View mMainView = mMainLayout.findViewById(R.id.xcan_main).getRootView();
        mMainView.setDrawingCacheEnabled(true);

        Bitmap mCaptureImage = mActivity.resizeBitmapImageFn(mMainView.getDrawingCache(), 1280);
        mMainView.setDrawingCacheEnabled(false);

        mActivity.showScreenCaptureDialog(fileName, mCaptureImage);
    }

    /**
     * Adds the "Xcan_" prefix only for the three known modes. Any other mCtrlGraphMode value
     * yields plain "Xcan".
     */
    public String getMeasureName() {
        String measure = "Xcan";
        String prefix = "Xcan_";

        switch (mCtrlGraphMode) {
            case MODE_VSWR:
                measure = prefix + mRes.getString(R.string.main_vswr);
                break;
            case MODE_DTF:
                measure = prefix + mRes.getString(R.string.main_dtf);
                break;
            case MODE_CW:
                measure = prefix + mRes.getString(R.string.main_cw);
                break;
            default:
                break;
        }
        return measure;
    }

    /**
     * Begins with "_" so that, joined after getMeasureName, it gives names such as "Xcan_" + mode
     * name + "_" + time.
     */
    public String getScreenCaptureFileName() {
        return "_" + mActivity.getCurrentTimeFormat();
    }

    @Override
    public void socketStateChanged(int state) {
        // Each known state has its own case: 0 resets the disconnected UI, 2 pushes settings and
        // shows the link, 1 may show reconnecting, and 240 (Android Q and later only) shows a
        // Wi-Fi guide and then does the same as 0.
        System.err.println("[WIFI] socketStateChanged : " + state);


        WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // The system menu dialog is found by its tag. Its SSID field is only updated when the
        // dialog is currently shown.
        Fragment fragment = mActivity.getFragmentManager().findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SYSTEM_MENU.toString());
        SystemMenuDialogFragment dialogFragment = null;

        if (fragment != null)
            dialogFragment = (SystemMenuDialogFragment) fragment;

        WifiManager wifiMgr = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        switch (state) {
            // Disconnected: the title shows either reconnecting or disconnected, depending on
            // whether the Wi-Fi scanner is retrying. The CW animation stops, start is shown, and
            // the battery reads "NC".
            case 0:
                mAppSocketManager.mSocketState = 0;

                if (AppController.Instance.getWiFiScanner().isReconnect()) {
                    setWiFiReconnecting();
                } else {
                    removeTitleWifiName();
                }
                resetCWOnOffButton();

                if (mLoadingViewAnim.isRunning()) {
                    mLoadingViewAnim.stop();
                }
                mStartButton.setVisibility(View.VISIBLE);
                mStopButton.setVisibility(View.GONE);

                setBackground(mTitleBattery, R.drawable.title_battery_disconnected2);
                mTitleBatteryRemain.setText("NC");
                break;
            // Connected: the retry timer is cancelled, and VSWR and DTF parameters are sent before
            // the firmware version request. CW parameters are also sent, and CW stopped, only when
            // CW power is supported and its controls are visible.
            case 2:
                AppController.Instance.mWiFiScanner.cancelRetryConnectTimer();
                doSetCurrentSetting(MODE_VSWR);
                doSetCurrentSetting(MODE_DTF);

                mActivity.doDeviceInformationFWVersion();
                if (RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER && mCWCtrlLayout.getVisibility() == View.VISIBLE) {
                    doSetCurrentSetting(MODE_CW);
                    mActivity.doCWGMeasureStop();
                    resetCWOnOffButton();
                }
                if (dialogFragment != null)
                    updateSystemDialogSSID(wifiInfo, dialogFragment);

                // An exception while showing the SSID, for example when getConnectionInfo returns
                // no info, is caught so the rest of the connect handling has already run.
                try {
                    setTitleWifiName(wifiInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reconnecting is shown only while Wi-Fi is enabled or enabling. Otherwise the title
            // is left unchanged.
            case 1:
                if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                    setWiFiReconnecting();
                }
                break;
            // On versions before Android Q this state is ignored.
            case 240:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppController.Instance.showWIFIGuideAlert();

                    mAppSocketManager.mSocketState = 0;

                    if (AppController.Instance.getWiFiScanner().isReconnect()) {
                        setWiFiReconnecting();
                    } else {
                        removeTitleWifiName();
                    }
                    resetCWOnOffButton();

                    if (mLoadingViewAnim.isRunning()) {
                        mLoadingViewAnim.stop();
                    }
                    mStartButton.setVisibility(View.VISIBLE);
                    mStopButton.setVisibility(View.GONE);

                    setBackground(mTitleBattery, R.drawable.title_battery_disconnected2);
                    mTitleBatteryRemain.setText("NC");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the stored parameters for one tab to the device: 1 for VSWR and 0 for DTF via the
     * site-master request, and the current mCWParameter for CW.
     */
    public void doSetCurrentSetting(int currentTab) {
        switch (currentTab) {
            case MODE_VSWR:
                mActivity.doSiteMasterParameterSettingRequest(1);
                break;
            case MODE_DTF:
                mActivity.doSiteMasterParameterSettingRequest(0);
                break;
            case MODE_CW:
                mActivity.doCWParameterRequest(mActivity.mCWParameter);
                break;
            default:
                break;
        }
    }

    /**
     * Writes WifiInfo.getSSID as returned, which surrounds UTF-8 names with double quotes.
     * setTitleWifiName strips these quotes for the title.
     */
    public void updateSystemDialogSSID(WifiInfo wifiInfo, SystemMenuDialogFragment dialogFragment) {
        dialogFragment.mWifiSSID.setText(wifiInfo.getSSID());
    }

    public void setTitleWifiName(WifiInfo wifiInfo) {
        mTitleWifiConnect.setVisibility(View.VISIBLE);
        mTitleWifiDisConnect.setVisibility(View.GONE);
        
        // Socket state 4 shows the USB-connected text. Any other state is treated as Wi-Fi:
        // mSocketState is set to 3, the value disconnectSocket and connectSocket test, and the
        // SSID is shown without quotes.
        if (mAppSocketManager.mSocketState == 4) {
            setBackground(mTitleWifiConnect, R.drawable.title_connect_3_pressed);
            mTitleWifiSSID.setTextColor(mRes.getColor(R.color.title_wifi_connected));
            mTitleWifiSSID.setText(mRes.getString(R.string.dlg_wifi_select_usb_connected));

        } else {
            setBackground(mTitleWifiConnect, R.drawable.title_connect_pressed);
            mTitleWifiSSID.setTextColor(mRes.getColor(R.color.title_wifi_connected));
            mAppSocketManager.mSocketState = 3;
            mTitleWifiSSID.setText(wifiInfo.getSSID().replaceAll("\"", ""));
        }
    }

    /**
     * Disconnected look: the connect icon is hidden, the disconnect icon shown, and the label set
     * to the disconnect string.
     */
    public void removeTitleWifiName() {
        mTitleWifiConnect.setVisibility(View.GONE);
        mTitleWifiDisConnect.setVisibility(View.VISIBLE);

        mTitleWifiDisConnect.setBackgroundDrawable(mRes.getDrawable(R.drawable.title_connect));
        mTitleWifiSSID.setText(mRes.getString(R.string.dlg_wifi_select_disconnect));
        mTitleWifiSSID.setTextColor(mRes.getColor(R.color.title_wifi_disconnected));
    }

    /**
     * Uses the same icon slot as removeTitleWifiName, but shows the reconnect string. onClick
     * compares that string to decide whether a tap cancels the retry.
     */
    public void setWiFiReconnecting() {
        mTitleWifiConnect.setVisibility(View.GONE);
        mTitleWifiDisConnect.setVisibility(View.VISIBLE);

        mTitleWifiDisConnect.setBackgroundDrawable(mRes.getDrawable(R.drawable.title_reconnect_scan));
        mTitleWifiSSID.setText(mRes.getString(R.string.dlg_wifi_select_reconnect));
        mTitleWifiSSID.setTextColor(mRes.getColor(R.color.xcan_font_orange));
    }

    /**
     * The raw remain value always goes to the test_battery text. The icon is only redrawn when the
     * remain differs from mBatteryRemain. Unlike the CheckStatus overload, a full charge does not
     * set the "100%" text here.
     */
    public void updateBatteryStatus(CheckBatteryMsgBody message) {

        TextView batteryValue = (TextView) mMainLayout.findViewById(R.id.test_battery);
        batteryValue.setText("" + message.mRemain);

        // mStatus is matched against the cable constants. A full charge is matched by
        // BATTERY_CHARGE_FULL, whose value 2 is distinct from the cable values 0, 1 and 3.
        if (mBatteryRemain != message.mRemain) {
            if (message.mStatus == BATTERY_CABLE_DISCONNECTED) {
                mBatteryConnectStatus = BATTERY_EMPTY;
                calcBatteryValueDisconnected(mTitleBattery, message.mRemain);
            } else if (message.mStatus == BATTERY_CABLE_CONNECTED) {
                mBatteryConnectStatus = BATTERY_LOW;
                calcBatteryValueConnected(mTitleBattery, message.mRemain);
            } else if (message.mStatus == BATTERY_CHARGE_FULL) {
                mBatteryConnectStatus = BATTERY_CHARGE_FULL;
                mBatteryStatus = BATTERY_FULL;
                setBackground(mTitleBattery, R.drawable.title_battery_full);
            }
        }
    }

    /**
     * Same handling as the CheckBatteryMsgBody overload, but a full charge also writes "100%" to
     * the remain label.
     */
    public void updateBatteryStatus(CheckStatus.BatteryStatus message) {

        TextView batteryValue = (TextView) mMainLayout.findViewById(R.id.test_battery);
        batteryValue.setText("" + message.mRemain);

        if (mBatteryRemain != message.mRemain) {
            if (message.mStatus == BATTERY_CABLE_DISCONNECTED) {
                mBatteryConnectStatus = BATTERY_EMPTY;
                calcBatteryValueDisconnected(mTitleBattery, message.mRemain);
            } else if (message.mStatus == BATTERY_CABLE_CONNECTED) {
                mBatteryConnectStatus = BATTERY_LOW;
                calcBatteryValueConnected(mTitleBattery, message.mRemain);
            } else if (message.mStatus == BATTERY_CHARGE_FULL) {
                mBatteryConnectStatus = BATTERY_CHARGE_FULL;
                mBatteryStatus = BATTERY_FULL;
                setBackground(mTitleBattery, R.drawable.title_battery_full);
                mTitleBatteryRemain.setText("100%");
            }
        }
    }

    /**
     * Any non-zero saturation state shows the indicator. Only 0 hides it.
     */
    public void updateSaturationStatus(CheckStatus.SaturationState message) {
        TextView saturation = (TextView) mMainLayout.findViewById(R.id.saturation_status);

        if (message.mSaturationState == 0) {
            saturation.setVisibility(View.GONE);
        } else {
            saturation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The percentage is truncated. For example, 1015 / 2030.0 * 100.0 = 50.0 shows "50%", and 1624
     * gives 80.0, so "80%". The literal bounds equal the BATTERY_THRESHOLD constants and pick the
     * charging icons.
     */
    private void calcBatteryValueConnected(ImageButton battery, int remain) {

        mTitleBatteryRemain.setText((int) (remain / 2030.0 * 100.0) + "%");

        if (remain > 1624) {
            setBackground(battery, R.drawable.title_battery_charging_3);
            mBatteryStatus = BATTERY_HIGH;
        } else if (remain > 1015) {
            setBackground(battery, R.drawable.title_battery_charging_2);
            mBatteryStatus = BATTERY_MID;
        } else if (remain > 406) {
            setBackground(battery, R.drawable.title_battery_charging_1);
            mBatteryStatus = BATTERY_LOW;
        } else {
            setBackground(battery, R.drawable.title_battery_charging_0);
            mBatteryStatus = BATTERY_EMPTY;
        }
    }

    /**
     * Same percentage and bands as the connected case, using the named thresholds with the plain
     * battery icons. For example, remain 500 is above LOW (406) but not MID (1015), so it shows
     * one third and BATTERY_LOW.
     */
    private void calcBatteryValueDisconnected(ImageButton battery, int remain) {

        mTitleBatteryRemain.setText((int) (remain / 2030.0 * 100.0) + "%");

        if (remain > BATTERY_THRESHOLD_HIGH) {
            setBackground(battery, R.drawable.title_battery_full);
            mBatteryStatus = BATTERY_HIGH;
        } else if (remain > BATTERY_THRESHOLD_MID) {
            setBackground(battery, R.drawable.title_battery_two_thirds);
            mBatteryStatus = BATTERY_MID;
        } else if (remain > BATTERY_THRESHOLD_LOW) {
            setBackground(battery, R.drawable.title_battery_one_third);
            mBatteryStatus = BATTERY_LOW;
        } else {
            setBackground(battery, R.drawable.title_battery_empty);
            mBatteryStatus = BATTERY_EMPTY;
        }
    }

    /**
     * Sleeps on a new background thread and returns at once, so the caller is not delayed. The
     * thread is kept in mSleepThread, replacing any earlier one.
     */
    public void startSleep(final long time) {
        mSleepThread = new Thread(() -> {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        mSleepThread.start();
    }

    /**
     * Recursively enables or disables every descendant, but not the group itself. Callers that
     * also need the group changed call setEnabled on it separately, as enableSaveButton does.
     */
    public static void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Looks the drawable up by resource id on each call and replaces the whole background. Pressed
     * and normal states are therefore chosen by the caller, not by view state.
     */
    private void setBackground(View view, int id) {
        view.setBackgroundDrawable(mRes.getDrawable(id));
    }

    /**
     * Sends a stop request for the current tab when the socket is in state 2, whether or not a
     * sweep is marked running. It then clears the sweep flag and shows the start button.
     */
    public void resetMeasureUI() {
        if (AppController.Instance.mSocketManager.getState() == 2) {
            if (mCtrlGraphMode == MODE_DTF) {
                mActivity.doSiteMasterMeasurementStopRequest(0);
            } else if (mCtrlGraphMode == MODE_VSWR) {
                mActivity.doSiteMasterMeasurementStopRequest(1);
            }
        }
        XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
        mStartButton.setVisibility(View.VISIBLE);
        mStopButton.setVisibility(View.GONE);
    }
}
