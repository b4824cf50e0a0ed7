package cn.cmgame.billing.model;

import cn.cmgame.sdk.property.ArrayProperty;
import cn.cmgame.sdk.property.StringProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's charge items (ConsumeCodeInfo.xml, a consumeCodeList), with the service, channel, key
 * and the number that billing SMS go to.
 */
public class ConsumeCodeInfo extends Resource {
	private String serviceId;
	private String channelId;
	private String key;
	/**
	 * The number billing SMS are sent to; stays null if the XML has no smsPort.
	 */
	private String smsPort;
	private List<ChargeItem> chargeItems = new ArrayList<ChargeItem>();

	public static ResourceDescriptor getDescriptor() {
		ResourceDescriptor descriptor = new ResourceDescriptor(ConsumeCodeInfo.class, "consumeCodeList");
		descriptor.getProperties().put("serviceId", new StringProperty() {
			public String getString(Resource resource) {
				return ((ConsumeCodeInfo) resource).serviceId;
			}

			public void setString(Resource resource, String value) {
				((ConsumeCodeInfo) resource).serviceId = value;
			}
		});
		descriptor.getProperties().put("channelId", new StringProperty() {
			public String getString(Resource resource) {
				return ((ConsumeCodeInfo) resource).channelId;
			}

			public void setString(Resource resource, String value) {
				((ConsumeCodeInfo) resource).channelId = value;
			}
		});
		descriptor.getProperties().put("key", new StringProperty() {
			public String getString(Resource resource) {
				return ((ConsumeCodeInfo) resource).key;
			}

			public void setString(Resource resource, String value) {
				((ConsumeCodeInfo) resource).key = value;
			}
		});
		descriptor.getProperties().put("smsPort", new StringProperty() {
			public String getString(Resource resource) {
				return ((ConsumeCodeInfo) resource).smsPort;
			}

			public void setString(Resource resource, String value) {
				((ConsumeCodeInfo) resource).smsPort = value;
			}
		});
		// Shares the root's element name; every item must be a consumeCode element or the cast to
		// ChargeItem fails. Appends, so repeated lists accumulate.
		descriptor.getProperties().put("consumeCodeList", new ArrayProperty() {
			public void setList(Resource resource, ArrayList<Resource> list) {
				for (Resource item : list) {
					((ConsumeCodeInfo) resource).chargeItems.add((ChargeItem) item);
				}
			}
		});
		return descriptor;
	}

	/**
	 * The live list, not a copy; changes show in the billing dialog's later lookups.
	 */
	public List<ChargeItem> getChargeItems() {
		return chargeItems;
	}

	/**
	 * These setters override values read from the XML; the SMS text carries channelId, so setting
	 * it changes what is sent.
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getSmsPort() {
		return smsPort;
	}
}
