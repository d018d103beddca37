/*
 * Service contract with one operation that adds an ArticleDetail.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.ArticleDetail;

public interface ArticleDetailService {

    void add(ArticleDetail articleDetail);
}
