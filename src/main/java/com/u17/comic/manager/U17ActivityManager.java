/*
 * Singleton that keeps the app's open Activities on a stack. Pushing an activity first finishes
 * and removes earlier entries of the same class. The removal methods finish each activity and take
 * it off the stack, and removeAllActivity works from the top down until the stack is empty.
 */
package com.u17.comic.manager;

import android.app.Activity;

import java.util.Stack;

public class U17ActivityManager {

	private static U17ActivityManager instance;
	/**
	 * The static stack is created by the constructor, which runs once, when getInstance is first
	 * called.
	 */
	private static Stack activityStack;
	private U17ActivityManager() {
		activityStack = new Stack();
	}
	
	// 单例模式
	public static U17ActivityManager getInstance() {
		if (instance == null) {
			instance = new U17ActivityManager();
		}
		return instance;
	}

	/**
	 * Stack.lastElement throws NoSuchElementException when the stack is empty.
	 */
	public Activity currentActivity() {
		return (Activity) activityStack.lastElement();
	}
	
	public int getActivityStackNum(){
		return activityStack.size();
	}

	public void pushActivity(Activity activity) {
		removeIterationActivity(activity);
		activityStack.push(activity);
	}

	
	public void removeActivity() {
		removeActivity(currentActivity());
	}
	
	public void removeActivity(Activity activity) {
		if (activity != null) {
			activity.isFinishing();
		}
		activity.finish();
		activityStack.remove(activity);
	}

	public void removeAllActivity() {
		while (!activityStack.isEmpty()) {
			removeActivity(currentActivity());
		}
	}

	 public void removeIterationActivity(Activity activity){
	    	for(int i=0; i<activityStack.size(); i++){
   		  		Activity tempActivity = (Activity) activityStack.get(i);
   		  		if(tempActivity != null 
   		  				&& activity != null 
   		  				&& tempActivity.getClass() == activity.getClass() ){
   		  			removeActivity(tempActivity);
   		  		}
	    	}
	 }
	 
}
