/*
 * Callback that receives response data as a string through getResponce.
 */
package com.oblemex.falcon.listener;

public interface ResponseListener {
	public void getResponce(String data);
}
