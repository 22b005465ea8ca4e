/*
 * Keeps one app-wide map from string keys to bitmaps, reached through a lazily created shared
 * instance whose getter returns the live map itself.
 */
package com.valvadex.hitcc.signalr;

import android.graphics.Bitmap;

import java.util.Hashtable;
import java.util.Map;

public class GravatarCache {

    private Map<String,Bitmap> mGravatarStorage = new Hashtable<String,Bitmap>();

    private static GravatarCache mInstance = null;
    protected GravatarCache(){}
    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized GravatarCache getInstance(){
        if(null == mInstance){
            mInstance = new GravatarCache();
        }
        return mInstance;
    }
    public Map<String,Bitmap> getGravatarStorage(){
        return mGravatarStorage;
    }
}
