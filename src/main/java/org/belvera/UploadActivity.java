package org.belvera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * UploadActivity is a part of crashlog collector sdk. It progress with a
 * question to a user about sending crash error report. The activity
 * gets configuration data from the intent and shows a dialog for a user.
 */
@SuppressLint("LongLogTag")
public class UploadActivity extends Activity {
	
	private Dialog dialog;
	Context activity;
	private String host;
	private String appLabel;
	private String appCodeName;
	private String appVersion;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The activity itself stays hidden, and only its dialogs are shown to the user.
		setVisible(false);
		handleIntent();
	}

	private void handleIntent() {
		Intent i = getIntent();
		if(i != null) {
			// These extras use the same keys as UploadService. A missing extra leaves its field
			// null, and the null is passed unchanged to reportCrash.
			host = i.getStringExtra("es_hs");
			appLabel = i.getStringExtra("es_lb");
			appCodeName = i.getStringExtra("es_nm");
			appVersion = i.getStringExtra("es_vr");			
		}
		
		// With no stored log there is nothing to ask about, so the process ends at once.
		boolean hasLog = ReportUploader.hasCrashLog(activity);
		if(hasLog) {
			showDialog(1);
		} else {
			exitApp();
		}
	}
	
	// closes the activity and terminates the process
	private void exitApp() {
		finish();
		System.exit(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog ret = null;
		if(1 == id) {
			ret = createUploadDialog();	
		} else if(2 == id) {
			ret = createProgressDialog();
		} else {
			ret = createResultDialog(3 == id);
		}
		
		return ret;
	}
	
	/** Creates a dialog for a user to warn about a crash */
	private Dialog createUploadDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.cr_title);
		// appLabel fills the format argument. A null label is formatted as "null".
		alertDialog.setMessage(getString(R.string.cr_upload_description, appLabel));
		alertDialog.setPositiveButton(R.string.cr_btn_upload, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dlg, int which) {
				dlg.dismiss();
				showDialog(2);
				// The progress dialog is shown before the task starts. The task's result then
				// dismisses it through the shared dialog field.
				new UploadTask().execute();
			}
		});
		alertDialog.setNegativeButton(R.string.cr_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining discards the log and increments CrashCounter before the process exits.
				ReportUploader.clearCrashLog(activity);
				CrashCounter.increment(activity);
				exitApp();
			}
		});
	
		dialog = alertDialog.create();
		// Not cancelable, so Back cannot close the dialog and leave the hidden activity with
		// nothing on screen.
		dialog.setCancelable(false);
		
		return dialog;
	}
	
	/** Creates the dialog to show a progress of uploading log file */
	private Dialog createProgressDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.cr_title);
		alertDialog.setMessage(R.string.cr_upload_progress);
		alertDialog.setNegativeButton(R.string.crash_button_hide, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Hide only finishes the activity. The upload task keeps running, and if showing
				// the result throws, showResult exits the process.
				finish();
			}
		});
		
		dialog = alertDialog.create();
		dialog.setCancelable(false);
		
		return dialog;
	}

	/** Creates the dialog to show results of log uploading */
	private Dialog createResultDialog(boolean ok) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(R.string.cr_title);
		String message = getString(ok ? R.string.cr_upload_ok : R.string.cr_upload_error, appLabel);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(R.string.cr_btn_start, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Context context = activity;
				try {
					PackageManager manager = context.getPackageManager();
					// getLaunchIntentForPackage can return null. The exception that follows is
					// caught, and the process still exits below.
					Intent i = manager.getLaunchIntentForPackage(context.getPackageName());
				    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    context.startActivity(i);
				} catch (Exception ignored) {}
				
				exitApp();
			}
		});
		alertDialog.setNegativeButton(R.string.cr_btn_nostart, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitApp();
			}
		});
	
		dialog = alertDialog.create();
		dialog.setCancelable(false);
		
		return dialog;
	}
	
	/** The class implements a background upload task. The task should
	 * be started after showing a dialog with a question to the user about
	 * sending of crash log.
	 */
	private class UploadTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... urls) {
			return upload(urls);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}
		
		protected Integer upload(Void... urls) {
			ReportUploader rr = new ReportUploader(activity);
			return rr.reportCrash(host, appCodeName, appVersion);
		}

		/** Shows a dialog with an uploading result */
		protected void showResult(Integer result) {
			super.onPostExecute(result);
			try {
				if(dialog != null) {
					dialog.dismiss();
				}
				
				// reportCrash gives 1 for an accepted upload, 0 when the server refused it and -1
				// when nothing was sent. Only a success resets CrashCounter.
				if(result > 0) {
					showDialog(3);
					CrashCounter.reset(activity);
				} else {
					showDialog(4);
				}
			} catch (Exception ex) {
				exitApp();
			}
		}
	}
}
