package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.bean.ServiceTypeRequest;
import com.mycompany.iread.dao.CircleDao;
import com.mycompany.iread.dao.WhiteListDao;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleRelation;
import com.mycompany.iread.entity.CircleServiceType;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.WhiteList;
import com.mycompany.iread.event.Event;
import com.mycompany.iread.service.CircleService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class CircleServiceTest {

    @Autowired
    private CircleService service;
    @Autowired
    private CircleDao circleDao;
    @Autowired
    private WhiteListDao whiteListDao;
    @Autowired
    private AmqpTemplate amqpTemplate;
    @Autowired
    private AmqpAdmin amqpAdmin;
    private JdbcTemplate jdbc;

    @Autowired
    void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    private long insert(String sql, Object... args) {
        jdbc.update(sql, args);
        return jdbc.queryForObject("select last_insert_id()", Long.class);
    }

    private Circle circle(String title, Long partner, boolean open, CircleRelation... relations) {
        Circle c = new Circle();
        c.setTitle(title);
        c.setPartner(partner);
        c.setIsOpenArticle(open);
        c.setCircleRelationList(List.of(relations));
        service.insertCircle(c);
        return c;
    }

    private static CircleRelation relation(int type, long id) {
        CircleRelation r = new CircleRelation();
        r.setType(type);
        r.setRelationId(id);
        return r;
    }

    private static List<Long> ids(List<Circle> circles) {
        return circles.stream().map(Circle::getId).collect(Collectors.toList());
    }

    private void whiteList(long circle, String begin, String end) {
        WhiteList w = new WhiteList();
        w.setPartnerId(circle);
        w.setBeginUser(begin);
        w.setEndUser(end);
        whiteListDao.addWhiteList(List.of(w));
    }

    @Test
    void createEditAndQueryCircleNamesRelationsByType() {
        long north = insert("insert into partner (name) values ('North')");
        long south = insert("insert into partner (name) values ('South')");
        Circle a = circle("A", north, true);
        Circle b = circle("B", null, true, relation(0, a.getId()), relation(1, south));
        List<CircleRelation> rs = service.queryCircle(b.getId()).getCircleRelationList();
        assertEquals(List.of("A", "North", "South"), List.of(rs.get(0).getCircleName(), rs.get(0).getPartnerName(), rs.get(1).getPartnerName()));
        b.setTitle("B2");
        b.setCircleRelationList(List.of(relation(1, north)));
        service.updateCircle(b);
        Circle q = service.queryCircle(b.getId());
        assertEquals("B2", q.getTitle());
        assertEquals(List.of("North"), q.getCircleRelationList().stream().map(CircleRelation::getPartnerName).collect(Collectors.toList()));
        Circle rank = new Circle();
        rank.setId(b.getId());
        rank.setRank(5);
        service.updateByPrimaryKeySelective(rank);
        assertEquals(List.of("B2", 5), List.of(service.selectByPrimaryKey(b.getId()).getTitle(), service.selectByPrimaryKey(b.getId()).getRank()));
    }

    @Test
    void listsCircles() {
        long p = insert("insert into partner (name) values ('P')");
        Circle a = circle("zqx-a", p, true), b = circle("zqx-b", null, false);
        assertEquals(2, service.queryCircleCount("zqx"));
        assertEquals(List.of(b.getId()), ids(service.queryCircles("zqx", 1, 10)));
        service.joinCircle(a.getId(), "7");
        jdbc.update("insert into circle_article (circle, article) values (?, -9)", a.getId());
        Circle.Example ex = new Circle.Example();
        ex.setKey("zqx");
        ex.setPartnerId(p);
        assertEquals(1, service.queryCirclesCountByExample(ex));
        Circle full = service.queryCirclesFullInfoByExample(ex).get(0), byEx = service.queryCirclesByExample(ex).get(0);
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(full.getUserCount(), full.getArticleCount(), byEx.getUserCount(), byEx.getArticleCount()));
        assertEquals(List.of(a.getId()), ids(service.queryCirclesByArticle(-9)));
        assertEquals(List.of(a.getId()), ids(service.findCirclesByPartner(p)));
        assertEquals(1, service.activeCircles(new String[] {a.getId().toString()}));
        assertTrue(ids(service.findActiveCircles()).contains(a.getId()));
        assertFalse(ids(service.findActiveCircles()).contains(b.getId()));
        assertTrue(ids(service.queryAllCircles()).containsAll(List.of(a.getId(), b.getId())));
        assertTrue(ids(service.findAllCircleForOpen()).containsAll(List.of(a.getId(), b.getId())));
        assertEquals(1L, service.queryAllCirclesWithUserCount().stream().filter(c -> c.getId().equals(a.getId())).findFirst().get().getUserCount());
        jdbc.update("insert into user (username) values ('zqx-user')");
        assertEquals(jdbc.queryForObject("select count(*) from user", Long.class), service.getMainCityCount());
    }

    @Test
    void myCirclesAndPublishListFollowWhiteListRanges() {
        long p = insert("insert into partner (name) values ('P')");
        Circle open = circle("open", p, true), in = circle("in", null, false), out = circle("out", null, false), none = circle("none", null, false);
        whiteList(in.getId(), "1000", "1999");
        whiteList(out.getId(), "2000", "2999");
        for (Circle c : List.of(open, in, out, none)) {
            service.joinCircle(c.getId(), "1500");
        }
        assertEquals(4, service.queryMyCircleCount("1500", null));
        assertEquals(1, service.queryMyCircleCount("1500", p));
        List<Circle> mine = service.queryMyCircles("1500", 0, 10, null);
        assertEquals(List.of(true, true, false, false), mine.stream().map(Circle::getIsOpenArticle).collect(Collectors.toList()));
        assertEquals(List.of(1L, 0L), List.of(mine.get(0).getUserCount(), mine.get(0).getArticleCount()));
        assertEquals(List.of(open.getId(), in.getId()), ids(service.getPublshCircleList("1500", null)));
        assertTrue(service.getOpenArticle(in.getId(), "1999"));
        assertFalse(service.getOpenArticle(in.getId(), "2000"));
        assertTrue(service.getOpenArticle(open.getId(), "1"));
        whiteListDao.delWhiteList(in.getId());
        assertEquals(List.of(), whiteListDao.getWhiteList(in.getId()));
        assertFalse(service.getOpenArticle(in.getId(), "1500"));
    }

    @Test
    void joinNumbersMembersShowsHiddenOnesAgainAndSendsTheEvent() {
        amqpAdmin.purgeQueue("iread.joinRealm", false);
        long c = circle("c", null, true).getId();
        service.joinCircle(c, "u1");
        service.joinCircle(c, "u2");
        assertEquals(List.of(1L, 2L), List.of(service.queryJoinedCircle(c, "u1").getContributionNo(), service.queryJoinedCircle(c, "u2").getContributionNo()));
        Event event = (Event) amqpTemplate.receiveAndConvert("iread.joinRealm", 5000);
        assertEquals(List.of("u1", c), List.of(event.getAttribute("username"), event.getAttribute("circle")));
        service.updateIsHide(c, "u1", true);
        service.joinCircle(c, "u1");
        assertFalse(service.queryJoinedCircle(c, "u1").isHide());
        assertEquals(2L, service.findCircleUserCount(c));
        assertEquals(1, service.quitCircle(c, "u1"));
        assertNull(service.queryJoinedCircle(c, "u1"));
        amqpAdmin.purgeQueue("iread.joinRealm", false);
    }

    @Test
    void batchJoinHidesTheUsersOtherCircles() {
        long c1 = circle("c1", null, true).getId(), c2 = circle("c2", null, true).getId(), c3 = circle("c3", null, true).getId();
        service.joinCircle(c1, "u");
        service.joinCircle(c2, "u");
        service.batchJoinCircle(new Long[] {c2, c3}, "u");
        assertTrue(service.queryJoinedCircle(c1, "u").isHide());
        assertEquals(List.of(c2, c3), ids(service.getUserCircleList("u")));
    }

    @Test
    void deleteCirclesWithTheirRowsAndToggleActivation() {
        long keep = circle("keep", null, true).getId();
        long c = circle("c", null, true, relation(0, keep)).getId();
        service.joinCircle(c, "u");
        jdbc.update("insert into circle_article (circle, article) values (?, 1)", c);
        jdbc.update("insert into circle_top (circle) values (?)", c);
        String[] ids = {String.valueOf(c)};
        assertEquals(1, service.inactiveCircles(ids));
        service.activeCircles(ids);
        assertTrue(service.selectByPrimaryKey(c).getActive());
        service.deleteCircles(ids);
        assertNull(service.selectByPrimaryKey(c));
        assertEquals(0, jdbc.queryForObject("select (select count(*) from joined_circle where circle = ?) + (select count(*) from circle_article where circle = ?)"
                + " + (select count(*) from circle_top where circle = ?) + (select count(*) from circle_relation where circle = ?)", Long.class, c, c, c, c));
        assertEquals(0, circleDao.deleteCircles(new String[0]));
    }

    @Test
    void membersAndContributions() {
        long c = circle("c", null, true).getId(), high = circle("high", null, true).getId();
        jdbc.update("insert into user (username) values ('u1')");
        service.joinCircle(c, "u1");
        service.joinCircle(c, "u2");
        service.joinCircle(high, "u1");
        jdbc.update("update joined_circle set rank = 3 where circle = ?", high);
        jdbc.update("update joined_circle set contribution = case user when 'u1' then 5 else 1 end where circle = ?", c);
        assertEquals(high, service.getCircleUserInfo(c, "u1").getJcList().get(0).getCircle());
        assertEquals(List.of("u1", "u2"), service.getJoinedCircleOrderByContribution(c).stream().map(JoinedCircle::getUser).collect(Collectors.toList()));
        assertEquals(5L, service.getUserContribution(c, "u1"));
        assertNull(service.getUserContribution(c, "u3"));
        service.addCircleContributionNo(c, 3L, 10L);
        assertEquals(List.of(1L, 12L), List.of(service.queryJoinedCircle(c, "u1").getContributionNo(), service.queryJoinedCircle(c, "u2").getContributionNo()));
        service.updateUserContributionNo(c, "u2", 4L);
        JoinedCircle jc = service.queryJoinedCircle(c, "u1");
        jc.setContributionNo(7L);
        service.updateContributionNo(jc);
        assertEquals(List.of(7L, 4L), List.of(service.queryJoinedCircle(c, "u1").getContributionNo(), service.queryJoinedCircle(c, "u2").getContributionNo()));
    }

    private BusinessRequest business(Long id, String tag, String managerName) {
        BusinessRequest r = new BusinessRequest();
        r.setBusinessId(id);
        r.setName("zqx-shop");
        r.setServiceTypeTag(tag);
        r.setManagerName(managerName);
        return r;
    }

    private ServiceTypeRequest serviceType(String name, Long... circles) {
        ServiceTypeRequest r = new ServiceTypeRequest();
        r.setName(name);
        r.setCircleIds(new ArrayList<>(List.of(circles)));
        service.addServiceType(r);
        r.setServiceTypeId(circleDao.getServiceTypeListByNames(List.of(name)).get(0).getId());
        return r;
    }

    @Test
    void businessesBindTheirTaggedServiceTypes() {
        serviceType("Food");
        long id = service.addBusiness(business(null, "Food，Bar", ""));
        assertEquals("Food，Bar", service.getServiceTypeTag(id));
        assertEquals(0, jdbc.queryForObject("select count(*) from user_business where business = ?", Long.class, id));
        long managed = service.addBusiness(business(null, null, "M"));
        assertEquals(1, jdbc.queryForObject("select count(*) from user_business where business = ?", Long.class, managed));
        service.modifyBusiness(business(id, "Bar，Cafe", null));
        assertEquals("Bar，Cafe", service.getServiceTypeTag(id));
        BusinessRequest list = business(null, null, null);
        assertEquals(List.of(2L, 2), List.of(service.getBusinessCount(list), service.getBusinessList(list).size()));
        service.modifyBusiness(business(id, "", null));
        assertEquals("", service.getServiceTypeTag(id));
        service.delBusiness(List.of(id, managed));
        assertNull(service.getBusiness(id));
    }

    @Test
    void serviceTypesKeepTheirOrderAndCircleBindings() {
        jdbc.update("delete from service_type");
        long c1 = circle("c1", null, true).getId(), c2 = circle("c2", null, true).getId(), c3 = circle("c3", null, true).getId();
        ServiceTypeRequest t1 = serviceType("T1", c1, c2), t2 = serviceType("T2", c2);
        serviceType("T3");
        assertEquals(List.of(1, 2), List.of(service.getServiceType(t1.getServiceTypeId()).getOrderIndex(), service.getServiceType(t2.getServiceTypeId()).getOrderIndex()));
        assertEquals(3, service.getServiceTypeListCount());
        service.upServiceType(List.of(t2.getServiceTypeId(), t2.getServiceTypeId()));
        assertEquals(List.of("T2", "T1", "T3"), service.getServiceTypeList(new ServiceTypeRequest()).stream().map(t -> t.getName()).collect(Collectors.toList()));
        service.downServiceType(List.of(t2.getServiceTypeId()));
        assertEquals(2, service.getServiceType(t2.getServiceTypeId()).getOrderIndex());
        service.addBusiness(business(null, "T1", null));
        service.addBusiness(business(null, "T1", null));
        BusinessRequest req = new BusinessRequest();
        req.setCircleId(c2);
        req.setBusinessCount(1);
        List<CircleServiceType> byCircle = service.getServiceTypeListByCircle(req);
        assertEquals(List.of(t1.getServiceTypeId(), 1, 2L), List.of(byCircle.get(0).getServiceType(), byCircle.get(0).getBstList().size(), byCircle.get(0).getTotalBusinessCount()));
        assertEquals(2, service.getServiceTypeListCountByCircle(c2));
        assertEquals(2, service.getBusinessServiceTypeList(t1.getServiceTypeId(), 0, 10).size());
        t1.setName("T1b");
        t1.setCircleIds(new ArrayList<>(List.of(c2, c3)));
        service.modifyServiceType(t1);
        assertEquals(List.of(c2, c3), service.getCircleServiceTypeList(t1.getServiceTypeId()).stream().map(CircleServiceType::getCircle).collect(Collectors.toList()));
        service.delServiceType(List.of(t1.getServiceTypeId()));
        assertNull(service.getServiceType(t1.getServiceTypeId()));
        assertEquals(List.of(0L, 0L), List.of(service.getBusinessServiceTypeListCount(t1.getServiceTypeId()), (long) service.getCircleServiceTypeList(t1.getServiceTypeId()).size()));
    }

    @Test
    void statementsNoServiceCallsYet() {
        Circle c = circle("c", null, true);
        c.setTitle(null);
        circleDao.updateByPrimaryKey(c);
        assertNull(circleDao.selectByPrimaryKey(c.getId()).getTitle());
        long t = serviceType("T").getServiceTypeId();
        circleDao.downServiceTypeByOrder(t, 9);
        assertEquals(9, circleDao.getServiceType(t).getOrderIndex());
    }
}
