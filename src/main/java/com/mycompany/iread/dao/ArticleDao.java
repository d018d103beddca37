/*
 * Declares the MyBatis mapper for articles: each method runs the mapped SQL statement of the same
 * name, and its @Param names are the names that statement sees. It covers articles, their links to
 * circles, per-user sign, pick and collect records, points and scores, ads and circle interests.
 * Most lists come in pairs: a list method and a count method that take the same Example, VO or
 * circle argument, paged by an offset and a row count. A method whose only argument is an
 * unannotated List reaches its statement under MyBatis's default name "list".
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.bean.ArticleCollectDTO;
import com.mycompany.iread.bean.ArticlePickedDTO;
import com.mycompany.iread.bean.SearchRequest;
import com.mycompany.iread.entity.Ad;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.ArticleAd;
import com.mycompany.iread.entity.CArticle;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleArticle;
import com.mycompany.iread.entity.CircleInterest;
import com.mycompany.iread.entity.CollectArticle;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.SpArticleTotal;
import com.mycompany.iread.entity.Tag;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ArticleDao {
    /**
     * Returns the number of rows the update changed, so 0 means no article matched the record's
     * key.
     */
    public int updateByPrimaryKeySelective(Article record);

    public int insert(Article record);

    public void batchInsertArticle(List<Article> articles);

    public Article selectByPrimaryKey(Long id);

    /**
     * Because the return type is a primitive long, the statement must return a row. If it returns
     * null, MyBatis throws instead of giving 0.
     */
    public long queryArticleCount();

    public long queryArticleCountByCircle(long circle);

    /**
     * offset is a long and count is an int. With 20-row pages, the third page passes offset 40 and
     * count 20, the same scheme queryArticles uses.
     */
    public List<Article> queryArticlesByCircle(@Param("circleId") long circleId, @Param("sort") int sort, @Param("offset") long offset, @Param("count") int count);

    public List<Article> queryArticles(@Param("sort") int sort, @Param("offset") long offset, @Param("count") int count);

    /**
     * The int result is the number of rows the statement wrote for this circle, article and
     * username at signTime.
     */
    public int signArticle(
            @Param("circleId") long circleId,
            @Param("articleId") long articleId,
            @Param("username") String username,
            @Param("signTime") Date signTime
    );

    /**
     * This is the batch form of signArticle. It takes the same ArticleCollectDTO list type as
     * insertColelctArticle.
     */
    public void signArticles(List<ArticleCollectDTO> articleCollects);

    public int pickArticle(
            @Param("circleId") long circleId,
            @Param("articleId") long articleId,
            @Param("username") String username,
            @Param("pickTime") Date pickTime
    );

    public void batchPickArticle(List<ArticlePickedDTO> pickedArticles);

    public void updatePickArticleStatus(
            @Param("articleId") long articleId,
            @Param("username") String username
    );

    public int removeMyArticle(@Param("articleId") long articleId, @Param("username") String username);

    /**
     * The ids are strings, not longs, and reach the statement as "ids".
     */
    public int deleteArticles(@Param("ids") String[] ids);

    /**
     * This count takes the same Example type as queryArticlesByExample, so both can be built from
     * one filter.
     */
    public long queryArticleCountByExample(Article.Example example);

    public List<Article> queryArticlesByExample(Article.Example example);

    /**
     * The statement sees the article id as "id" and the circle ids as "circles", not by their Java
     * names.
     */
    public int attachCircles(@Param("id") long articleId, @Param("circles") String[] circleIds);

    public int clearCircles(@Param("id") long articleId);

    /**
     * This is the multi-article form of clearCircles. It takes a string id array under "ids".
     */
    public int batchClearCircles(@Param("ids") String[] ids);

    public List<Article> queryArticlesFullInfoByExample(Article.Example example);

    public List<Article> queryArticlesByScore(Article.Example example);

    public List<Article> queryArticlesByFire(Article.Example example);

    public List<Article> getCommentCount(List<Long> ids);

    /**
     * A primitive boolean cannot hold a null result, so the statement must always produce a value.
     */
    public boolean isPickedArticle(
            @Param("articleId") long articleId,
            @Param("username") String username
    );

    public boolean isSignedArticle(
            @Param("articleId") long articleId,
            @Param("username") String username
    );

    public int addPoints(
            @Param("articleId") long articleId,
            @Param("points") long points
    );

    /**
     * This is the circle-scoped form of addPoints. points is a long in both.
     */
    public int addCirclePoints(
            @Param("circleId") long circleId,
            @Param("articleId") long articleId,
            @Param("points") long points
    );

    public List<Article> queryMyArticles(Article.Example example);

    public long queryMyArticleCountByExample(Article.Example example);

    public List<Circle> getCircleListByTitle(List<String> titleList);

    public List<Long> getCircleIdListByTitle(List<String> titleList);

    public void addCircle(Circle circle);

    /**
     * The username parameter is named "userName" here, not "username" as in most other methods.
     */
    public List<Long> getJoinedCircle(@Param("list") List<Long> list, @Param("userName") String userName);

    public void addJoinedCircle(List<JoinedCircle> arrayJoinedCircle);

    public void addCircleArticle(List<CircleArticle> arrayCircleArticle);

    /**
     * The statement sees these values as "circle", "user" and "contribution".
     */
    public void addContribution(@Param("circle") Long circle, @Param("user") String user, @Param("contribution") Long contribution);

    public List<Long> getRelationArticleCircleList();

    public List<CircleArticle> getCircleArticleList(Long id);

    public List<Long> getCircleArticleByArticle(Long articleId);

    public void updateArticleRank(CircleArticle circleArticle);

    public void updateArticleReview(Long id);

    /**
     * The user is bound as "userName", and the int result is the affected-row count.
     */
    public int updateFlagArticleScore(
            @Param("articleId") long articleId,
            @Param("userName") String userName,
            @Param("score") long score
    );

    /**
     * The ids are bound as "circle" and "article". A single-row select returns null when nothing
     * matches and throws if several rows match.
     */
    public CircleArticle getCircleArticle(@Param("circle") Long circleId, @Param("article") Long articleId);

    public void updateArticleScore(@Param("circle") Long circleId, @Param("article") Long articleId, @Param("score") Long score);

    /**
     * The article id goes in as "articleId" and the id list as "list".
     */
    public void deleteCircleArticle(@Param("articleId") Long id, @Param("list") List<Long> list);

    public Article getDetialArticle(@Param("articleId") Long articleId, @Param("circleId") Long circleId);

    public Article getMainDetialArticle(@Param("articleId") Long articleId);

    /**
     * 通过时间段查找文章量
     *
     * @param circleId   地理圈id
     * @param startTime: 开始日期
     * @param endTime:   结束日期
     * @return 文章量
     */

    public int getCircleAddArticleCountByTime(@Param("circleId") long circleId, @Param("startTime") String startTime, @Param("endTime") String endTime);

    /**
     * The start and end times are strings, not Date values, so callers pass them already formatted
     * for the statement's comparison.
     */
    public int getMainCityAddArticleCountByTime(@Param("startTime") String startTime, @Param("endTime") String endTime);

    public void insertColelctArticle(List<ArticleCollectDTO> articleCollects);

    public void cancelCollectArticle(@Param("circle") Long circle, @Param("article") Long article, @Param("username") String username);

    /**
     * Returns null when no row matches the circle, article and username. It throws if more than
     * one matches.
     */
    public CollectArticle findCollectArticleBycau(@Param("circle") Long circle, @Param("article") Long article, @Param("username") String username);

    public List<CollectArticle> findCollectArticles(CollectArticle.VO vo);

    /**
     * This count takes the same VO as findCollectArticles.
     */
    public long findCollectArticlesCount(CollectArticle.VO vo);

    public void delArticle(@Param("articleId") Long articleId,@Param("circleId") Long circleId);

    /**
     * This is the list form of delArticle, with the ids under "list" and one shared circleId.
     */
    public void delArticleList(@Param("list") List<Long> list,@Param("circleId") Long circleId);

    public CArticle getPickClubArticle(@Param("clubId") Long clubId, @Param("article") Long article, @Param("username") String username);

    public void removePickArticle(@Param("articleId") Long articleId, @Param("username") String username);

    public List<Article> getBasketArticleCount(String username);

    public List<Article> getArticleDetail(@Param("list") List<String> list,@Param("username") String username);

    public List<Article> queryUnReadArticle(Article.Example example);

    public long queryUnReadArticleCount(Article.Example example);

    /**
     * It takes an Article.Example but maps rows to CollectArticle.
     */
    public  List<CollectArticle> queryDeletedArticle(Article.Example example);

    public long queryDeletedArticleCount(Article.Example example);

    /**
     * Both ids are primitives here, so neither can be null, unlike getDetialArticle.
     */
    public Article getArticleDetialById(@Param("articleId") long articleId, @Param("circleId") long circleId);

    List<Article> queryPartnerArticleList(Article.Example example);

    long queryPartnerArticleCount(Article.Example example);

    Article getPartnerArticle(long id);

    List<Article> searchArticleList(SearchRequest searchRequest);

    List<Tag> getTagList(long id);

    void addSpArticleTotal(SpArticleTotal spArticleTotal);

    /**
     * The Integer result is null when the statement returns no value, so callers must check it
     * before unboxing.
     */
    Integer getSpArticleCount(String publishDate);

    /**
     * partnerId is a boxed Long, so null may be passed. A single-row result is null when nothing
     * matches.
     */
    Article queryArticleByTitle(@Param("title") String title, @Param("partnerId") Long partnerId);

    /**
     * offset and rows are ints, and date is a preformatted string.
     */
    List<Article> findArticleListForOpen(@Param("circleId") Long circleId, @Param("offset")int offset,@Param("rows")int rows,@Param("date") String date);

    Article findArticleForOpen(long articleId);

    /**
     * Returns null when no ArticleAd row exists for the article.
     */
    ArticleAd findArticleAd(long articleId);

    void addAd(ArticleAd articleAd);

    void updateAd(ArticleAd articleAd);

    List<Ad> findAdList();

    void delSignArticle(@Param("articleId") long articleId, @Param("username") String username);

    /**
     * The Integer return can be null when the statement yields nothing.
     */
    Integer findSignNum(long articleId);

    List<Article> findSignNumList(List<Long> articleIds);

    /**
     * size is the only unannotated argument, so the statement reads it directly.
     */
    List<Article> findLastArticle(int size);

    /**
     * Returns null when no interest row exists for the circle and user. The userId is a boxed
     * Long.
     */
    CircleInterest findInterest(@Param("circleId") long circleId, @Param("userId") Long userId);

    void insertInterest(CircleInterest interest);
}
