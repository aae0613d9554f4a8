package com.heytap.openid.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.OverlappingFileLockException;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the link to the system OpenID service, which is not part of this build: no
 * service is ever bound; the stand-in answers each kind of id asked for with an id of this
 * device, made at random the first time that kind is asked for and kept in a file of the app, so
 * every call and every process of the app gets the same one.
 */
class OpenIdServiceConnector {

    IBinder service;

    final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    synchronized String query(Context context, String idType) {
        RandomAccessFile lockFile = null;
        try {
            lockFile = new RandomAccessFile(new File(context.getFilesDir(), "openid.lock"), "rw");
            lockFile.getChannel().lock();
        } catch (IOException | OverlappingFileLockException e) {
            SdkLogger.log("ids unlocked: " + e);
        }
        try {
            return readOrCreate(context, idType);
        } finally {
            if (lockFile != null) {
                try {
                    lockFile.close();
                } catch (IOException e) {
                    SdkLogger.log("ids lock unclosed: " + e);
                }
            }
        }
    }

    private String readOrCreate(Context context, String idType) {
        Properties ids = new Properties();
        File file = new File(context.getFilesDir(), "openid.properties");
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                ids.load(in);
            } catch (IOException e) {
                SdkLogger.log("ids unread: " + e);
            }
        }
        String id = ids.getProperty(idType);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ids.setProperty(idType, id);
            try (FileOutputStream out = new FileOutputStream(file)) {
                ids.store(out, null);
            } catch (IOException e) {
                SdkLogger.log("ids unsaved: " + e);
            }
        }
        return id;
    }

    static final class holder {
        static final OpenIdServiceConnector connector = new OpenIdServiceConnector();
    }
}
