/*
 * Client side of the shield strategy bridge. Each method forwards its arguments, with the numeric
 * id of the matching ShieldModel bridge method, to the target named by ShieldModel's class name.
 * The provider URI from MobAdGlobalProvider is used for the call. Bridge failures propagate as
 * BridgeExecuteException or BridgeDispatchException, which ShieldCache catches.
 */
package com.ixtavio.mobad.qa.service.strategy;

import android.content.Context;
import android.net.Uri;

import com.ixtavio.mobad.provider.MobAdGlobalProvider;
import com.ixtavio.process.bridge.provider.BaseBridgeClient;
import com.ixtavio.process.bridge.provider.BridgeDispatchException;
import com.ixtavio.process.bridge.provider.BridgeExecuteException;

public final class ShieldModelClient extends BaseBridgeClient {

    /**
     * The handler is addressed by fully qualified class name, so renaming or moving ShieldModel
     * changes the target this client calls.
     */
    private static final String targetClassName = ShieldModel.class.getName();

    public ShieldModelClient(Context context) {
        super();
        this.mContext = context;
    }

    public final ShieldEntity readStrategy(String pkgName) throws BridgeExecuteException, BridgeDispatchException {
        // Id 2 matches readStrategy's @BridgeMethod id; the result comes back untyped and is cast
        // to ShieldEntity.
        return (ShieldEntity) callForResult(mContext, targetClassName, mTargetIdentify, 2, pkgName);
    }

    public final void writeStrategy(String pkgName, ShieldEntity entity)
            throws BridgeExecuteException, BridgeDispatchException {
        // Id 1 selects writeStrategy; the argument order must match its parameters, package first
        // and entity second.
        callForAction(mContext, targetClassName, mTargetIdentify, 1, pkgName, entity);
    }

    public final void clearStrategy(String pkgName) throws BridgeExecuteException, BridgeDispatchException {
        // Id 3 selects clearStrategy on the model side.
        callForAction(mContext, targetClassName, mTargetIdentify, 3, pkgName);
    }

    @Override
    protected Uri getProviderUrl(Context context) {
        return MobAdGlobalProvider.getUri(context);
    }

}
