package com.appleframework.model.page;

/**
 * Stand-in for the paging model of an outside library that no registry here serves: a page
 * number (from 1) and a page size, with the first row of that page.
 */
public class Pagination {

    private final long pageNo;
    private final long pageSize;

    public Pagination(long pageNo, long pageSize) {
        this.pageNo = pageNo < 1 ? 1 : pageNo;
        this.pageSize = pageSize;
    }

    public long getFirstResult() {
        return (pageNo - 1) * pageSize;
    }

    public long getPageSize() {
        return pageSize;
    }
}
