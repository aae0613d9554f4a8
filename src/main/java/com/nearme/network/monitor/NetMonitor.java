/*
 * Static helpers that tag OkHttp requests with monitoring data and turn the results into stat
 * reports. Per-request values live in the request's Map tag: a sequence number under
 * CLIENT_REQUEST_SEQ, written as a string by assignRequestSeq and parsed back by getRequestSeq,
 * plus an optional original URL, a retry count, an HttpDns IP and a NetMonitorItem attached by the
 * create methods. isMonitorRequest and shouldMonitorRequest decide which requests are collected.
 * reportRequest flattens the overall outcome and every attempt's NetMonitorItem into one string
 * map. The shared static clientIp, refreshed by updateClientIp from responses, is copied into each
 * report.
 */
package com.nearme.network.monitor;

import app.instant.NetworkInitializer;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.util.LogUtility;
import com.nearme.network.util.NetAppUtil;
import com.nearme.network.util.StatUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Handshake;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于网络请求采集和监控的辅助类
 */
public class NetMonitor {
	// 上一次的请求序列号
	private static AtomicLong lastRequestSeq = new AtomicLong(-1L);

	// 客户端IP
	public static String clientIp = "";

	/**
	 * 获取下一个请求的请求序列号
	 * 
	 */
	private synchronized static long nextRequestSeq() {
		// Seeds on the first call, while the value is still -1, and afterwards only increments.
		// The method is synchronized so two first callers cannot both seed.
		if (lastRequestSeq.get() > 0) {
			// 数值已经有初始化了，递增加1
			return lastRequestSeq.incrementAndGet();
		}

		// 数值还没有初始化，用一个大一点的数值
		long nextSeq = new Random(System.currentTimeMillis()).nextInt(30000);
		if (nextSeq < 0) {
			nextSeq = -nextSeq;
		}
		// nextInt(30000) yields 0 to 29999, and values below 10000 are lifted by 10000, so the
		// seed falls in 10000..29999. For example, 4321 becomes 14321, while 25000 stays as it is.
		if (nextSeq < 10000) {
			nextSeq = nextSeq + 10000;
		}
		lastRequestSeq.set(nextSeq);

		return lastRequestSeq.get();
	}

	/**
	 * 获取请求的序列号
	 */
	public static long getRequestSeq(Request request) {
		// Returns -1 when the request, its tag map or the entry is missing, or when the value is
		// not a numeric String, because cast and parse failures are swallowed.
		long result = -1;
		if(request != null && request.tag(Map.class) != null && request.tag(Map.class).get("CLIENT_REQUEST_SEQ") != null) {
			try {
				result = Long.parseLong((String)request.tag(Map.class).get("CLIENT_REQUEST_SEQ"));
			} catch (Throwable e) {
			}
		}
		return result;
	}

	/**
	 * 给请求设置一个请求序列号
	 */
	public static long assignRequestSeq(com.nearme.network.internal.Request request) {
		// The number is stored as a decimal string, which matches the String cast in
		// getRequestSeq. When there is no extras map, -1 is returned and no number is consumed.
		if(request != null && request.getExtras() != null) {
			long seq = nextRequestSeq();
			request.getExtras().put("CLIENT_REQUEST_SEQ", seq + "");
			return seq;
		}
		return -1;
	}

	/**
	 * 判断请求是否需要采集网络监控数据
	 */
	public static boolean isMonitorCall(Call call) {
		if(call != null) {
			return isMonitorRequest(call.request());
		}
		return false;
	}

