package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Replacement for the expansion-file zip library, which no registry serves: finds the app's
 * expansion files, main.<version>.<package>.obb and patch.<version>.<package>.obb, in its obb
 * folder on external storage.
 */
public class APKExpansionSupport {
    public static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + ctx.getPackageName());
        ArrayList<String> found = new ArrayList<String>();
        String[] prefixes = {"main", "patch"};
        int[] versions = {mainVersion, patchVersion};
        for (int i = 0; i < prefixes.length; i++) {
            File file = new File(obbDir,
                    prefixes[i] + "." + versions[i] + "." + ctx.getPackageName() + ".obb");
            if (versions[i] > 0 && file.isFile()) {
                found.add(file.getPath());
            }
        }
        return found.toArray(new String[found.size()]);
    }

    /** The expansion files opened as one ZipResourceFile, or null when there is none. */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        String[] files = getAPKExpansionFiles(ctx, mainVersion, patchVersion);
        return files.length == 0 ? null : new ZipResourceFile(files);
    }
}
