package cn.cmgame.sdk.parser;

import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

/**
 * SIM card information as the SDK's XML names it.
 */
public class SimCardInfo extends Resource {
    /**
     * Once registered, "simCardInfo" elements parse into SimCardInfo.
     */
    public static ResourceDescriptor getDescriptor() {
        return new ResourceDescriptor(SimCardInfo.class, "simCardInfo");
    }
}
