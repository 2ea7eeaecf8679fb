/*
 * Holds one page of query results with its paging numbers, filled either from a Page or from raw
 * longs, with page and PageNo kept equal by setPageNo. Lombok supplies the getters, the other
 * setters and the no-argument constructor, which leaves page 1 and size 20.
 */
package com.ixvivo.framework.web.message;

import com.ixvivo.framework.core.Page;

import java.util.Collection;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PageResp<T> {

    /**
     * 第几页
     */
    private int page = 1;

    /**
     * 每页N行,默认20行
     */
    private int pageSize = 20;

    /**
     * 总多少页
     */
    private long totalPage;

    /**
     * 总多少行
     */
    private long totalCount;

    /**
     * 第几页
     */
    private int PageNo;

    /**
     * 返回记录列表
     */
    private Collection<T> datas;

    public void setPageNo(int pageNo) {
        this.PageNo = pageNo;
        this.page = pageNo;
    }

    public void setDatas(Collection<T> datas) {
        this.datas = datas;
    }

    public PageResp(Collection<T> data, Page p, long totalRows) {
        this(data, p.getPage(), p.getPageSize().intValue(), totalRows);
    }

    /**
     * The longs are narrowed by int casts, and totalPage is set by neither constructor, so it
     * stays 0 until its setter is called.
     */
    public PageResp(Collection<T> datas, long page, long size, long totalCount) {
        this.datas = datas;
        this.page = (int) page;
        this.pageSize = (int) size;
        this.totalCount = totalCount;

    }

}
