package cn.cmgame.billing.model;

import cn.cmgame.sdk.property.StringProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

/**
 * A package of the portal that a content code (or its alternative code) belongs to.
 */
public class ChargePackage extends Resource {
	private String packageId;
	private String packageName;
	private String code;
	/**
	 * The alternative content code by which a content code may also belong to this package.
	 */
	private String altCode;

	/**
	 * Both values may be null; the parser creates the package this way and sets them afterwards.
	 */
	public ChargePackage(String packageId, String packageName) {
		this.packageId = packageId;
		this.packageName = packageName;
	}

	public static ResourceDescriptor getDescriptor() {
		// The class has no no-argument constructor, so the default reflective createInstance would
		// fail; this override makes an empty package that the parser then fills.
		ResourceDescriptor descriptor = new ResourceDescriptor(ChargePackage.class, "pkgChannel") {
			public Resource createInstance() {
				return new ChargePackage(null, null);
			}
		};
		descriptor.getProperties().put("packageId", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargePackage) resource).packageId;
			}

			public void setString(Resource resource, String value) {
				((ChargePackage) resource).packageId = value;
			}
		});
		descriptor.getProperties().put("packageName", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargePackage) resource).packageName;
			}

			public void setString(Resource resource, String value) {
				((ChargePackage) resource).packageName = value;
			}
		});
		descriptor.getProperties().put("code", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargePackage) resource).code;
			}

			public void setString(Resource resource, String value) {
				((ChargePackage) resource).code = value;
			}
		});
		descriptor.getProperties().put("altCode", new StringProperty() {
			public String getString(Resource resource) {
				return ((ChargePackage) resource).altCode;
			}

			public void setString(Resource resource, String value) {
				((ChargePackage) resource).altCode = value;
			}
		});
		return descriptor;
	}

	public String getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getCode() {
		return code;
	}

	public String getAltCode() {
		return altCode;
	}
}
