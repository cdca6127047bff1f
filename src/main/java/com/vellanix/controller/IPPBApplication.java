/*
 * Application subclass that keeps a static reference to itself and, on creation, starts a logcat
 * process that writes the device log to a file in the app cache directory.
 */
package com.vellanix.controller;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.IOException;

public class IPPBApplication extends Application {
    public String appTag;
    public int flags = 0;
    private static IPPBApplication instance;

    public static void startLogcat(Context context) throws IOException {
        File file = new File(context.getCacheDir(), "logcat1.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The -f option makes the separate logcat process write to the file itself; the returned
        // Process is not kept, so nothing here stops it.
        Runtime.getRuntime().exec("logcat -f " + file.getAbsolutePath());
    }



    public static IPPBApplication getInstance() {
        // Before onCreate has run, this builds a bare instance that has not been attached to a
        // context.
        if(instance==null){
            instance= new IPPBApplication();
        }
        return instance;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        try {
            startLogcat(IPPBApplication.this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
