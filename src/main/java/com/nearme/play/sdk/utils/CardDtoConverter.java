/*
 * Turns server protocol cards into the client's card model. convertCards walks a page's card list
 * in order and builds one CardExtDto per valid GameCardDto and one SimpleCardDto per
 * PictureCardDto; it drops cards of other types and game cards with invalid grid sizes. Game
 * entries become GameCardItem objects filled by convertGame, and picture entries become BannerDto
 * objects built by convertPictureToBanner. Null boxed numbers are replaced with 0 throughout.
 */
package com.nearme.play.sdk.utils;

import app.instant.BannerDto;
import app.instant.CardDto;
import app.instant.CardExtDto;
import app.instant.CardItem;
import app.instant.GameCardItem;
import app.instant.QGLog;
import app.instant.SimpleCardDto;
import app.instant.StatsStore;

import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.GameCardDto;
import com.heytap.instant.game.web.proto.card.GameDto;
import com.heytap.instant.game.web.proto.card.PictureCardDto;
import com.heytap.instant.game.web.proto.card.PictureDto;

import java.util.ArrayList;
import java.util.List;

public class CardDtoConverter {

    private static final String TAG = "XGame_Recommend_Resource_TAG";

    /**
     * Copies one picture into a banner. Card-level ids and the code come from the enclosing card,
     * and position comes from the caller.
     */
    public static BannerDto convertPictureToBanner(BaseCardDto pictureCardDto, PictureDto pictureDto, int position){
        BannerDto bannerDto = new BannerDto();
        bannerDto.setPicUrl(pictureDto.getPicUrl());
        bannerDto.setTitle2(pictureDto.getTitle());
        bannerDto.setGameName(pictureDto.getGameName());
        bannerDto.setGameIcon(pictureDto.getGameIcon());
        // A null action type, online count, page id or card id each defaults to 0.
        bannerDto.setActionType(null == pictureDto.getActionType() ? 0 : pictureDto.getActionType());
        bannerDto.setActionParam(pictureDto.getActionParam());
        bannerDto.setDesc(pictureDto.getDes());
        bannerDto.setOnlineCount(null == pictureDto.getOnlineCount() ? 0 : pictureDto.getOnlineCount());
        bannerDto.setPageId(null == pictureCardDto.getPageId() ? 0 : pictureCardDto.getPageId());
        bannerDto.setCardId(null == pictureCardDto.getCardId() ? 0 : pictureCardDto.getCardId());
        bannerDto.setOdsId(pictureDto.getOdsId());
        bannerDto.setCardCode(pictureCardDto.getCode());
        // Several fields go into differently named setters: subtitle into extraId, the immersion
        // picture URL into subtitle, the delivery id into title, and title into title2. Code that
        // reads banners relies on this mapping.
        bannerDto.setExtraId(pictureDto.getSubTitle());
        bannerDto.setPosition(position);
        bannerDto.setVId(String.valueOf(pictureDto.getvId()));
        bannerDto.setAppId(String.valueOf(pictureDto.getAppId()));
        bannerDto.setPkgName(pictureDto.getPkgName());
        bannerDto.setSrcKey(pictureDto.getSrcKey());
        bannerDto.setSubtitle(pictureDto.getImmersionPicUrl());
        bannerDto.setTitle(pictureDto.getDeliveryId());
        // Tag names are joined with no separator, so tags "RPG" and "Idle" give "RPGIdle"; with no
        // tags, gameTag is left unset.
        if(pictureDto.getGameTags() != null && pictureDto.getGameTags().size() != 0){
            StringBuilder gameTag = new StringBuilder();
            for(int j = 0; j < pictureDto.getGameTags().size(); j ++){
                gameTag.append(pictureDto.getGameTags().get(j).getName());
            }
            bannerDto.setGameTag(gameTag.toString());
        }
        bannerDto.setExtraInfo(pictureDto.getExpItemId());
        return bannerDto;
    }

