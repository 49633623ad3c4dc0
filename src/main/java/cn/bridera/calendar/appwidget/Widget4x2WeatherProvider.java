/*
 * Ties the shared widget provider to Widget4x2WeatherUpdateService, which each update and
 * broadcast starts.
 */
package cn.bridera.calendar.appwidget;

import cn.bridera.calendar.service.Widget4x2WeatherUpdateService;

/**
 * 4x2 天气桌面插件, 由 Widget4x2WeatherUpdateService 绘制
 */
public class Widget4x2WeatherProvider extends BaseWidgetProvider {

	@Override
	protected Class<?> getServiceClass() {
		return Widget4x2WeatherUpdateService.class;
	}
}
