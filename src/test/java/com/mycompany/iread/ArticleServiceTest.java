package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.appleframework.model.page.Pagination;
import com.mycompany.iread.bean.ArticleCollectDTO;
import com.mycompany.iread.bean.ArticlePickedDTO;
import com.mycompany.iread.dao.ArticleDao;
import com.mycompany.iread.entity.*;
import com.mycompany.iread.service.ArticleDetailService;
import com.mycompany.iread.service.ArticleIndexService;
import com.mycompany.iread.service.ArticleService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class ArticleServiceTest {

    @Autowired
    private ArticleService service;
    @Autowired
    private ArticleDao dao;
    @Autowired
    private ArticleIndexService indexService;
    @Autowired
    private ArticleDetailService detailService;
    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Autowired
    private AmqpTemplate amqp;
    @Autowired
    private AmqpAdmin amqpAdmin;
    private JdbcTemplate jdbc;

    @Autowired
    void setDataSource(DataSource ds) {
        jdbc = new JdbcTemplate(ds);
    }

    /** Statements of other areas' DAOs; until they are merged the tests that need them are skipped. */
    private void needs(String... ids) {
        for (String id : ids) {
            assumeTrue(sqlSessionFactory.getConfiguration().hasStatement("com.mycompany.iread.dao." + id), id);
        }
    }

    private long q(String sql, Object... args) {
        return jdbc.queryForObject(sql, Long.class, args);
    }

    private long circle(String title) {
        Circle c = new Circle();
        c.setTitle(title);
        service.addCircle(c);
        return c.getId();
    }

    private Article article(String author, String tag, Long... circles) {
        Article a = new Article();
        a.setTitle("t-" + author);
        a.setAuthor(author);
        a.setBody("body");
        a.setTag(tag);
        a.setTagScore(20L);
        a.setCircleList(circles);
        service.publishArticle(a);
        return a;
    }

    private Object receive(String queue, long ms) {
        return amqp.receiveAndConvert(queue, ms);
    }

    @Test
    void insertArticleLinksTagsAndCircles() {
        needs("UserDao.getUserRank", "JoinedCircleDao.getRankByCircle");
        long java = circle("Java"), plain = circle("Plain");
        jdbc.update("INSERT INTO joined_circle (circle, user, contribution) VALUES (?, 'ann', 5)", java);
        amqpAdmin.purgeQueue("iread.myWall", false);
        Article a = new Article();
        a.setTitle("T");
        a.setAuthor("ann");
        a.setTag("Java，NewTag");
        a.setTagScore(20L);
        a.setArticleType(2);
        a.setCircleList(new Long[] {plain, java});
        Comment c = new Comment();
        c.setContent("hi");
        a.setCommentList(List.of(c));
        long id = service.insertArticle(a);
        long newTag = q("SELECT id FROM circle WHERE title='NewTag'");
        assertEquals(2, q("SELECT article_type FROM article_detail WHERE article_id=?", id));
        assertEquals(1, q("SELECT COUNT(*) FROM comment WHERE article=?", id));
        assertEquals(120, q("SELECT score FROM circle_article WHERE article=? AND circle=?", id, java));
        assertEquals(120, q("SELECT score FROM circle_article WHERE article=? AND circle=?", id, newTag));
        assertEquals(0, q("SELECT score FROM circle_article WHERE article=? AND circle=?", id, plain));
        assertEquals(6, q("SELECT contribution FROM joined_circle WHERE user='ann' AND circle=?", java));
        assertEquals(1, q("SELECT contribution FROM joined_circle WHERE user='ann' AND hide=1 AND circle=?", newTag));
        assertEquals(0, q("SELECT contribution FROM joined_circle WHERE user='ann' AND hide=1 AND circle=?", plain));
        MyWall wall = (MyWall) ((com.mycompany.iread.event.Event) receive("iread.myWall", 5000)).getAttribute("myWall");
        assertEquals(plain + "," + java + "," + newTag, wall.getCircles());
    }

    @Test
    void updateArticleAwardsOnlyNewTagsAndDropsRemovedLinks() {
        long a = circle("A"), b = circle("B"), p = circle("P"), p2 = circle("P2");
        Article art = article("bob", "A，B");
        service.addCircleArticle(List.of(link(a, art.getId(), 120L), link(b, art.getId(), 120L), link(p, art.getId(), 0L)));
        art.setTag("B，C");
        art.setCircleList(new Long[] {b, p2});
        assertEquals(1, service.updateArticle(art));
        long c = q("SELECT id FROM circle WHERE title='C'");
        assertEquals(List.of(b, p2, c), jdbc.queryForList("SELECT circle FROM circle_article WHERE article=? ORDER BY circle", Long.class, art.getId()));
        assertEquals(120, q("SELECT score FROM circle_article WHERE circle=? AND article=?", b, art.getId()));
        assertEquals(120, q("SELECT score FROM circle_article WHERE circle=? AND article=?", c, art.getId()));
        assertEquals(1, q("SELECT contribution FROM joined_circle WHERE user='bob' AND circle=?", c));
        assertEquals(20, service.queryArticle(art.getId()).getScore());
        art.setTagScore(30L);
        art.setCircleList(new Long[] {b, c, p2});
        service.updateArticle(art);
        assertEquals(30, q("SELECT score FROM circle_article WHERE circle=? AND article=?", b, art.getId()));
        assertEquals(1, q("SELECT contribution FROM joined_circle WHERE user='bob' AND circle=?", c));
    }

    private CircleArticle link(long circle, long article, Long score) {
        CircleArticle ca = new CircleArticle();
        ca.setCircle(circle);
        ca.setArticle(article);
        ca.setScore(score);
        return ca;
    }

    @Test
    void modifyPublishAndBatchInsert() {
        Article a = article("cy", null);
        Article m = new Article();
        m.setId(a.getId());
        m.setBody("x".repeat(350));
        service.modifyArticle(m);
        Article read = service.queryArticle(a.getId());
        assertEquals("x".repeat(200), read.getBrief());
        assertNotNull(read.getLastModified());
        m.setBody("short");
        service.modifyArticle(m);
        assertEquals("short", service.queryArticle(a.getId()).getBrief());
        long before = service.queryArticleCount();
        service.batchInsertArticle(List.of(new Article(), new Article()));
        assertEquals(before + 2, indexService.getTotalCount());
    }

    @Test
    void readsByCircleExampleScoreAndDetail() {
        long c = circle("R");
        Article low = article("dan", null), high = article("dan", null);
        service.addCircleArticle(List.of(link(c, low.getId(), 7L), link(c, high.getId(), 8L)));
        service.addPoints(Constants.MAIN_CITY, high.getId(), "dan", 50);
        jdbc.update("INSERT INTO comment (article) VALUES (?), (?)", low.getId(), low.getId());
        assertEquals(2, service.queryArticleCount(c));
        assertEquals(high.getId(), service.queryArticles(c, 1, 0, 1).get(0).getId());
        assertEquals(high.getId(), service.queryArticles(1, 0, 1).get(0).getId());
        Article.Example ex = new Article.Example();
        ex.setCircleId(c);
        ex.setUsername("dan");
        assertEquals(2, service.queryArticleCountByExample(ex));
        assertEquals(2, service.queryArticlesByExample(ex).size());
        assertEquals(2L, service.queryArticlesFullInfoByExample(ex).get(1).getCommentCount());
        ex.setRows(1);
        assertEquals(high.getId(), service.queryArticlesByScore(ex).get(0).getId());
        assertEquals(2, service.queryMyArticleCountByExample(ex));
        assertEquals(8L, service.getDetialArticle(high.getId(), c).getScore());
        assertNull(service.getArticleDetialById(high.getId(), c + 1));
        detailService.add(detail(low.getId()));
        assertEquals(3, service.getMainDetialArticle(low.getId()).getArticleType());
        assertEquals(2, service.getArticleDetail(low.getId() + "," + high.getId(), "dan").size());
        assertEquals(high.getId(), service.findLastArticle(1).get(0).getId());
        assertEquals(0, service.getSpArticleCount("1999-01-01"));
        indexService.createIndex(new Pagination(1, 10));
    }

    private ArticleDetail detail(long article) {
        ArticleDetail d = new ArticleDetail();
        d.setArticleId(article);
        d.setArticleType(3);
        return d;
    }

    @Test
    void partnerOpenSearchAndBasketReads() {
        jdbc.update("INSERT INTO circle (title, is_open_article) VALUES ('Open', 1)");
        long open = q("SELECT id FROM circle WHERE title='Open'");
        Article a = article("kay", null), hidden = article("kay", null);
        jdbc.update("UPDATE article SET partner=4 WHERE id=?", a.getId());
        service.addCircleArticle(List.of(link(open, a.getId(), 0L)));
        Article.Example ex = new Article.Example();
        ex.setPartnerId(4L);
        assertEquals(1, service.queryPartnerArticleCount(ex));
        assertEquals(a.getId(), service.queryPartnerArticleList(ex).get(0).getId());
        assertNotNull(service.getPartnerArticle(a.getId()));
        assertNull(service.getPartnerArticle(hidden.getId()));
        assertEquals(a.getId(), service.queryArticleByTitle("t-kay", 4L).getId());
        assertEquals(List.of(a.getId()), service.findArticleListForOpen(open, 0, 5).stream().map(Article::getId).toList());
        assertNotNull(service.findArticleForOpen(a.getId()));
        assertNull(service.findArticleForOpen(hidden.getId()));
        assertEquals(2, service.searchArticleList(search(service.queryArticleCount() - 2)).size());
        service.pickArticle(open, a.getId(), "kay");
        assertEquals(a.getId(), service.getBasketArticleCount("kay").get(0).getId());
    }

    private com.mycompany.iread.bean.SearchRequest search(long offset) {
        com.mycompany.iread.bean.SearchRequest r = new com.mycompany.iread.bean.SearchRequest();
        r.setOffset((int) offset);
        r.setRows(5);
        return r;
    }

    @Test
    void fireWidensToPartnerAndRelatedCircles() {
        needs("CircleDao.findCircleRelationByCircle", "CircleDao.findCirclesByPartner");
        long c = circle("F"), rel = circle("Rel"), other = circle("Other");
        jdbc.update("INSERT INTO circle (title, partner) VALUES ('PC', 9)");
        jdbc.update("INSERT INTO circle_relation (circle, type, relation_id) VALUES (?, 2, ?), (?, 1, 9)", c, rel, c);
        Article a = article("eve", null), b = article("eve", null), d = article("eve", null), e = article("eve", null);
        service.addCircleArticle(List.of(link(rel, a.getId(), 0L), link(other, d.getId(), 0L), link(q("SELECT id FROM circle WHERE partner=9"), e.getId(), 0L)));
        service.signArticle(rel, a.getId(), "x");
        jdbc.update("INSERT INTO comment (article) VALUES (?)", e.getId());
        Article.Example ex = new Article.Example();
        ex.setCircleId(c);
        List<Article> fire = service.queryArticlesByFire(ex);
        assertEquals(List.of(a.getId(), e.getId()), fire.stream().map(Article::getId).toList());
        assertEquals(1, fire.get(0).getSignCount());
        assertEquals(1L, fire.get(1).getCommentCount());
    }

    @Test
    void signToggles() {
        Article a = article("fay", null);
        amqpAdmin.purgeQueue("iread.flagArticle", false);
        assertEquals(0, service.findSignNum(a.getId()));
        service.signArticle(1L, a.getId(), "gus");
        assertTrue(service.isSignedArticle(a.getId(), "gus"));
        assertEquals(1, service.findSignNum(a.getId()));
        assertNotNull(receive("iread.flagArticle", 5000));
        service.signArticle(1L, a.getId(), "gus");
        assertFalse(service.isSignedArticle(a.getId(), "gus"));
        assertNull(receive("iread.flagArticle", 500));
    }

    private ArticlePickedDTO pick(long article) {
        ArticlePickedDTO p = new ArticlePickedDTO();
        p.setCircle(1L);
        p.setArticle(article);
        p.setUsername("hal");
        return p;
    }

    @Test
    void pickBatchDropsPickedAndRemoveLeavesDeletedCollect() {
        Article a = article("hal", null), b = article("hal", null);
        service.pickArticle(1L, a.getId(), "hal");
        service.batchPickArticle(new ArrayList<>(List.of(pick(a.getId()), pick(b.getId()))));
        assertEquals(2, q("SELECT COUNT(*) FROM article_pick WHERE username='hal'"));
        service.batchPickArticle(new ArrayList<>(List.of(pick(b.getId()))));
        assertTrue(service.isPickedArticle(b.getId(), "hal"));
        assertNotNull(service.getPickClubArticle(1L, b.getId(), "hal"));
        Article.Example ex = new Article.Example();
        ex.setUsername("hal");
        assertEquals(2, service.queryUnReadArticleCount(ex));
        dao.updatePickArticleStatus(a.getId(), "hal");
        assertEquals(b.getId(), service.queryUnReadArticle(ex).get(0).getId());
        service.removePickArticle(b.getId(), 1L, "hal");
        assertFalse(service.isPickedArticle(b.getId(), "hal"));
        assertEquals(1, service.queryDeletedArticleCount(ex));
        assertEquals(CollectArticle.STATUS_DEL, service.queryDeletedArticle(ex).get(0).getStatus());
    }

    @Test
    void collectAndCancel() {
        ArticleCollectDTO dto = new ArticleCollectDTO();
        dto.setCircle(2L);
        dto.setArticle(9L);
        dto.setUser("ivy");
        service.colelctArticle(List.of(dto));
        assertNotNull(service.findCollectArticleBycau(2L, 9L, "ivy"));
        CollectArticle.VO vo = new CollectArticle.VO();
        vo.setUser("ivy");
        assertEquals(1, service.findCollectArticlesCount(vo));
        assertEquals(9L, service.findCollectArticles(vo).get(0).getArticle());
        service.cancelCollectArticle(2L, 9L, "ivy");
        assertNull(service.findCollectArticleBycau(2L, 9L, "ivy"));
    }

    @Test
    void removeAndDelete() {
        long c = circle("D");
        Article a = article("jo", null), b = article("jo", null), d = article("jo", null);
        service.addCircleArticle(List.of(link(c, a.getId(), 0L), link(c, b.getId(), 0L), link(c, d.getId(), 0L)));
        assertEquals(0, service.removeMyArticle(a.getId(), "other"));
        assertEquals(1, service.removeMyArticle(a.getId(), "jo"));
        service.delArticle(b.getId(), c);
        assertEquals(2, service.queryArticleCount(c));
        service.delArticleList(List.of(), c);
        assertEquals(2, service.queryArticleCount(c));
        assertEquals(1, service.deleteArticles(new String[] {d.getId().toString()}));
        assertEquals(1, service.queryArticleCount(c));
        assertEquals(0, service.deleteArticles(new String[0]));
        service.delArticleList(List.of(a.getId()), c);
        assertEquals(0, service.queryArticleCount(c));
    }

    @Test
    void pointsGoToMainCityOrCircleLink() {
        long c = circle("Pt");
        Article a = article("kim", null);
        service.addCircleArticle(List.of(link(c, a.getId(), 5L)));
        service.signArticle(c, a.getId(), "lee");
        service.addPoints(Constants.MAIN_CITY, a.getId(), "lee", 3);
        service.addPoints(c, a.getId(), "lee", 4);
        assertEquals(3, service.queryArticle(a.getId()).getScore());
        assertEquals(9, q("SELECT score FROM circle_article WHERE circle=?", c));
        assertEquals(7, q("SELECT score FROM article_sign WHERE article=?", a.getId()));
        assertTrue(service.getRelationArticleCircleList().contains(c));
        CircleArticle ca = service.getCircleArticleList(c).get(0);
        ca.setRank(2);
        service.updateArticleRank(ca);
        assertEquals(2, q("SELECT rank FROM circle_article WHERE circle=?", c));
        service.updateArticleReview(a.getId());
        assertTrue(service.queryArticle(a.getId()).getReview());
    }

    @Test
    void tempArticles() {
        jdbc.update("INSERT INTO user (username) VALUES ('mia')");
        jdbc.update("INSERT INTO article_temp (title, author) VALUES ('1', 'mia'), ('2', 'ned'), ('3', 'ned')");
        assertTrue(service.getAuthorList().containsAll(List.of("mia", "ned")));
        assertTrue(service.getNoUsedName().contains("ned"));
        assertFalse(service.getNoUsedName().contains("mia"));
        List<Article> temps = service.getArticleTempList("ned");
        assertEquals(2, temps.size());
        service.delArticleTemp(temps.subList(0, 1));
        service.delArticleTemp(List.of());
        assertEquals(1, service.getArticleTempList("ned").size());
    }

    @Test
    void circlesFromTags() {
        List<Long> ids = service.createCircleByTag(List.of("N1", "N2"));
        assertEquals(2, ids.size());
        assertEquals(ids.get(1), service.getCircleListByTitle(List.of("N2")).get(0).getId());
        assertTrue(service.getCircleListByTitle(List.of()).isEmpty());
    }

    @Test
    void tagsTotalsAndAds() {
        jdbc.update("INSERT INTO tag (partner, name) VALUES (77, 'x')");
        assertEquals("x", service.getTagList(77).get(0).getName());
        SpArticleTotal t = new SpArticleTotal();
        t.setPublishDate("2020-01-02");
        t.setTotal(5);
        service.addSpArticleTotal(t);
        assertEquals(5, service.getSpArticleCount("2020-01-02"));
        ArticleAd ad = new ArticleAd();
        ad.setArticleId(88L);
        ad.setAdId(1L);
        service.addAd(ad);
        ad.setAdId(2L);
        service.updateAd(ad);
        assertEquals(2L, service.findArticleAd(88).getAdId());
        jdbc.update("INSERT INTO ad (title) VALUES ('ad')");
        assertFalse(service.findAdList().isEmpty());
    }

    @Test
    void interestSendsSmsAndIsStoredOnce() throws Exception {
        List<String> sms = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            sms.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        System.setProperty("sms.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/sms");
        try {
            CircleInterest ci = new CircleInterest();
            ci.setCircleId(5L);
            ci.setUserId(6L);
            ci.setName("Olga");
            service.interest(ci);
            service.interest(ci);
        } finally {
            System.clearProperty("sms.url");
            server.stop(0);
        }
        assertEquals(2, sms.size());
        assertTrue(sms.get(0).contains("Olga"));
        assertEquals(1, q("SELECT COUNT(*) FROM circle_interest WHERE circle_id=5 AND user_id=6"));
        assertNotNull(service.findInterest(5, 6L));
    }

    @Test
    void uncalledStatements() {
        long c = circle("U");
        Article a = article("pat", null);
        assertEquals(1, dao.attachCircles(a.getId(), new String[] {String.valueOf(c), "0"}));
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1, dao.getCircleAddArticleCountByTime(c, today, today));
        assertTrue(dao.getMainCityAddArticleCountByTime(today, today) >= 1);
        assertEquals(1, dao.clearCircles(a.getId()));
        ArticleCollectDTO s = new ArticleCollectDTO();
        s.setArticle(a.getId());
        s.setUser("q");
        dao.signArticles(List.of(s));
        assertTrue(service.isSignedArticle(a.getId(), "q"));
    }
}
