package cn.cmgame.billing.data;

import cn.cmgame.billing.model.ChargePackage;
import cn.cmgame.sdk.property.ArrayProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * The portal's packages (CMGC/ChPkgs.xml, a pkgChannelList).
 */
public class PackageConfig extends Resource {
	private List<ChargePackage> packages = new ArrayList<ChargePackage>();

	public static ResourceDescriptor getDescriptor() {
		ResourceDescriptor descriptor = new ResourceDescriptor(PackageConfig.class, "pkgChannelList");
		// The list shares the root's element name; items are typed by their own elements, so any
		// item but a pkgChannel fails the cast.
		descriptor.getProperties().put("pkgChannelList", new ArrayProperty() {
			public void setList(Resource resource, ArrayList<Resource> list) {
				// Appends, so a second list in the same document adds to the first.
				for (Resource item : list) {
					((PackageConfig) resource).packages.add((ChargePackage) item);
				}
			}
		});
		return descriptor;
	}

	public List<ChargePackage> getPackages() {
		return packages;
	}
}
