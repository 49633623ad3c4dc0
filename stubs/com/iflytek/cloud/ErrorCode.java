/* Stand-in for the iFlytek speech SDK ErrorCode (not served by any registry): the codes the app checks. */
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;
	/** 语音组件未安装 */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
