/*
 * Converts BlockConfig protobuf messages to and from Base64 text. Each method absorbs bad input
 * instead of throwing. null or empty text decodes to null, and a null entity encodes to "", so a
 * missing config round-trips as missing.
 */
package com.ixtavio.mobad.qa.service.strategy;

import com.ixtavio.cmn.an.crypt.Base64Tool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.shield.strategy.proto.BlockConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class BlockConfigCodec {

    public static BlockConfig decode(String bytes) {
        if (bytes == null || bytes.isEmpty()) {
            return null;
        }
        try {
            // The text is Base64, so ASCII bytes suffice; a malformed payload surfaces as an
            // IOException from the adapter and is logged, returning null.
            return BlockConfig.ADAPTER.decode(Base64Tool.decode(bytes.getBytes(StandardCharsets.US_ASCII)));
        } catch (IOException e) {
            LogTool.e("coder", "", e);
            return null;
        }
    }

    public static String encode(BlockConfig entity) {
        if (entity == null) {
            return "";
        }
        return Base64Tool.encodeToString(BlockConfig.ADAPTER.encode(entity));
    }
}
