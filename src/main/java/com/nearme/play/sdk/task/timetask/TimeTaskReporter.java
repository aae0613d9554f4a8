/*
 * Sends the two tracking events for the timed task view, an exposure and a click, through
 * EventTracker using the application context. Both fill the same module, page and content fields,
 * with the task id as cont_id, the state's info text as cont_form and the trigger mode's name.
 */
package com.nearme.play.sdk.task.timetask;

import app.instant.QGLog;
import app.instant.EventTracker;

import com.nearme.common.util.AppUtil;

public class TimeTaskReporter {

    /**
     * preState may be null and is then sent as the literal NULL; taskState and mode have their
     * getters called directly, so they must not be null.
     */
    public static void reportExposure(long id, TimeTaskState preState, TimeTaskState taskState, TimeTaskMode mode) {
        QGLog.logDebug("TimeTaskReporter", "reportTimeTaskExposure");
        EventTracker.getInstance().createEvent(AppUtil.getAppContext(), "10_1001", "10_1001_001")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("cont_type", "buoy")
                .put("cont_desc", "time_task")
                .put("cont_id", String.valueOf(id))
                .put("pre_cont_form", preState == null ? "NULL" : preState.getStateInfo())
                .put("cont_form", taskState.getStateInfo())
                .put("trigger_mode", mode.getName()).send();
    }

    /**
     * Click events carry no previous state; instead they add the related content type and
     * description passed in by the caller.
     */
    public static void reportClick(long id, TimeTaskState taskState, TimeTaskMode mode, String relatedContentType, String relatedContentDesc) {
        QGLog.logDebug("TimeTaskReporter", "reportTimeTaskClick");
        EventTracker.getInstance().createEvent(AppUtil.getAppContext(), "10_1002", "10_1002_001")
                .put("mod_id", "10")
                .put("page_id", "100")
                .put("cont_type", "buoy")
                .put("cont_desc", "time_task")
                .put("cont_id", String.valueOf(id))
                .put("cont_form", taskState.getStateInfo())
                .put("rela_cont_type", relatedContentType)
                .put("rela_cont_desc", relatedContentDesc)
                .put("trigger_mode",mode.getName()).send();

    }




}
