/*
 * Wires a download ad's compliance notice onto views the host supplies. A click on a click view
 * opens the privacy policy in a viewer and then reports the click. Each exposure view that is a
 * TextView gets the text "appName developer". Every exposure view reports its exposure once it is
 * on screen: at once if it is already attached, otherwise on its first attach.
 */
package com.ixtavio.mobad.gdt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.privacy.ComplianceInfo;
import com.ixtavio.mobad.ad.privacy.PrivacyParams;

import java.util.List;

/**
 * Binds the compliance notice of a download ad to the host's views: the exposure views show the
 * offered app's name and developer and are told once they are shown; a click on a click view
 * opens the privacy policy.
 */
public class ComplianceViewBinder {

    /**
     * Hears the notice's views.
     */
    public interface Callback {
        void onClick();

        void onExposure(View view);
    }

    public static void bind(final Context context, List<View> clickViews, final Callback clickCallback,
                            List<View> exposureViews, final Callback exposureCallback,
                            final PrivacyParams privacyParams, ComplianceInfo complianceInfo) {
        for (View view : clickViews) {
            // The privacy page opens before the callback runs, and the callback still runs when
            // there is no url to open.
            view.setOnClickListener(v -> {
                openPrivacy(context, privacyParams);
                clickCallback.onClick();
            });
        }
        // The two parts are joined by one space, e.g. appName "Foo" and developer "Dev" give "Foo
        // Dev".
        String notice = complianceInfo.appName + " " + complianceInfo.developer;
        for (final View view : exposureViews) {
            if (view instanceof TextView) {
                ((TextView) view).setText(notice);
            }
            if (view.isAttachedToWindow()) {
                exposureCallback.onExposure(view);
                continue;
            }
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself first, so each view reports exposure at most
                    // once, even if it is later detached and attached again.
                    v.removeOnAttachStateChangeListener(this);
                    exposureCallback.onExposure(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private static void openPrivacy(Context context, PrivacyParams privacyParams) {
        if (privacyParams == null || TextUtils.isEmpty(privacyParams.privacyUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyParams.privacyUrl));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogTool.w("ComplianceViewBinder", "no browser for the privacy policy", e);
        }
    }
}
