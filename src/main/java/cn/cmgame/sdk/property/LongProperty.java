package cn.cmgame.sdk.property;

import cn.cmgame.sdk.resource.Resource;

public abstract class LongProperty extends PrimitiveProperty {
    public abstract long getLong(Resource resource);

    public abstract void setLong(Resource resource, long value);

    /**
     * Non-numeric or out-of-range text throws NumberFormatException; untrimmed attribute text such
     * as " 7" fails too.
     */
    public void setFromAttribute(Resource resource, String value) {
        setLong(resource, Long.parseLong(value));
    }
}
