/*
 * Serialises a nested MatchSuccessNotify with ProtostuffUtils and registers its class under id
 * 30002 in a fresh MessageRegistry. It then decodes the bytes by that id and checks that the
 * nested table and its camp list come back in order. Decoding the same bytes under an id with no
 * registration must return null.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.heytap.game.instant.battle.proto.match.MatchCampInfo;
import com.heytap.game.instant.battle.proto.match.MatchSuccessNotify;
import com.heytap.game.instant.battle.proto.match.MatchTableInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Battle-server messages: MessageRegistry turns a protostuff body into the class its id names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageRegistryTest {

    @Test
    public void bodiesDecodeToTheRegisteredClass() {
        MatchCampInfo red = new MatchCampInfo();
        red.setCampId("red");
        MatchCampInfo blue = new MatchCampInfo();
        blue.setCampId("blue");
        MatchTableInfo table = new MatchTableInfo();
        table.setTableId("table-9");
        // The two camps are in a fixed order; reading index 1 as "blue" shows that the order
        // survives serialisation.
        table.setMatchCamps(Arrays.asList(red, blue));
        MatchSuccessNotify notify = new MatchSuccessNotify();
        notify.setMatchId("match-42");
        notify.setMatchTable(table);
        byte[] body = ProtostuffUtils.serialize(notify);

        MessageRegistry registry = new MessageRegistry();
        registry.register(30002, MatchSuccessNotify.class);
        // The result is assigned to MatchSuccessNotify without a cast, so the registry's decode
        // returns the registered type.
        MatchSuccessNotify back = registry.decode(30002, body);
        assertEquals("match-42", back.getMatchId());
        assertEquals("table-9", back.getMatchTable().getTableId());
        assertEquals(2, back.getMatchTable().getMatchCamps().size());
        assertEquals("blue", back.getMatchTable().getMatchCamps().get(1).getCampId());

        // The body is valid, but id 30003 was never registered, so decode returns null rather than
        // throwing.
        assertNull("an unregistered id is not decoded", registry.decode(30003, body));
    }
}
