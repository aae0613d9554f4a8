/*
 * Frees disk space held by cached app data: scheduleReduce queues a background transaction that
 * walks entries in the order getTasksAscending returns and clears their app data until the
 * combined disk use is at or under 50 MiB.
 */
package app.instant;

import com.nearme.common.util.AppContextHolder;
import com.nearme.transaction.BaseTransaction;

import java.util.List;

public class MemoryReducer {
    private static boolean reduceEnabled = true;

    public static void scheduleReduce(){
        if(reduceEnabled) {
            TransactionRunner.startBackgroundTransaction(new MemoryReduceTask());
        }
    }

    private static class MemoryReduceTask extends BaseTransaction<Object>{
        /**
         * 50 * 1024 * 1024 = 52,428,800 bytes.
         */
        private final long maxDiskBytes = 50*1024*1024;

        @Override
        public int compareTo(Object o) {
            return comparePriority((BaseTransaction<Object>) o);
        }

        @Override
        protected Object onTask() {
            Logger2.info("reduce", "start check memory and reduce");
            List<ResourceCacheEntry> list = TaskManager.getInstance().getTasksAscending();
            if(list!=null && list.size()>0){
                // The limit is measured again before each clear, so clearing stops as soon as the
                // total falls to the limit; entries already cleared are counted with their new
                // usage.
                for(int i=0;exceedsLimit(list) && i<list.size();i++){
                    ResourceCacheEntry task = list.get(i);
                    Logger2.info("reduce","reduce disk use,clear app data:"+(i+1)+"|"+task);
                    AppDataManager appManager = AppDataManager.of(task.getKey());
                    appManager.clearData();
                }
            }
            Logger2.info("reduce", "check and reduce finish");
            return null;
        }

        private boolean exceedsLimit(List<ResourceCacheEntry> list) {
            long totalSize = 0;
            AppContextHolder.getContext();
            for(ResourceCacheEntry task:list){
                AppDataManager appManager = AppDataManager.of(task.getKey());
                long size = appManager.getDiskUsage();
                Logger2.info("reduce",appManager.getName()+" disk use:"+size);
                totalSize+=size;
                // Returns as soon as the running sum passes the limit, so later entries are not
                // measured.
                if(totalSize>maxDiskBytes){
                    Logger2.info("reduce","total size:"+totalSize);
                    return true;
                }
            }
            Logger2.info("reduce","total size:"+totalSize);
            return false;
        }

        @Override
        public int comparePriority(BaseTransaction<Object> objectBaseTransaction) {
            return 0;
        }
    }
}
