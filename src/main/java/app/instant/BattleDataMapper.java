/*
 * Static converters between the game-side room and player types and the battle info models; each
 * converter copies getters into setters on a fresh object. toCommentModel pairs each player field
 * with the same counterpart that toCommentEntity uses, so converting a GamePlayer to
 * BattlePlayerInfo and back restores its id, avatar URL, player id, nickname, robot flag and sex.
 */
package app.instant;

import java.util.ArrayList;
import java.util.List;

public class BattleDataMapper {

    public static BattleNoticeInfo toReplyEntity(GameRoom replyEntity){
        BattleNoticeInfo replyModel = new BattleNoticeInfo();
        replyModel.setTitle(replyEntity.getId());
        replyModel.setButtonText(replyEntity.getToken());
        replyModel.setContent(replyEntity.getUrl());
        return replyModel;
    }

    public static BattlePlayerInfo toCommentEntity(GamePlayer iGamePlayer){
        BattlePlayerInfo ownerModel = new BattlePlayerInfo();
        ownerModel.setUid(iGamePlayer.getId());
        ownerModel.setCountry(iGamePlayer.getAvatarUrl());
        ownerModel.setNickname(iGamePlayer.getGamePlayerId());
        ownerModel.setAvatarUrl(iGamePlayer.getNickName());
        ownerModel.setRobot(iGamePlayer.isRobot());
        ownerModel.setSignature(iGamePlayer.getSex());
        return ownerModel;
    }

    /**
     * Keeps the input order and returns an empty list for an empty input; a null list throws
     * NullPointerException in the loop.
     */
    public static List<BattlePlayerInfo> toCommentEntities(List<GamePlayer> iGamePlayer){
        List<BattlePlayerInfo> ownerModels = new ArrayList<>();
        for(GamePlayer gamePlayer : iGamePlayer){
            ownerModels.add(toCommentEntity(gamePlayer));
        }
        return ownerModels;
    }

    public static GamePlayer toCommentModel(BattlePlayerInfo ownerModel){
        GamePlayer iGamePlayer = new GamePlayer();
        iGamePlayer.setId(ownerModel.getUid());
        iGamePlayer.setAvatarUrl(ownerModel.getCountry());
        iGamePlayer.setGamePlayerId(ownerModel.getNickname());
        iGamePlayer.setNickName(ownerModel.getAvatarUrl());
        iGamePlayer.setRobot(ownerModel.isRobot());
        iGamePlayer.setSex(ownerModel.getSignature());
        return iGamePlayer;
    }
}
