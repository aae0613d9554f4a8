/*
 * Splits binary payloads out of a packet's JSON data before sending and puts them back after
 * receipt. encode walks the data recursively into new containers, swapping each byte[] for a
 * placeholder object whose "num" is that array's position in the attachments, and sets
 * attachmentCount. decode reverses this in place, looking each "num" up in the array it is given,
 * so the attachments must arrive in the order encode produced them. Both methods store the
 * rewritten data on the same Packet they receive.
 */
package app.instant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketBinaryCodec {

    private static final Logger LOGGER = Logger.getLogger(PacketBinaryCodec.class.getName());

    public static EncodedPacket encode(Packet pack) {
        final List<byte[]> buffers = new ArrayList<>();
        final Object packetData = pack.data;
        // The given packet is changed and returned as result.packet, so after encode the caller's
        // packet holds placeholders, not byte arrays.
        pack.data = extractBinary(packetData, buffers);
        pack.attachmentCount = buffers.size();
        EncodedPacket result;
        result = new EncodedPacket();
        result.packet = pack;
        result.attachments = buffers.toArray(new byte[buffers.size()][]);
        return result;
    }

    // Replaces every byte[] in the data with a placeholder object holding its index
    // and collects the byte arrays into attachments
    private static Object extractBinary(Object obj, final List<byte[]> attachments) {
        if (obj == null) {
            return null;
        } else if (obj instanceof byte[]) {
            final JSONObject placeholder = new JSONObject();
            try {
                placeholder.put("_placeholder", true);
                // num is read before the add, so it equals the index the array is about to take;
                // for [bytes, 1, bytes] the placeholders get num 0 and 1 and attachmentCount
                // becomes 2.
                placeholder.put("num", attachments.size());
            } catch (JSONException e) {
                LOGGER.log(Level.WARNING,
                    "An error occured while putting data to JSONObject", e);
                // On a JSONException this level yields null instead of the value, and the parent
                // stores that null.
                return null;
            }
            attachments.add((byte[]) obj);
            return placeholder;
        } else if (obj instanceof JSONArray) {
            final JSONArray newJsonArray = new JSONArray();
            final JSONArray jsonArray = (JSONArray) obj;
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                try {
                    newJsonArray.put(i, extractBinary(jsonArray.get(i), attachments));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING,
                        "An error occured while putting packet data to JSONObject",
                        e);
                    return null;
                }
            }
            return newJsonArray;
        } else if (obj instanceof JSONObject) {
            final JSONObject newJsonObj = new JSONObject();
            final JSONObject jsonObj = (JSONObject) obj;
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                final String key = it.next();
                try {
                    newJsonObj.put(key, extractBinary(jsonObj.get(key), attachments));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING,
                        "An error occured while putting data to JSONObject", e);
                    return null;
                }
            }
            return newJsonObj;
        }
        // Strings, numbers, booleans and other non-container values pass through unchanged.
        return obj;
    }

    public static Packet decode(Packet pack, byte[][] bins) {
        pack.data = restoreBinary(pack.data, bins);
        // Set to -1 once the attachments have been put back into the data.
        pack.attachmentCount = -1;
        return pack;
    }

    // Puts the byte arrays back in place of their placeholder objects, in place
    private static Object restoreBinary(Object obj, byte[][] buffers) {
        if (obj instanceof JSONArray) {
            final JSONArray jsonArray = (JSONArray) obj;
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                try {
                    jsonArray.put(i, restoreBinary(jsonArray.get(i), buffers));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING,
                        "An error occured while putting packet data to JSONObject",
                        e);
                    return null;
                }
            }
            return jsonArray;
        } else if (obj instanceof JSONObject) {
            final JSONObject jsonObj = (JSONObject) obj;
            // optBoolean gives false when the key is absent, so ordinary objects fall through to
            // the key-by-key walk below.
            if (jsonObj.optBoolean("_placeholder")) {
                final int num = jsonObj.optInt("num", -1);
                // A missing num defaults to -1, and any index outside the array gives null rather
                // than throwing; with two buffers, num 2 restores as null.
                return num >= 0 && num < buffers.length ? buffers[num] : null;
            }
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                final String key = it.next();
                try {
                    jsonObj.put(key, restoreBinary(jsonObj.get(key), buffers));
                } catch (JSONException e) {
                    LOGGER.log(Level.WARNING, "An error occured while putting data to JSONObject",
                        e);
                    return null;
                }
            }
            return jsonObj;
        }
        return obj;
    }


    /**
     * Pairs the packet whose data holds placeholders with the byte arrays those placeholders index
     * by "num".
     */
    public static class EncodedPacket {
        public Packet packet;
        public byte[][] attachments;
    }

}
