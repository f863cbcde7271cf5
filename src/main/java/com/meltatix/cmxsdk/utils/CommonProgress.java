package com.meltatix.cmxsdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Holds at most one dialog in a static field. Showing a new one cancels the previous one.
 */
public class CommonProgress {
	private static ProgressDialog progressDialog;
	private static String TAG = "CommonProgress";

	private static void initialiseProgress(Context _context) {
		// Cancels any dialog still showing, so repeated show calls leave no unreachable dialog on
		// screen.
		cancelProgress();
		progressDialog = new ProgressDialog(_context);
		// Back and outside touches cannot close the dialog. Only cancelProgress does.
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Progress Dialog initialization with parent Activity variables
	 *
	 * @param _context   the context of the activity used to display the Progress Dialog
	 * @param _progMsg   the message to be displayed in the Progress Dialog
	 */
	public static void showProgress(Context _context, String _progMsg) {
		initialiseProgress(_context);
		setProgressMessage(progressDialog, _progMsg);
		progressDialog.show();
	}

	/**
	 * Progress Dialog initialization with parent Activity variables
	 *
	 * @param _context   the context of the activity used to display the Progress Dialog
	 * @param _progTitle the title to be displayed in the Progress Dialog
	 * @param _progMsg   the message to be displayed in the Progress Dialog
	 */
	public static void showProgress(Context _context, String _progTitle, String _progMsg) {
		initialiseProgress(_context);
		setProgressTitleAndMessage(progressDialog, _progTitle, _progMsg);
		progressDialog.show();
	}

	/**
	 * the title and message to be displayed in the Progress Dialog.
	 *
	 * @param _progressDialog the Progress Dialog instance variable
	 * @param _progTitle      the title to be displayed in the Progress Dialog
	 * @param _progMsg        the message to be displayed in the Progress Dialog
	 */
	private static void setProgressTitleAndMessage(ProgressDialog _progressDialog, String _progTitle,
												   String _progMsg) {
		_progressDialog.setMessage(_progMsg);
		_progressDialog.setTitle(_progTitle);
	}

	/**
	 * the message to be displayed in the Progress Dialog.
	 *
	 * @param _progressDialog the Progress Dialog instance variable
	 * @param _progMsg        the message to be displayed in the Progress Dialog
	 */
	private static void setProgressMessage(ProgressDialog _progressDialog, String _progMsg) {
		_progressDialog.setMessage(_progMsg);
	}

	/**
	 * Cancels the Progress Dialog Instance
	 */
	public static void cancelProgress() {
		// Exceptions from cancel are logged and the field is still cleared. Calling this twice, or
		// with no dialog, just returns.
		try {
			if (progressDialog != null)
				progressDialog.cancel();
		} catch (Exception ne) {
			Logger.debug(TAG, ne);
		}
		progressDialog = null;
	}
}
