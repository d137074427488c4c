/*
 * Confirm handler for a DialogNetWraning prompt: it opens system Wi-Fi settings from the wrapped
 * WIFI_Listener's activity, then finishes that activity.
 */
package com.garsavel.engine.platsign;

import android.content.Intent;

class WifiSettingsConfirmListener implements DialogNetWraning.OnConfirmClickListener {
    final WIFI_Listener listener;

    WifiSettingsConfirmListener(WIFI_Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        listener.context.startActivity(new Intent(
                android.provider.Settings.ACTION_WIFI_SETTINGS));
        listener.context.finish();
    }
}
