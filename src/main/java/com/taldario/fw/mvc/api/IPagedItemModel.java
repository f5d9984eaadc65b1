/*
 * Adds paging to the item model: page size, page count, total item count and a needsMore check.
 */
package com.taldario.fw.mvc.api;

/**
 * The model holds paged items.
 */
public interface IPagedItemModel<T> extends IItemModel<T> {
    void setPageSize(int pageSize);

    int getPageSize();

    int getPageCount();

    void setTotalCount(int total);

    int getTotalCount();

    boolean needsMore();
}
