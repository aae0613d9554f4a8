/*
 * Runs one batch that asks the server whether locally held apps and widgets have newer versions,
 * handling apps first and then widgets. Each pass builds request items from local records and
 * sends one protobuf request synchronously. It stores every ready result that comes back. For a
 * result that is not ready, it sets the matching local record's state to -1 and stores that record
 * again. Network failures are printed and swallowed, so the transaction always returns null.
 */
package com.nearme.instant.base.app.update;

import app.instant.RemoteAppInfo;
import app.instant.TaskManager;
import app.instant.ResourceCacheEntry;
import app.instant.ResourceRecord;
import app.instant.ServiceLocator;
import app.instant.WidgetAppInfo;
import app.instant.Logger2;

import android.util.Log;

import com.heytap.cdo.jits.domain.dto.InstantDetectReqDto;
import com.heytap.cdo.jits.domain.dto.InstantDetectReqListDto;
import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.heytap.cdo.jits.domain.dto.InstantStatusListDto;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.cdo.jits.domain.dto.base.ResponseCode;
import com.heytap.cdo.jits.domain.dto.widget.Check4UpdateReqDto;
import com.heytap.cdo.jits.domain.dto.widget.Check4UpdateReqItem;
import com.heytap.cdo.jits.domain.dto.widget.WidgetViewDto;
import com.nearme.network.exception.BaseDALException;
import com.nearme.transaction.BaseTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BatchUpdateTransaction extends BaseTransaction {
    @Override
    protected Object onTask() {
        return runBatch();
    }

    /**
     * The app pass finishes before the widget pass starts, and each pass sends its own request.
     */
    protected Void runBatch(){
        Log.i("batch", "start BatchUpdateInfoTransaction");
        checkAppUpdates();
        checkWidgetUpdates();
        return null;
    }

    void checkWidgetUpdates(){
        List<Check4UpdateReqItem> items = new ArrayList<>();
        // Records are keyed two levels deep, and only those whose canLoad is true are sent.
        Map<String, Map<String, ResourceRecord>> todoMap  = TaskManager.getInstance().getMappedItems();
        if (todoMap != null && !todoMap.isEmpty()) {
            for (Map<String, ResourceRecord> submap : todoMap.values() ) {
                for (ResourceRecord entry : submap.values()) {
                    if (entry.canLoad()) {
                        WidgetAppInfo wi = TaskManager.getInstance().getConfig(entry.getUrl(), entry.getMd5());
                        // The record's getSize value becomes the widget id and its getState value
                        // the version code; findWidgetById relies on the same getSize-to-id
                        // mapping to match server results back.
                        wi.setId(entry.getSize());
                        wi.setVersionCode(entry.getState());
                        WidgetViewDto widgetViewDto = wi.toWidgetDto();

                        Check4UpdateReqItem reqItem = new Check4UpdateReqItem();
                        reqItem.setId(widgetViewDto.getId());
                        reqItem.setVersionCode(widgetViewDto.getVersionCode());
                        reqItem.setDigest(widgetViewDto.getDigest());
                        items.add(reqItem);
                    }
                }
            }
        }
        if(!items.isEmpty()){
            Check4UpdateReqDto check4UpdateReqs = new Check4UpdateReqDto();
            check4UpdateReqs.setReqItems(items);
            Check4UpdateRequest request = new Check4UpdateRequest(check4UpdateReqs);
            try {
                Response rsp  = (Response)ServiceLocator.getNetEngine().requestSync(null, request, null);
                // Only a response whose code equals the success code is read; its data is cast to
                // a list of widget DTOs without checking element types.
                if( rsp != null && rsp.getCode().equals(ResponseCode.SUCCESS.getCode())){
                    List<WidgetViewDto> data = (List<WidgetViewDto>) rsp.getData();
                    if(data != null){
                        for(WidgetViewDto dto: data){
                            WidgetAppInfo wi = WidgetAppInfo.fromWidgetDto(dto);
                            if(wi.isReady()){
                                TaskManager.getInstance().putConfig(wi);
                            } else {
                                // A non-positive id cannot be matched to a local record, so that
                                // result is skipped.
                                long id = dto.getId();
                                if (id > 0L) {
                                    ResourceRecord entry = findWidgetById(id, todoMap);
                                    if (entry != null) {
                                        WidgetAppInfo cfg = TaskManager.getInstance().getConfig(entry.getUrl(), entry.getMd5());
                                        cfg.setState(-1);
                                        TaskManager.getInstance().putConfig(cfg);
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (BaseDALException e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Scans every record in turn and returns the first whose getSize equals the id, or null; if
     * several match, map iteration order decides which is returned.
     */
    private ResourceRecord findWidgetById(long id, Map<String, Map<String, ResourceRecord>> todoMap){
        for (Map<String, ResourceRecord> submap : todoMap.values() ) {
            for (ResourceRecord entry : submap.values()) {
                if(entry.getSize() == id){
                    return entry;
                }
            }
        }
        return null;
    }

    void checkAppUpdates(){
        List<ResourceCacheEntry> tasklist = TaskManager.getInstance().getTasksDescending();
        List<RemoteAppInfo> ais = new ArrayList<>();
        List<InstantDetectReqDto> items = new ArrayList<>();
        if(tasklist != null) {
            // Only the first 30 tasks in the descending list are checked: with 45 tasks, indexes 0
            // to 29 are examined and the rest are left out of this batch.
            for (int i = 0; i < 30 && i < tasklist.size(); i++) {
                ResourceCacheEntry entry = tasklist.get(i);
                Logger2.debug("batch","check LocalAppInfo:"+entry);
                RemoteAppInfo ai = TaskManager.getInstance().getItem(entry.getKey());
                // Only ready items are sent; ais collects them so that a not-ready reply can be
                // mapped back to its local record by app id.
                if(ai.isReady()) {
                    InstantDetectReqDto dto = new InstantDetectReqDto();
                    dto.setId(ai.getAppId());
                    dto.setSumMd5(ai.getTag());
                    items.add(dto);
                    ais.add(ai);
                    Logger2.debug("batch", "info content:" + dto);
                }
            }
        }
        if(items.size() > 0) {
            InstantDetectReqListDto dto = new InstantDetectReqListDto();
            dto.setItems(items);

            InstantDetectRequest request = new InstantDetectRequest(dto);
            try{
                InstantStatusListDto instantDetectReqListDto = (InstantStatusListDto)ServiceLocator.getNetEngine().requestSync(null, request, null);
                // A null response is logged as no update, while an empty item list is ignored
                // without logging.
                if(instantDetectReqListDto != null){
                    List<InstantStatusDto> rsList = instantDetectReqListDto.getItems();
                    if(rsList != null && rsList.size() > 0){
                        for(InstantStatusDto item: rsList){
                            Logger2.debug("batch","get Dto:"+item);
                            RemoteAppInfo instantInfo = RemoteAppInfo.fromStatusDto(item);
                            if(instantInfo.isReady()){
                                TaskManager.getInstance().putItem(instantInfo);
                            } else {
                                long id = item.getId();
                                if(id >0) {
                                    RemoteAppInfo info = findInstantInfoById(id, ais);
                                    if(info != null){
                                        // The -1 state is set on the local object taken from ais,
                                        // not on the server result, and that local object is
                                        // stored.
                                        info.setState(-1);
                                        TaskManager.getInstance().putItem(info);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Logger2.debug("batch", "no update");
                }
            }catch (BaseDALException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the first sent item with a matching app id, or null when none matches.
     */
    private RemoteAppInfo findInstantInfoById(long id, List<RemoteAppInfo> ls){
        for(RemoteAppInfo x: ls){
            if(x.getAppId() == id){
                return x;
            }
        }
        return null;
    }

}
