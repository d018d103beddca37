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

    private long partner(String name) {
        jdbc.update("insert into partner (name) values (?)", name);
        return jdbc.queryForObject("select last_insert_id()", Long.class);
    }

    private long circle(String title, Long partner, boolean open, CircleRelation... relations) {
        Circle c = new Circle();
        c.setTitle(title);
        c.setPartner(partner);
        c.setIsOpenArticle(open);
        c.setCircleRelationList(List.of(relations));
        service.insertCircle(c);
        return c.getId();
    }

    private static CircleRelation relation(int type, long id) {
        CircleRelation r = new CircleRelation();
        r.setType(type);
        r.setRelationId(id);
        return r;
    }

    private static List<Long> ids(List<Circle> circles) {
        return circles.stream().map(Circle::getId).toList();
    }

    @Test
    void createEditAndQueryCircleNamesRelationsByType() {
        long north = partner("North"), south = partner("South");
        long a = circle("A", north, true), b = circle("B", null, true, relation(0, a), relation(1, south));
        List<CircleRelation> rs = service.queryCircle(b).getCircleRelationList();
        assertEquals(List.of("A", "North", "South"), List.of(rs.get(0).getCircleName(), rs.get(0).getPartnerName(), rs.get(1).getPartnerName()));
        Circle edit = new Circle();
        edit.setId(b);
        edit.setRank(5);
        edit.setCircleRelationList(List.of(relation(1, north)));
        service.updateCircle(edit);
        Circle q = service.queryCircle(b);
        assertEquals(List.of("B", 5, "North"), List.of(q.getTitle(), q.getRank(), q.getCircleRelationList().get(0).getPartnerName()));
        assertEquals(1, q.getCircleRelationList().size());
    }

    @Test
    void listsCircles() {
        long p = partner("P");
        long a = circle("zqx-a", p, true), b = circle("zqx-b", null, false);
        assertEquals(2, service.queryCircleCount("zqx"));
        assertEquals(List.of(b), ids(service.queryCircles("zqx", 1, 10)));
        service.joinCircle(a, "7");
        jdbc.update("insert into circle_article (circle, article) values (?, -9)", a);
        Circle.Example ex = new Circle.Example();
        ex.setKey("zqx");
        ex.setPartnerId(p);
        assertEquals(1, service.queryCirclesCountByExample(ex));
        Circle full = service.queryCirclesFullInfoByExample(ex).get(0), byEx = service.queryCirclesByExample(ex).get(0);
        assertEquals(List.of(1L, 1L, 1L, 1L), List.of(full.getUserCount(), full.getArticleCount(), byEx.getUserCount(), byEx.getArticleCount()));
        assertEquals(List.of(a), ids(service.queryCirclesByArticle(-9)));
        assertEquals(List.of(a), ids(service.findCirclesByPartner(p)));
        service.activeCircles(new String[] {String.valueOf(a)});
        assertTrue(ids(service.findActiveCircles()).contains(a) && !ids(service.findActiveCircles()).contains(b));
        assertTrue(ids(service.queryAllCircles()).containsAll(List.of(a, b)) && ids(service.findAllCircleForOpen()).containsAll(List.of(a, b)));
        assertEquals(1L, service.queryAllCirclesWithUserCount().stream().filter(c -> c.getId() == a).findFirst().get().getUserCount());
        jdbc.update("insert into user (username) values ('zqx')");
        assertEquals(jdbc.queryForObject("select count(*) from user", Long.class), service.getMainCityCount());
    }

    @Test
    void myCirclesAndPublishListFollowWhiteListRangesBothWays() {
        long p = partner("P");
        long open = circle("open", p, true), in = circle("in", null, false), out = circle("out", null, false), none = circle("none", null, false);
        List<WhiteList> wl = new ArrayList<>();
        for (long c : List.of(in, out)) {
            WhiteList w = new WhiteList();
            w.setPartnerId(c);
            w.setBeginUser(c == in ? "1000" : "2000");
            w.setEndUser(c == in ? "1999" : "2999");
            wl.add(w);
        }
        whiteListDao.addWhiteList(wl);
        for (long c : List.of(open, in, out, none)) {
            service.joinCircle(c, "1500");
        }
        assertEquals(List.of(4L, 1L), List.of(service.queryMyCircleCount("1500", null), service.queryMyCircleCount("1500", p)));
        List<Circle> mine = service.queryMyCircles("1500", 0, 10, null);
        assertEquals(List.of(true, true, false, false), mine.stream().map(Circle::getIsOpenArticle).toList());
        assertEquals(List.of(1L, 0L), List.of(mine.get(1).getUserCount(), mine.get(1).getArticleCount()));
        assertEquals(List.of(open, in), ids(service.getPublshCircleList("1500", null)));
        assertTrue(service.getOpenArticle(in, "1999"));
        assertFalse(service.getOpenArticle(in, "2000"));
        whiteListDao.delWhiteList(in);
        assertEquals(List.of(), whiteListDao.getWhiteList(in));
        assertEquals(1, whiteListDao.getWhiteList(out).size());
    }

    @Test
    void joinNumbersMembersShowsHiddenOnesAgainAndSendsTheEvent() {
        amqpAdmin.purgeQueue("iread.joinRealm", false);
        long c = circle("c", null, true);
        service.joinCircle(c, "u1");
        service.joinCircle(c, "u2");
        assertEquals(List.of(1L, 2L), List.of(service.queryJoinedCircle(c, "u1").getContributionNo(), service.queryJoinedCircle(c, "u2").getContributionNo()));
        Event event = (Event) amqpTemplate.receiveAndConvert("iread.joinRealm", 5000);
        assertEquals(List.of("u1", c), List.of(event.getAttribute("username"), event.getAttribute("circle")));
        amqpAdmin.purgeQueue("iread.joinRealm", false);
        service.updateIsHide(c, "u1", true);
        service.joinCircle(c, "u1");
        assertFalse(service.queryJoinedCircle(c, "u1").isHide());
        assertEquals(2L, service.findCircleUserCount(c));
        assertEquals(1, service.quitCircle(c, "u1"));
        assertNull(service.queryJoinedCircle(c, "u1"));
    }

    @Test
    void batchJoinHidesTheUsersOtherCircles() {
        long c1 = circle("c1", null, true), c2 = circle("c2", null, true), c3 = circle("c3", null, true);
        service.joinCircle(c1, "u");
        service.joinCircle(c2, "u");
        service.batchJoinCircle(new Long[] {c2, c3}, "u");
        assertTrue(service.queryJoinedCircle(c1, "u").isHide());
        assertEquals(List.of(c2, c3), ids(service.getUserCircleList("u")));
    }

    @Test
    void deleteCirclesWithTheirRowsAndToggleActivation() {
        long c = circle("c", null, true, relation(1, 1));
        service.joinCircle(c, "u");
        jdbc.update("insert into circle_article (circle, article) values (?, 1)", c);
        jdbc.update("insert into circle_top (circle) values (?)", c);
        String[] ids = {String.valueOf(c)};
        service.activeCircles(ids);
        assertEquals(1, service.inactiveCircles(ids));
        assertFalse(service.selectByPrimaryKey(c).getActive());
        service.deleteCircles(ids);
        assertNull(service.selectByPrimaryKey(c));
        assertEquals(0, jdbc.queryForObject("select (select count(*) from joined_circle where circle = ?) + (select count(*) from circle_article where circle = ?)"
                + " + (select count(*) from circle_top where circle = ?) + (select count(*) from circle_relation where circle = ?)", Long.class, c, c, c, c));
    }

    @Test
    void membersAndContributions() {
        long c = circle("c", null, true), high = circle("high", null, true);
        jdbc.update("insert into user (username) values ('u1')");
        for (String u : List.of("u1", "u2", "u3")) {
            service.joinCircle(c, u);
        }
        service.joinCircle(high, "u1");
        jdbc.update("update joined_circle set rank = 3 where circle = ?", high);
        jdbc.update("update joined_circle set contribution = case user when 'u1' then 5 when 'u2' then 1 else 0 end where circle = ?", c);
        assertEquals(List.of("u1", high), List.of(service.getCircleUserInfo(c, "u1").getUsername(), service.getCircleUserInfo(c, "u1").getJcList().get(0).getCircle()));
        assertEquals(List.of("u1", "u2", "u3"), service.getJoinedCircleOrderByContribution(c).stream().map(JoinedCircle::getUser).toList());
        assertEquals(5L, service.getUserContribution(c, "u1"));
        assertNull(service.getUserContribution(c, "u4"));
        service.addCircleContributionNo(c, 1L, 10L);
        service.updateUserContributionNo(c, "u1", 4L);
        JoinedCircle jc = service.queryJoinedCircle(c, "u3");
        jc.setContributionNo(7L);
        service.updateContributionNo(jc);
        assertEquals(List.of(4L, 12L, 7L), service.getJoinedCircleOrderByContribution(c).stream().map(JoinedCircle::getContributionNo).toList());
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
    void businessesDiffTheirServiceTypeBindings() {
        serviceType("Food");
        long id = service.addBusiness(business(null, "Food，Bar", ""));
        long managed = service.addBusiness(business(null, null, "M"));
        assertEquals("Food，Bar", service.getServiceTypeTag(id));
        assertEquals(List.of(managed), jdbc.queryForList("select business from user_business where business in (?, ?)", Long.class, id, managed));
        service.modifyBusiness(business(id, "Bar，Cafe", null));
        assertEquals("Bar，Cafe", service.getServiceTypeTag(id));
        BusinessRequest list = business(null, null, null);
        assertEquals(List.of(2L, 2), List.of(service.getBusinessCount(list), service.getBusinessList(list).size()));
        service.modifyBusiness(business(id, "", null));
        assertEquals("", service.getServiceTypeTag(id));
        service.delBusiness(List.of(id));
        assertNull(service.getBusiness(id));
    }

    @Test
    void serviceTypesOrderSwapAndCircleBindings() {
        jdbc.update("delete from service_type");
        long c1 = circle("c1", null, true), c2 = circle("c2", null, true), c3 = circle("c3", null, true);
        ServiceTypeRequest t1 = serviceType("T1", c1, c2), t2 = serviceType("T2", c2);
        long id1 = t1.getServiceTypeId(), id2 = t2.getServiceTypeId();
        serviceType("T3");
        assertEquals(List.of(1, 2), List.of(service.getServiceType(id1).getOrderIndex(), service.getServiceType(id2).getOrderIndex()));
        service.upServiceType(List.of(id2, id2));
        assertEquals(List.of("T2", "T1", "T3"), service.getServiceTypeList(new ServiceTypeRequest()).stream().map(t -> t.getName()).toList());
        assertEquals(3, service.getServiceTypeListCount());
        service.downServiceType(List.of(id2));
        assertEquals(2, service.getServiceType(id2).getOrderIndex());
        service.addBusiness(business(null, "T1", null));
        service.addBusiness(business(null, "T1", null));
        BusinessRequest req = new BusinessRequest();
        req.setCircleId(c2);
        req.setBusinessCount(1);
        CircleServiceType first = service.getServiceTypeListByCircle(req).get(0);
        assertEquals(List.of(id1, 1, 2L), List.of(first.getServiceType(), first.getBstList().size(), first.getTotalBusinessCount()));
        assertEquals(2, service.getServiceTypeListCountByCircle(c2));
        assertEquals(2, service.getBusinessServiceTypeList(id1, 0, 10).size());
        t1.setCircleIds(new ArrayList<>(List.of(c2, c3)));
        service.modifyServiceType(t1);
        assertEquals(List.of(c2, c3), service.getCircleServiceTypeList(id1).stream().map(CircleServiceType::getCircle).toList());
        service.delServiceType(List.of(id1));
        assertNull(service.getServiceType(id1));
        assertEquals(List.of(0L, 0), List.of(service.getBusinessServiceTypeListCount(id1), service.getCircleServiceTypeList(id1).size()));
    }

    @Test
    void statementsNoServiceCallsYet() {
        long c = circle("c", null, true);
        Circle blank = new Circle();
        blank.setId(c);
        circleDao.updateByPrimaryKey(blank);
        assertNull(circleDao.selectByPrimaryKey(c).getTitle());
        long t = serviceType("T").getServiceTypeId();
        circleDao.downServiceTypeByOrder(t, 9);
        assertEquals(9, circleDao.getServiceType(t).getOrderIndex());
    }
}
