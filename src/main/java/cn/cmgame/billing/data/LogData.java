package cn.cmgame.billing.data;

import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

/**
 * A billing log record as the SDK's XML names it.
 */
public class LogData extends Resource {
	/**
	 * Once registered, "log" elements parse into LogData.
	 */
	public static ResourceDescriptor getDescriptor() {
		return new ResourceDescriptor(LogData.class, "log");
	}
}
