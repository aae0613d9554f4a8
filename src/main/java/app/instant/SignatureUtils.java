/*
 * Computes a package's signing-certificate digest. The first signature's X.509 encoding is written
 * as uppercase hex, that text is hashed with MD5, and the hash is written as uppercase hex again,
 * giving 32 characters. Results are kept in a static map for the life of the process; failures
 * return null and are not cached.
 */
package app.instant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

public class SignatureUtils{
        /**
         * Only non-empty digests are put here, so a package that failed is looked up again next
         * time.
         */
        private static Map<String, String> signatureCache = new HashMap<String, String>();

        /**
         * 获取签名并且进行MD5加密
         *
         * @param ctx 上下文对象
         * @return 可能为null, 外围做null保护
         */
        public static String getSignature(Context ctx, String packageName) {

            String result = null;
            boolean hasCache = signatureCache.containsKey(packageName);
            if(hasCache && !TextUtils.isEmpty(signatureCache.get(packageName))){
                result = signatureCache.get(packageName);
                return result;
            }

            try {
                // 1、通过PackageManager,根据包名来获取包的信息
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                // 2、然后再在包信息里面获取签名
                Signature s = pi.signatures[0];
                if (s == null) {
                    return null;
                } else {
                    // 3、将签名转换成字符串
                    X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(

                            new ByteArrayInputStream(s.toByteArray()));
                    // MD5 is taken over the bytes of the hex text, not over the raw certificate
                    // bytes.
                    result = md5(toHex(cert.getEncoded()).getBytes());
                    return result;
                }

            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }finally {
                // Runs on every return path, including the null returns, but stores only non-empty
                // results.
                if(!TextUtils.isEmpty(result))
                    signatureCache.put(packageName, result);
            }
            return result;
        }


    private static String md5(byte[] cer) throws NoSuchAlgorithmException {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(cer);

        // The 16 digest bytes become 32 hex characters.
        return toHex(md5.digest());
    }

    /**
     * 将字节(byte)数组转换为大写16进制字符串
     */
    private static String toHex(byte[] bytes) {
        // Null gives an empty string rather than an exception.
        if (bytes == null)
            return "";
        final String HEX = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0x0f undoes sign extension: byte -1 shifts to -1 and masks to 15, and
            // together with the low nibble gives "FF".
            sb.append(HEX.charAt((bytes[i] >> 4) & 0x0f));
            sb.append(HEX.charAt(bytes[i] & 0x0f));
        }
        return sb.toString();
    }

}
