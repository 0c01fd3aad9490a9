// Shared by the ad SDK stand-ins' file providers (OpenDsp, Mintegral, Sigmob): a ContentProvider the app
// declares; getUriForFile answers only for an authority the package declares on the given provider class.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public abstract class DeclaredFileProvider extends ContentProvider {

    protected static Uri getUriForFile(Context context, String authority, File file, Class<? extends DeclaredFileProvider> provider) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, 0);
        if (info == null || !context.getPackageName().equals(info.packageName) || !provider.getName().equals(info.name)) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        return new Uri.Builder().scheme("content").authority(authority).appendPath("files").appendPath(file.getName()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
