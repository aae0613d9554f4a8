/*
 * Shields an ad type when every bit of its type is set in a flag mask. The mask is read once from
 * the strategy manager's version on first use and then kept. A match returns SHIELD_CHANNEL;
 * anything else returns SHIELD_NONE, and both outcomes are logged.
 */
package com.ixtavio.mobad.qa.service.a;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.qa.service.AdType;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

import java.util.concurrent.atomic.AtomicInteger;

public class ChannelShield implements ShieldProcessor {

    /**
     * -1 means the mask has not been loaded yet; compareAndSet below swaps it in once, even with
     * concurrent callers.
     */
    private AtomicInteger filterFlags = new AtomicInteger(-1);

    private boolean matchesFlag(int type) {
        // Negative types never match, and they do not trigger loading the mask.
        if (type < 0) {
            return false;
        }
        if (filterFlags.compareAndSet(-1, ShieldStrategyManager.getInstance().getVersion())) {
            LogTool.d("shielder", "Filter Flag = " + filterFlags.get());
        }
        // Matches when all bits of type are in the mask: with mask 6 (binary 110), type 2 gives
        // 6&2=2 and matches, while type 1 gives 0 and does not; a type of 0 always matches.
        return type == (filterFlags.get() & type);
    }

    @Override
    public int evaluate(AdType params) {
        if (params != null && matchesFlag(params.getType())) {
            LogTool.d("shielder", "channel shield adType =" + params.getType() + " is shield");
            return SHIELD_CHANNEL;
        } else {
            LogTool
                    .d("shielder", "channel shield adType =" + (params == null ? "null" : params.getType()) + " is not shield");
        }
        return SHIELD_NONE;
    }
}
