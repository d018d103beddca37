package com.mycompany.iread.dao;

import com.mycompany.iread.entity.Article;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Articles waiting to be published under an author's name.
 */
@Repository
public interface ArticleTempDao {

    List<String> getNoUsedName();

    List<String> getAuthorList();

    List<Article> getArticleTempList(@Param("author") String author);

    /**
     * Deletes the given articles by id; the statement sees them as "list".
     */
    void delArticleTemp(List<Article> list);
}
