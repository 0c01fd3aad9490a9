/*
 * Stand-in for the Cocos2d-x JavaScript bridge: evalString keeps each script it is handed, in
 * order, in SCRIPTS and logs it with the tag "evalString"; there is no script engine behind it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    public static void evalString(String script) {
        SCRIPTS.add(script);
        Log.i("evalString", script);
    }
}
