/*
 * Cancels ToastHelper's shared toast once the delay set by show has passed.
 */
package com.galleren;

final class HideToastTask implements Runnable {
	public void run() {
		ToastHelper.toast.cancel();
	}
}
