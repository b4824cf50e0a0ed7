package cn.cmgame.sdk.property;

import cn.cmgame.sdk.resource.Resource;

public abstract class IntProperty extends PrimitiveProperty {
    public abstract int getInt(Resource resource);

    public abstract void setInt(Resource resource, int value);

    /**
     * Non-numeric or out-of-range text throws NumberFormatException; untrimmed attribute text such
     * as " 7" fails too.
     */
    public void setFromAttribute(Resource resource, String value) {
        setInt(resource, Integer.parseInt(value));
    }
}
