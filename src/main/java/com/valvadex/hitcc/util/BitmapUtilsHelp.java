/*
 * Hands out one shared xUtils BitmapUtils, created on the first call and reused on every later
 * call.
 */
package com.valvadex.hitcc.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 封装获得BitmapUtils， 使其保持单例
 */
public class BitmapUtilsHelp {

    private static BitmapUtils bitmapUtils = null;

    private BitmapUtilsHelp(){

    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static BitmapUtils getBitmapUtils(Context appContext){
        if(bitmapUtils == null){
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }


}
