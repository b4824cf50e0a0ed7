package cn.cmgame.billing.model;

import cn.cmgame.sdk.property.StringProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's extended configuration (CMGC/ConfigExtend.xml): the content codes, comma-separated, for
 * which the portal's more-games and game hall stay closed.
 */
public class BillingConfig extends Resource {
	private String excludedCodes;

	public static ResourceDescriptor getDescriptor() {
		ResourceDescriptor descriptor = new ResourceDescriptor(BillingConfig.class, "configExtend");
		descriptor.getProperties().put("excludedCodes", new StringProperty() {
			public String getString(Resource resource) {
				return ((BillingConfig) resource).excludedCodes;
			}

			public void setString(Resource resource, String value) {
				((BillingConfig) resource).excludedCodes = value;
			}
		});
		return descriptor;
	}

	/**
	 * Null or empty text gives an empty list. No trimming, and split drops trailing empties:
	 * "a,,b" gives [a, "", b], "a,b," gives [a, b]. The list is fixed-size.
	 */
	public List<String> getExcludedCodes() {
		if (excludedCodes == null || excludedCodes.length() == 0) {
			return Collections.emptyList();
		}
		return Arrays.asList(excludedCodes.split(","));
	}
}
