/*
 * Turns snippet component models into list row views for an adapter. getViewType maps the model's
 * class to an ordinal of the private ViewType enum, and getView uses that ordinal to pick one of
 * four renderers, each built once with the context and column width and given the inflater,
 * position, recycled view and parent. Other model types, unknown models and null get back the
 * recycled view, or a hidden empty View when that is null, so the list always receives a non-null
 * row.
 */
package com.nearme.play.module.preview.components.render;

import app.instant.DiscussComponentModel;
import app.instant.DividerComponentModel;
import app.instant.DividerRenderer;
import app.instant.ImageComponentModel;
import app.instant.ImageRenderer;
import app.instant.LogoComponentModel;
import app.instant.SnippetComponent;
import app.instant.TextComponentModel;
import app.instant.TextRenderer;
import app.instant.TitleComponentModel;
import app.instant.TitleRenderer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ComponentRenderHelper {
    private LayoutInflater inflater;
    private int contentWidth;
    protected Context context;

    private TextRenderer textRenderer;
    private ImageRenderer imageRenderer;
    private DividerRenderer dividerRenderer;
    private TitleRenderer titleRenderer;

    /**
     * Ordinals serve as the adapter's view-type ids, so the order must stay stable and each value
     * stays below getViewTypeCount; adding a constant raises that count automatically.
     */
    private enum ViewType {
        UNKNOW_COMPONENT,
        TEXT_COMPONENT,
        /** Image组件*/
        IMAGE_COMPONENT,
        CARD_COMPONENT,
        LAYOUT_COMPONENT,
        /** 分割线*/
        DIVIDER_LAYOUT,
        /** 大图组件*/
        BIG_IMAGE_COMPONENT,
        TITLE_COMPONENT,
        LOGO_COMPONENT,
        COMMUNITY_COMMENT;
    }

    public ComponentRenderHelper(Context context, int columnWidth) {
        inflater = LayoutInflater.from(context);

        contentWidth = columnWidth;
        this.context = context;
        textRenderer = new TextRenderer(context, contentWidth);
        imageRenderer = new ImageRenderer(context, contentWidth);
        dividerRenderer = new DividerRenderer(context, contentWidth);
        titleRenderer = new TitleRenderer(context, contentWidth);
    }

    public int getViewTypeCount() {
        // Counts every constant, so each ordinal getViewType returns is below it as ListView
        // requires.
        return ViewType.values().length;
    }

    public int getViewType(SnippetComponent data) {
        // Checks run in order, so a model matching more than one listed type gets the first match;
        // null falls through to UNKNOW_COMPONENT.
        if (null != data) {
            if (data instanceof TextComponentModel) {
                return ViewType.TEXT_COMPONENT.ordinal();
            }

            if (data instanceof ImageComponentModel) {
                return ViewType.IMAGE_COMPONENT.ordinal();
            }

            if (data instanceof DividerComponentModel) {
                return ViewType.DIVIDER_LAYOUT.ordinal();
            }

            if (data instanceof TitleComponentModel) {
                return ViewType.TITLE_COMPONENT.ordinal();
            }

            if (data instanceof LogoComponentModel) {
                return ViewType.LOGO_COMPONENT.ordinal();
            }

            if (data instanceof DiscussComponentModel) {
                return ViewType.COMMUNITY_COMMENT.ordinal();
            }
        }

        return ViewType.UNKNOW_COMPONENT.ordinal();
    }

    public View getView(SnippetComponent data, int pos, View itemView, ViewGroup parent) {
        int viewType = getViewType(data);
        // Starts as the recycled view so types without a renderer return it unchanged.
        View view = itemView;
        if (viewType == ViewType.TEXT_COMPONENT.ordinal()) {
            view = textRenderer.createView(inflater, pos, itemView, parent, data);
        } else if (viewType == ViewType.IMAGE_COMPONENT.ordinal()) {
            view = imageRenderer.createView(inflater, pos, itemView, parent, data);
        } else if (viewType == ViewType.DIVIDER_LAYOUT.ordinal()) {
            view = dividerRenderer.createView(inflater, pos, itemView, parent, data);
        } else if (viewType == ViewType.TITLE_COMPONENT.ordinal()) {
            view = titleRenderer.createView(inflater, pos, itemView, parent, data);
        } else if (viewType == ViewType.LOGO_COMPONENT.ordinal()) {
            // no renderer for this type; the given view is returned
        } else if (viewType == ViewType.COMMUNITY_COMMENT.ordinal()) {
            // no renderer for this type; the given view is returned
        }

        // A GONE view takes no space, covering a renderer that returns null and an unrendered type
        // with no recycled view.
        if (view == null) {
            view = new View(context);
            view.setVisibility(View.GONE);
        }

        return view;
    }
}
