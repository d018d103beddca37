/*
 * Inserts one ArticleDetail record through the statement mapped to add.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.ArticleDetail;

import org.springframework.stereotype.Repository;

@Repository
public interface ArticleDetailDao {

    public void add(ArticleDetail detail);
}
