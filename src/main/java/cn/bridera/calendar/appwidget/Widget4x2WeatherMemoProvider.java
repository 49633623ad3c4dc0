/*
 * Ties the shared widget provider to Widget4x2WeatherMemoUpdateService, which each update and
 * broadcast starts.
 */
package cn.bridera.calendar.appwidget;

import cn.bridera.calendar.service.Widget4x2WeatherMemoUpdateService;

/**
 * 4x2 天气记事桌面插件, 由 Widget4x2WeatherMemoUpdateService 绘制
 */
public class Widget4x2WeatherMemoProvider extends BaseWidgetProvider {

	@Override
	protected Class<?> getServiceClass() {
		return Widget4x2WeatherMemoUpdateService.class;
	}
}
