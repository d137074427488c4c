package com.garsavel.engine.platsign;

import android.view.View;

class MainActivity$2 implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Holds the activity so the click can finish it.
     */
    MainActivity$2(MainActivity activity) {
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
