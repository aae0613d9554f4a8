/*
 * Produces a decrypted PEM file in the app's files directory and returns its path. On the first
 * call, prepareCaFile builds it in four steps: extractAssetFile copies an encrypted asset out of
 * the APK, readFileBytes loads it, decryptAes decrypts it with AES-CBC, and writeBytesToFile saves
 * the result. Each helper catches its own exceptions and reports failure by returning null, so an
 * early failure makes the later steps fail, log and return null in turn. Once the output file
 * exists, later calls return its path without touching the asset again.
 */
package com.nearme.play.sdk.utils;

import app.instant.QGLog;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesFileHelper {

    private static final String TAG = "GameAESFileHelper";

    /**
     * Returns the same path whether or not decryption succeeded, so a caller that needs the
     * content must check that the file exists.
     */
    public static String prepareCaFile(Context context,String pkgName) {
        long startTime = System.currentTimeMillis();
        String filePath = context.getFilesDir().getAbsolutePath()+"/xgamecrt/dcawl.pem";
        File dcaPath = new File(filePath);
        // An existing file is reused as it is, without checking its content; deleting it makes the
        // next call rebuild it.
        if(dcaPath.exists()) {
            long costTime = System.currentTimeMillis() - startTime;
            QGLog.logDebug(TAG, " handle file already exists = " + filePath + ", cost time = " + costTime);
        }else{
            // The same 16-character literal is the key here and the IV inside decryptAes, and its
            // 16 bytes select AES-128.
            final String KEY = "1234567891234567";
            String defaultWlFile = extractAssetFile(context,pkgName);
            QGLog.logDebug(TAG, " defaultCaWlPath = " + defaultWlFile);
            // If extraction returned null, readFileBytes logs and returns null, and decryptAes
            // then fails on the null input and returns null. writeBytesToFile fails to write that
            // and deletes the empty file it created, so no output is left and the next call tries
            // again.
            byte[] newBytes = decryptAes(KEY, readFileBytes(defaultWlFile));
            QGLog.logDebug(TAG, " final file path = " + filePath);
            //生成解密的ca文件
            writeBytesToFile(newBytes, filePath);
            long costTime = System.currentTimeMillis() - startTime;
            QGLog.logDebug(TAG, "handle file cost time = " + costTime);
        }
        return filePath;
    }

    /**
     * Copies the asset to a path that uses pkgName as its parent directory, so pkgName acts as a
     * filesystem path here. An existing copy is kept. Returns the copy's absolute path, or null
     * when the directory cannot be made or the copy left no file.
     */
    private static String extractAssetFile(Context context,String pkgName) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String assetFileName = "xgamecrt/ecawl.pem";
        File dcaPath = new File(pkgName, "xgamecrt/ecawl.pem");
        if (!dcaPath.exists()) {
            // 目录已存在时无需再创建
            boolean mkdirs = dcaPath.getParentFile().exists() || dcaPath.getParentFile().mkdirs();
            if (!mkdirs) {
                return null;
            }
            try {
                inputStream  = context.getAssets().open(assetFileName);
                fileOutputStream = new FileOutputStream(dcaPath);
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed copy removes the partly written file, so the existence check below
                // reports failure and a later call repeats the copy.
                dcaPath.delete();
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != fileOutputStream) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Covers both cases: a copy that was already there and one just written.
        if(!dcaPath.exists()){
            return null;
        }
        return dcaPath.getAbsolutePath();
    }

    /**
     * Decrypts with AES/CBC/PKCS5Padding. The key is the key string's default-charset bytes, which
     * must be 16, 24 or 32 bytes long, and the IV is fixed. Any failure returns null, for example
     * a key of the wrong length, null input, or bad padding caused by a wrong key.
     */
    public static byte[] decryptAes(String key, byte[] encrypted) {
        byte[] decrypted = null;
        try {
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            final String AES_INITVI = "1234567891234567";
            IvParameterSpec iv = new IvParameterSpec(AES_INITVI.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            decrypted = cipher.doFinal(encrypted);//解密
            return decrypted;
        } catch (Exception e) {
            QGLog.logError(TAG, " decryptData e = " + e.toString());
            e.printStackTrace();
        }
        return decrypted;
    }


    /**
     * Reads the whole file into memory through a 1 KB buffer and returns null when the file is
     * missing or reading fails. The inner finally closes the input stream even when a read throws.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] textContent = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                QGLog.logError(TAG, filePath + " file is not exist!");
                return null;
            }
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int i = 0;
            try {
                while ((i = fis.read(b)) != -1) {
                    bos.write(b, 0, i);
                }
            } finally {
                fis.close();
            }
            bos.close();
            return bos.toByteArray();
        } catch (Exception e) {
            QGLog.logError(TAG, "file to byte e = " + e.toString());
            e.printStackTrace();
        }
        return textContent;
    }

    /**
     * Creates missing parent directories, then creates or truncates the target and writes the data
     * in one call. On failure the target is deleted so no partial file stays, but the File object
     * is still returned, so a non-null result does not mean the write succeeded.
     */
    public static File writeBytesToFile(byte[] data, String toPath) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        File file = null;
        try {
            file = new File(toPath);
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
        } catch (Exception e) {
            boolean delete = false;
            if (file.exists()) {
                delete = file.delete();
            }
            QGLog.logError(TAG, " byte to file e = " + e.toString() + " delete ret = " + delete);
            e.printStackTrace();
        } finally {
            // Closing the buffered stream first flushes its buffer into fos and closes fos too;
            // the later fos.close then has no further effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        QGLog.logDebug(TAG, "byte to file : " + file);
        return file;
    }


}
