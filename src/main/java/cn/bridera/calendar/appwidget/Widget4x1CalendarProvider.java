/*
 * Ties the shared widget provider to Widget4x1CalendarUpdateService, which each update and
 * broadcast starts.
 */
package cn.bridera.calendar.appwidget;

import cn.bridera.calendar.service.Widget4x1CalendarUpdateService;

/**
 * 4x1 日历桌面插件, 由 Widget4x1CalendarUpdateService 绘制
 */
public class Widget4x1CalendarProvider extends BaseWidgetProvider {

	@Override
	protected Class<?> getServiceClass() {
		return Widget4x1CalendarUpdateService.class;
	}
}
