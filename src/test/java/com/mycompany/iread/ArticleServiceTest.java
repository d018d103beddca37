/*
 * Integration tests for the article service run against the Spring context from
 * applicationContext.xml, and Spring rolls each test's transaction back afterwards. Small helpers
 * create circles, published articles and scored circle links through the service. A JdbcTemplate
 * over the injected DataSource seeds extra rows and reads scores, counts and contributions
 * straight from the tables. The SMS test points the gateway URL at a local HTTP server through a
 * system property and restores it in a finally block.
 */
package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.*;

import com.appleframework.model.page.Pagination;
import com.mycompany.iread.bean.*;
import com.mycompany.iread.dao.ArticleDao;
import com.mycompany.iread.entity.*;
import com.mycompany.iread.service.*;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class ArticleServiceTest {

    @Autowired
    private ArticleService s;
    @Autowired
    private ArticleDao dao;
    @Autowired
    private ArticleIndexService index;
    @Autowired
    private ArticleDetailService details;
    private JdbcTemplate db;

    @Autowired
    void setDb(DataSource ds) {
        db = new JdbcTemplate(ds);
    }

    /**
     * queryForObject needs exactly one row, so a missing link or row fails the test instead of
     * reading as zero.
     */
    private long q(String sql, Object... args) {
        return db.queryForObject(sql, Long.class, args);
    }

    private long score(long circle, long article) {
        return q("SELECT score FROM circle_article WHERE circle=? AND article=?", circle, article);
    }

    /**
     * insertCircle is expected to write the generated id back into the entity.
     */
    private long circle(String title) {
        var c = new Circle();
        c.setTitle(title);
        s.addCircle(c);
        return c.getId();
    }

    /**
     * Publishes with the given circle ids and returns the generated id. Callers pass a null tag
     * when tags play no part in the check.
     */
    private long art(String author, String tag, Long... circles) {
        var a = new Article();
        a.setAuthor(author);
        a.setTag(tag);
        a.setCircleList(circles);
        s.publishArticle(a);
        return a.getId();
    }

    /**
     * Links one article to one circle with an explicit score through the batch method.
     */
    private void link(long circle, long article, long score) {
        var ca = new CircleArticle();
        ca.setCircle(circle);
        ca.setArticle(article);
        ca.setScore(score);
        s.addCircleArticle(List.of(ca));
    }

    private List<Long> ids(List<Article> list) {
        return list.stream().map(Article::getId).toList();
    }

    @Test
    void insertSplitsTagAndPlainCircles() {
        long java = circle("Java"), plain = circle("Plain");
        db.update("INSERT INTO joined_circle (circle, user, contribution) VALUES (?, 'ann', 5)", java);
        var a = new Article();
        a.setAuthor("ann");
        // Tags are split on the full-width comma. Java matches an existing circle title, while New
        // has no circle yet and is expected to be created.
        a.setTag("Java，New");
        a.setTagScore(20L);
        a.setCircleList(new Long[] {plain, java});
        a.setCommentList(List.of(new Comment()));
        long id = s.insertArticle(a), tag = q("SELECT id FROM circle WHERE title='New'");
        assertEquals(1, q("SELECT COUNT(*) FROM comment WHERE article=?", id));
        // Tag circles score 100 plus tagScore, 100 + 20 = 120, whether the circle was existing or
        // new. The plain circle given in circleList scores 0.
        assertEquals(List.of(120L, 120L, 0L), List.of(score(java, id), score(tag, id), score(plain, id)));
        String jc = "SELECT contribution FROM joined_circle WHERE user='ann' AND circle=?";
        // The author's existing Java membership goes from 5 to 6. The memberships created for the
        // author are expected to be hidden, with contribution 1 in the tag circle and 0 in the
        // plain one.
        assertEquals(List.of(6L, 1L, 0L), List.of(q(jc, java), q(jc + " AND hide=1", tag), q(jc + " AND hide=1", plain)));
        var n = new Article();
        n.setAuthor("ann");
        n.setTag("New");
        n.setCircleList(new Long[0]);
        // Without a tagScore, the tag link gets only the base 100.
        assertEquals(100, score(tag, s.insertArticle(n)));
    }

    @Test
    void updateAwardsOnlyNewTagsAndDropsOldLinks() {
        long a = circle("A"), b = circle("B"), p = circle("P"), p2 = circle("P2");
        long id = art("bob", "A，B");
        link(a, id, 120);
        link(b, id, 120);
        link(p, id, 0);
        var u = new Article();
        u.setId(id);
        u.setAuthor("bob");
        u.setTag("B，C");
        u.setTagScore(20L);
        u.setCircleList(new Long[] {p2});
        s.updateArticle(u);
        long c = q("SELECT id FROM circle WHERE title='C'");
        // Links to A and P are dropped, and B, the new tag C and the new plain circle P2 remain.
        assertEquals(3, q("SELECT COUNT(*) FROM circle_article WHERE article=?", id));
        assertEquals(List.of(120L, 120L, 0L), List.of(score(b, id), score(c, id), score(p2, id)));
        // The article row itself stores the tagScore of 20 as its score.
        assertEquals(20L, s.queryArticle(id).getScore());
        u.setTagScore(30L);
        u.setCircleList(new Long[] {b, c, p2});
        s.updateArticle(u);
        // Listing B again in circleList sets its link to the new tagScore, 30, not 130.
        assertEquals(30, score(b, id));
        // C is no longer a new tag on the second update, so bob's contribution there stays at 1.
        assertEquals(1, q("SELECT contribution FROM joined_circle WHERE user='bob' AND circle=?", c));
    }

    @Test
    void modifyCutsBriefAndBatchInserts() {
        var m = new Article();
        m.setId(art("cy", null));
        m.setBody("x".repeat(350));
        s.modifyArticle(m);
        // A 350-character body gives a brief of its first 200 characters.
        assertEquals(200, s.queryArticle(m.getId()).getBrief().length());
        // The baseline comes from the index service's total, so this also expects that total to
        // equal queryArticleCount before the batch.
        long before = index.getTotalCount();
        s.batchInsertArticle(List.of(new Article(), new Article()));
        assertEquals(before + 2, s.queryArticleCount());
    }

    @Test
    void reads() {
        long c = circle("R");
        long low = art("dan", null), high = art("dan", null);
        link(c, low, 7);
        link(c, high, 8);
        s.addPoints(Constants.MAIN_CITY, low, "dan", 50);
        db.update("INSERT INTO comment (article) VALUES (?), (?)", low, low);
        // The top row carries high's link score of 8, not low's 50 main-city points, so scores
        // here come from the circle link.
        assertEquals(8L, s.queryArticles(c, 1, 0, 1).get(0).getScore());
        var ex = new Article.Example();
        ex.setCircleId(c);
        ex.setUsername("dan");
        assertEquals(2, s.queryArticleCountByExample(ex));
        // Only low has comments, so index 1 being low shows that high is listed first.
        assertEquals(2L, s.queryArticlesFullInfoByExample(ex).get(1).getCommentCount());
        ex.setRows(1);
        assertEquals(List.of(high), ids(s.queryArticlesByScore(ex)));
        assertEquals(8L, s.getDetialArticle(high, c).getScore());
        var d = new ArticleDetail();
        d.setArticleId(low);
        d.setArticleType(3);
        details.add(d);
        assertEquals(3, s.getMainDetialArticle(low).getArticleType());
        // Ids go in as one comma-separated string.
        assertEquals(2, s.getArticleDetail(low + "," + high, "dan").size());
        // Only checked to complete without throwing.
        index.createIndex(new Pagination(1, 10));
    }

    @Test
    void fireWidensToRelatedAndPartnerCircles() {
        long c = circle("F"), rel = circle("Rel"), other = circle("Other");
        db.update("INSERT INTO circle (title, partner) VALUES ('PC', 9)");
        // The type 2 relation points at circle rel, and the type 1 relation points at partner 9,
        // which owns circle PC.
        db.update("INSERT INTO circle_relation (circle, type, relation_id) VALUES (?, 2, ?), (?, 1, 9)", c, rel, c);
        long a = art("eve", null), d = art("eve", null), e = art("eve", null);
        link(rel, a, 0);
        link(other, d, 0);
        link(q("SELECT id FROM circle WHERE partner=9"), e, 0);
        s.signArticle(rel, a, "x");
        var ex = new Article.Example();
        ex.setCircleId(c);
        var fire = s.queryArticlesByFire(ex);
        // Articles in rel and in partner 9's circle appear in the order a, e, while d, linked only
        // to an unrelated circle, stays out.
        assertEquals(List.of(a, e), ids(fire));
        assertEquals(1, fire.get(0).getSignCount());
    }

    @Test
    void signToggles() {
        long a = art("fay", null);
        assertEquals(0, s.findSignNum(a));
        // A second sign by the same user removes the first, so sign acts as a toggle.
        s.signArticle(1L, a, "gus");
        assertTrue(s.isSignedArticle(a, "gus"));
        s.signArticle(1L, a, "gus");
        assertFalse(s.isSignedArticle(a, "gus"));
    }

    private ArticlePickedDTO pick(long article) {
        var p = new ArticlePickedDTO();
        p.setArticle(article);
        p.setUsername("hal");
        return p;
    }

    @Test
    void pickCollectAndRemove() {
        long a = art("hal", null), b = art("hal", null);
        s.pickArticle(1L, a, "hal");
        s.batchPickArticle(new ArrayList<>(List.of(pick(a), pick(b))));
        // a was already picked singly, so the batch leaves one row per article rather than three.
        assertEquals(2, q("SELECT COUNT(*) FROM article_pick WHERE username='hal'"));
        s.batchPickArticle(new ArrayList<>(List.of(pick(b))));
        var ex = new Article.Example();
        ex.setUsername("hal");
        // Marks a as read directly through the DAO, which leaves b as the only unread pick.
        dao.updatePickArticleStatus(a, "hal");
        assertEquals(List.of(b), ids(s.queryUnReadArticle(ex)));
        s.removePickArticle(b, 1L, "hal");
        assertFalse(s.isPickedArticle(b, "hal"));
        // Removing a pick keeps its row with the deleted status, which queryDeletedArticle then
        // lists.
        assertEquals(CollectArticle.STATUS_DEL, s.queryDeletedArticle(ex).get(0).getStatus());
        var dto = new ArticleCollectDTO();
        dto.setCircle(1L);
        dto.setArticle(a);
        dto.setUser("hal");
        s.colelctArticle(List.of(dto));
        var vo = new CollectArticle.VO();
        vo.setUser("hal");
        assertEquals(1, s.findCollectArticles(vo).size());
        assertNotNull(s.findCollectArticleBycau(1L, a, "hal"));
        s.cancelCollectArticle(1L, a, "hal");
        assertEquals(0, s.findCollectArticlesCount(vo));
    }

    @Test
    void removeAndDelete() {
        long c = circle("D"), a = art("jo", null), b = art("jo", null), d = art("jo", null);
        link(c, a, 0);
        link(c, b, 0);
        // Of the two ids, only the circle id produces a link, so 1 row is reported. That gives c
        // three links: a, b and d.
        assertEquals(1, dao.attachCircles(d, new String[] {"" + c, "0"}));
        assertEquals(1, s.removeMyArticle(a, "jo"));
        s.delArticle(b, c);
        // removeMyArticle leaves a's link in place, while delArticle drops b's, so 3 becomes 2.
        assertEquals(2, s.queryArticleCount(c));
        // An empty id array deletes nothing and returns 0.
        assertEquals(0, s.deleteArticles(new String[0]));
        assertEquals(1, s.deleteArticles(new String[] {"" + d}));
        assertEquals(1, s.queryArticleCount(c));
        s.delArticleList(List.of(a), c);
        assertEquals(0, s.queryArticleCount(c));
    }

    @Test
    void pointsGoToMainCityOrCircleLink() {
        long c = circle("Pt"), a = art("kim", null);
        link(c, a, 5);
        s.signArticle(c, a, "lee");
        s.addPoints(Constants.MAIN_CITY, a, "lee", 3);
        s.addPoints(c, a, "lee", 4);
        // Main-city points go to the article row, so its score is 3.
        assertEquals(3L, s.queryArticle(a).getScore());
        // Circle points add to the link score: 5 + 4 = 9.
        assertEquals(9, score(c, a));
        // The signer's sign row collects both awards: 3 + 4 = 7.
        assertEquals(7, q("SELECT score FROM article_sign WHERE article=?", a));
        s.updateArticleReview(a);
        assertTrue(s.queryArticle(a).getReview());
    }

    @Test
    void tempArticles() {
        db.update("INSERT INTO user (username) VALUES ('mia')");
        db.update("INSERT INTO article_temp (author) VALUES ('mia'), ('ned'), ('ned')");
        // mia has a user row, so she must not be listed among unused names.
        assertFalse(s.getNoUsedName().contains("mia"));
        s.delArticleTemp(s.getArticleTempList("ned").subList(0, 1));
        assertEquals(1, s.getArticleTempList("ned").size());
    }

    @Test
    void tagsTotalsAndCounts() {
        db.update("INSERT INTO tag (partner, name) VALUES (77, 'x')");
        assertEquals("x", s.getTagList(77).get(0).getName());
        // A date with no stored total counts as 0.
        assertEquals(0, s.getSpArticleCount("1999-01-01"));
        var t = new SpArticleTotal();
        t.setPublishDate("2020-01-02");
        t.setTotal(5);
        s.addSpArticleTotal(t);
        assertEquals(5, s.getSpArticleCount("2020-01-02"));
        long c = circle("U"), a = art("pat", null);
        link(c, a, 0);
        var today = java.time.LocalDate.now().toString();
        // The link was made today, so a range from today to today counts it once.
        assertEquals(1, dao.getCircleAddArticleCountByTime(c, today, today));
    }

    @Test
    void interestSendsSmsEachTimeAndIsStoredOnce() throws Exception {
        var sms = new ArrayList<String>();
        // Port 0 lets the system choose a free port, which is read back when building the URL.
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The body is recorded before the reply goes out. Because send waits for the response,
            // each message is already in the list when interest returns.
            sms.add(new String(x.getRequestBody().readAllBytes()));
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        System.setProperty("sms.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            CircleInterest ci = new CircleInterest();
            ci.setCircleId(5L);
            ci.setUserId(6L);
            ci.setName("Olga");
            s.interest(ci);
            s.interest(ci);
        } finally {
            System.clearProperty("sms.url");
            server.stop(0);
        }
        // Each interest call sends an SMS, but only one interest row is stored for the same circle
        // and user.
        assertEquals(2, sms.size());
        assertTrue(sms.get(0).contains("Olga"));
        assertEquals(1, q("SELECT COUNT(*) FROM circle_interest WHERE circle_id=5 AND user_id=6"));
    }
}
