/*
 * Background service that keeps the menu alarm scheduled and the widget current. The first
 * onCreate starts a thread that calls setAlarmNotification and updateWidget once an hour, and
 * every start command also runs both at once. START_STICKY asks the system to recreate the service
 * if it is killed.
 */
package com.cylelin.android.menufeup.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.cylelin.android.menufeup.receiver.MyScheduleMenuReceiver;
import com.cylelin.android.menufeup.util.Constants;
import com.cylelin.android.menufeup.widget.MenuFeupWidgetProvider;

public class MenuService extends Service {

	private final IBinder mBinder = new MyBinder();
	private MyScheduleMenuReceiver alarm;
	private MenuFeupWidgetProvider menuFeupWidgetProvider;
	private Runnable runnable = null;

	@Override
	public void onCreate() {
		try {
			// The null check lets onStartCommand call onCreate again without starting a second
			// thread.
			if (alarm == null) {
				alarm = new MyScheduleMenuReceiver();
				menuFeupWidgetProvider = new MenuFeupWidgetProvider();

				Context context = getApplicationContext();
				runnable = new MyThread(context);
				new Thread(runnable).start();
			}
		} catch (Exception e) {
			Log.e(MenuService.class.getName(), e.getMessage());
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onCreate();
		// runnable is set only after alarm and the widget provider, so a non-null runnable means
		// both exist.
		if (runnable != null) {
			alarm.setAlarmNotification(getApplicationContext());
			menuFeupWidgetProvider.updateWidget(getApplicationContext());
		}
		
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public class MyBinder extends Binder {
		MenuService getService() {
			// Return this instance so clients can call public methods
			return MenuService.this;
		}
	}

	public class MyThread implements Runnable {
		private Context context;

		public MyThread(Context context) 
		{
			this.context = context;  
		}
		
		@Override
		public void run() {
			try {
				while (true) {
					alarm.setAlarmNotification(context);
					menuFeupWidgetProvider.updateWidget(context);

					// Any exception, including an interrupt of this sleep, leaves the loop and
					// ends the hourly updates.
					Thread.sleep(Constants.TIME_HOUR);
				}
			} catch (Exception e) {
				Log.e(MenuService.class.getName(), e.getMessage());
			}
		}

	}

}
