/*
 * Contract for article operations: publishing, queries by circle or filter, picks, signs,
 * collects, ads, temporary articles and open-access reads. Paged reads take either an offset and
 * count or an Article.Example, and most list queries have a matching count query for totals.
 * Example drives it by inserting an article and reading it back by the returned id.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.ArticleCollectDTO;
import com.mycompany.iread.bean.ArticlePickedDTO;
import com.mycompany.iread.bean.ArticleSignDTO;
import com.mycompany.iread.bean.SearchRequest;
import com.mycompany.iread.entity.Ad;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.ArticleAd;
import com.mycompany.iread.entity.CArticle;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleArticle;
import com.mycompany.iread.entity.CircleInterest;
import com.mycompany.iread.entity.CollectArticle;
import com.mycompany.iread.entity.SpArticleTotal;
import com.mycompany.iread.entity.Tag;

import java.util.List;

public interface ArticleService {

    /**
     * Returns the new article's id, which Example passes to queryArticle and to
     * CircleService.queryCirclesByArticle.
     */
    long insertArticle(Article article);

    void batchInsertArticle(List<Article> list);

    List<Long> createCircleByTag(List<String> tagList);

    void modifyArticle(Article article);

    int updateArticle(Article article);

    Article queryArticle(long articleId);

    long queryArticleCount();

    /**
     * Counts one circle's articles and pairs with queryArticles(circleId, sort, offset, count) for
     * paging.
     */
    long queryArticleCount(long circleId);

    /**
     * Offset-and-count paging with sort given as a plain int.
     */
    List<Article> queryArticles(int sort, long offset, int count);

    List<Article> queryArticles(long circleId, int sort, long offset, int count);

    void signArticle(long circle, long articleId, String username);

    void batchSignArticle(List<ArticleSignDTO> list);

    int pickArticle(long circleId, long articleId, String username);

    int removeMyArticle(long articleId, String username);

    int publishArticle(Article article);

    /**
     * Takes ids as an array of strings and returns an int.
     */
    int deleteArticles(String[] ids);

    /**
     * Count counterpart of queryArticlesByExample for the same Example filter.
     */
    long queryArticleCountByExample(Article.Example example);

    List<Article> queryArticlesByExample(Article.Example example);

    List<Article> queryArticlesFullInfoByExample(Article.Example example);

    List<Article> queryArticlesByScore(Article.Example example);

    List<Article> queryArticlesByFire(Article.Example example);

    boolean isPickedArticle(long articleId, String username);

    boolean isSignedArticle(long articleId, String username);

    void addPoints(long circleId, long articleId, String userName, long points);

    List<Article> queryMyArticles(Article.Example example);

    long queryMyArticleCountByExample(Article.Example example);

    List<CircleArticle> getCircleArticleList(Long circle);

    List<Long> getRelationArticleCircleList();

    void updateArticleRank(CircleArticle circleArticle);

    void updateArticleReview(Long articleId);

    Article getDetialArticle(Long articleId, Long circleId);

    Article getMainDetialArticle(Long articleId);

    void batchPickArticle(List<ArticlePickedDTO> pickArticleBOList);

    void colelctArticle(List<ArticleCollectDTO> collectArticleBOList);

    void cancelCollectArticle(Long circle, Long article, String username);

    /**
     * Looks up by circle, article and username together, the three keys a CollectArticle pairs.
     */
    CollectArticle findCollectArticleBycau(Long circle, Long article, String username);

    /**
     * Pages with CollectArticle.VO, and findCollectArticlesCount takes the same VO for the total.
     */
    List<CollectArticle> findCollectArticles(CollectArticle.VO vo);

    long findCollectArticlesCount(CollectArticle.VO vo);

    void removePickArticle(long articleId, long circleId, String username);

    void delArticle(Long articleId, Long circleId);

    void delArticleList(List<Long> idList, Long circleId);

    /**
     * getNoUsedName, getAuthorList, getArticleTempList and delArticleTemp share their signatures
     * with ArticleTempDao's methods.
     */
    List<String> getNoUsedName();

    List<String> getAuthorList();

    List<Article> getArticleTempList(String author);

    void delArticleTemp(List<Article> list);

    void addCircleArticle(List<CircleArticle> list);

    List<Circle> getCircleListByTitle(List<String> list);

    void addCircle(Circle circle);

    CArticle getPickClubArticle(Long clubId, Long article, String username);

    List<Article> getBasketArticleCount(String username);

    /**
     * articleIdList is one String, not a list of ids.
     */
    List<Article> getArticleDetail(String articleIdList,String username);

    List<Article> queryUnReadArticle(Article.Example example);

    long queryUnReadArticleCount(Article.Example example);

    /**
     * Returns CollectArticle rows, not Article, though it filters by Article.Example.
     */
    List<CollectArticle> queryDeletedArticle(Article.Example example);

    long queryDeletedArticleCount(Article.Example example);

    Article getArticleDetialById(long articleId,long circleId);

    List<Article> queryPartnerArticleList(Article.Example example);

    long queryPartnerArticleCount(Article.Example example);

    Article getPartnerArticle(long articleId);

    List<Article> searchArticleList(SearchRequest request);

    List<Tag> getTagList(long partnerId);

    void addSpArticleTotal(SpArticleTotal spArticleTotal);

    int getSpArticleCount(String beforeDay);

    Article queryArticleByTitle(String title,Long partnerId);

    /**
     * Open reads page with int offset and rows, while Example-based queries carry a long offset.
     */
    List<Article> findArticleListForOpen(Long circleId, int offset, int rows);

    Article findArticleForOpen(long articleId);

    ArticleAd findArticleAd(long articleId);

    void addAd(ArticleAd ad);

    void updateAd(ArticleAd ad);

    List<Ad> findAdList();

    int findSignNum(long article);

    List<Article> findLastArticle(int articleCount);

    List<Article> findQhlist();

    List<Article> findExhibit();

    List<Article> findAssociation();

    List<Article> findAmembers();

    CircleInterest findInterest(long circleId, Long userId);

    void interest(CircleInterest interest);
}
