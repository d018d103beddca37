/*
 * Declares the MyBatis mapper for media: search with count, batch delete, title lookup within a
 * partner and insert. findMedias and findMediasCount take the same Media.Search.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.bean.SearchRequest;
import com.mycompany.iread.entity.Media;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MediaDao {

    public List<Media> findMedias(Media.Search example);

    /**
     * Returns an int count, while most other count methods here return long.
     */
    public int findMediasCount(Media.Search example);

    /**
     * The ids are strings and reach the statement as "ids".
     */
    void delMedias(@Param("ids") String[] ids);

    /**
     * Returns null when nothing matches.
     */
    Media queryMediaByTitle(@Param("title") String title, @Param("partnerId") Long partnerId);

    void addMedia(Media media);

    List<Media> searchMediaList(SearchRequest request);
}
