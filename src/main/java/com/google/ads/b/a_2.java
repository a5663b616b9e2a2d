package com.google.ads.b;

import android.content.Context;

import com.google.ads.c_2;

public final class a_2 {
    private c_2 a;
    private boolean c;
    private boolean b;

    /**
     * When context is null the flag b is set true without consulting source.
     */
    public a_2(c_2 source, Context context, boolean flag) {
        this.a = source;
        this.c = flag;
        if (context == null) {
            b = true;
        } else {
            b = source.b(context);
        }
    }
}
