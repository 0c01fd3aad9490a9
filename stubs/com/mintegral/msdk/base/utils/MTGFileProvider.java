// Stand-in for the Mintegral SDK's file provider: a ContentProvider the app declares; getUriForFile answers only for an authority the package declares on this class.
package com.mintegral.msdk.base.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import standin.DeclaredFileProvider;

public class MTGFileProvider extends DeclaredFileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return getUriForFile(context, authority, file, MTGFileProvider.class);
    }
}
