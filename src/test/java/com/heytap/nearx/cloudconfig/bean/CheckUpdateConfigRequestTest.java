/*
 * Builds a request with two items, a product id, a null field and two custom parameters. It then
 * encodes the request with its ADAPTER and decodes it back. The checks cover whole-object
 * equality, item order, an item's null version surviving the trip, and a parameter read by key.
 */
package com.heytap.nearx.cloudconfig.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.ByteString;

import org.junit.Test;

/** The cloud-config update check goes to the server as a protobuf CheckUpdateConfigRequest. */
public class CheckUpdateConfigRequestTest {

    @Test
    public void requestSurvivesTheWire() throws Exception {
        // A LinkedHashMap keeps insertion order, though the test reads parameters only by key.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("region", "CN");
        params.put("channel", "store");
        // The second item has a null version, to show that an absent field stays absent after
        // decoding.
        CheckUpdateConfigRequest request = new CheckUpdateConfigRequest(
                Arrays.asList(new CheckUpdateConfigItem("game_switch", 3, ByteString.EMPTY),
                        new CheckUpdateConfigItem("ad_rules", null, ByteString.EMPTY)),
                "product-7", null, params, ByteString.EMPTY);

        byte[] wire = CheckUpdateConfigRequest.ADAPTER.encode(request);
        CheckUpdateConfigRequest back = CheckUpdateConfigRequest.ADAPTER.decode(wire);
        // The decoded request equals the original field by field, including the parameter map.
        assertEquals(request, back);
        assertEquals(2, back.getItem_list().size());
        assertEquals("ad_rules", back.getItem_list().get(1).getConfig_code());
        // A null version decodes as null, not as 0.
        assertNull(back.getItem_list().get(1).getVersion());
        assertEquals("store", back.getCustom_params().get("channel"));
    }
}
