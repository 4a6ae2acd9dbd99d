/*
 * Checks the server for a newer app version and installs it. isUpdate fetches the version info and
 * stores it in info. doNewVersionUpdate reads info.des and info.appurl from it, so it must only be
 * called after isUpdate has returned true. On confirmation, DownloadTask shows a progress dialog,
 * copies the file at appurl into dir on a background thread, and then opens the system package
 * installer on it through a FileProvider URI.
 */
package com.dallavan.community.pub.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.dallavan.community.pub.AppApplication;
import com.dallavan.community.pub.R;
import com.dallavan.community.pub.api.HttpApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：版本检查与更新
 */
public class UpdateVersion {
	Context context;
	String dir;
	/**
	 * Set only by a successful isUpdate; it stays null until then.
	 */
	UpdateInfo info;
	AlertDialogWithButton dialog;

	public UpdateVersion(Context context, String dir) {
		this.context = context;
		this.dir = dir;
	}

	/** Asks the server for the latest version: true when it is newer than this app's versionCode. */
	public boolean isUpdate() {
		ResultModel<UpdateInfo> result = HttpApi.getInstance().parserData(UpdateInfo.class, "auth/app/version");
		if (result.statue != 1 || result.data == null) {
			return false;
		}
		info = result.data;
		try {
			// Compares integer version codes: a server appversion of 12 against an installed 11
			// gives true, and equal codes give false. A lookup failure for our own package counts
			// as no update.
			return info.appversion > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Shows what the new version brings; on OK downloads it into dir and hands it to the installer. */
	public void doNewVersionUpdate() {
		// The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen.
		dialog = new AlertDialogWithButton(context).build(false, AppApplication.getWidthPixels() * 80 / 100)
				.title("发现新版本")
				.message(info.des)
				.color(R.color.actionbar_bg)
				.setPositiveButton("更新", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm dialog is closed before the download starts, so only the
						// progress dialog is visible during it.
						dialog.dismiss();
						new DownloadTask().execute();
					}
				})
				.setNegativeButton("以后再说");
		dialog.show();
	}

	/** Downloads appurl (absolute, or relative to the server) into dir; null when it fails. */
	class DownloadTask extends AsyncTask<Void, Void, File> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(context).build(false, AppApplication.getWidthPixels() * 80 / 100)
					.message("正在下载新版本...");
			progress.show();
		}

		@Override
		protected File doInBackground(Void... params) {
			try {
				// The two-argument URL constructor resolves appurl against the base URL. A
				// relative path such as apk/app.apk lands under the base's directory, while a full
				// URL in appurl replaces the base entirely.
				URL url = new URL(new URL(HttpApi.getBaseUrl()), info.appurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Any status other than 200 ends with null, which onPostExecute turns into the
				// failure toast.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					conn.disconnect();
					return null;
				}
				// The saved name is the last segment of the URL path, and a file of that name
				// already in dir is overwritten.
				File file = new File(dir, new File(url.getPath()).getName());
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at end of stream, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				conn.disconnect();
				return file;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file) {
			progress.dismiss();
			if (file == null) {
				Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The authority is the package name plus ".fileprovider". getUriForFile throws
			// IllegalArgumentException unless a provider with that authority exists and its
			// configured paths cover dir.
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
					"application/vnd.android.package-archive");
			// The read grant lets the installer open the content URI. NEW_TASK is needed whenever
			// context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(intent);
		}
	}
}
