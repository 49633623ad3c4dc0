/* Stand-in for the iFlytek speech SDK RecognizerResult (not served by any registry): a JSON result. */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
