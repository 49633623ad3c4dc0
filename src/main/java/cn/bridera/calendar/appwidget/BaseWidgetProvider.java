/*
 * Routes every widget lifecycle event and every other broadcast it receives to the subclass's
 * update service, and stops that service when the last widget is disabled. A subclass only has to
 * name its service class.
 */
package cn.bridera.calendar.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import cn.bridera.calendar.util.Utils;

/**
 * 桌面插件的公共部分: 插件更新及服务注册的时间、日期广播都交给各自的刷新服务重绘,
 * 最后一个插件移除时停止服务(服务随之注销广播)
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

	/** 本插件的刷新服务 */
	protected abstract Class<?> getServiceClass();

	private void startService(Context context) {
		context.startService(new Intent(context, getServiceClass()));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions with the appwidget prefix go to AppWidgetProvider, which dispatches them to
		// onUpdate, onEnabled or onDisabled. Any other action, including a null one, just starts
		// the service.
		if (action != null && action.startsWith("android.appwidget.action.")) {
			// 插件自身的广播: onUpdate/onEnabled/onDisabled
			super.onReceive(context, intent);
		} else {
			// 时间、日期、时区、亮屏及记事变化
			Utils.i(getClass().getSimpleName() + " 收到 " + action);
			startService(context);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Starting a service that is already running only delivers another start request, so
		// calling this on every update is harmless.
		startService(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		startService(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		context.stopService(new Intent(context, getServiceClass()));
	}
}
