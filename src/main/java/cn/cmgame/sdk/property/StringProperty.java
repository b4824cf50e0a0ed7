package cn.cmgame.sdk.property;

import cn.cmgame.sdk.resource.Resource;

public abstract class StringProperty extends PrimitiveProperty {
    public abstract String getString(Resource resource);

    public abstract void setString(Resource resource, String value);

    public void setFromAttribute(Resource resource, String value) {
        // Text is stored as is; empty text stays an empty string, not null.
        setString(resource, value);
    }
}
