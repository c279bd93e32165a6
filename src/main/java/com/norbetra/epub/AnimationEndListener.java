/*
 * Ends the page-transfer effect: when the snapshot animation finishes, the snapshot view is hidden
 * and the reader's busy flag is cleared, so the buttons guarded by that flag respond again.
 */
package com.norbetra.epub;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener
{
    final EPubReader reader;

    AnimationEndListener(EPubReader reader)
    {
        this.reader = reader;
    }

    @Override
    public void onAnimationEnd(Animation a)
    {
        reader.transferImage.setVisibility(View.GONE);
        reader.busy = false;
    }

	@Override
	public void onAnimationRepeat(Animation a)
	{
	}

	@Override
	public void onAnimationStart(Animation a)
	{
	}
}
