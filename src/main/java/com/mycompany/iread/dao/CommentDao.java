/*
 * Repository interface that stores a list of comments in one batch call.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.Comment;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface CommentDao {

    void batchInsertComment(List<Comment> comments);
}
