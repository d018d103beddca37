/*
 * Copies a Pagination's first-result position and page size into a SearchRequest and fetches that
 * page of articles through ArticleService. The total article count also comes from ArticleService.
 */
package com.mycompany.iread.service.impl;

import com.appleframework.model.page.Pagination;
import com.mycompany.iread.bean.SearchRequest;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.service.ArticleIndexService;
import com.mycompany.iread.service.ArticleService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 
 * <p>Title: ArticleIndexServiceImpl</p>
 * <p>Description: 文章索引服务实现类</p>
 *
 */
@Service("articleIndexService")
public class ArticleIndexServiceImpl implements ArticleIndexService {

    @Autowired
    private ArticleService articleService;
    
    /**
     * 创建索引
     * @param page
     */
	public void createIndex(Pagination page){
		SearchRequest request = new SearchRequest();
		// 创建搜索请求
		request.setOffset((int) page.getFirstResult());
		request.setRows((int) page.getPageSize());
		// 查询搜索
		List<Article> list = articleService.searchArticleList(request);
		System.out.println(list.size());
	}
    
    /**
     * 查询文章的总数
     * @return
     */
	public long getTotalCount() {
		return articleService.queryArticleCount();
	}
}
