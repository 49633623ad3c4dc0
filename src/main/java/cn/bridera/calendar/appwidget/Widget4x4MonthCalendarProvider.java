/*
 * Ties the shared widget provider to Widget4x4MonthCalendarUpdateService, which each update and
 * broadcast starts.
 */
package cn.bridera.calendar.appwidget;

import cn.bridera.calendar.service.Widget4x4MonthCalendarUpdateService;

/**
 * 4x4 月历桌面插件, 由 Widget4x4MonthCalendarUpdateService 绘制
 */
public class Widget4x4MonthCalendarProvider extends BaseWidgetProvider {

	@Override
	protected Class<?> getServiceClass() {
		return Widget4x4MonthCalendarUpdateService.class;
	}
}
