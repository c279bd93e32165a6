/*
 * Callback that receives the view whose image load ended, whether it succeeded or failed.
 */
package com.galleren;

import android.view.View;

public interface CompleteListener {
	public void onComplete(View sender);
}
