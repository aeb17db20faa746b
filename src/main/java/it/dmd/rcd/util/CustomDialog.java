/*
 * A Dialog that can be shown without taking focus, while copying the given view's system UI
 * visibility onto its own window.
 */
package it.dmd.rcd.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}
	
	public void showNoFocus(View v) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); // evita il cambio focus solo nella dialog
		show();
		
		getWindow().getDecorView().setSystemUiVisibility(v.getSystemUiVisibility());
		// This is cleared only after show and the visibility copy, so the dialog can take input
		// focus afterwards.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);  
	}
}
