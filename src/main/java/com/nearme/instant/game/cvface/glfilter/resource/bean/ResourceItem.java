/*
 * Plain holder that pairs a resource's name, group, type and path, all public and filled in by the
 * constructor.
 */
package com.nearme.instant.game.cvface.glfilter.resource.bean;

public class ResourceItem {
    public String name;
    public String group;
    public ResourceType type;
    public String path;

    public ResourceItem(String name, String group, ResourceType type, String path) {
        this.name = name;
        this.group = group;
        this.type = type;
        this.path = path;
    }
}
