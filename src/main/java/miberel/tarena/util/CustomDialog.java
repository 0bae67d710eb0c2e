/*
 * A Dialog in the chosen theme whose content comes from a layout id.
 */
package miberel.tarena.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A dialog in the given style whose content is the given layout.
 */
public class CustomDialog extends Dialog {
	private int layout;

	public CustomDialog(Context context, int layout, int style) {
		super(context, style);
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so the layout's views exist only once the dialog is first shown.
		setContentView(layout);
	}
}
