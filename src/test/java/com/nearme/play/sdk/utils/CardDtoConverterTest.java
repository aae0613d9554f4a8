/*
 * Builds a page of server cards with a lenient Gson and checks what CardDtoConverter.convertCards
 * makes of it. Four cards are expected to be dropped: one with fewer games than a row, one with no
 * show count, one with no game list and one of no known kind. That leaves one grid card and one
 * banner card, in page order. The assertions map server fields onto client ones, such as showCount
 * to card type, rowSize to sub type and deliveryId to title.
 */
package com.nearme.play.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.instant.BannerDto;
import app.instant.CardDto;
import app.instant.CardExtDto;
import app.instant.GameCardItem;
import app.instant.SimpleCardDto;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.GameCardDto;
import com.heytap.instant.game.web.proto.card.PictureCardDto;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recommend list's cards: server card protos become grid and banner cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardDtoConverterTest {

    /** Cards as the server sends them; GameCardDto repeats BaseCardDto's contentType. */
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Gson rejects a class whose hierarchy declares two fields with the same JSON name, so
            // skipping the base class's copy lets GameCardDto parse through its own field.
            return f.getDeclaringClass() == BaseCardDto.class && f.getName().equals("contentType");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is excluded.
            return false;
        }
    }).create();

    private static BaseCardDto grid(String json) {
        // Gson's string fromJson reads leniently, so the unquoted names and single-quoted strings
        // in these samples parse.
        return GSON.fromJson(json, GameCardDto.class);
    }

    @Test
    public void gridAndBannerCardsAreConvertedAndBadCardsDropped() {
        BaseCardDto goodGrid = grid("{code:1001,cardId:7,showCount:8,rowSize:4,expItemId:'exp1',"
                + "games:[{appId:11,pkgName:'p1',name:'G1',vId:3,deliveryId:'d1'}]}");
        BaseCardDto banner = GSON.fromJson("{code:1002,cardId:5,expItemId:'e2',pictureDtos:[{picUrl:'u',"
                + "appId:21,vId:4,pkgName:'pp',deliveryId:'dl',subTitle:'st',gameTags:[{name:'A'},{name:'B'}]}]}",
                PictureCardDto.class);
        // The bad cards come first at indices 0 to 3, so the good grid sits at index 4 and the
        // banner at index 5.
        List<BaseCardDto> page = Arrays.asList(
                grid("{showCount:3,rowSize:4,games:[]}"),      // fewer games than one row
                grid("{rowSize:4,games:[]}"),                  // no show count
                grid("{showCount:8,rowSize:4}"),               // no game list
                new BaseCardDto(),                              // unknown kind
                goodGrid, banner);

        List<CardDto> cards = CardDtoConverter.convertCards(page);

        assertEquals(2, cards.size());
        CardExtDto gridCard = (CardExtDto) cards.get(0);
        assertEquals(1001, gridCard.getCardCode());
        assertEquals(7, gridCard.getCardId());
        // 8 and 4 come from the card's showCount and rowSize.
        assertEquals(8, gridCard.getCardType());
        assertEquals(4, gridCard.getSubType());
        assertEquals("exp1", gridCard.getExtraInfo());
        GameCardItem game = (GameCardItem) gridCard.getCards().get(0);
        // appId is numeric on the server and a string on the client, so 11 reads back as "11".
        assertEquals("11", game.getGameInfo().getGameId());
        // The game's title is taken from deliveryId.
        assertEquals("d1", game.getTitle());

        assertTrue(cards.get(1) instanceof SimpleCardDto);
        assertEquals(1002, cards.get(1).getCardCode());
        assertEquals("e2", cards.get(1).getExtraInfo());
        BannerDto item = (BannerDto) cards.get(1).getCards().get(0);
        assertEquals("21", item.getAppId());
        assertEquals("4", item.getVId());
        // On a banner item, deliveryId becomes the title and subTitle the extra id.
        assertEquals("dl", item.getTitle());
        assertEquals("st", item.getExtraId());
        assertEquals(5, item.getCardId());
        // the banner's position is its card's index in the page
        assertEquals(5, item.getPos());
    }
}
