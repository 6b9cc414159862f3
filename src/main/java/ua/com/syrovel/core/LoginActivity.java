/*
 * Shows a login form that, once credentials are accepted, switches to a menu with two screens that
 * each need a network connection, and drives an in-app update. onCreate wires the views and picks
 * the form or the menu from the BMS_PREFS preferences. It also registers two receivers, which
 * onDestroy unregisters. Submitting runs LoginTask off the main thread, and a result of 1 from the
 * core's createUserCreds counts as success. When the user is logged in and online,
 * BmsUpdateService gets the current version name; an ACTION_UPDATE broadcast then offers a
 * download, and the finished APK is installed only if its package name and signatures match this
 * app's.
 */
package ua.com.syrovel.core;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.services.BmsUpdateService;

public class LoginActivity extends BmsAbstractActivity
{
	protected static final String TAG = LoginActivity.class.getSimpleName();

	private ImageButton exitBtn;
	private Button submitBtn;
	private TextView login, pass;
	private LinearLayout loginForm;
	private TableLayout menu;
	private BmsUpdateReceiver updateReceiver;
	private IntentFilter intentFilter;
	/**
	 * Holds the id returned by enqueue, and downloadReceiver compares each completion broadcast
	 * against it. The default 0 never matches the -1 that a broadcast without an id yields.
	 */
	private long downloadReference;
	/**
	 * Assigned only when the update dialog's OK is pressed, so downloadReceiver and downloadedFile
	 * rely on a download having been enqueued from this instance.
	 */
	private DownloadManager downloadManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.l ("onCreate", "onCreate");
		setContentView(R.layout.login_screen);
		submitBtn = (Button) findViewById(R.id.btnLogin);
		login     = (TextView) findViewById(R.id.txtLogin);
		pass      = (TextView) findViewById(R.id.txtPass);
		loginForm = (LinearLayout) findViewById(R.id.login_form);
		menu      = (TableLayout) findViewById(R.id.Menu);
		exitBtn   = (ImageButton) findViewById(R.id.btnExit);
		
