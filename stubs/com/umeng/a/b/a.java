/*
 * Stand-in for the Umeng SDK's online-parameter listener (not rebuilt).
 */
package com.umeng.a.b;

import org.json.JSONObject;

public interface a {
    void a(JSONObject params);
}
