/*
 * Provides a random per-install identifier. On first use it writes a UUID to a file in the app's
 * private files directory, then reads it back and caches it statically. The synchronized accessor
 * ensures only one thread can create the file at a time.
 */
package com.u17.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
	private static final String INSTALLATION_FILE_NAME = "ACRA-INSTALLATION";
	private static String installationId = null;
	
	public synchronized static String getInstallationId(Context ctx) {
	    if (installationId == null) {
	    	try {
	    		File inst = new File(ctx.getFilesDir(), INSTALLATION_FILE_NAME);
	    		// The file is written only when missing, so the same id survives restarts until
	    		// app data is cleared.
	    		if (!inst.exists()) {
		        	writeInstallationFile(inst);
		        }
		        installationId = readInstallationFile(inst);
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    return installationId;
	}
	
	private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file is read as one id, using the file length as the buffer size.
        byte[] bytes = new byte[(int) f.length()];
        try {
            f.readFully(bytes);
        } finally {
	        f.close();
        }
        // Bytes are decoded with the default charset; a UUID string is plain ASCII.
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
