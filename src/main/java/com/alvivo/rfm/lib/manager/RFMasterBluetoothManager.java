/*
 * Runs a Bluetooth device scan and hands the found devices to the caller's Handler.
 * startBTDiscovery registers mReceiver for found and discovery-finished broadcasts, clears the
 * shared device list and starts the scan. The receiver adds each found device to that list. When
 * discovery finishes, it unregisters itself and posts a BT_DISCOVERY_FINISHED message carrying the
 * list. mRegisteredReceiver tracks which receiver is currently registered, so unregisterReceiver
 * undoes a registration at most once.
 */
package com.alvivo.rfm.lib.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

public class RFMasterBluetoothManager 
{
	private static String TAG = RFMasterBluetoothManager.class.getName();
	
	/**
	 * Message code posted to mCallbackHandler when a scan ends; obj holds the ArrayList of found
	 * devices.
	 */
	public static final int BT_DISCOVERY_FINISHED = 0xF000;
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
    	@Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                mBTDevices.add(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                mContext.unregisterReceiver(this);
                // Clears the tracking field only if it still points at this receiver, so a later
                // unregisterReceiver call won't unregister it a second time.
                if ( mRegisteredReceiver == this )
                	mRegisteredReceiver = null;
                if ( mCallbackHandler != null )
                {
                	Message msg = mCallbackHandler.obtainMessage(BT_DISCOVERY_FINISHED);
                	msg.what = BT_DISCOVERY_FINISHED;
                	// The list is handed over by reference, and the next startBTDiscovery clears
                	// this same object.
                	msg.obj = mBTDevices;
                	msg.sendToTarget();
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                                     BluetoothAdapter.STATE_OFF);
                switch (state) 
                {
                	case BluetoothAdapter.STATE_OFF:
                        break;
                }
            }
        }
    };
	
	private BroadcastReceiver mRegisteredReceiver = null;
	private ArrayList<BluetoothDevice> mBTDevices;
	private Context mContext = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothDevice mSelectedDevice = null;
	
	private Handler		mCallbackHandler;
	

	public RFMasterBluetoothManager(Context context, BluetoothAdapter adapter, Handler handler)
	{
		mContext = context;
		mBluetoothAdapter = adapter;
		mCallbackHandler = handler;
	}
	
	public void startBTDiscovery()
	{
		if ( mBluetoothAdapter == null ) 
		{
			Toast.makeText(mContext, "This app requires a bluetooth capable phone", Toast.LENGTH_SHORT).show();
			return;
		}
		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.registerReceiver(mReceiver, filter);
		mRegisteredReceiver = mReceiver;
		
		// Created on the first scan and reused by every later one.
		if ( mBTDevices == null )
			mBTDevices = new ArrayList<BluetoothDevice>();
		
		mBTDevices.clear();
		// When the scan can't start, the receiver is unregistered right away instead of waiting
		// for a discovery-finished broadcast.
		if ( !mBluetoothAdapter.startDiscovery() )
			unregisterReceiver();
	}

	public void setBTDevice(BluetoothDevice device)
	{
		mSelectedDevice = device;
	}

	public BluetoothDevice getBTDevice()
	{
		return mSelectedDevice;
	}

	/**
	 * Only swaps the receiver that the next startBTDiscovery registers; nothing is registered
	 * here.
	 */
	public void registerReceiver(BroadcastReceiver receiver)
	{
		mReceiver = receiver;
	}
	
	public void unregisterReceiver()
	{
		if ( mRegisteredReceiver != null )
		{
			mContext.unregisterReceiver(mRegisteredReceiver);
			mRegisteredReceiver = null;
		}
	}
}