	/**
	 * 判断请求是否需要采集网络监控数据
	 */
	public static boolean isMonitorRequest(Request request) {
		try {
			// Collection requires debug mode and a tag map without TAG_NOT_MONITOR. The
			// TAG_NET_MONITOR value then excludes forcepkg-download and uiimageloader, compared
			// case-insensitively, and image URLs are skipped. A missing tag compares unequal, so
			// untagged requests are monitored. Any exception yields false.
			if (NetworkInitializer.isDebugEnabled() && request != null && request.tag(Map.class) != null && !request.tag(Map.class).containsKey("TAG_NOT_MONITOR")) {
				String tag = (String) request.tag(Map.class).get("TAG_NET_MONITOR");
				return !"forcepkg-download".equalsIgnoreCase(tag) &&
						!"uiimageloader".equalsIgnoreCase(tag) &&
						!isImageUrl(request.url().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 判断请求是否需要做采集相关的处理
	 */
	public static boolean shouldMonitorCall(Call call) {
		if(call != null) {
			return shouldMonitorRequest(call.request());
		}
		return false;
	}

	/**
	 * 判断请求是否需要采集网络监控数据
	 */
	public static boolean shouldMonitorRequest(Request request) {
		try {
			// Same rule as isMonitorRequest, except that a download-ui tag is also excluded, so
			// this is the stricter of the two checks.
			if (NetworkInitializer.isDebugEnabled() && request != null && request.tag(Map.class) != null && !request.tag(Map.class).containsKey("TAG_NOT_MONITOR")) {
                String tag = (String) request.tag(Map.class).get("TAG_NET_MONITOR");
                return !"forcepkg-download".equalsIgnoreCase(tag)
                        && !"download-ui".equalsIgnoreCase(tag)
						&& !"uiimageloader".equalsIgnoreCase(tag)
                        && !isImageUrl(request.url().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 判断会否处于图片下载模式
	 */
	private static boolean isImageUrl(String urlString) {
		if (!TextUtils.isEmpty(urlString)) {
			urlString = urlString.toLowerCase();
			return urlString.contains(".jpg")
					|| urlString.contains(".gif")
					|| urlString.contains(".png")
					|| urlString.contains(".webp");
		}
		return false;
	}

	/**
	 * 获取请求的原始URL
	 */
	public static String getOriginalUrl(Request request) {
		// Unlike getRetryCount, this method needs a non-null request. A non-String entry is caught
		// and gives null.
		if(request.tag(Map.class) != null && request.tag(Map.class).get("extOriginalUrl") != null) {
			try {
				return (String) request.tag(Map.class).get("extOriginalUrl");
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * 获取请求的重试次数
	 */
	public static int getRetryCount(Request request) {
		// Defaults to 0 when the entry is absent or is not a numeric String.
		if(request != null && request.tag(Map.class) != null && request.tag(Map.class).get("REQUEST_RETRY_COUNT") != null) {
			try {
				return Integer.parseInt((String)request.tag(Map.class).get("REQUEST_RETRY_COUNT"));
			} catch (Throwable e) {
			}
		}
		return 0;
	}

	public static void setExtra(Request request, String key, Object value) {
		// Does nothing when there is no tag map, the key is empty or the value is null, so a
		// request built without a map cannot carry extras.
		if(request != null && request.tag(Map.class) != null && !TextUtils.isEmpty(key) && value != null) {
			request.tag(Map.class).put(key, value);
		}
	}

	public static Object getExtra(Request request, String key) {
		if(request != null && request.tag(Map.class) != null && !TextUtils.isEmpty(key)) {
			return request.tag(Map.class).get(key);
		}
		return null;
	}

	/**
	 * Returns null when no item is attached or when the stored object is not a NetMonitorItem.
	 */
	public static NetMonitorItem getNetMonitorItem(Request request) {
		try {
			Object extra = getExtra(request, "NET_MONITOR_ITEM");
			if(extra != null) {
				return (NetMonitorItem)extra;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return null;
	}

	/**
	 * Always returns a fresh item and replaces any item already attached. If the request has no
	 * tag map, the item is still returned but is not attached.
	 */
	public static NetMonitorItem createNetMonitorItem(Request request) {
		NetMonitorItem item = new NetMonitorItem();
		setExtra(request, "NET_MONITOR_ITEM", item);
		return item;
	}

	/**
	 * Reuses the attached item, so repeated calls for one request share a single record.
	 */
	public static NetMonitorItem getOrCreateNetMonitorItem(Request request) {
		NetMonitorItem item = getNetMonitorItem(request);

		if(item == null) {
			item = new NetMonitorItem();
			setExtra(request, "NET_MONITOR_ITEM", item);
		}

		return item;
	}

	/**
	 * 获取堆栈的字符串描述
	 */
	public static String getStackTraceString(Throwable throwable) {
		if (throwable == null) {
			return null;
		}

		try {
			int depth = 0;
			Throwable curThroable = throwable;
			// Walks at most 11 levels of the cause chain. An UnknownHostException at any of those
			// levels suppresses the trace by returning an empty string.
			while(curThroable != null && depth <= 10) {
				++depth;
				if(curThroable instanceof UnknownHostException) {
					//服务器DNS服务异常，直接忽略
					return "";
				}
				curThroable = curThroable.getCause();
			}

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			throwable.printStackTrace(pw);
			pw.flush();
			return sw.toString();
		} catch (Throwable e) {
			return null;
		}
	}

	/**
	 * 获取TLS版本号
	 */
	public static String getTlsVersion(Handshake handshake) {
		return (handshake == null || handshake.tlsVersion() == null) ? null
				: handshake.tlsVersion().javaName();
	}

	/**
	 * 获取密码套件信息
	 */
	public static String getCipherSuite(Handshake handshake) {
		// Falls back to the string "0" rather than null, whereas getTlsVersion returns null when
		// the value is unknown.
		return (handshake == null || handshake.cipherSuite() == null) ? "0"
				: handshake.cipherSuite().javaName();
	}

	/**
	 * 上报请求的网络统计数据
	 */
	public static void reportRequest(String originalUrl, long requestSeq, long totalBeginTime,
									 boolean success, long totalCost, Throwable error, ArrayList<NetMonitorItem> netMonitorItems,
									 String netType, String apn, int netState) {
		Map<String, String> dataMap = new HashMap<String, String>();

		//网络事件，Type=3002
		dataMap.put("name", "3002");
		//请求的url地址
		dataMap.put("url", stripQuery(originalUrl));
		//本次请求的请求序列号
		dataMap.put("seq", String.valueOf(requestSeq));
		//通信结果（0：成功；-1：失败）
		dataMap.put("rslt", String.valueOf(success ? 0 : -1));
		//单次接口请求总耗时
		dataMap.put("cost", String.valueOf(totalCost));
		//系统版本
		dataMap.put("osver", String.valueOf(DeviceUtil.getOsVersion()));
		//皮肤版本
		dataMap.put("colos", String.valueOf(DeviceUtil.getRomVersion()));
		//网络类型
		dataMap.put("net", netType);
		//运行商信息
		dataMap.put("apn", apn);
		//前端网络状态
		dataMap.put("sts", String.valueOf(netState));
		//请求发起时间
		dataMap.put("ctime", String.valueOf(totalBeginTime));
		//客户端IP
		dataMap.put("clientip", clientIp);
		//请求明细
		StringBuilder detailBuilder = new StringBuilder();

		// Each attempt's record is joined with && between entries, so two items give A&&B and
		// detailCnt 2. An empty or null list gives an empty detail and a count of 0.
		if(netMonitorItems != null && netMonitorItems.size() > 0) {
			for(int i = 0; i < netMonitorItems.size(); ++i) {
				NetMonitorItem item = netMonitorItems.get(i);
				if(i > 0) {
					detailBuilder.append("&&");
				}
				detailBuilder.append(item.toLogString());
			}
		}

		//请求明细数量
		dataMap.put("detailCnt", String.valueOf(netMonitorItems != null ? netMonitorItems.size() : 0));
		//请求明细
		dataMap.put("detail", detailBuilder.toString());
		//错误信息
		dataMap.put("error", NetError.getErrorFromException(error, false));

		// The map is always built, but it is sent only once NetAppUtil reports that monitoring is
		// ready.
		if (NetAppUtil.isMonitorReady()) {
			StatUtil.report("2014", "3002", System.currentTimeMillis(), dataMap);
		}
	}

	/**
	 * 去掉?参数
	 */
	public static String stripQuery(String url) {
		if(!TextUtils.isEmpty(url) && url.contains("?")) {
			try {
				return url.substring(0, url.indexOf("?"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 获取请求的URL地址
	 */
	public static String getRequestUrl(Request request) {
		if (request == null || request.url() == null) {
			return null;
		}

		String s = request.url().toString();

		// 如果有原始的URL地址，用原始的URL地址
		String originalUrl = NetMonitor.getOriginalUrl(request);
		// A tagged extOriginalUrl wins over the request's own URL.
		if(!TextUtils.isEmpty(originalUrl)) {
			return originalUrl;
		}

		return s;
	}

	/**
	 * 获取之前使用的HttpDns IP地址
	 */
	public static String getHttpDnsIp(Request request) {
		try {
			// Any failure, such as a null request, a missing tag map or a non-String entry, is
			// caught and returns null.
			return (String) request.tag(Map.class).get("extHttpDnsIp");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取请求的主机信息
	 */
	public static String getRequestHost(Request request) {
		if(request == null || request.url() == null) {
			return null;
		}

		String s = request.url().toString();

		// 如果有原始的URL地址，用原始的URL地址
		String originalUrl = NetMonitor.getRequestUrl(request);
		if(!TextUtils.isEmpty(originalUrl)) {
			return getHostFromUrl(originalUrl);
		}

		return getHostFromUrl(s);
	}

	/**
	 * 获取指定的URL地址里面的域名
	 */
	public static String getHostFromUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			URL urlObj = new URL(url);
			return urlObj.getHost();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When parsing fails, for example for example.com/p?x=1 with no scheme, the query-stripped
		// input example.com/p is returned instead of a bare host.
		return stripQuery(url);
	}

	public static String getPathString(Request request) {
		if (request == null || request.url() == null || request.url().pathSegments() == null || request.url().pathSegments().size() <= 0) {
			return null;
		}

		StringBuilder stringBuilder = new StringBuilder();
		// Every segment is followed by a slash, so /api/v1/list yields api/v1/list/.
		for (int i = 0; i < request.url().pathSegments().size(); i++) {
			stringBuilder.append(request.url().pathSegments().get(i)).append("/");
		}
		return stringBuilder.toString();
	}

	/**
	 * 作为网络请求的统计，生成标志位信息。
	 */
	public static int getNetworkFlags() {
		long currentTimeMillis = System.currentTimeMillis();
		int localNetFlag = NetSampler.getInstance().isSampling(currentTimeMillis) ? 1 : 0;// 是否采集中
		int bgFlag = AppContextHolder.isAppInBackground() ? 1 : 0;//是否后台
		int screenFlag = isScreenOn() ? 1 : 0;//屏幕是否打开
		// Bit 0 is sampling, bit 1 is background and bit 2 is screen on. Sampling in the
		// foreground with the screen on gives 1 + 0 + 4 = 5.
		return localNetFlag + (bgFlag<<1) + (screenFlag<<2);
	}

	private static boolean isScreenOn() {
		PowerManager pm = (PowerManager) AppContextHolder.getAppContext().getSystemService(Context.POWER_SERVICE);
		// The screen is treated as off when the power service is unavailable.
		if (pm != null) {
			return pm.isScreenOn();
		}
		return false;
	}

	/**
	 * 刷新客户端IP
	 */
	public synchronized static void updateClientIp(Response httpResponse) {
		if (httpResponse != null) {
			// An empty or missing header leaves the stored IP unchanged. The value is replaced
			// only when it differs case-insensitively, and reportRequest then copies it into
			// clientip.
			String clientIpAddress = httpResponse.header("x-ocip");
			if (TextUtils.isEmpty(clientIpAddress)) {
				return;
			}

			if (!clientIpAddress.equalsIgnoreCase(clientIp)) {
				clientIp = clientIpAddress;
				LogUtility.debugConditional("NetMonitor", "refreshClientIp: " + clientIp, false);
			}
		}
	}
}
