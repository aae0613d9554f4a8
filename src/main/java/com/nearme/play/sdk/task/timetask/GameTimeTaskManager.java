/*
 * Fetches a player's three timed play tasks from the server, draws their progress bar and counts
 * it down once per second on the main looper. loadWithLoginToken checks the engine's block list
 * and gets an account id, then requestGameTimeTask sends the query. The listener built in init
 * accepts only a successful reply with exactly three items. It attaches the view, stores the
 * remaining counts through updateTaskLayout and starts the tick. CountDownHandler message 1
 * decrements the three counters, which are shared through the singleton, and republishes them to
 * the view model; message 2, posted five seconds after a counter reaches zero or after the first
 * load of a day, collapses the view to the half state. init must run first, since it creates both
 * the handler and the listener.
 */
package com.nearme.play.sdk.task.timetask;

import app.instant.OTokenManager;
import app.instant.EngineConfigManager;
import app.instant.QGLog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.userTask.taskcard.TaskItemDTO;
import com.heytap.instant.game.web.proto.userTask.taskcard.TaskViewDTO;
import com.nearme.network.util.LogUtility;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.transaction.TransactionUIListener;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GameTimeTaskManager {

    /**
     * Set by init; used to attach the task view and as the context for the once-a-day preference
     * check.
     */
    private Activity activity;
    /**
     * Bound to the main looper; null until init runs, which scheduleCountDownTick,
     * scheduleHalfState and cancelCountDown each check before touching it.
     */
    private CountDownHandler countDownHandler;

    private String packageName;

    /**
     * The three tasks from the last accepted reply, in server order; getCurrentTaskId reads their
     * ids.
     */
    private TaskItemDTO firstTask;
    private TaskItemDTO secondTask;
    private TaskItemDTO thirdTask;

    /**
     * Total minus current progress for each task, floored at zero; the tick lowers each by one per
     * second until it reaches zero.
     */
    private int task1Remaining;
    private int task2Remaining;
    private int task3Remaining;


    // 三个标记：任务视图是否展示、是否已安排降级为半隐藏、是否已安排倒计时
    public boolean taskViewShown = false;

    /**
     * Set whenever a collapse message is queued and cleared when one runs; scheduleCountDownTick
     * queues another collapse while it is still set.
     */
    public boolean hideScheduled = false;

    /**
     * Set when a reply is shown and cleared at the start of every tick.
     */
    public boolean tickScheduled = false;

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
     * initialization makes that publication thread-safe.
     */
    private static class InstanceHolder {
        static GameTimeTaskManager instance = new GameTimeTaskManager();
    }


    public static GameTimeTaskManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Binds the manager to one activity and package and builds a new handler and response
     * listener. cancelCountDown only clears messages queued on the handler created by the latest
     * call.
     */
    public void init(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        countDownHandler = new CountDownHandler(activity, Looper.getMainLooper());
        // Reused by every requestGameTimeTask call; the success callback casts the result to
        // Response before onTaskResponse does any checking.
        transactionCallback = new TransactionUIListener() {
            @Override
            protected void onTransactionSuccessUI(int type, int id, int code, Object result) {
                onTaskResponse(type, id, code, (Response) result);
            }

            // Only a success code with TaskViewDTO data holding exactly three items changes state;
            // every other shape is logged and leaves the view and the counters as they were. A
            // null result is handed to the listener's failure path instead.
            protected void onTaskResponse(int type, int id, int code,
                                          Response result) {
                QGLog.logDebug(TAG, "game timer task rsp type=" + type
                        + ", id=" + id
                        + ", code=" + code);
                if (result != null) {
                    try {
                        // The comparison starts from the constant, so a null code in the reply
                        // simply counts as not successful.
                        if (ResponseCode.SUCCESS.getCode().equals(result.getCode())) {
                            if (result.getData() != null && result.getData() instanceof TaskViewDTO) {
                                TaskViewDTO dto = (TaskViewDTO) result.getData();
                                List<TaskItemDTO> dtoList = dto.getTaskList();
                                if (dtoList != null && dtoList.size() != 0) {
                                    if (dtoList.size() == 3) {
                                        for (int i = 0; i < dtoList.size(); i++) {
                                            QGLog.logDebug(TAG, "game timer task no." + i + "  dto = " + dtoList.get(i).toString());
                                        }
                                        // 小灰条渲染
                                        TimeTaskViewManager.getInstance().attach(activity);
                                        // The flags must be set before updateTaskLayout, because
                                        // the scheduleCountDownTick call inside it returns early
                                        // unless taskViewShown is true.
                                        taskViewShown = true;
                                        tickScheduled = true;
                                        updateTaskLayout(dto);
                                        // Runs after updateTaskLayout so the tasks and counters
                                        // are filled in when the exposure report calls
                                        // getCurrentTaskId.
                                        checkFirstLoadToday();
                                    } else {
                                        QGLog.logError(TAG, "game timer task success, but result list is not equal to 3,  " + dtoList.size());
                                    }
                                } else {
                                    QGLog.logError(TAG, "game timer task success, but result list is empty ");
                                }
                            } else {
                                QGLog.logError(TAG, "game timer task success but result.data is null ");
                            }
                        } else {
                            QGLog.logError(TAG, "game timer task req not success, current code =  " + result.getCode());
                        }
                    } catch (Exception e) {
                        QGLog.logError(TAG, "reqGameTimerTask exception = " + e.toString());
                    }
                } else {
                    onTransactionFailed(type, id, code,
                            new Throwable("game timer task success but result is null"));
                }
            }

            @Override
            protected void onTransactionFailedUI(int type, int id, int code, Object reason) {
                QGLog.logError(TAG, "onTransactionFailedUI type=" + type
                        + ", id=" + id
                        + ", code=" + code
                        + ", reason=" + reason);
            }

        };
    }

    private static final String TAG = "GameTimeTaskManager";

    /**
     * Built in init and shared by every query.
     */
    TransactionUIListener<Response> transactionCallback;

    /**
     * Packages on the engine's timer-task block list are skipped. Otherwise the account id is
     * fetched asynchronously and the query is sent only when an id comes back; a null or empty id
     * means the player is not logged in, and nothing further happens. packageName comes from init.
     */
    public void loadWithLoginToken(final Activity activity) {
        if (EngineConfigManager.getInstance().isInXGameTimerTaskBlackList(packageName)) {
            LogUtility.debug(TAG, "game timer task pkg =" + packageName + " is in black list");
            return;
        }
        OTokenManager.getInstance(activity.getApplicationContext()).fetchAccountId(new OTokenManager.StringCallback() {
            @Override
            public void onResult(String accountId) {
                if (TextUtils.isEmpty(accountId)) {
                    LogUtility.debug(TAG, "game timer task is not login");
                } else {
                    requestGameTimeTask(accountId);
                }
            }

        });
    }


    /**
     * The account id is sent as the request token. Any exception while building or sending is
     * logged and the load stops there, with no retry.
     */
    public void requestGameTimeTask(String token) {
        try {
            TimeTaskQueryRequest request = new TimeTaskQueryRequest(token);
            NetworkManager.getInstance().sendRequest(request, transactionCallback);
            QGLog.logDebug(TAG, "game timer task request begins "
                    + " url = " + request.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            QGLog.logError(TAG, "game timer task ex = is " + e.toString());
        }
    }

    /**
     * Static nested class, so queued messages hold no implicit reference to a manager; all the
     * state it reads and writes goes through getInstance.
     */
    private static class CountDownHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public CountDownHandler(Activity activity, Looper looper) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cleared first; the tick queues itself again further down only while the
                    // third counter is still running.
                    GameTimeTaskManager.getInstance().tickScheduled = false;
                    boolean shouldContinue = false;
                    TimeTaskViewModel viewModel = TimeTaskViewManager.getInstance().getViewModel();
                    int t1 = GameTimeTaskManager.getInstance().getTask1Remaining();
                    // A counter already at zero is skipped, so it never goes negative and never
                    // queues a second collapse.
                    if (t1 != 0) {
                        t1--;
                        GameTimeTaskManager.getInstance().setTask1Remaining(t1);
                        // postValue hands the value to LiveData observers on the main thread.
                        viewModel.getTask1RemainingData().postValue(t1);
                        if (t1 == 0) {
                            // schedule to half state
                            GameTimeTaskManager.getInstance().scheduleHalfState();
                        }
                    }
                    int t2 = GameTimeTaskManager.getInstance().getTask2Remaining();
                    if (t2 != 0) {
                        t2--;
                        GameTimeTaskManager.getInstance().setTask2Remaining(t2);
                        // The second segment shows its count relative to the first task, using t1
                        // after its decrement. Example: t1 goes from 31 to 30 and t2 from 91 to
                        // 90, so the view shows 60.
                        viewModel.getTask2RemainingData().postValue(t2 - t1);
                        if (t2 == 0) {
                            GameTimeTaskManager.getInstance().scheduleHalfState();
                        }
                    }
                    int t3 = GameTimeTaskManager.getInstance().getTask3Remaining();
                    if (t3 != 0) {
                        // Only the third counter keeps the loop alive; once it reaches zero, no
                        // further tick is queued, whatever the first two hold.
                        shouldContinue = true;
                        t3--;
                        GameTimeTaskManager.getInstance().setTask3Remaining(t3);
                        viewModel.getTask3RemainingData().postValue(t3 - t2);
                        if (t3 == 0) {
                            GameTimeTaskManager.getInstance().scheduleHalfState();
                        }
                    } else {
                        QGLog.logDebug(TAG, "game timer task count down finish.");
                    }
                    if(shouldContinue){
                        Message message = Message.obtain();
                        message.what = 1;
                        sendMessageDelayed(message , 1000);
                    }
                    break;
                // Collapses the view to the half state and clears hideScheduled, so a later
                // scheduleCountDownTick does not queue another collapse.
                case 2:
                    TimeTaskViewManager.getInstance().applyState(TimeTaskState.HALF_STATE);
                    GameTimeTaskManager.getInstance().hideScheduled = false;
                    break;
            }
        }
    }

    /**
     * Starts the one-second tick only after a reply has been shown. If a collapse was pending, it
     * queues a fresh five-second one, so calling this after cancelCountDown restores both timers.
     */
    public void scheduleCountDownTick() {
        if (!taskViewShown) {
            QGLog.logDebug(TAG, " no count down cause there is no show game time task view. ");
            return;
        }
        if (countDownHandler != null) {
            Message message = countDownHandler.obtainMessage();
            message.what = 1;
            countDownHandler.sendMessageDelayed(message, 1000);
        }
        if(hideScheduled){
            scheduleHalfState();
        }
    }


    /**
     * Caches the tasks, publishes the award texts, derives the remaining counts and the segment
     * lengths, then starts the tick. Example: totals 60, 180 and 300 with progress 20 each give
     * remaining counts 40, 160 and 280, segments of 120 and 120, and displayed values of 40, 120
     * and 120. A short list or a null task is logged, and no tick starts.
     */
    private void updateTaskLayout(TaskViewDTO dto) {
        try {
            List<TaskItemDTO> dtos = dto.getTaskList();
            firstTask = dtos.get(0);
            secondTask = dtos.get(1);
            thirdTask = dtos.get(2);
            TimeTaskViewModel viewModel = TimeTaskViewManager.getInstance().getViewModel();
            viewModel.getTask1Award().postValue(firstTask.getAwardAmount());
            viewModel.getTask2Award().postValue(secondTask.getAwardAmount());
            viewModel.getTask3Award().postValue(thirdTask.getAwardAmount());
            int task1Total = firstTask.getTotalProgress();
            int task2Total = secondTask.getTotalProgress();
            int task3Total = thirdTask.getTotalProgress();
            int task1Progress = firstTask.getCurrentProgress();
            int task2Progress = secondTask.getCurrentProgress();
            int task3Progress = thirdTask.getCurrentProgress();

            task1Remaining = task1Total - task1Progress;
            task2Remaining = task2Total - task2Progress;
            task3Remaining = task3Total - task3Progress;
            QGLog.logDebug(TAG, "任务1剩余 " + task1Remaining + ",任务2剩余: " + task2Remaining + ",任务3剩余: " + task3Remaining);

            // Clamped after the log line, so the log shows raw negative values when progress
            // exceeds total. Without the clamp, the tick's != 0 test would keep counting a
            // negative value further down.
            if (task1Remaining < 0) {
                task1Remaining = 0;
            }
            if (task2Remaining < 0) {
                task2Remaining = 0;
            }
            if (task3Remaining < 0) {
                task3Remaining = 0;
            }

            // Taken from the totals rather than the remaining counts, so the lengths stay fixed
            // while the tick runs.
            int segmentOne = task2Total - task1Total;
            int segmentTwo = task3Total - task2Total;
            viewModel.getSegmentOneLength().postValue(segmentOne);
            viewModel.getSegmentTwoLength().postValue(segmentTwo);
            viewModel.getTask1RemainingData().postValue(task1Remaining);
            // Uses the same differencing as the tick, so the first frame matches the values the
            // tick later posts.
            viewModel.getTask2RemainingData().postValue(task2Remaining - task1Remaining);
            viewModel.getTask3RemainingData().postValue(task3Remaining - task2Remaining);
            QGLog.logDebug(TAG, " 任务1显示：" + (task1Remaining) + "，任务2显示: " + (task2Remaining - task1Remaining) + "，任务3显示: " + (task3Remaining - task2Remaining));
            scheduleCountDownTick();
        } catch (Exception e) {
            QGLog.logError(TAG, " update task layout, e = " + e.toString());
        }

    }


    /**
     * Removes every queued tick and collapse on the current handler. The flags are left alone, so
     * hideScheduled can still be true afterwards.
     */
    public void cancelCountDown() {
        if(countDownHandler != null){
            countDownHandler.removeCallbacksAndMessages(null);
        }
    }

    public int getTask1Remaining() {
        return task1Remaining;
    }

    /**
     * The tick writes the decremented value back through this setter; nothing is clamped here.
     */
    public void setTask1Remaining(int task1Remaining) {
        this.task1Remaining = task1Remaining;
    }

    public int getTask2Remaining() {
        return task2Remaining;
    }

    public void setTask2Remaining(int task2Remaining) {
        this.task2Remaining = task2Remaining;
    }

    public int getTask3Remaining() {
        return task3Remaining;
    }

    public void setTask3Remaining(int task3Remaining) {
        this.task3Remaining = task3Remaining;
    }

    /**
     * Expands the view once per calendar day. The stored date, empty by default, is compared with
     * today formatted in the device's default time zone. On a mismatch it expands the view, stores
     * today, queues a collapse five seconds later and reports an auto-triggered exposure.
     */
    public void checkFirstLoadToday() {
        String lastDate = SharedPreferencesUtil.getString2(activity, "game_timer_task", "game_first_load_date", "");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        QGLog.logDebug(TAG, " game time task last date = " + lastDate + " today = " + today);
        if (!today.equals(lastDate)) {
            TimeTaskViewManager.getInstance().requestState(TimeTaskState.EXPAND_STATE);
            SharedPreferencesUtil.applyString(activity, "game_timer_task", "game_first_load_date", today);
            scheduleHalfState();
            // No previous state is passed; the reporter sends that as the text NULL.
            TimeTaskReporter.reportExposure(getInstance().getCurrentTaskId(), null, TimeTaskState.EXPAND_STATE, TimeTaskMode.AUTO);
        }
    }


    /**
     * Returns the id of the first task that still has time left, otherwise the third task's id.
     * Example: remaining counts 0, 15 and 200 return the second task's id. Before any tasks are
     * loaded, the null dereference is caught and 0 is returned.
     */
    public long getCurrentTaskId(){
        try {
            if(task1Remaining > 0){
                return firstTask.getUserTaskDto().getTaskId();
            }else if(task2Remaining > 0){
                return secondTask.getUserTaskDto().getTaskId();
            }
            return thirdTask.getUserTaskDto().getTaskId();
        } catch (Exception e) {
            QGLog.logError(TAG, "getCurrentTimeTaskId e = " + e.toString());
        }
        return 0;
    }

    /**
     * Each call queues its own collapse five seconds out without removing earlier ones, so two
     * counters reaching zero in the same tick queue two collapses. hideScheduled is set only when
     * a handler exists.
     */
    public void scheduleHalfState(){
        if (countDownHandler != null) {
            Message message = countDownHandler.obtainMessage();
            message.what = 2;
            countDownHandler.sendMessageDelayed(message, 5 * 1000);
            hideScheduled = true;
        }
    }
}
