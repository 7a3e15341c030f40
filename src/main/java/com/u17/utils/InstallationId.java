/*
 * Returns a random UUID string that is written once to a file in the app's private files directory
 * and then read back. The value is cached in a static field for later calls. Because the getter is
 * synchronized, callers in this process take turns through the check, create and read steps.
 */
package com.u17.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static final String INSTALLATION_FILE_NAME = "ACRA-INSTALLATION";
    private static String installationId;

    public synchronized static String getInstallationId(Context context) {
        // Any failure is only printed and leaves the cache null, so this call returns null and the
        // next call tries the file again.
        if (installationId == null) {
            try {
                File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
                if (!installation.exists())
                    writeInstallationFile(installation);
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        try {
            f.readFully(bytes);
        } finally {
            f.close();
        }
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }
}
