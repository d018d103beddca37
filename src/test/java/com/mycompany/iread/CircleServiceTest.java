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
import com.mycompany.iread.entity.WhiteList;
import com.mycompany.iread.event.Event;
import com.mycompany.iread.service.CircleService;

import java.util.ArrayList;
import java.util.List;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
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
    private JdbcTemplate jdbc;

    @Autowired
    void setDataSource(DataSource dataSource) {
        jdbc = new JdbcTemplate(dataSource);
    }

    private long circle(Long partner, boolean open, CircleRelation... relations) {
        Circle c = new Circle();
        c.setTitle("zqx");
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

    private List<Long> contributionNos(long circle) {
        return service.getJoinedCircleOrderByContribution(circle).stream().map(j -> j.getContributionNo()).toList();
    }

    @Test
    void circleWithRelationsNamedByType() {
        jdbc.update("insert into partner (id, name) values (-1, 'North'), (-2, 'South')");
        long a = circle(-1L, true), b = circle(null, true, relation(0, a), relation(1, -2));
        List<CircleRelation> rs = service.queryCircle(b).getCircleRelationList();
        assertEquals(List.of("zqx", "North", "South"), List.of(rs.get(0).getCircleName(), rs.get(0).getPartnerName(), rs.get(1).getPartnerName()));
        Circle edit = new Circle();
        edit.setId(b);
        edit.setRank(5);
        edit.setCircleRelationList(List.of(relation(1, -1)));
        service.updateCircle(edit);
        Circle q = service.queryCircle(b);
        assertEquals(List.of("zqx", 5, 1, "North"), List.of(q.getTitle(), q.getRank(), q.getCircleRelationList().size(), q.getCircleRelationList().get(0).getPartnerName()));
        circleDao.updateByPrimaryKey(edit);
        assertNull(service.selectByPrimaryKey(b).getTitle());
    }

    @Test
    void listsCircles() {
        long a = circle(-5L, true), b = circle(null, false);
        service.joinCircle(a, "7");
        jdbc.update("insert into circle_article (circle, article) values (?, -9)", a);
        Circle.Example ex = new Circle.Example();
        ex.setKey("zqx");
        ex.setPartnerId(-5L);
        Circle full = service.queryCirclesFullInfoByExample(ex).get(0);
        assertEquals(List.of(2L, List.of(b), 1L, 1L, 1L), List.of(service.queryCircleCount("zqx"), ids(service.queryCircles("zqx", 1, 10)),
                service.queryCirclesCountByExample(ex), full.getUserCount(), full.getArticleCount()));
        assertEquals(List.of(a, a), List.of(ids(service.queryCirclesByArticle(-9)).get(0), ids(service.findCirclesByPartner(-5L)).get(0)));
        service.activeCircles(new String[] {String.valueOf(a)});
        assertTrue(ids(service.findActiveCircles()).contains(a) && !ids(service.findActiveCircles()).contains(b) && ids(service.queryAllCircles()).contains(b));
        assertTrue(service.queryAllCirclesWithUserCount().stream().anyMatch(c -> c.getId() == a && c.getUserCount() == 1));
    }

    private static WhiteList white(long circle, String begin, String end) {
        WhiteList w = new WhiteList();
        w.setPartnerId(circle);
        w.setBeginUser(begin);
        w.setEndUser(end);
        return w;
    }

    @Test
    void whiteListRangesOpenCircles() {
        long open = circle(-5L, true), in = circle(null, false), out = circle(null, false), none = circle(null, false);
        whiteListDao.addWhiteList(List.of(white(in, "1000", "1999"), white(out, "2000", "2999")));
        for (long c : List.of(open, in, out, none)) {
            service.joinCircle(c, "1500");
        }
        assertEquals(1L, service.queryMyCircleCount("1500", -5L));
        List<Circle> mine = service.queryMyCircles("1500", 0, 10, null);
        assertEquals(List.of(true, true, false, false), mine.stream().map(Circle::getIsOpenArticle).toList());
        assertEquals(List.of(open, in), ids(service.getPublshCircleList("1500", null)));
        assertTrue(service.getOpenArticle(in, "1999"));
        assertFalse(service.getOpenArticle(in, "2000"));
        whiteListDao.delWhiteList(in);
        assertEquals(List.of(), whiteListDao.getWhiteList(in));
    }

    @Test
    void joinNumbersRejoinsAndSendsEvent() {
        while (amqpTemplate.receive("iread.joinRealm") != null) {
        }
        long c = circle(null, true);
        service.joinCircle(c, "u1");
        service.joinCircle(c, "u2");
        assertEquals(List.of(1L, 2L), contributionNos(c));
        Event event = (Event) amqpTemplate.receiveAndConvert("iread.joinRealm", 5000);
        assertEquals(List.of("u1", c), List.of(event.getAttribute("username"), event.getAttribute("circle")));
        service.updateIsHide(c, "u1", true);
        service.joinCircle(c, "u1");
        assertFalse(service.queryJoinedCircle(c, "u1").isHide());
        assertEquals(List.of(2L, 1), List.of(service.findCircleUserCount(c), service.quitCircle(c, "u1")));
        assertNull(service.queryJoinedCircle(c, "u1"));
    }

    @Test
    void batchJoinHidesOtherCircles() {
        long c1 = circle(null, true), c2 = circle(null, true), c3 = circle(null, true);
        service.joinCircle(c1, "u");
        service.joinCircle(c2, "u");
        service.batchJoinCircle(new Long[] {c2, c3}, "u");
        assertEquals(List.of(c2, c3), ids(service.getUserCircleList("u")));
    }

    @Test
    void deleteCirclesWithTheirRows() {
        long c = circle(null, true, relation(1, 1));
        service.joinCircle(c, "u");
        jdbc.update("insert into circle_article (circle, article) values (?, 1)", c);
        jdbc.update("insert into circle_top (circle) values (?)", c);
        service.deleteCircles(new String[] {String.valueOf(c)});
        assertNull(service.selectByPrimaryKey(c));
        for (String table : List.of("joined_circle", "circle_article", "circle_top", "circle_relation")) {
            assertEquals(0, jdbc.queryForObject("select count(*) from " + table + " where circle = ?", Long.class, c));
        }
    }

    @Test
    void membersAndContributions() {
        long c = circle(null, true);
        jdbc.update("insert into user (username) values ('u1')");
        for (String u : List.of("u1", "u2", "u3")) {
            service.joinCircle(c, u);
        }
        jdbc.update("update joined_circle set contribution = case user when 'u1' then 5 when 'u2' then 1 else 0 end");
        assertEquals(c, service.getCircleUserInfo(c, "u1").getJcList().get(0).getCircle());
        assertEquals(5L, service.getUserContribution(c, "u1"));
        assertNull(service.getUserContribution(c, "u4"));
        service.addCircleContributionNo(c, 1L, 10L);
        service.updateUserContributionNo(c, "u1", 4L);
        var jc = service.queryJoinedCircle(c, "u3");
        jc.setContributionNo(7L);
        service.updateContributionNo(jc);
        assertEquals(List.of(4L, 12L, 7L), contributionNos(c));
    }

    private static BusinessRequest business(Long id, String tag, String managerName) {
        BusinessRequest r = new BusinessRequest();
        r.setBusinessId(id);
        r.setName("zqx");
        r.setServiceTypeTag(tag);
        r.setManagerName(managerName);
        return r;
    }

    private long serviceType(String name, Long... circles) {
        ServiceTypeRequest r = new ServiceTypeRequest();
        r.setName(name);
        r.setCircleIds(new ArrayList<>(List.of(circles)));
        service.addServiceType(r);
        return circleDao.getServiceTypeListByNames(List.of(name)).get(0).getId();
    }

    @Test
    void businessesDiffBindings() {
        serviceType("Food");
        long id = service.addBusiness(business(null, "Food，Bar", "")), managed = service.addBusiness(business(null, null, "M"));
        assertEquals("Food，Bar", service.getServiceTypeTag(id));
        assertEquals(List.of(managed), jdbc.queryForList("select business from user_business where business in (?, ?)", Long.class, id, managed));
        service.modifyBusiness(business(id, "Bar，Cafe", null));
        assertEquals("Bar，Cafe", service.getServiceTypeTag(id));
        assertEquals(List.of(2L, 2), List.of(service.getBusinessCount(business(null, null, null)), service.getBusinessList(business(null, null, null)).size()));
        service.modifyBusiness(business(id, "", null));
        assertEquals("", service.getServiceTypeTag(id));
        service.delBusiness(List.of(id));
        assertNull(service.getBusiness(id));
    }

    @Test
    void serviceTypesSwapAndDiffBindings() {
        jdbc.update("delete from service_type");
        long c = circle(null, true), t1 = serviceType("T1", c, -3L), t2 = serviceType("T2", c);
        serviceType("T3");
        service.upServiceType(List.of(t2, t2));
        assertEquals(List.of("T2", "T1", "T3"), service.getServiceTypeList(new ServiceTypeRequest()).stream().map(t -> t.getName()).toList());
        service.addBusiness(business(null, "T1", null));
        service.addBusiness(business(null, "T1", null));
        BusinessRequest req = new BusinessRequest();
        req.setCircleId(c);
        req.setBusinessCount(1);
        var second = service.getServiceTypeListByCircle(req).get(1);
        assertEquals(List.of(t1, 1, 2L, 2L, 3L, 2), List.of(second.getServiceType(), second.getBstList().size(), second.getTotalBusinessCount(),
                service.getServiceTypeListCountByCircle(c), service.getServiceTypeListCount(), service.getBusinessServiceTypeList(t1, 0, 10).size()));
        service.downServiceType(List.of(t2));
        assertEquals(2, service.getServiceType(t2).getOrderIndex());
        circleDao.downServiceTypeByOrder(t2, 9);
        assertEquals(9, service.getServiceType(t2).getOrderIndex());
        ServiceTypeRequest modify = new ServiceTypeRequest();
        modify.setServiceTypeId(t1);
        modify.setCircleIds(new ArrayList<>(List.of(c, -4L)));
        service.modifyServiceType(modify);
        assertEquals(List.of(c, -4L), service.getCircleServiceTypeList(t1).stream().map(b -> b.getCircle()).toList());
        service.delServiceType(List.of(t1));
        assertEquals(List.of(0L, 0), List.of(service.getBusinessServiceTypeListCount(t1), service.getCircleServiceTypeList(t1).size()));
    }
}
