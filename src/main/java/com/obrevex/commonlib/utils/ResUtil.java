package com.obrevex.commonlib.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResUtil {

    /** The asset of that name, else the file of that name in the app's files folder, else "". */
    public static String getAssetsOrDataRes(Context context, String name) {
        try (InputStream stream = context.getAssets().open(name)) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            try (InputStream stream = new FileInputStream(new File(context.getFilesDir(), name))) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e2) {
                return "";
            }
        }
    }
}
