/*
 * Draws one institution's stored menu on every instance of the home-screen widget. onUpdate reads
 * the chosen institution, the next-day switch and the switch time from default preferences. It
 * then builds a reference timestamp, asks the database for the matching menu and fills a
 * RemoteViews layout with its HTML. Taps open either the main screen or that institution's menu
 * screen. updateWidget lets application code force the same refresh.
 */
package com.cylelin.android.menufeup.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.cylelin.android.menufeup.R;
import com.cylelin.android.menufeup.activity.InstitutionMenuActivity;
import com.cylelin.android.menufeup.activity.MenuFeupActivity;
import com.cylelin.android.menufeup.database.DataBaseHelper;
import com.cylelin.android.menufeup.model.Menu;
import com.cylelin.android.menufeup.util.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MenuFeupWidgetProvider extends AppWidgetProvider {
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		try {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context); 
			// Stored as a string preference and parsed; with no setting the default is institution
			// 4.
			int widgetInstitutionId = Integer.parseInt(settings.getString("institution","4"));
			boolean appWidgetNextDayMenuDisplay = settings.getBoolean("enable_widget_nextdaymenudisplay", false);
			// The default, 54000000, equals 15 hours × 3600000 ms.
			int appWidgetHourMilliseconds = settings.getInt("hourmilliseconds", 54000000);   // por omissao 15h --> (15h * 60 min * 60000 milisegundos)
			String widgetInstitutionName = "";
			// Only ids 1, 2 and 4 have names; any other id leaves the name empty, so the title
			// ends in "()".
			switch(widgetInstitutionId) {
				case 1:
					widgetInstitutionName = context.getString(R.string.canteen);
					break;
				case 2:
					widgetInstitutionName = context.getString(R.string.grill);
					break;
				case 4:
					widgetInstitutionName = context.getString(R.string.restaurant);	
			}
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyy");
			String strDate = sdf.format(c.getTime());
			// Formatting and then parsing again drops the time of day, giving today's midnight in
			// milliseconds, the same basis DownloadURL uses for stored menu dates.
			long widgetTodayDateTime = sdf.parse(strDate).getTime();
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			dbHelper.open();
			// Time since midnight from the hour and minute only (seconds ignored), compared below
			// with the switch-time preference.
			long nowMilliseconds = c.get(Calendar.HOUR_OF_DAY)*Constants.TIME_HOUR + c.get(Calendar.MINUTE)*Constants.TIME_MINUTE;
			if(appWidgetNextDayMenuDisplay) {
				// Once the switch time has passed, the reference moves forward by that offset;
				// with the default it goes from midnight to 15:00 of today before the lookup.
				if(nowMilliseconds>=appWidgetHourMilliseconds)
					widgetTodayDateTime += appWidgetHourMilliseconds;
			}
			long menuDateTimeNotification = dbHelper.getMenuDateNotification(widgetInstitutionId, widgetTodayDateTime);
			// -1 means no notification date was found, so the computed reference is kept.
			if(menuDateTimeNotification!=-1)
				widgetTodayDateTime = menuDateTimeNotification;  // selecciona a ementa associada a data da respectiva notificacao
			// May be null when nothing matches, in which case the widget shows "...".
			Menu menu = dbHelper.getMenuByInstitutionIdAndDate(widgetInstitutionId,widgetTodayDateTime);
			dbHelper.close();
			Intent menuFeupIntent = new Intent(context, MenuFeupActivity.class);
			PendingIntent menuFeupPendingIntent = PendingIntent.getActivity(context, 0, menuFeupIntent, 0);  // lancar a actividade principal da aplicacao (ecra principal)
			Intent institutionMenuIntent = new Intent(context, InstitutionMenuActivity.class);
			institutionMenuIntent.putExtra(Constants.INSTITUTION_MENU_ID,widgetInstitutionId);  // envia o id do restaurante
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
			// the id always reflects the current preference.
			PendingIntent institutionMenuPendingIntent = PendingIntent.getActivity(context, 0, institutionMenuIntent, PendingIntent.FLAG_UPDATE_CURRENT);  // lancar actividade com ementas do restaurante
			String menuDescription = "...";
			ComponentName thisWidget = new ComponentName(context, MenuFeupWidgetProvider.class);
		    // The ids passed in are not used; every instance is looked up here, which is why
		    // updateWidget can pass null.
		    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);   // cada AppWidgetId distingue um widget diferente
		    for (int widgetId : allWidgetIds) {
		    	if(menu!=null) {
		    		menuDescription = menu.getDescription();
					 // reduz o espacamento entre linhas da descricao do menu
		    		menuDescription = menuDescription.replace("<br><br>","<br>");
		    	}
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_menu);
				remoteViews.setTextViewText(R.id.titleWidget,context.getString(R.string.app_name)+" ("+widgetInstitutionName+")");
				// Html.fromHtml renders the bold, underline and break tags built by DownloadURL.
				remoteViews.setTextViewText(R.id.update,Html.fromHtml(menuDescription));
				remoteViews.setOnClickPendingIntent(R.id.imageWidget, menuFeupPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.titleWidget, menuFeupPendingIntent);
				// The icon and title open the main screen, while the menu text and the layout
				// background open the institution's menu.
				remoteViews.setOnClickPendingIntent(R.id.update, institutionMenuPendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.widgetMenuLayout, institutionMenuPendingIntent);
		        appWidgetManager.updateAppWidget(widgetId, remoteViews);	
		    }
		}
		catch(Exception ex) {
			// Any failure, including database or date errors, is only logged, so widgets not yet
			// updated keep their previous content.
			Log.e(MenuFeupWidgetProvider.class.getName(),ex.getMessage());
		}
	}
	
	/**
	 * Lets application code refresh the widgets without a system broadcast, using the
	 * application-wide widget manager.
	 */
	public void updateWidget(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		onUpdate(context,appWidgetManager,null);
	}
	
}
