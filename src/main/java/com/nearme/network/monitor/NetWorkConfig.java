/*
 * Holds one netStat flag, exposed by isNetStat and printed by toString.
 */
package com.nearme.network.monitor;

/**
 * 网络请求相关的配置项目
 */
public class NetWorkConfig {
	private boolean netStat;

	public boolean isNetStat() {
		return netStat;
	}

	@Override
	public String toString() {
		return "NetWorkConfig{" + "isNetStat=" + netStat + '}';
	}
}
