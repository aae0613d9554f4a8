/*
 * Turns download change events into InstallStatus objects for every registered
 * InstallStatusListener. The downloadListener field converts each DownloadInfo's status enum and
 * error code into small integer codes, then builds one InstallStatus and hands it to each listener
 * in list order.
 */
package app.instant;

import com.fenrenia.oaps.api.download.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

public class DownloadTracker2 implements InstallStatusContract {
    List<InstallStatusListener> listeners = new ArrayList<>();

    com.fenrenia.oaps.api.download.DownloadListener downloadListener = new com.fenrenia.oaps.api.download.DownloadListener() {
        @Override
        public void onChange(com.fenrenia.oaps.api.download.DownloadInfo downloadInfo) {
            String pkg = downloadInfo.getPkg();

            int state = 0;
            int status = downloadInfo.getStatus();
            DownloadStatus downloadStatus = DownloadStatus.valueOf(status);
            // Status mapping: STARTED 1, PAUSED 2, PREPARE 3, FAILED 4, UPDATE 5, INSTALLED 6,
            // INSTALLING 7; any other value becomes 0.
            switch (downloadStatus){
                case STARTED:
                    state = 1;
                    break;
                case PAUSED:
                    state = 2;
                    break;
                case PREPARE:
                    state = 3;
                    break;
                case FAILED:
                    state = 4;
                    break;
                case UPDATE:
                    state = 5;
                    break;
                case INSTALLED:
                    state = 6;
                    break;
                case INSTALLING:
                    state = 7;
                    break;
                default:
                    state = 0;
                    break;
            }
            float percent = downloadInfo.getPercent();
            int errorCode = downloadInfo.getErrorCode();
            // Error codes -10001 to -10007 become 401 to 407, so -10004 gives 404; every other
            // code is reported as 0.
            switch (errorCode){
                case -10001:
                    errorCode = 401;
                    break;
                case -10002:
                    errorCode = 402;
                    break;
                case -10003:
                    errorCode = 403;
                    break;
                case -10004:
                    errorCode = 404;
                    break;
                case -10005:
                    errorCode = 405;
                    break;
                case -10006:
                    errorCode = 406;
                    break;
                case -10007:
                    errorCode = 407;
                    break;
                default:
                    errorCode = 0;
                    break;
            }

            Logger2.info("download", "onChange:"+pkg+"#"+state+"#"+percent+"#"+errorCode);
            // One InstallStatus object is passed to all listeners, so a listener that changes its
            // fields affects those notified after it.
            InstallStatus installStatus = new InstallStatus();
            installStatus.packageName = pkg;
            installStatus.status = state;
            installStatus.percent = percent;
            installStatus.code = errorCode;
            for(InstallStatusListener listener:listeners){
                listener.onStatusChanged(installStatus);
            }
        }

    };
}
