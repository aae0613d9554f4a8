/*
 * Converts a game-information tab response into the news tab at position 2. The tab is labelled
 * with the plain tab name and holds one FloatingNotice per usable entry. Entries with no info id
 * or no app id are skipped. The rest carry a level and payload that tell NewsFragment whether a
 * snippet detail can be loaded. The method returns true for both an empty and a filled list.
 */
package app.instant;

import com.heytap.instant.game.web.proto.card.BuoyGameInformationTabDto;
import com.heytap.instant.game.web.proto.info.GameInformationDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsTabTransformer<ResponseDto extends BuoyGameInformationTabDto, dataDto extends FloatingNotice>
        extends TabItem<ResponseDto, dataDto> {

    @Override
    public boolean transformDto2Bean(ResponseDto dto) {
        dto.getTabType();
        String tabName = dto.getTabName();
        // 设置位置
        setPosition(2);
        setLabel(tabName);
        List<GameInformationDto> infoList = dto.getGameInformationDtos();
        if (infoList == null || infoList.size() <= 0) {
            setItems(Collections.emptyList());
            Logger2.logDebug("FloatingFrameTabNews", "transformDto2Bean; get 0 news");

            return true;
        }

        Logger2.logDebug("FloatingFrameTabNews", "transformDto2Bean; get " + infoList.size() + " news");

        List<FloatingNotice> items = new ArrayList<>();
        for(GameInformationDto infoDto : infoList) {
            FloatingNotice newsItem = new FloatingNotice();
            Long infoId = infoDto.getInfoId();
            if (infoId == null) {
                continue;
            }
            // The info id is stored through setCreateTime and the app id through setEndTime;
            // consumers must read them from those fields.
            newsItem.setCreateTime(infoId);
            Long appId = infoDto.getAppId();
            if (appId == null) {
                continue;
            }
            newsItem.setEndTime(appId);
            newsItem.setShown(false);
            Integer snippetId = infoDto.getSnippetId();

            // level 1 means the item opens a snippet detail page
            if (snippetId == null) {
                newsItem.setLevel(0);
                newsItem.setPayload(null);
            } else {
                newsItem.setLevel(1);
                newsItem.setPayload(snippetId);
            }

            // Types 1 and 2 get fixed titles, any other number gets a catch-all title, and a null
            // type leaves the title unset.
            Integer type = infoDto.getType();
            if (type != null) {
                if (1 == type) {
                    newsItem.setTitle("公告");
                } else if (2 == type) {
                    newsItem.setTitle("活动");
                } else {
                    newsItem.setTitle("其他");
                }
            }

            newsItem.setSubtitle(infoDto.getTitle());
            Long createTime = infoDto.getCreateTime();
            // A null create time leaves the display time at the FloatingNotice default.
            if (createTime != null) {
                newsItem.setDisplayTime(createTime);
            }
            newsItem.setImageUrl(infoDto.getShowPic());
            // Only notices that passed both id checks reach here; for example, of three entries
            // where one has a null app id, two items are kept.
            items.add(newsItem);

        }

        setItems(items);

        return items.size() >= 0;
    }
}
