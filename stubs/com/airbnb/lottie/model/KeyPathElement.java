package com.airbnb.lottie.model;

import java.util.List;

/** Stand-in for Lottie's KeyPathElement: a named part of an animation that a KeyPath can reach. */
public interface KeyPathElement {

    String getName();

    /** Adds to accumulator the key paths, below currentPartialKeyPath, of the elements that keyPath names. */
    void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath);
}
