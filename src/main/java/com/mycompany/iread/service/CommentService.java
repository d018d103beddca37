/*
 * Contract that inserts a list of comments in one batch call.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Comment;

import java.util.List;

public interface CommentService {

    void batchInsertComment(List<Comment> commentList);
}
