package com.airbnb.lottie.model.content;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.BaseLayer;

import app.instant.Node;

/** Stand-in for Lottie's ContentModel: a part of a shape layer as the animation file describes it. */
public interface ContentModel {
    /** The content that draws this part within layer, or null for a part that draws nothing. */
    Node toContent(LottieDrawable drawable, BaseLayer layer);
}
