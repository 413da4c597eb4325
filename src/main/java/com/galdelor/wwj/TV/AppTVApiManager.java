/*
 * Lazily created process-wide singleton whose only behavior is getInstance.
 */
package com.galdelor.wwj.TV;

public class AppTVApiManager {

    private static final String TAG = AppTVApiManager.class.getSimpleName();
    private static AppTVApiManager mInstance = null;

    private AppTVApiManager(){
    }

    public static AppTVApiManager getInstance() {

        // Checks again inside the class lock so that two threads racing past the first null test
        // create only one instance.
        if (mInstance == null) {

            synchronized (AppTVApiManager.class) {
                if (mInstance == null) {
                    mInstance = new AppTVApiManager();
                }
            }
        }
        return mInstance;
    }





}
