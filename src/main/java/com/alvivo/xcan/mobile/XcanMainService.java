/*
 * Runs as a foreground service that keeps an ongoing notification visible while the app is alive.
 * When the service is created, it posts that notification. The notification has two actions:
 * tapping it opens XcanMainActivity, and its "EXIT" action sends an intent back to this service.
 * onStartCommand handles that intent by stopping the service, finishing the activity stored in
 * AppController.Instance and ending the whole process. Binding returns a Binder that adds no
 * transactions of its own.
 */
package com.alvivo.xcan.mobile;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.alvivo.xcan.mobile.controller.app.AppController;

public class XcanMainService extends Service {

    private String Tag = "XcanMainService";

    public static final int NOTIFICATION_ID = 7788;

    public XcanMainService(){
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(Tag,"onCreate");
        // Moves the service to the foreground straight after creation, by way of startForeground
        // in this helper.
        ShowNotificationBarServiceStart();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Tag,"onStartCommand " + intent.getAction());
        // This "EXIT" string must match the action set on the notification's exit intent. Any
        // other action leaves the service running.
        if(intent.getAction() != null && intent.getAction().equals("EXIT"))
        {
            Intent serviceIntent= new Intent(getApplicationContext(), XcanMainService.class);
            this.stopService(serviceIntent);

            // Assumes AppController.Instance.mActivity is still set. If it is null, this call
            // throws before the process is killed.
            AppController.Instance.mActivity.finish();
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        }
        // START_NOT_STICKY tells the system not to recreate the service after it kills the
        // process, so the service restarts only when the app starts it again.
        return START_NOT_STICKY;
    }

	@Override
	public void onDestroy () {
        Log.d(Tag,"onDestroy");
		super.onDestroy();
	}

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Calls the base onTransact unchanged, so only the standard Binder transactions are answered.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };




    private void ShowNotificationBarServiceStart() {
        Intent notificationIntent = new Intent(getApplicationContext(), XcanMainActivity.class);
        notificationIntent.putExtra("notificationId", 9999); //전달할 값
        // Request code 0 keeps this PendingIntent separate from the exit one, which uses 1.
        // FLAG_IMMUTABLE meets the mutability flag that Android 12 and later require.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent snoozeIntent = new Intent(getApplicationContext(), XcanMainService.class);
        snoozeIntent.setAction("EXIT");
        PendingIntent piSnooze = PendingIntent.getService(this, 1, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        androidx.core.app.NotificationCompat.Action action = new androidx.core.app.NotificationCompat.Action.Builder(
                R.drawable.ic_launcher,
                "EXIT",
                piSnooze).build();
        NotificationCompat.Builder builder;
        String channel = "ServiceStartNotification";
        // Notification channels exist only from API 26 (Oreo). The builder below passes the same
        // channel id on every version, and older versions ignore it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
          NotificationChannel mChannel = new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT);
          mChannel.enableVibration(true);
          notificationManager.createNotificationChannel(mChannel);
        }
          builder = new NotificationCompat.Builder(getApplicationContext(), channel);
     
        builder.setContentTitle("XCAT-CAN")
                .setContentText("Xcan is running...")
                .setSmallIcon(R.drawable.xcan_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.xcan_launcher))
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new NotificationCompat.BigTextStyle())
                .addAction(action)
                .setChannelId(channel);
        // A service started with startForegroundService must call this soon after starting, or the
        // system stops it. ID 7788 identifies the notification so it can be updated or removed
        // later.
        startForeground(NOTIFICATION_ID,builder.build());
    }

}
