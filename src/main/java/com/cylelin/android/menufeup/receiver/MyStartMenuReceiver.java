/*
 * Starts MenuService on any broadcast this receiver gets, ignoring the intent's action, so the
 * service can reschedule the alarm and refresh the widget.
 */
package com.cylelin.android.menufeup.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylelin.android.menufeup.service.MenuService;

public class MyStartMenuReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, MenuService.class);
		context.startService(service);
	}

}
