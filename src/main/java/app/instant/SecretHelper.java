/*
 * Chooses the AesDecoder routine by privilege version: 1 uses decryptGcm, and any other value uses
 * decrypt.
 */
package app.instant;

public class SecretHelper {

    public static String pickSecret(String permission, String secret, int privilegeVersion){
        if(privilegeVersion == 1){
            return AesDecoder.decryptGcm(permission, secret);
        }
        else{
            return AesDecoder.decrypt(permission, secret);
        }
    }
}
