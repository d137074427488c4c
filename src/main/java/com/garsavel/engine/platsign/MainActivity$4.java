package com.garsavel.engine.platsign;

import android.view.View;

class MainActivity$4 implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Holds the activity so the click can finish it.
     */
    MainActivity$4(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click closes the owning activity.
     */
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
