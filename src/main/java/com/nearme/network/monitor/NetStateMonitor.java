/*
 * Singleton that keeps the last known network state and notifies registered listeners when that
 * state changes in name, operator or extra. The state is read once in the constructor and replaced
 * in onNetworkStateChanged only when one of those three values differs. The getters then map the
 * current state to strings, codes and tags for callers.
 */
package com.nearme.network.monitor;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.Singleton;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * 前端网络状态监听器
 */
public class NetStateMonitor implements NetworkUtil.NetworkStateListener {
	// 监听器单例
	private static Singleton<NetStateMonitor, Void> singleton = new Singleton<NetStateMonitor, Void>() {
		@Override
		protected NetStateMonitor create(Void param) {
			return new NetStateMonitor();
		};
	};

	// 监听器列表
	private List<NetStateListener> listeners;

	// 当前的网络状态
	private NetworkUtil.NetworkState currentState;

	public NetStateMonitor() {
		this.listeners = new CopyOnWriteArrayList<NetStateListener>();
		this.currentState = null;

		currentState = NetworkUtil.getNetworkState(AppContextHolder.getAppContext());

		LogUtility.debug("NetState", "CurrentNetState: " + describeState(currentState));
	}

	/**
	 * Backed by a copy-on-write list, so listeners may be added while a notification loop runs;
	 * that loop keeps iterating its own snapshot. A listener added twice is called twice.
	 */
	public void addListener(NetStateListener listener) {
		listeners.add(listener);
	}

	public static NetStateMonitor getInstance() {
		return singleton.getInstance(null);
	}

	@Override
	public void onNetworkStateChanged(NetworkUtil.NetworkState newState) {
		// A change only in detail is ignored: no listener fires and currentState keeps the old
		// object. The state is updated before listeners are notified, so any listener reading the
		// getters sees the new state.
		if(!isStateChanged(currentState, newState)) {
			return;
		}

		LogUtility.debug("NetState", "NetStateChange from: " + describeState(currentState) + " to: " + describeState(newState));

		currentState = newState;
		for(NetStateListener listener : listeners) {
			listener.onNetStateChanged();
		}
	}

	/**
	 * 描述网络信息
	 */
	public static String describeState(NetworkUtil.NetworkState state) {
		// null gives unknown, an unavailable state gives none, wifi gives wifi<detail>, and any
		// other state gives detail<name|extra|operator>.
		if(state == null) {
			return "unknown";
        }
		if(state != null && "unavailable".equalsIgnoreCase(state.getName())) {
			return "none";
		} else if("wifi".equalsIgnoreCase(state.getName())) {
			return state.getName() + "<" + state.getDetail() + ">";
		} else {
			return state.getDetail() + "<" + state.getName() + "|" + state.getExtra() + "|" + state.getOperator() + ">";
		}
	}

	/**
	 * 判断网络状态是否改变
	 */
	private boolean isStateChanged(NetworkUtil.NetworkState oldState, NetworkUtil.NetworkState newState) {
		if(oldState == null && newState == null) {
			return false;
		}

		if(oldState == null || newState == null) {
			return true;
		}

		if(!isSameString(oldState.getName(), newState.getName())) {
			return true;
		}

		if(!isSameString(oldState.getOperator(), newState.getOperator())) {
			return true;
		}

		if(!isSameString(oldState.getExtra(), newState.getExtra())) {
			return true;
		}

		return false;
	}

	/**
	 * 判断字符串是否相同
	 */
	private boolean isSameString(String s1, String s2) {
		// Compares case-sensitively, unlike the equalsIgnoreCase checks used elsewhere in this
		// class.
		if(s1 == null && s2 == null) {
			return true;
		}

		if(s1 == null || s2 == null) {
			return false;
		}

		return s1.equals(s2);
	}

	public NetworkUtil.NetworkState getCurrentState() {
		return currentState;
	}

	/**
	 * 获取网络状态名称
	 * @return "unknown", "unavailable", "wifi" 或网络的详细名称
	 */
	public String getNetStateName() {
		if(currentState == null) {
			return "unknown";
		}

		if(currentState != null && "unavailable".equalsIgnoreCase(currentState.getName())) {
			return "unavailable";
		} else if("wifi".equalsIgnoreCase(currentState.getName())) {
			return "wifi";
		} else {
			return currentState.getDetail();
		}
	}

	/**
	 * 获取网络状态类型
	 * @return Wifi:0，其他:1，Unavailable:-1，Unknown:2
	 */
	public int getNetStateType() {
		// Codes are 2 for unknown, -1 for unavailable, 0 for wifi and 1 for anything else.
		// getNetStateTag relies on these codes.
		if(currentState == null) {
			return 2;
		}

		if(currentState != null && "unavailable".equalsIgnoreCase(currentState.getName())) {
			return -1;
		} else if("wifi".equalsIgnoreCase(currentState.getName())) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * 获取网络类型透传
	 */
	public String getNetStateExtra() {
		if(currentState == null) {
			return "";
		}

		if(currentState != null && "unavailable".equalsIgnoreCase(currentState.getName())) {
			return "";
		} else if("wifi".equalsIgnoreCase(currentState.getName())) {
			return currentState.getDetail();
		} else {
			// Null parts print as null, so a missing operator gives extra|null.
			return currentState.getExtra() + "|" + currentState.getOperator();
		}
	}

	/**
	 * 获取当前网络的tag标签信息
	 */
	public String getNetStateTag() {
		int netType = getNetStateType();
		// Type 0 is returned only for a non-null state, so getDetail below always has a state to
		// read. Unknown and unavailable states give null.
		if(netType == 1) {
			return "XG_NET";
		} else if(netType == 0) {
			return currentState.getDetail();
		}

		return null;
	}

	/**
	 * 前端网络状态的监听器
	 */
	public interface NetStateListener {
		/**
		 * 当网络状态改变的时候触发此事件
		 */
		void onNetStateChanged();
	}
}
