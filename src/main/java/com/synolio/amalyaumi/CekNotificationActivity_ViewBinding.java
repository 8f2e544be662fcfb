/*
 * Fills CekNotificationActivity's questionTextView from the given root view, throwing if no
 * TextView with id questionTextView is found, and clears that field again on unbind.
 */
package com.synolio.amalyaumi;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.riffsys.amalku.R;

public class CekNotificationActivity_ViewBinding implements Unbinder {
    private CekNotificationActivity activity;

    public CekNotificationActivity_ViewBinding(CekNotificationActivity activity, View view) {
        this.activity = activity;

        activity.questionTextView = Utils.findRequiredViewAsType(view, R.id.questionTextView, "field 'questionTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        CekNotificationActivity target = this.activity;
        // activity is nulled on the first unbind, so a second call returns at once.
        if (target == null) {
            return;
        }
        this.activity = null;
        target.questionTextView = null;
    }
}
