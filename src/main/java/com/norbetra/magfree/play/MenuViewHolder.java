/*
 * Holds the child views of one menu row so that MenuAdapter can refill a reused row without
 * looking them up again.
 */
package com.norbetra.magfree.play;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder
{
	final MenuAdapter owner;
	TextView label;
	TextView header;
	ImageView icon;
	ImageView deleteButton;
	
	MenuViewHolder(MenuAdapter owner)
	{
		this.owner=owner;
	}
}
