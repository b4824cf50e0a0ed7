package cn.cmgame.sdk.parser;

import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

/**
 * Registers the descriptors that the XML parser finds by element name and by type.
 */
public class XmlRegistry {
    /**
     * A later descriptor with the same name or type replaces the earlier one.
     */
    public static void register(ResourceDescriptor descriptor) {
        Resource.register(descriptor);
    }
}
