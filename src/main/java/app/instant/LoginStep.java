/*
 * Base class for the login steps: keeps the owning LoginManager and context, and the step params
 * map that LoginManager.switchStep sets before onEnter.
 */
package app.instant;

import android.content.Context;

import com.nearme.play.sdk.core.component.ComponentBase;

import java.util.HashMap;

public abstract class LoginStep extends ComponentBase {

    private LoginManager account;
    private Context context;
    private HashMap<String, Object> stepParams;

    public LoginStep(LoginManager account, Context context) {
        this.account = account;
        this.context = context;
    }

    /**
     * Creates an empty map when none was set, e.g. after switchStep was given null, so callers
     * always get a map; later steps share this same map.
     */
    public HashMap<String, Object> getStepParams() {
        if (stepParams == null) {
            stepParams = new HashMap<>();
        }
        return stepParams;
    }

    public void setStepParams(HashMap<String, Object> params) {
        this.stepParams = params;
    }

    protected LoginManager getAccount() {
        return account;
    }

    public Context getContext() {
        return context;
    }

    public void onEnter() {
        Logger2.logDebug(getStepName(), "onEnterStep");
    }

    public void onLeave() {
        Logger2.logDebug(getStepName(), "onLeftStep");
    }

    public abstract String getStepName();
}
