package com.nearme.instant;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The processes (by pid) that run each game package, as they bind to and unbind from the
 * distribution service.
 */
public class ProcessRegistry {

    private static final ProcessRegistry instance = new ProcessRegistry();

    private final Map<String, Set<Integer>> processes = new ConcurrentHashMap<>();

    public static ProcessRegistry getInstance() {
        return instance;
    }

    public void bindProcess(String app, int pid) {
        processes.computeIfAbsent(app, key -> ConcurrentHashMap.newKeySet()).add(pid);
    }

    public void unbindProcess(String app, int pid) {
        Set<Integer> pids = processes.get(app);
        if (pids != null) {
            pids.remove(pid);
        }
    }
}
