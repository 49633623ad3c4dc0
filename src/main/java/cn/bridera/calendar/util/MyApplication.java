/*
 * Holds process-wide state: a reload flag that other code sets and clears, and a badge count fixed
 * on first request.
 */
package cn.bridera.calendar.util;

import android.app.Application;

import java.util.Random;

/**
 * 应用: 保存 "数据或外观已改, 页面需重载" 的标记
 */
public class MyApplication extends Application {

	private boolean isChanged = false;
	private int randomNumber = -1;

	public boolean getIsChanged() {
		return isChanged;
	}

	public void setIsChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	/** 短信祝福 "新" 角标上的条数, 每次启动取一次 */
	public int getRandomNumber() {
		// -1 means not yet chosen; nextInt(9) + 1 yields 1 to 9, kept for the process lifetime.
		if (randomNumber < 0)
			randomNumber = new Random().nextInt(9) + 1;
		return randomNumber;
	}
}
