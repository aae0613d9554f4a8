/*
 * One shared instance holds the debug flag. setDebug stores it and DEBUG reads it back, so the
 * flag is false until someone sets it.
 */
package com.platform.usercenter.tools.env;

/**
 * Holds the environment chosen when the account SDK starts.
 */
public final class EnvConstantManager implements IEnvConstant {

    private static final EnvConstantManager INSTANCE = new EnvConstantManager();

    /**
     * Plain field with no synchronization, so it is meant to be set once at start-up before
     * readers look at it.
     */
    private boolean debug;

    private EnvConstantManager() {
    }

    public static EnvConstantManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Override
    public boolean DEBUG() {
        return debug;
    }
}
