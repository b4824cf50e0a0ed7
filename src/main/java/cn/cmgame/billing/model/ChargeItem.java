package cn.cmgame.billing.model;

import cn.cmgame.sdk.property.StringProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

/**
 * One charge point of the game: its billing code (the last three characters are the code the game
 * bills with), its name and its price.
 */
public class ChargeItem extends Resource {
	/**
	 * Only the last three characters are matched against the game's code, e.g. one ending in "001"
	 * answers "001"; the whole code goes into the SMS text.
	 */
	private String billingCode;
	private String name;
	/**
	 * Kept as the XML text and shown as is before "元"; never parsed as a number.
	 */
	private String price;

	public static ResourceDescriptor getDescriptor() {
		ResourceDescriptor descriptor = new ResourceDescriptor(ChargeItem.class, "consumeCode");
		descriptor.getProperties().put("billingCode", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeItem) resource).billingCode;
			}

			public void setString(Resource resource, String value) {
				((ChargeItem) resource).billingCode = value;
			}
		});
		descriptor.getProperties().put("name", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeItem) resource).name;
			}

			public void setString(Resource resource, String value) {
				((ChargeItem) resource).name = value;
			}
		});
		descriptor.getProperties().put("price", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargeItem) resource).price;
			}

			public void setString(Resource resource, String value) {
				((ChargeItem) resource).price = value;
			}
		});
		return descriptor;
	}

	public String getBillingCode() {
		return billingCode;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}
}
