/*
 * Base activity for the app's screens. It gives subclasses shared access to the application
 * singleton, one reusable indeterminate progress dialog, short toast messages, and network and
 * Play Services checks, and it logs each lifecycle callback. On destroy it marks itself destroyed
 * so that later dismiss calls are skipped. It also clears the list adapter held by the trm or task
 * manager when the destroyed screen is the matching list activity.
 */
package ua.com.syrovel.core;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ua.com.syrovel.core.adapters.TaskAdapter;
import ua.com.syrovel.core.adapters.TrmAdapter;
import ua.com.syrovel.core.config.Logger;

public abstract class BmsAbstractActivity extends AppCompatActivity {
	
	protected static final String TAG = BmsAbstractActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	private boolean destroyed = false;
    /**
     * Read when the activity is constructed. Application.onCreate runs before any activity is
     * created, so the static instance has already been set by then.
     */
    private BmsApplication bmsCore = BmsApplication.getInstance();
    
    public BmsApplication getCore(){
    	return bmsCore;
    }
    
    @Override
    protected void onDestroy() {
	     Logger.l(getLocalClassName(), "onDestroy");
	     super.onDestroy();
	     // Set after super.onDestroy and never reset. After this point dismissProgressDialog does
	     // nothing.
	     destroyed = true;
	     // The adapters live in the application-level managers, so they outlive this activity.
	     // Only the list screen whose class name matches clears its own adapter.
	     TrmAdapter ta = bmsCore.getTrmManager().getArrayAdapter();
		 TaskAdapter tsa = bmsCore.getTaskManager().getArrayAdapter();
	     if (ta != null && getLocalClassName().equals(TrmListActivity.class.getSimpleName())){
	    	 ta.clear();
	     } else if (tsa != null && getLocalClassName().equals(TaskListActivity.class.getSimpleName())){
	    	 tsa.clear();
	     }
	     
    }

    @SuppressLint("NewApi")
    @Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    	// Below Honeycomb this returns null, which lets the layout inflater create the view
    	// itself.
    	return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
				 super.onCreateView(parent, name, context, attrs) : null;
	}
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(getLocalClassName(), "Configuration changed!");
    }
   
   public void showLoadingProgressDialog() {
       showProgressDialog(getResources().getString(R.string.loading));
   }
   
   
   /**
    * The dialog is created on the first call and reused after that. Each later call only swaps the
    * message and shows the dialog again.
    */
   public void showProgressDialog(CharSequence message) {
       // The dialog is kept in a field so that it can be dismissed later
       if (progressDialog == null) {
           progressDialog = new ProgressDialog(this);
           progressDialog.setIndeterminate(true);
       }

       progressDialog.setMessage(message);
       progressDialog.show();
   }

   
   public void dismissProgressDialog() {
       // The field is never set back to null, so a later show reuses the same dialog.
       if  ((progressDialog != null) && (!destroyed)) {
           progressDialog.dismiss();
       }
   }
   
   public void displayMessage(String message){
   		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
   }
   
    @Override
    public void onRestoreInstanceState (Bundle savedInstanceState) {
         super.onRestoreInstanceState(savedInstanceState);
         Logger.l(getLocalClassName(), "onRestoreInstanceState");
    }
    
    @Override
    public void onRestart() {
             super.onRestart();
             Logger.l(getLocalClassName(), "onRestart");
    }
    
    @Override
     public void onStart() {
             super.onStart();
             Logger.l(getLocalClassName(), "onStart");
    }
    
    @Override
    public void onResume() {
         super.onResume();
         Logger.l(getLocalClassName(), "onResume");
    }
    @Override
     public void onPause() {
             super.onPause();
             Logger.l(getLocalClassName(), "onPause");
    }
    @Override
     public void onStop() {
             super.onStop();
             Logger.l(getLocalClassName(), "onStop");
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstance){
    	super.onSaveInstanceState(savedInstance);
    	Logger.l(getLocalClassName(), "onSaveInstanceState");
    }

  
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info means there is no default network. Having one is not enough,
        // because it must also report a connected state.
        return connectivityManager.getActiveNetworkInfo() != null 
        		&& connectivityManager.getActiveNetworkInfo().isConnected();
    }
    
    /**
     * Returns true only when Play Services reports SUCCESS and the client library's built-in
     * version code is at least the requested one. For example, a library code of 4000000 with a
     * requested version of 5000000 gives false.
     */
    public static boolean checkGooglePlayServiceAvailability(Context context, int version){
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        return statusCode == ConnectionResult.SUCCESS && GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE >= version;
    }

}
