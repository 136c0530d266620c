/*
 * Process-wide event bus over Android broadcasts. Each send overload builds an Intent whose action
 * is the event name, adds any extras and broadcasts it through the application context. The
 * receiver registered by start passes each matching Intent to dispatch, which calls the callbacks
 * stored under that action. Callbacks get nothing before start, and stop drops every registration
 * along with the receiver.
 */
package com.brateza.trackcar.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;

import com.brateza.trackcar.BaseApplication;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemMessage {
	/**
	 * Created lazily by getInstance; locking on syncObj makes concurrent first calls build one
	 * instance.
	 */
	private static SystemMessage mInstance;
	private static final Object syncObj=new Object();
	/**
	 * Not final, but the event names below are built from it once at class initialisation, so
	 * reassigning it later leaves them unchanged.
	 */
	public static  String EVENT_PREFIX = "com.shanshancar.trackcar.event.";
	public final static String NETWORK_STATE_CHANGED=SystemMessage.EVENT_PREFIX+"network_state_changed";
	public final static String BADGE_CHANGE=SystemMessage.EVENT_PREFIX+"badge_change";
	public final static String JPUSH_EXTRA=SystemMessage.EVENT_PREFIX+"jpush_extra";
	public final static String EXIT=SystemMessage.EVENT_PREFIX+"exit";
	/**
	 * Maps an action to its callbacks; copy-on-write lists let dispatch walk a list while register
	 * or unRegister change it.
	 */
	private Map<String, CopyOnWriteArrayList<ISystemMessageCallback>> mObjectMap = new Hashtable<String, CopyOnWriteArrayList<ISystemMessageCallback>>();
	private SystemMessageReceiver mReceiver;

	/**
	 * Inner rather than static so onReceive can reach the owning instance's dispatch.
	 */
	private class SystemMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			SystemMessage.this.dispatch(intent);
		}

	}
	
	public static SystemMessage getInstance(){
		if(mInstance==null){
			synchronized (syncObj) {
				if(mInstance==null){
					mInstance=new SystemMessage();
				}
			}
		}
		return mInstance;
	}
	
	private SystemMessage(){

	}
	
	/**
	 * The filter takes every event this class defines, so a callback registered for any of them
	 * is reached through this receiver.
	 */
	public void start(Context context){
		IntentFilter intFilter = new IntentFilter();
		mReceiver = new SystemMessageReceiver(); 
		intFilter.addAction(BADGE_CHANGE);
		intFilter.addAction(NETWORK_STATE_CHANGED);
		intFilter.addAction(JPUSH_EXTRA);
		intFilter.addAction(EXIT);
		context.registerReceiver(mReceiver,intFilter);
	}
	
	/**
	 * Registrations are cleared before unregistering, so they are gone even when
	 * unregisterReceiver throws, for example for a receiver that was never registered; the
	 * exception is only printed.
	 */
	public void stop(Context context){
		try{		   
			mObjectMap.clear();
			context.unregisterReceiver(mReceiver); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void send(String msgName){
		Intent intent=new Intent();
		intent.setAction(msgName);  
		BaseApplication.getAppContext().sendBroadcast(intent);
	}	
	/**
	 * An empty map sends the bare action; a null map throws NullPointerException before anything
	 * is sent.
	 */
	public void send(String msgName,Map<String,String> extra){
		Intent intent=new Intent(msgName);
		for(String key:extra.keySet()){
			intent.putExtra(key, extra.get(key));
		}
		BaseApplication.getAppContext().sendBroadcast(intent);
	}
	
	public void send(String msgName,String key,String value){
		Intent intent=new Intent(msgName);
		intent.putExtra(key, value);
		BaseApplication.getAppContext().sendBroadcast(intent);
	}
		
	public void send(String msgName,String key,boolean value){
		Intent intent=new Intent(msgName);
		intent.putExtra(key, value);
		BaseApplication.getAppContext().sendBroadcast(intent);
	}
	
	public void send(String msgName,String key,Serializable value){
		Intent intent=new Intent(msgName);
		intent.putExtra(key, value);
		BaseApplication.getAppContext().sendBroadcast(intent);
	}
	
	public void send(String msgName,String key,Parcelable value){
		Intent intent=new Intent(msgName);
		intent.putExtra(key, value);
		BaseApplication.getAppContext().sendBroadcast(intent);
	}
	
	/**
	 * Adding the same callback twice stores it twice, so it is called twice per event.
	 */
	public synchronized void register(String msgName,ISystemMessageCallback callback){

		CopyOnWriteArrayList<ISystemMessageCallback> list=mObjectMap.get(msgName);
		if(list==null){
			list=new CopyOnWriteArrayList<ISystemMessageCallback>();
			mObjectMap.put(msgName, list);
		}
		list.add(callback);
	}
	
	/**
	 * Removes one occurrence of the callback; an action with no list is ignored.
	 */
	public synchronized void unRegister(String msgName,ISystemMessageCallback callback){
		CopyOnWriteArrayList<ISystemMessageCallback> list=mObjectMap.get(msgName);
		if(list!=null){
			list.remove(callback);
		}
	}
	
	private void dispatch(Intent intent){

		String action=intent.getAction();

		CopyOnWriteArrayList<ISystemMessageCallback> list=mObjectMap.get(action);
		if(list!=null){			
			// Walks from the last index down, so later registrations run first (A registered
			// before B: B runs, then A), and removing a null entry never shifts an index still to
			// be visited.
			for(int i=list.size()-1;i>=0;i--){
				ISystemMessageCallback temp=list.get(i);
				if(temp==null){
					list.remove(i);
				}
				else
					temp.onRecv(intent);
			}
		}
	}
}
