/*
 * Holds process-wide state for the app. On creation it stores itself in a static field and builds
 * one BmsClient from the base URL resource. It hands that same client to every entity manager,
 * filter manager and the task creator, so they all share one server session. Activities reach
 * these objects through getInstance() and the getters, which return null until onCreate has run.
 * createUserCreds logs in and, on success, saves the credentials to the "BMS_PREFS" preferences,
 * which the client reads back to log in again when a request finds the session unauthorized.
 */
package ua.com.syrovel.core;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import ua.com.syrovel.core.config.Logger;
import ua.com.syrovel.core.entity.Task;
import ua.com.syrovel.core.entity.TaskAssigner;
import ua.com.syrovel.core.entity.TaskFilter;
import ua.com.syrovel.core.entity.TaskFilterEntity;
import ua.com.syrovel.core.entity.Trm;
import ua.com.syrovel.core.entity.TrmFilter;
import ua.com.syrovel.core.entity.TrmFilterEntity;
import ua.com.syrovel.core.interfaces.BmsClient;
import ua.com.syrovel.core.interfaces.EntityManager;
import ua.com.syrovel.core.managers.TaskCreator;
import ua.com.syrovel.core.managers.TaskEntityManager;
import ua.com.syrovel.core.managers.TaskFilterManager;
import ua.com.syrovel.core.managers.TrmEntityManager;
import ua.com.syrovel.core.managers.TrmFilterManager;

public class BmsApplication extends Application {
	
	
    private EntityManager<Trm> trmManager;
    private EntityManager<Task> taskManager;
    private EntityManager<TrmFilter> trmFilterManager;
    private EntityManager<TaskFilter> taskFilterManager;
    private TrmFilterEntity trmFilterEntity;
    private TaskFilterEntity taskFilterEntity;
    private TaskCreator taskCreator;
    /**
     * Assigned only in onCreate.
     */
    private static BmsApplication atmMonitor;
    private BmsClient bmsClient;
    
    public static BmsApplication getInstance(){
    	return atmMonitor;
    }
    
    @Override
	public final void onCreate(){
    	super.onCreate();
    	atmMonitor = this;
    	// Logging is turned on or off according to the build's debug flag.
    	Logger.setState(BuildConfig.DEBUG);
    	String url = getString(R.string.base_url);
    	// This single client instance is passed to every manager below, so its cookies and
    	// authorization flag are shared by all of them.
    	bmsClient = new BmsClientImp(url);
    	trmManager = new TrmEntityManager(bmsClient);
    	taskManager = new TaskEntityManager(bmsClient);
    	trmFilterManager = new TrmFilterManager(bmsClient);
    	taskFilterManager = new TaskFilterManager(bmsClient);
    	trmFilterEntity = new TrmFilterEntity();
    	taskFilterEntity = new TaskFilterEntity();
		taskCreator = new TaskCreator(bmsClient);
    	Logger.l(BmsApplication.class.getSimpleName(), "Created new BmsCore");
    }
    

    
    @Override
    public final void onLowMemory(){
    	super.onLowMemory();
    	Logger.l("App memory", "LOW");
    }

	public EntityManager<Trm> getTrmManager(){
		return trmManager;
	}
	
	public EntityManager<Task> getTaskManager(){
		return taskManager;
	}

	public EntityManager<TrmFilter> getTrmFilterManager(){
		return trmFilterManager;
	}
	
	public EntityManager<TaskFilter> getTaskFilterManager(){
		return taskFilterManager;
	}
	
	public String getAppVersion(){
		// A failed request gives a null body, and Gson turns a null string into null, so callers
		// can receive null.
		return bmsClient.getForObject("pages/app/version", String.class);
	}

	public List<TaskAssigner> getTaskCandidates(int taskId){
		TaskAssigner[] candidates = bmsClient.getForObject("task/candidates/" + taskId, TaskAssigner[].class);
		// Arrays.asList wraps the array in a fixed-size list, so adding to or removing from the
		// result throws. A null from the server is passed through as null.
		return candidates == null ? null : Arrays.asList(candidates);
	}

	public TrmFilterEntity getTrmFilterEntity(){
		return trmFilterEntity;
	}
	
	public void clearTrmFilterEntity(){
		trmFilterEntity.clearAll();
	}

	public TaskFilterEntity getTaskFilterEntity(){
		return taskFilterEntity;
	}
	
	public void clearTaskFilterEntity(){
		taskFilterEntity.clearAll();
	}

	public TaskCreator getTaskCreator(){
		return taskCreator;
	}

	/**
	 * Returns 1 only when the client's login returns 1, and 0 otherwise. Any exception is caught
	 * and logged, and it also gives 0.
	 */
	public int createUserCreds(String username, String password) throws Exception{
		boolean success;
		try{
			int result = bmsClient.login(username, password);
			if(result == 1){
				success = true;
				// The "user" and "pass" keys must match those read by BmsClientImp when it logs in
				// again automatically.
				SharedPreferences myPrefs = this.getSharedPreferences("BMS_PREFS", MODE_PRIVATE);
				SharedPreferences.Editor myEditor = myPrefs.edit();
				myEditor.putString("user", username);
				myEditor.putString("pass", password);
				// commit writes synchronously, so the credentials are stored before this method
				// returns.
				myEditor.commit();
				Logger.l("UserCreds", "Credentials successfully created");
			} else {
				success = false;
			}

		} catch (Exception e) {
			Logger.l("Error in creating userCreds!", e.getMessage());
			success = false;
		}
		return success ? 1 : 0;
	}

}
