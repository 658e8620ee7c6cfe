/*
 * Makes the application object reachable as a static singleton, sets up the xUtils framework and
 * starts the CallDataManager background load at launch. The load starts only if no earlier load
 * task is still running and loading is enabled. A contacts content observer is registered on
 * creation and removed on termination.
 */
package com.just.call.app;

import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.ContactsContract;

import com.just.call.ui.callback.CallDataManager;
import com.just.lzj.libs.app.BaseApp;

import org.xutils.x;

public class CallApp extends BaseApp {
    /**
     * Stays null until onCreate runs, so callers of getInstance must not run before the
     * application is created.
     */
    public static CallApp instance;

    public static CallApp getInstance() {
        return instance;
    }

    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
        new me.a.a.a_2();
        // Reading the static instance makes sure the class is initialised
        com.c.a.a_2 sharedInstance = com.c.a.a_2.a;
        x.Ext.init(this);

        instance = this;

        CallDataManager callDataManager = CallDataManager.getInstance();
        // Only a RUNNING status blocks a new load, so a finished or still pending task lets a new
        // load start.
        boolean taskRunning = callDataManager.loadTask != null &&  callDataManager.loadTask.getStatus() == AsyncTask.Status.RUNNING;
        if(!taskRunning && callDataManager.loadEnabled) {
            callDataManager.state = CallDataManager.STATE_LOADING;
            callDataManager.loadTask = callDataManager.new MyTask().execute();
        }
        // Passing true makes changes to URIs below the contacts URI notify the observer as well.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI,true,contentObserver);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        getContentResolver().unregisterContentObserver(contentObserver);
    }
}
