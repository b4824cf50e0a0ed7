package cn.cmgame.sdk.resource;

import cn.cmgame.sdk.property.Property;

import java.util.Map;
import java.util.TreeMap;

/**
 * Describes a Resource class: its element name and its properties, looked up by name in any case.
 */
public class ResourceDescriptor {
    private final Class<?> type;
    private final String name;
    /**
     * Keys ignore case, so "packageId" and "PACKAGEID" find the same property.
     */
    private final Map<String, Property> properties = new TreeMap<String, Property>(String.CASE_INSENSITIVE_ORDER);

    public ResourceDescriptor(Class<?> type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Needs an accessible no-argument constructor; a class without one overrides this, as
     * ChargePackage does.
     */
    public Resource createInstance() {
        try {
            return (Resource) type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    public Map<String, Property> getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }

    public Class<?> getType() {
        return type;
    }
}
