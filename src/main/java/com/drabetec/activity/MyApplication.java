/*
 * Counts how many activities are started but not yet stopped, using lifecycle callbacks registered
 * once in onCreate, and ends the CollectInfoInstance helper thread when the app leaves the
 * foreground or when certain screens start. The callbacks other than started and stopped only log.
 */
package com.drabetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.drabetec.bean.CollectInfoInstance;

public class MyApplication extends Application{
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped, so zero means no
     * activity is visible; e.g. A starts (1), B starts (2), A stops (1), B stops (0).
     */
    public int count = 0;
    private String TAG="wsl";

	@SuppressLint("NewApi")
	@Override
    public void onCreate()
	{
		super.onCreate();       
		this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityStopped(Activity activity) {
                Log.v(TAG, activity + "onActivityStopped");
                count--;
                // Zero here means the last visible activity stopped, i.e. the app went to the
                // background.
                if (count == 0) {
                    // The helper thread is kept alive only when the last activity to stop is
                    // ResultActivity and the thread exists; otherwise it is ended.
                    if(!(activity.getLocalClassName().equals("ResultActivity")&&(
                            CollectInfoInstance.getInstance().getmHelperThread()!=null))){
                        if (CollectInfoInstance.getInstance() != null) {
                            CollectInfoInstance.getInstance().endHelperThread();
                        }
                    }
                }
			}

			@Override
			public void onActivityStarted(Activity activity) {
				Log.v(TAG, activity + "onActivityStarted");
				// Checked before the increment below, so zero means this is the first activity to
				// become visible.
				if(count == 0){
                
                    System.out.println("Application 切到前台  =================");
                }
				String activityName = activity.getLocalClassName().trim();
				// Starting any of these five screens ends the helper thread, whatever the count.
				if(activityName.equals("MainActivity") ||
						activityName.equals("PictureUploadActivity") ||
                        activityName.equals("PictureActivity") ||
                        activityName.equals("SettingActivity") ||
                        activityName.equals("DetailActivity")){
					CollectInfoInstance.getInstance().endHelperThread();
				}
                count++;
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity,
					Bundle outState) {
				 Log.v(TAG, activity + "onActivitySaveInstanceState");
			}

			@Override
			public void onActivityResumed(Activity activity) {
				 Log.v(TAG, activity + "onActivityResumed");
			}

			@Override
			public void onActivityPaused(Activity activity) {
				Log.v(TAG, activity + "onActivityPaused");
            }


			@Override
			public void onActivityDestroyed(Activity activity) {
				 Log.v(TAG, activity + "onActivityDestroyed");
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				 Log.v(TAG, activity + "onActivityCreated");
			}
		});
	}
}
