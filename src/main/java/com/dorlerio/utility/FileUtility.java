/*
 * Reads a bundled asset fully into memory and decodes it as UTF-8 text; any read failure is logged
 * and gives an empty string instead of an exception.
 */
package com.dorlerio.utility;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtility {

    /**
     * Returns the whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readFileTextfromAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoding happens once all bytes are collected, so a multi-byte character split
            // across two chunks still decodes whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("FileUtility", "cannot read asset " + fileName, e);
            return "";
        }
    }
}
