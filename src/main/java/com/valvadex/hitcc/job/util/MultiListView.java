package com.valvadex.hitcc.job.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的列表: the same list as MyListview (all rows at full height, so it can sit inside a
 * ScrollView), under the name the payment detail layout uses.
 */
public class MultiListView extends MyListview {

    public MultiListView(Context context) {
        super(context);
    }

    public MultiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
