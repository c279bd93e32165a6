package com.galleren;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;

class ChooserItemClickListener implements DialogInterface.OnClickListener {
	
	final ShowChooserClickListener parent;
	
	ChooserItemClickListener(ShowChooserClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface,int paramInt)
	{
		paramDialogInterface.dismiss();
		this.parent.reader.lastSound = ((String)this.parent.reader.pageLog.get(paramInt));
		this.parent.reader.playSound(this.parent.reader.lastSound, 0);
		ImageButton playBtn = (ImageButton)this.parent.reader.findViewById(ViewIds.btn_play);
		ImageButton pauseBtn = (ImageButton)this.parent.reader.findViewById(ViewIds.btn_pause);
		playBtn.setVisibility(View.GONE);
		pauseBtn.setVisibility(View.VISIBLE);
	}
}
