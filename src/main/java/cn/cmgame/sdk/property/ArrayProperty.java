package cn.cmgame.sdk.property;

import cn.cmgame.sdk.resource.Resource;

import java.util.ArrayList;

/**
 * A property holding a list of Resources, each typed by its own element name.
 */
public abstract class ArrayProperty extends Property {
    /**
     * Gets the parsed items; the implementations shown append rather than replace.
     */
    public abstract void setList(Resource resource, ArrayList<Resource> list);
}
