/*
 * Holds a response's status code and message, and builds a ResourceDescriptor that lets generic
 * code create an instance and read or write either field by property name. The descriptor's
 * factory returns a new BaseResponse. Each registered property casts the Resource it is given back
 * to BaseResponse to reach the private fields.
 */
package cn.cmgame.sdk.response;

import cn.cmgame.sdk.property.IntProperty;
import cn.cmgame.sdk.property.StringProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

public class BaseResponse extends Resource
{
    private String message;
    private int status;
    
    public static ResourceDescriptor createResponseDescriptor()
    {
        // The descriptor is tied to the BaseResponse class and carries the name "response". The
        // anonymous subclass supplies the factory that generic parsing code uses to get a blank
        // instance.
        ResourceDescriptor descriptor = new ResourceDescriptor(BaseResponse.class, "response")
        {
            public Resource createInstance()
            {
                return new BaseResponse();
            }
        };
        // XmlObjectParser lowercases attribute and element names before looking them up in this
        // map, so these all-lowercase keys match tags written in any case.
        descriptor.getProperties().put("status", new IntProperty()
        {
            public int getInt(Resource resource)
            {
                // The cast throws ClassCastException if the resource is not a BaseResponse or a
                // subclass of it.
                return ((BaseResponse)resource).status;
            }
            
            public void setInt(Resource resource, int value)
            {
                ((BaseResponse)resource).status = value;
            }
        });
        descriptor.getProperties().put("message", new StringProperty()
        {
            public String getString(Resource resource)
            {
                return ((BaseResponse)resource).message;
            }
            
            public void setString(Resource resource, String value)
            {
                ((BaseResponse)resource).message = value;
            }
        });
        return descriptor;
    }
    
    public String getMessage()
    {
        return this.message;
    }
    
    public int getStatus()
    {
        return this.status;
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
}
