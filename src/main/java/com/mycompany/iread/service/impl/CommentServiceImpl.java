/*
 * Spring service registered as commentService that hands a comment list to CommentDao in one batch
 * call.
 */
package com.mycompany.iread.service.impl;

import com.mycompany.iread.dao.CommentDao;
import com.mycompany.iread.entity.Comment;
import com.mycompany.iread.service.CommentService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("commentService")
public class CommentServiceImpl implements CommentService {

    @Autowired
    private CommentDao commentDao;

    @Override
    public void batchInsertComment(List<Comment> commentList) {
        // The list goes through unchanged, so an empty or null list reaches the DAO as is.
        commentDao.batchInsertComment(commentList);
    }
}
