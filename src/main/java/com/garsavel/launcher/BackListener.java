/*
 * Calls backSuccess with the same flag on each registered listener. The listener list and the
 * context are static, so all instances share them, and each constructor call overwrites the
 * context for every instance. Null entries are skipped. A listener added twice is called twice,
 * and one remove drops only its first occurrence.
 */
package com.garsavel.launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BackListener {

    private static List<BackSureListener> listeners = new ArrayList<BackSureListener>();
    private static Context context;

    public BackListener(Context context) {
        this.context = context;
    }

    public void notifyBackListeners(boolean success){
        // If a listener adds or removes a listener inside backSuccess, the for-each loop fails
        // with ConcurrentModificationException.
        for (BackSureListener l : listeners){
            if (l != null){
                l.backSuccess(success);
            }
        }
    }


    public interface BackSureListener{
        void backSuccess(boolean success);
    }


    public static void addBackListener(BackSureListener listener){
        listeners.add(listener);
    }

    public static void removeBackListener(BackSureListener listener){
        listeners.remove(listener);
    }



}
