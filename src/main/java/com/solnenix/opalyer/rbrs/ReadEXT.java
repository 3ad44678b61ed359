/*
 * Builds the main and patch expansion-file paths from the package name and the two versions. It
 * returns, main first, only those that exist as regular files.
 */
package com.solnenix.opalyer.rbrs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app's expansion files, named as Android names them:
 * <external storage>/Android/obb/<package>/main.<version>.<package>.obb, and patch.* likewise.
 */
public class ReadEXT {

    public static String[] getAPKExpansionFiles(Context context, int mainVersion, int patchVersion) {
        String packageName = context.getPackageName();
        File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
        List<String> found = new ArrayList<>();
        addIfExists(found, new File(obbDir, "main." + mainVersion + "." + packageName + ".obb"));
        // A patch version of zero or less skips the patch file, so the array holds zero, one or
        // two paths.
        if (patchVersion > 0) {
            addIfExists(found, new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb"));
        }
        return found.toArray(new String[0]);
    }

    private static void addIfExists(List<String> found, File file) {
        // isFile is false both for a missing path and for a directory of that name.
        if (file.isFile()) {
            found.add(file.getAbsolutePath());
        }
    }
}
