package cn.cmgame.billing.data;

import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

/**
 * A statistics record as the SDK's XML names it.
 */
public class StatData extends Resource {
	/**
	 * Once registered, "stat" elements parse into StatData.
	 */
	public static ResourceDescriptor getDescriptor() {
		return new ResourceDescriptor(StatData.class, "stat");
	}
}
