package cn.cmgame.sdk.resource;

import java.util.HashMap;
import java.util.Map;

/**
 * An object read from XML; its class is described by a ResourceDescriptor registered under the
 * element name.
 */
public class Resource {
    private static final Map<String, ResourceDescriptor> byName = new HashMap<String, ResourceDescriptor>();
    private static final Map<Class<?>, ResourceDescriptor> byType = new HashMap<Class<?>, ResourceDescriptor>();

    public static synchronized void register(ResourceDescriptor descriptor) {
        // Names are lowercased, so lookup ignores case; a second descriptor for the same name or
        // type replaces the first.
        byName.put(descriptor.getName().toLowerCase(), descriptor);
        byType.put(descriptor.getType(), descriptor);
    }

    public static synchronized ResourceDescriptor getDescriptorByName(String name) {
        // A null name finds nothing instead of throwing.
        return name == null ? null : byName.get(name.toLowerCase());
    }

    public static synchronized ResourceDescriptor getDescriptorByType(Class<?> type) {
        return byType.get(type);
    }
}
