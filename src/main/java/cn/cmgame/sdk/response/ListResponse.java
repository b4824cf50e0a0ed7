/*
 * Adds paging figures to the status/message response: total rows, page count and current page. It
 * builds its own descriptor that exposes these three as typed properties. The fields are boxed, so
 * null means "never set". The public getters turn null into defaults: 0 for total rows and 1 for
 * both page figures. The descriptor's getters read the fields directly, without those defaults.
 * This descriptor registers only the three paging properties, not status or message.
 */
package cn.cmgame.sdk.response;

import cn.cmgame.sdk.property.IntProperty;
import cn.cmgame.sdk.property.LongProperty;
import cn.cmgame.sdk.resource.Resource;
import cn.cmgame.sdk.resource.ResourceDescriptor;

public class ListResponse extends BaseResponse
{
    private Long totalRows;
    private Integer pageCount;
    private Integer currentPage;
    
    public static ResourceDescriptor createResponseDescriptor()
    {
        // This is a separate descriptor named "ListResponse", whose factory creates ListResponse
        // objects rather than plain BaseResponse ones.
        ResourceDescriptor descriptor = new ResourceDescriptor(ListResponse.class, "ListResponse")
        {
            public Resource createInstance()
            {
                return new ListResponse();
            }
        };
        descriptor.getProperties().put("totalRows", new LongProperty()
        {
            public long getLong(Resource resource)
            {
                return ((ListResponse)resource).totalRows;
            }
            
            // The primitive long is autoboxed into the Long field, so a value set through the
            // descriptor is never null afterwards.
            public void setLong(Resource resource, long value)
            {
                ((ListResponse)resource).totalRows = value;
            }
        });
        descriptor.getProperties().put("pagecount", new IntProperty()
        {
            public int getInt(Resource resource)
            {
                return ((ListResponse)resource).pageCount;
            }
            
            public void setInt(Resource resource, int value)
            {
                ((ListResponse)resource).pageCount = value;
            }
        });
        descriptor.getProperties().put("currentPage", new IntProperty()
        {
            public int getInt(Resource resource)
            {
                return ((ListResponse)resource).currentPage;
            }
            
            public void setInt(Resource resource, int value)
            {
                ((ListResponse)resource).currentPage = value;
            }
        });
        return descriptor;
    }
    
    public void setPageCount(Integer pageCount)
    {
        this.pageCount = pageCount;
    }
    
    public void setTotalRows(Long totalRows)
    {
        this.totalRows = totalRows;
    }

    public void setCurrentPage(Integer currentPage)
    {
        this.currentPage = currentPage;
    }

    /**
     * A null count reads as 0 rows. For example, a response that never set totalRows reports 0L.
     */
    public Long getTotalRows()
    {
        return this.totalRows == null ? 0L : this.totalRows.longValue();
    }

    /**
     * An unset page count reads as 1 page, so callers always see at least one page when no value
     * arrived.
     */
    public Integer getPageCount()
    {
        return this.pageCount == null ? 1 : this.pageCount.intValue();
    }

    /**
     * An unset current page reads as page 1, matching the page-count default, so an empty response
     * looks like "page 1 of 1".
     */
    public Integer getCurrentPage()
    {
        return this.currentPage == null ? 1 : this.currentPage.intValue();
    }
}
