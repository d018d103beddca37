/*
 * Contract to build an article index for a given Pagination and to report a total count.
 */
package com.mycompany.iread.service;

import com.appleframework.model.page.Pagination;

public interface ArticleIndexService {

    void createIndex(Pagination page);

    long getTotalCount();
}