		PackageInfo pInfo = null;
		try
		{
			// The version name read here is handed to the update service further down.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		String version   = pInfo.versionName;
		int versionCode  = pInfo.versionCode;
		
		// The screen opens in the logged-in state only when both user and pass are non-null here.
		SharedPreferences mySharedPreferences = getSharedPreferences("BMS_PREFS",
                MODE_PRIVATE);
		String storedUser = mySharedPreferences.getString("user", null);
		String storedPass = mySharedPreferences.getString("pass", null);
		
		ImageButton trmButton = (ImageButton) findViewById(R.id.btnGoTrms);
		ImageButton taskButton = (ImageButton) findViewById(R.id.btnGoTask);

		// Stored credentials mean the user is already logged in
		if (storedUser != null && storedPass != null)
		{
			loginForm.setVisibility(View.INVISIBLE);
			menu.setVisibility(View.VISIBLE);
			exitBtn.setVisibility(View.VISIBLE);
		}
    	
		trmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked on each click rather than once at creation, so a
				// connection lost after startup still blocks navigation.
				if (isNetworkAvailable())
				{
					Intent intent = new Intent(LoginActivity.this, TrmListActivity.class);
					startActivity(intent);
				}
				else
				{
					dismissProgressDialog();
					displayMessage("Нет подключения к сети!");
				}
			}
		});
		
		taskButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{                                                           
				if (isNetworkAvailable())
				{
					Intent intent = new Intent(LoginActivity.this, TaskListActivity.class);
					startActivity(intent);
				}
				else
				{
					dismissProgressDialog();
					displayMessage("Нет подключения к сети!");
				}
			}
		});
		
		exitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loginForm.setVisibility(View.VISIBLE);
				menu.setVisibility(View.INVISIBLE);
				exitBtn.setVisibility(View.INVISIBLE);
				
				// clear() removes every key in BMS_PREFS, not just user and pass, and commit()
				// writes synchronously on the UI thread.
				SharedPreferences settings = getSharedPreferences("BMS_PREFS", Context.MODE_PRIVATE);
		        settings.edit().clear().commit();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String inputL = login.getText().toString();
				String inputP = pass.getText().toString();
				// Only empty strings are rejected, so whitespace-only input still reaches
				// createUserCreds.
				if (inputL.equals("") || inputP.equals(""))
				{
					dismissProgressDialog();
					displayMessage("Не введен логин или пароль!");
				}
				else
				{
					// A new task is created on each click because an AsyncTask instance can
					// execute only once.
					if (isNetworkAvailable()) new LoginTask().execute(inputL, inputP);
					else
					{
						dismissProgressDialog();
						displayMessage("Нет подключения к сети!");
					}
				}
			}
		});
		
		// Both receivers stay registered for the activity's whole lifetime, not just while it is
		// resumed, and onDestroy removes them. The intentFilter field is reused and ends up
		// holding only the last filter.
		updateReceiver = new BmsUpdateReceiver();
		intentFilter = new IntentFilter(BmsUpdateReceiver.ACTION_UPDATE);
        registerReceiver(updateReceiver, intentFilter);
        
        intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
        
        // Check for a newer app version when already logged in
        if (storedUser != null && storedPass != null && isNetworkAvailable())
        {
        	// The update check runs only from onCreate, so it happens at most once per creation of
        	// this activity.
        	Intent updateIntent = new Intent(this, BmsUpdateService.class);
        	updateIntent.putExtra(BmsUpdateService.VERSION_NAME, version);
            startService(updateIntent);
        }
	}
	
	/**
	 * doInBackground writes authState and onPostExecute reads it, and AsyncTask runs the second
	 * after the first. An exception leaves authState at 0, so the error message takes the failure
	 * branch.
	 */
	private class LoginTask extends AsyncTask<String, String, String>
	{
		private int authState;
		
		@Override
		protected void onPreExecute()
		{
			showLoadingProgressDialog();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String message = "";
			try
			{
				// params[0] is the login and params[1] the password, in the order passed to
				// execute.
				authState = getCore().createUserCreds(params[0], params[1]);
				if (authState == 1)
					message = "Авторизация успешная!";
				else
					message = "Неверный логин или пароль!";
			}
			catch (Exception e)
			{
				Logger.e("LOGIN ERROR", e.getLocalizedMessage());
				e.printStackTrace();
				message = "Ошибка авторизации!";
			}
			return message;
		}
		@Override
		protected void onPostExecute(String param)
		{
			// Both branches close the progress dialog and show the message; only success swaps the
			// form for the menu.
			if (authState == 1)
			{
				dismissProgressDialog();
				displayMessage(param);
				loginForm.setVisibility(View.INVISIBLE);
				menu.setVisibility(View.VISIBLE);
				exitBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				dismissProgressDialog();
				displayMessage(param);
			}
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
	}
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		unregisterReceiver(updateReceiver);
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}
	
	public class BmsUpdateReceiver extends BroadcastReceiver
	{
		/**
		 * This is the action of the filter registered in onCreate, so only broadcasts carrying it
		 * reach onReceive.
		 */
		public static final String ACTION_UPDATE = "ua.com.syrovel.core.UPDATE_BMS";

		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Logger.l( "UPODATE_RECEIVER" , intent.getAction());
			// The dialog is built on the activity context, which is alive because the receiver is
			// unregistered in onDestroy.
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
			builder.setMessage(getString(R.string.update_text))
			.setPositiveButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					try
					{
						downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
						// The path is appended directly to the base_url resource, so that value
						// must end with a slash.
						Uri downloadUri = Uri.parse(getString(R.string.base_url) + "pages/app/AtmMonitor.apk");
						DownloadManager.Request request = new DownloadManager.Request(downloadUri);
					    File direct = new File(Environment.getExternalStorageDirectory() + "/monitor_files");
				      	if (!direct.exists())
			      		{
				      		direct.mkdirs();
			      		}
					    request.setAllowedOverRoaming(false);
					    request.setTitle("AtmMonitor upgrade");
					    // This folder and file name must match the fixed path read back in
					    // downloadReceiver. DownloadManager accepts only a standard public folder.
					    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "AtmMonitor.apk");
					    // enqueue returns at once while the system service downloads. Completion
					    // arrives through downloadReceiver, and a second OK overwrites
					    // downloadReference, so only the latest download is installed.
					    downloadReference = downloadManager.enqueue(request);
					}
					catch (Exception ex)
					{
						// Any exception while setting up the request ends here with a message and
						// nothing enqueued.
						displayMessage("Не удалось загрузить обновление!");
					}
				}
			})
			.setNegativeButton(getString(R.string.later), new DialogInterface.OnClickListener()
			{
				// Later only closes the dialog; the next update broadcast asks again.
				public void onClick(DialogInterface dialog, int id)
				{

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		
	}
	
	// Starts installation of the downloaded update
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@SuppressLint("NewApi")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// -1 is the fallback when the broadcast carries no download id.
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadReference == referenceId)
            {
            	 // Before Honeycomb the file is taken from the fixed Downloads path; later
            	 // versions ask DownloadManager where it was stored. Both paths feed the signature
            	 // check.
            	 File apk = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
            			 ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AtmMonitor.apk")
            			 : downloadedFile(downloadReference);
            	 // Without this check passing, nothing is installed; the mismatch is only logged.
            	 if (apk == null || !isSignedLikeThisApp(apk))
            	 {
            		 Logger.l("DOWNLOAD APK", "package signature does not match");
            		 return;
            	 }
            	 Intent installIntent = new Intent(Intent.ACTION_VIEW);
            	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            	 {
            		File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/AtmMonitor.apk");
            		Logger.l("DOWNLOAD APK", " " + f.exists());
            	    installIntent.setDataAndType(Uri.fromFile(f),
            	                        "application/vnd.android.package-archive");
            	 }
            	 else
            	 {
            		 // Newer versions hand the installer the URI that DownloadManager reports for
            		 // this id, rather than a built file path.
            		 installIntent.setDataAndType(downloadManager.getUriForDownloadedFile(downloadReference),
                         "application/vnd.android.package-archive");
            	 }
            	 installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	 startActivity(installIntent);
            }
		}

		
	};

	@SuppressLint("NewApi")
	private File downloadedFile(long id)
	{
		// Returns null when there is no cursor, no row for the id, no local URI, or a URI without
		// a path. The finally block closes the cursor on every path, including the early returns.
		Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		if (c == null) return null;
		try
		{
			if (!c.moveToFirst()) return null;
			String local = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			if (local == null) return null;
			String path = Uri.parse(local).getPath();
			return path == null ? null : new File(path);
		}
		finally
		{
			c.close();
		}
	}

	/**
	 * Reads the archive's metadata without installing it, and returns false if it cannot be
	 * parsed, has no signatures, or names another package.
	 */
	private boolean isSignedLikeThisApp(File apk)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName))
			return false;
		try
		{
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so the count and
			// order must match as well as each signature's bytes.
			return Arrays.equals(own.signatures, archive.signatures);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A failed lookup of this app's own package counts as a mismatch.
			return false;
		}
	}
}
