/*
 * Initialises the Meishe NvsStreamingContext. init discards the returned context, while
 * initContext hands it back to the caller.
 */
package com.kx.transtext.music;

import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;

/**
 * Starts the Meishe streaming context.
 */
public class NvSdk {
    public static void init(Context context) {
        initContext(context);
    }

    public static NvsStreamingContext initContext(Context context) {
        return NvsStreamingContext.init(context);
    }
}
