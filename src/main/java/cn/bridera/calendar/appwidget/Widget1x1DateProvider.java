/*
 * Ties the shared widget provider to Widget1x1DateUpdateService, which each update and broadcast
 * starts.
 */
package cn.bridera.calendar.appwidget;

import cn.bridera.calendar.service.Widget1x1DateUpdateService;

/**
 * 1x1 日期桌面插件, 由 Widget1x1DateUpdateService 绘制
 */
public class Widget1x1DateProvider extends BaseWidgetProvider {

	@Override
	protected Class<?> getServiceClass() {
		return Widget1x1DateUpdateService.class;
	}
}
