package com.heytap.vip.webview.js;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads verification codes out of incoming SMS for the pages that wait for one. Each page is known
 * by its hash code and asks for a code of a given length.
 */
public class DeviceStatusDispatcher {
    private static DeviceStatusDispatcher instance;

    private final Context context;
    private final Map<Integer, SmsRequest> requests = new ConcurrentHashMap<>();
    private BroadcastReceiver smsReceiver;

    /**
     * Hears the code found for the page with the given hash code.
     */
    public interface SmsCodeListener {
        void onSmsCode(int hashCode, String codeMsg);
    }

    private static class SmsRequest {
        final Pattern pattern;
        final SmsCodeListener listener;

        SmsRequest(int length, SmsCodeListener listener) {
            this.pattern = Pattern.compile("(?<!\\d)\\d{" + length + "}(?!\\d)");
            this.listener = listener;
        }
    }

    private DeviceStatusDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceStatusDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceStatusDispatcher(context);
        }
        return instance;
    }

    /**
     * Waits for an SMS holding a code of codeLength digits; the listener hears every such code
     * until unRegitserSms.
     */
    public synchronized void regitserSms(int hashCode, int codeLength, SmsCodeListener listener) {
        requests.put(hashCode, new SmsRequest(codeLength, listener));
        if (smsReceiver == null) {
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    onSms(intent);
                }
            };
            context.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }
    }

    public synchronized void unRegitserSms(int hashCode) {
        requests.remove(hashCode);
        if (requests.isEmpty() && smsReceiver != null) {
            context.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void onSms(Intent intent) {
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        for (Map.Entry<Integer, SmsRequest> entry : requests.entrySet()) {
            Matcher matcher = entry.getValue().pattern.matcher(body);
            if (matcher.find()) {
                entry.getValue().listener.onSmsCode(entry.getKey(), matcher.group());
            }
        }
    }
}
