package com.calroro.worldlivetv.utils;

/**
 * Receives what a JsonFetecher loads: the body in the background, then on the main thread, or the
 * timeout.
 */
public interface ApiResultListener {

	void onApiResult(String result);

	void onBackgroundProcess(String result);

	void onTimeOut();
}
