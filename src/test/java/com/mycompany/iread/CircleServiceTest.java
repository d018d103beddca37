/*
 * Integration tests for the circle service run against the Spring context from
 * applicationContext.xml, each in a transaction that is rolled back. Every circle is created
 * through insertCircle with the fixed title zqx, so the key searches and counts see only the
 * circles made in that test. Partners, users, whitelists and links are seeded through JdbcTemplate
 * or the DAOs, then checked through service reads and raw counts. The join test drains the
 * iread.joinRealm queue before joining, so a leftover message can't satisfy its event check.
 */
package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.*;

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
    private CircleService cs;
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

    /**
     * Creates a zqx circle with an optional partner, an open-article flag and relations, and
     * returns the id that insertCircle writes back.
     */
    private long circle(Long partner, boolean open, CircleRelation... relations) {
        Circle c = new Circle();
        c.setTitle("zqx");
        c.setPartner(partner);
        c.setIsOpenArticle(open);
        c.setCircleRelationList(List.of(relations));
        cs.insertCircle(c);
        return c.getId();
    }

    /**
     * Judging by relationsNamedByType, type 0 relations carry a circle id and type 1 relations
     * carry a partner id.
     */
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
    void relationsNamedByType() {
        jdbc.update("insert into partner (id, name) values (-1, 'N'), (-2, 'S')");
        long a = circle(-1L, true), b = circle(null, true, relation(0, a), relation(1, -2));
        var rs = cs.queryCircle(b).getCircleRelationList();
        // A type 0 relation resolves both the related circle's title and that circle's partner
        // name. A type 1 relation resolves the partner name directly.
        assertEquals(List.of("zqx", "N", "S"), List.of(rs.get(0).getCircleName(), rs.get(0).getPartnerName(), rs.get(1).getPartnerName()));
        Circle edit = new Circle();
        edit.setId(b);
        edit.setRank(5);
        edit.setCircleRelationList(List.of(relation(1, -1)));
        // updateCircle with only id, rank and relations is expected to keep the title and replace
        // the relation list.
        cs.updateCircle(edit);
        var q = cs.queryCircle(b);
        assertEquals(List.of("zqx", 5, 1, "N"), List.of(q.getTitle(), q.getRank(), q.getCircleRelationList().size(), q.getCircleRelationList().get(0).getPartnerName()));
        // Unlike updateCircle, the DAO's primary-key update is expected to write edit's null title
        // over zqx.
        circleDao.updateByPrimaryKey(edit);
        assertNull(cs.selectByPrimaryKey(b).getTitle());
    }

    @Test
    void listAndDeleteCircles() {
        long a = circle(-5L, true, relation(1, 1)), b = circle(null, false);
        cs.joinCircle(a, "7");
        jdbc.update("insert into circle_article (circle, article) values (?, -9)", a);
        Circle.Example ex = new Circle.Example();
        ex.setKey("zqx");
        ex.setPartnerId(-5L);
        var full = cs.queryCirclesFullInfoByExample(ex).get(0);
        // Two zqx circles exist, and the paging arguments 1 and 10 return only b. Circle a has one
        // member and one linked article.
        assertEquals(List.of(2L, List.of(b), 1L, 1L, 1L), List.of(cs.queryCircleCount("zqx"), ids(cs.queryCircles("zqx", 1, 10)),
                cs.queryCirclesCountByExample(ex), full.getUserCount(), full.getArticleCount()));
        assertEquals(List.of(a, a), List.of(ids(cs.queryCirclesByArticle(-9)).get(0), ids(cs.findCirclesByPartner(-5L)).get(0)));
        cs.activeCircles(new String[] {"" + a});
        assertTrue(ids(cs.findActiveCircles()).contains(a) && !ids(cs.findActiveCircles()).contains(b));
        assertTrue(cs.queryAllCirclesWithUserCount().stream().anyMatch(c -> c.getId() == a && c.getUserCount() == 1));
        jdbc.update("insert into circle_top (circle) values (?)", a);
        cs.deleteCircles(new String[] {"" + a});
        assertNull(cs.selectByPrimaryKey(a));
        // Deleting the circle must also clear its rows in all four link tables.
        assertEquals(0, jdbc.queryForObject("select count(*) from (select circle from joined_circle union all select circle from circle_article"
                + " union all select circle from circle_top union all select circle from circle_relation) t where circle = ?", Long.class, a));
    }

    @Test
    void whiteListRanges() {
        long open = circle(-5L, true), in = circle(null, false), none = circle(null, false);
        WhiteList w = new WhiteList();
        w.setPartnerId(in);
        w.setBeginUser("1000");
        w.setEndUser("1999");
        whiteListDao.addWhiteList(List.of(w));
        for (long c : List.of(open, in, none)) {
            // The same user joins all three: an open circle, a closed circle with a whitelist
            // range and a closed circle without one.
            cs.joinCircle(c, "1500");
        }
        assertEquals(1L, cs.queryMyCircleCount("1500", -5L));
        // A closed circle whose whitelist range covers the user is reported as open.
        assertEquals(List.of(true, true, false), cs.queryMyCircles("1500", 0, 10, null).stream().map(Circle::getIsOpenArticle).toList());
        assertEquals(List.of(open, in), ids(cs.getPublshCircleList("1500", null)));
        // The range is inclusive at 1999 and excludes 2000.
        assertTrue(cs.getOpenArticle(in, "1999"));
        assertFalse(cs.getOpenArticle(in, "2000"));
        whiteListDao.delWhiteList(in);
        assertEquals(List.of(), whiteListDao.getWhiteList(in));
    }

    @Test
    void joinRejoinAndBatchJoin() {
        // Empties the queue so the receive below sees only the join made here.
        while (amqpTemplate.receive("iread.joinRealm") != null) {
        }
        long c = circle(null, true);
        cs.joinCircle(c, "u1");
        cs.joinCircle(c, "u2");
        // Contribution numbers follow join order, so u2 gets 2.
        assertEquals(2L, cs.queryJoinedCircle(c, "u2").getContributionNo());
        assertEquals(c, ((Event) amqpTemplate.receiveAndConvert("iread.joinRealm", 5000)).getAttribute("circle"));
        cs.updateIsHide(c, "u1", true);
        cs.joinCircle(c, "u1");
        // Rejoining a circle the user had hidden makes it visible again.
        assertFalse(cs.queryJoinedCircle(c, "u1").isHide());
        // Two members are counted, and quitting removes one row.
        assertEquals(List.of(2L, 1), List.of(cs.findCircleUserCount(c), cs.quitCircle(c, "u1")));
        assertNull(cs.queryJoinedCircle(c, "u1"));
        long other = circle(null, true), next = circle(null, true);
        cs.joinCircle(other, "u2");
        cs.batchJoinCircle(new Long[] {c, next}, "u2");
        // The user's list is expected to equal exactly the batch ids, so other, joined earlier, no
        // longer appears.
        assertEquals(List.of(c, next), ids(cs.getUserCircleList("u2")));
    }

    @Test
    void contributions() {
        long c = circle(null, true);
        jdbc.update("insert into user (username) values ('u1')");
        for (String u : List.of("u1", "u2", "u3")) {
            cs.joinCircle(c, u);
        }
        jdbc.update("update joined_circle set contribution = case user when 'u1' then 5 when 'u2' then 1 else 0 end");
        var info = cs.getCircleUserInfo(c, "u1");
        // Only u1 has a user row. The info lists the circle and u1's contribution of 5.
        assertEquals(List.of(c, 5L), List.of(info.getJcList().get(0).getCircle(), info.getMainContribution()));
        assertEquals(5L, cs.getUserContribution(c, "u1"));
        cs.addCircleContributionNo(c, 1L, 10L);
        cs.updateUserContributionNo(c, "u1", 4L);
        var jc = cs.queryJoinedCircle(c, "u3");
        jc.setContributionNo(7L);
        cs.updateContributionNo(jc);
        // Join order gives u2 number 2, and adding 10 past number 1 makes it 12. u1 and u3 are
        // then set to 4 and 7, and ordering by contribution 5, 1, 0 yields 4, 12, 7.
        assertEquals(List.of(4L, 12L, 7L), cs.getJoinedCircleOrderByContribution(c).stream().map(j -> j.getContributionNo()).toList());
    }

    private static BusinessRequest business(Long id, String tag, String managerName) {
        BusinessRequest r = new BusinessRequest();
        r.setBusinessId(id);
        r.setServiceTypeTag(tag);
        r.setManagerName(managerName);
        return r;
    }

    private long serviceType(String name, Long... circles) {
        ServiceTypeRequest r = new ServiceTypeRequest();
        r.setName(name);
        r.setCircleIds(List.of(circles));
        cs.addServiceType(r);
        // Reads the id back by name because addServiceType doesn't return one.
        return circleDao.getServiceTypeListByNames(List.of(name)).get(0).getId();
    }

    @Test
    void businesses() {
        serviceType("Food");
        long id = cs.addBusiness(business(null, "Food，Bar", "")), managed = cs.addBusiness(business(null, null, "M"));
        assertEquals("Food，Bar", cs.getServiceTypeTag(id));
        // queryForObject needs exactly one row, so a blank manager name must not create a
        // user_business link, while M does.
        assertEquals(managed, jdbc.queryForObject("select business from user_business", Long.class));
        cs.modifyBusiness(business(id, "Bar，Cafe", null));
        assertEquals("Bar，Cafe", cs.getServiceTypeTag(id));
        var all = new BusinessRequest();
        assertEquals(List.of(2L, 2), List.of(cs.getBusinessCount(all), cs.getBusinessList(all).size()));
        cs.modifyBusiness(business(id, "", null));
        // An empty tag is stored as empty, not kept from before.
        assertEquals("", cs.getServiceTypeTag(id));
        cs.delBusiness(List.of(id));
        assertNull(cs.getBusiness(id));
    }

    @Test
    void serviceTypes() {
        long c = circle(null, true), t1 = serviceType("T1", c, -3L), t2 = serviceType("T2", c);
        // Moving t2 up puts it ahead of t1 in the listing.
        cs.upServiceType(List.of(t2, t2));
        assertEquals(List.of("T2", "T1"), cs.getServiceTypeList(new ServiceTypeRequest()).stream().map(t -> t.getName()).toList());
        cs.addBusiness(business(null, "T1", null));
        cs.addBusiness(business(null, "T1", null));
        var req = new BusinessRequest();
        req.setCircleId(c);
        // businessCount caps each type's business sample at 1, while the total still counts both
        // T1 businesses.
        req.setBusinessCount(1);
        var second = cs.getServiceTypeListByCircle(req).get(1);
        assertEquals(List.of(t1, 1, 2L, 2L, 2), List.of(second.getServiceType(), second.getBstList().size(), second.getTotalBusinessCount(),
                cs.getServiceTypeListCountByCircle(c), cs.getBusinessServiceTypeList(t1, 0, 10).size()));
        cs.downServiceType(List.of(t2, t2));
        // After moving t2 down, its order index is 2 and t1's is 1.
        assertEquals(List.of(2, 1), List.of(cs.getServiceType(t2).getOrderIndex(), cs.getServiceType(t1).getOrderIndex()));
        circleDao.downServiceTypeByOrder(t1, 9);
        assertEquals(9, cs.getServiceType(t1).getOrderIndex());
        var modify = new ServiceTypeRequest();
        modify.setServiceTypeId(t1);
        modify.setCircleIds(new ArrayList<>(List.of(c, -4L)));
        cs.modifyServiceType(modify);
        // The circle list is replaced, dropping -3 and adding -4 in the given order.
        assertEquals(List.of(c, -4L), cs.getCircleServiceTypeList(t1).stream().map(b -> b.getCircle()).toList());
        cs.delServiceType(List.of(t1));
        // Deleting the type also clears its business and circle links.
        assertEquals(0, cs.getBusinessServiceTypeListCount(t1) + cs.getCircleServiceTypeList(t1).size());
    }
}
