/*
 * Callback for a finished action, which receives a result of any type, and for a dialog message.
 */
package com.oblemex.falcon.listener;

public interface ActionCallback {
	public <T> void actionCompleted(T object);
	public void dialogMessage();
}
