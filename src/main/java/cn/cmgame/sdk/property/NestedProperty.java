package cn.cmgame.sdk.property;

import cn.cmgame.sdk.resource.Resource;

/**
 * A property holding one nested Resource of the given type.
 */
public abstract class NestedProperty extends Property {
    private final Class<?> type;

    public NestedProperty(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * The nested Resource must be of the class given as type.
     */
    public abstract void setNested(Resource resource, Resource nested);
}
