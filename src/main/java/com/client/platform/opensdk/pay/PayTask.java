package com.client.platform.opensdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Hands a pay request to an installed pay app. The app answers with a "nearme.pay.response"
 * broadcast that carries a PayResponse as JSON in its "response" extra.
 */
public class PayTask {
    static final String ACTION_PAY = "nearme.pay.request";

    private final Context context;
    private final PayRequest request;
    private final int requestCode;

    public PayTask(Context context, PayRequest request, int requestCode) {
        this.context = context;
        this.request = request;
        this.requestCode = requestCode;
    }

    /**
     * Starts the pay app's pay page.
     *
     * @return false when no installed pay app takes the request or it could not be started
     */
    public boolean a() {
        request.mPayId = requestCode;
        for (String pkg : PayPackageNames.PAY_PACKAGES) {
            Intent intent = new Intent(ACTION_PAY);
            intent.setPackage(pkg);
            intent.putExtra("request", request.toString());
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                continue;
            }
            try {
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return true;
            } catch (RuntimeException e) {
                return false;
            }
        }
        return false;
    }
}
