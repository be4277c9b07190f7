/*
 * Starts the Google Mobile Ads SDK once, when the process starts. It also holds an integer flag
 * that callers set with setInitState and read through isShowAds.
 */
package com.lanridor.kboxnewtran;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    public int initState = 0;

    public void setInitState(int num) {
        initState = num;
    }

    /**
     * Only 0 means ads are shown; every other value, negative ones included, hides them.
     */
    public boolean isShowAds(){
        if(initState==0){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });
    }

}
