/*
 * Shows the credits title and text in a plain alert dialog with a single OK button.
 */
package com.gartatro.shortcut4file;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the libraries the app is built on.
 */
public class CreditDialogFragment extends DialogFragment {

	public static CreditDialogFragment newInstance() {
		return new CreditDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A positive button with a null listener still closes the dialog, so OK needs no handler.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.credit_title)
				.setMessage(R.string.credit_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
