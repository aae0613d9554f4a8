/*
 * Runs a fixed list of shield processors in insertion order. The first non-SHIELD_NONE code any of
 * them returns becomes the chain's result. The Builder collects processors and hands its list to
 * the chain.
 */
package com.ixtavio.mobad.qa.service.a;

import com.ixtavio.mobad.qa.service.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShieldChain {

    /**
     * Order is significant: when several processors would shield, only the earliest one's code is
     * reported.
     */
    private final List<ShieldProcessor> processors;

    public ShieldChain(Builder builder) {
        // The list is taken by reference, so processors added to the same Builder after build()
        // also join this chain.
        processors = builder.processors;
    }

    public int evaluate(AdType params) {
        if (processors != null) {
            for (ShieldProcessor p : processors) {
                int ret = p.evaluate(params);
                if (ret != ShieldProcessor.SHIELD_NONE) {
                    return ret;
                }
            }
        }
        return ShieldProcessor.SHIELD_NONE;
    }

    public static class Builder {

        private List<ShieldProcessor> processors = new ArrayList<>();

        public Builder addProcessor(ShieldProcessor p) throws NullPointerException {
            // Null is rejected here with a NullPointerException, so evaluate never calls a null
            // processor.
            processors.add(Objects.requireNonNull(p, "iprocessor is null"));
            return this;
        }

        public ShieldChain build() {
            return new ShieldChain(this);
        }
    }
}
