/*
 * Callback pair for a view's primary and secondary actions on a PackageData entry.
 */
package com.galleren;

import android.view.View;

public interface PackageActionListener {
	public void onPrimaryAction(View v, PackageData s);
	public void onSecondaryAction(View v, PackageData s);
}
