/*
 * Builds short string ids from the current millisecond time written in a 64-character alphabet,
 * adding a counter suffix when ids repeat within one millisecond; the time and counter are static,
 * shared by every caller.
 */
package app.instant;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class UniqueId {
    private static char[] alphabet =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();
    private static int alphabetLength = alphabet.length;
    private static String lastTime;
    private static int counter = 0;
    private static Map<Character, Integer> charToIndex = new HashMap<Character, Integer>(alphabetLength);

    static {
        for (int i = 0; i < alphabetLength; i++) {
            charToIndex.put(alphabet[i], i);
        }
    }

    private UniqueId() {
    }
    /**
     * Writes num in base 64, most significant digit first; 0 gives "0" and 65 gives "11".
     */
    public static String encode(long num) {
        StringBuilder encoded = new StringBuilder();
        do {
            encoded.insert(0, alphabet[(int)(num % alphabetLength)]);
            num /= alphabetLength;
        } while (num > 0);
        return encoded.toString();
    }

    public static String nextId() {
        String retval = encode(new Date().getTime());
        // The first id in a millisecond is the bare time and resets the counter; later ones in
        // that millisecond get ".0", ".1" and so on.
        if (!retval.equals(lastTime)) {
            counter = 0;
            lastTime = retval;
        } else {
            retval += "." + encode(counter++);
        }
        return retval;
    }
}
