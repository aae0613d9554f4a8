/*
 * Process-wide relay that forwards update progress and events to one registered Listener; when
 * none is set, calls are dropped.
 */
package app.instant;

import android.os.Bundle;

public class UpdateDispatcher {
	public static UpdateDispatcher  getInstance() {
		return SingletonHolder.instance;
	}

	public static interface Listener{
		void onProgress(UpdateInfo info, int type, int pro, Bundle data);
		void onEvent(UpdateInfo info, Bundle data);
	}
	private Listener listener;

	/**
	 * A new listener replaces the previous one; passing null stops delivery.
	 */
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	public void dispatchEvent(UpdateInfo info, Bundle data) {
		// Reading the field once keeps the null check and the call on the same listener.
		Listener current = listener;
		if(current != null)
			current.onEvent(info, data);
	}
	
	public void dispatchProgress(UpdateInfo info, int type, int pro, Bundle data) {
		Listener current = listener;
		if(current != null)
			current.onProgress(info, type, pro, data);
	}
	
	private static class SingletonHolder {
		static final UpdateDispatcher instance = new UpdateDispatcher();
	}
}
