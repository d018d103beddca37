/*
 * Spring service bean named articleDetailService that saves an ArticleDetail by passing it
 * unchanged to the injected ArticleDetailDao, with no checks or transformation of its own.
 */
package com.mycompany.iread.service.impl;

import com.mycompany.iread.dao.ArticleDetailDao;
import com.mycompany.iread.entity.ArticleDetail;
import com.mycompany.iread.service.ArticleDetailService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * <p>Title: ArticleDetailServiceImpl</p>
 * <p>Description: 文章详细服务实现类</p>
 *
 */
@Service("articleDetailService")
public class ArticleDetailServiceImpl implements ArticleDetailService {

    @Autowired
    private ArticleDetailDao articleDetailDao;
    
    /**
     * 保存
     * @param articleDetail
     */
    @Override
    public void add(ArticleDetail articleDetail) {
        // Any exception from the DAO is not caught here and reaches the caller.
        articleDetailDao.add(articleDetail);
    }
}
