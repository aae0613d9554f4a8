/*
 * Base for snippet components: a type code, a version, and props and styles held as plain Object.
 * Subclasses narrow props and styles by casting these protected fields in overriding getters, so
 * whatever is stored must match the subclass's expected type or the getter throws
 * ClassCastException. version is a primitive int, so it reads 0 until set.
 */
package com.heytap.instant.game.web.proto.snippet.component;

import io.protostuff.Tag;

/**
 * <p>Description  : Component.</p>
 *
 */
public class Component {

    /**
     * 组件类型
     */
    @Tag(1)
    private String code;

    /**
     * 属性内容，根据组件具体而定
     */
    @Tag(2)
    protected Object props;

    /**
     * 样式设计，根据组件具体而定
     */
    @Tag(3)
    protected Object styles;

    /**
     * 组件版本
     */
    @Tag(4)
    private int version;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Object getProps() {
        return props;
    }

    /**
     * Accepts any object; a subclass getter later casts it, so a mismatched type stored here fails
     * only when read.
     */
    public void setProps(Object props) {
        this.props = props;
    }

    public Object getStyles() {
        return styles;
    }

    public void setStyles(Object styles) {
        this.styles = styles;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
