/*
 * Holds static dispatcher references and a singleton instance; nothing here assigns the dispatcher
 * fields, so both stay null until they are set.
 */
package com.synerel;

import com.heytap.vip.dispatcher.IVipCommunicationDispatcher;
import com.heytap.vip.dispatcher.VipDispatcher;

public class VipDispatcherHolder {
    public final static VipDispatcherHolder instance = new VipDispatcherHolder();

    public static IVipCommunicationDispatcher dispatcher;
    public static VipDispatcher statDispatcher;
}