    /**
     * Keeps the input order, and pageCards must be non-null. For example, a page of a valid game
     * card with games, a picture card and an unknown card yields a CardExtDto and a SimpleCardDto,
     * plus an error log for the third card.
     */
    public static List<CardDto> convertCards(List<BaseCardDto> pageCards) {
        List<CardDto> cardDtos = new ArrayList<>();
        for (int i =0; i < pageCards.size(); i++) {
            BaseCardDto cardDto = pageCards.get(i);
            if (cardDto instanceof GameCardDto) {
                CardExtDto bgCard = new CardExtDto();
                // 1001 is overwritten below by the server's card code, or by 0 when that code is
                // null.
                bgCard.setCardCode(1001);
                List<CardItem> cardItems = new ArrayList();
                GameCardDto gameCardDto = (GameCardDto) cardDto;
                Integer showCount = gameCardDto.getShowCount();
                Integer rowSize = gameCardDto.getRowSize();
                if(showCount == null){
                    QGLog.logError(TAG, "show count is null , illegal");
                    continue;
                }
                if (rowSize == null) {
                    QGLog.logError(TAG, "rowSize is null , illegal");
                    continue;
                }
                // A grid needs at least one full row. showCount 8 with rowSize 4 passes; showCount
                // 4 with rowSize 8, or a zero in either value, skips the card with an error log.
                if (showCount < rowSize || showCount == 0 || rowSize == 0) {
                    QGLog.logError(TAG, "showCount(" + showCount + ") , rowSize(" + rowSize + ") illegal");
                    continue;
                }

                QGLog.logDebug(TAG, "showCount(" + showCount + ") , rowSize(" + rowSize + ")");

                // The card type carries the number of games to show and the sub type carries the
                // row size, so consumers read the grid dimensions from these two fields.
                bgCard.setCardType(showCount);
                bgCard.setSubType(rowSize);
                Integer code = gameCardDto.getCode();
                bgCard.setCardCode(null == code ? 0 : code);
                Long cardId = gameCardDto.getCardId();
                bgCard.setCardId(null == cardId ? 0 : cardId);
                bgCard.setExtraInfo(gameCardDto.getExpItemId());

                List<GameDto> gameDtos = gameCardDto.getGames();
                int gameSize = gameDtos == null ? 0 : gameDtos.size();
                QGLog.logDebug(TAG, "grid card size =  " + gameSize);
                // A null games list drops the whole card, while an empty list still produces a
                // card with no items.
                if (gameDtos != null) {
                    for (int j = 0; j < gameDtos.size(); j++) {
                        GameCardItem gameCardItem = new GameCardItem();
                        GameDto gameDto = gameDtos.get(j);
                        StatsStore.GameInfo gameInfo = convertGame(gameDto);
                        gameCardItem.setGameInfo(gameInfo);
                        gameCardItem.setTitle(gameDto.getDeliveryId());
                        QGLog.logDebug(TAG, "svr game to no." + j + " " + gameCardItem.toString());
                        cardItems.add(gameCardItem);
                    }
                    bgCard.setCards(cardItems);

                    cardDtos.add(bgCard);
                }

            } else if (cardDto instanceof PictureCardDto) {
                SimpleCardDto simpleCardDto = new SimpleCardDto();
                // Picture cards keep code 1002; the server's card code is stored on each banner
                // instead.
                simpleCardDto.setCardCode(1002);
                List<CardItem> cardItems = new ArrayList();
                PictureCardDto pictureCardDto = (PictureCardDto) cardDto;
                List<PictureDto> pictureDtos = pictureCardDto.getPictureDtos();
                simpleCardDto.setExtraInfo(pictureCardDto.getExpItemId());
                int size = pictureDtos == null ? 0 : pictureDtos.size();
                QGLog.logDebug(TAG, "banner card size =  " + size);
                if (pictureDtos != null) {
                    for (int j = 0; j < pictureDtos.size(); j++) {
                        PictureDto pictureDto = pictureDtos.get(j);
                        // Passes i, the card's index in the page, not j, so all banners from one
                        // card share the same position.
                        BannerDto bannerDto = convertPictureToBanner(pictureCardDto, pictureDto,i);
                        QGLog.logDebug(TAG, "svr banner to no." + j + " "
                                + "BannerDto : "
                                + " , appId = " + bannerDto.getAppId()
                                + " , game name = " + bannerDto.getGameName()
                                + " , pkg name = " + bannerDto.getPkgName()
                                + " , title = " + bannerDto.getTitle()
                                + " , desc = " + bannerDto.getDesc()
                                + " , action = " + bannerDto.getActionParam()
                                + " , pic url = " + bannerDto.getPicUrl()
                        );
                        cardItems.add(bannerDto);
                    }

                    simpleCardDto.setCards(cardItems);

                    cardDtos.add(simpleCardDto);
                }

            } else {
                QGLog.logError(TAG, "svr banner to no." + i + " not know card dto =" + cardDto);
            }
        }

        return cardDtos;
    }

    /**
     * Returns null for a null game. Otherwise it copies the fields into StatsStore.GameInfo, with
     * a null play type stored as 0 and a null appId becoming the string "null" through
     * String.valueOf.
     */
    public static StatsStore.GameInfo convertGame(GameDto gameDto) {
        if (gameDto == null) {
            return null;
        }
        String pkgName = gameDto.getPkgName();
        String gameName = gameDto.getName();
        String url = gameDto.getUrl();
        String iconUrl = gameDto.getIconUrl();
        Integer playType = gameDto.getPlayType();
        Long appId = gameDto.getAppId();
        long vId = gameDto.getvId();
        String srcKey = gameDto.getSrcKey();
        String odsId = gameDto.getOdsId();

        return new StatsStore.GameInfo(
                String.valueOf(appId),
                pkgName,
                gameName,
                url,
                iconUrl,
                playType == null ? 0 : playType,
                vId,
                srcKey,
                odsId);
    }
}
