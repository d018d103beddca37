/*
 * DAO integration tests for the shop, pay, media, activity and splash mappers run against the
 * Spring context, each in a rolled-back transaction. The class-level @Sql seeds rows before every
 * test method: a pay type and pay config for company -7, two attributes for goods -5, and
 * activities for partners -4 and -6. The tests then look those rows up.
 */
package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.*;

import com.mycompany.iread.bean.*;
import com.mycompany.iread.dao.*;
import com.mycompany.iread.entity.*;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.jdbc.Sql;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
@Sql(statements = {"insert into d_pay_type (company_id) values (-7)", "insert into pay_config (type, company_id) values (1, -7)",
    "insert into goods_attribute (goods_id) values (-5), (-5)", "insert into sp_activity (partner_id) values (-4), (-6)"})
class ShopPayDaoTest {

    @Autowired ShopDao shop;
    @Autowired PayDao pay;
    @Autowired MediaDao media;

    @Test
    void goodsTypes() {
        shop.addGoodsType(new GoodsType());
        var r = new ShopRequest();
        Long id = shop.getGoodsTypeList(r).get(0).getId();
        r.setTypeId(id); r.setName("toys"); shop.modifyGoodsType(r);
        // An empty id array changes nothing. The second call marks the type with status 2 but
        // keeps the row, which the status-2 count and the name lookup then find.
        shop.delGoodsType(new Long[0], "x", null, 1);
        shop.delGoodsType(new Long[] {id}, "x", null, 2);
        r.setStatus(2);
        assertEquals(1, shop.getGoodsTypeCount(r));
        assertEquals("toys", shop.getGoodsType(id).getName());
        shop.delGoodsTypeById(id);
        assertNull(shop.getGoodsType(id));
    }

    @Test
    void goods() {
        var g = new Goods();
        g.setTypeId(-5L); g.setStatus(1); g.setPrice(new BigDecimal("9.50")); shop.addGoods(g);
        var r = new ShopRequest();
        r.setTypeId(-5L); r.setStatus(1);
        assertEquals(List.of(g), shop.getGoodsList(r));
        assertEquals(1, shop.getGoodsCount(r));
        assertEquals(shop.getGoods(g.getId()).getPrice(), shop.getGoodsPrice(g.getId()));
        assertEquals(List.of(g), shop.getGoodsScore(List.of(g.getId())));
        var a = shop.getGoodsAttributeList(-5L);
        // a.get(1) takes the second of the two seeded attributes, and filtering by its id returns
        // just that one.
        assertEquals(1, shop.getGoodsAttributeByAttribute(List.of(a.get(1).getId()), -5L).size());
    }

    @Test
    void cart() {
        var c = new Cart();
        c.setUsername("cu"); c.setNum(2); c.setPrice(BigDecimal.TEN);
        shop.addCart(c); shop.addCart(c);
        var cart = shop.getCart("cu");
        shop.updateCarGoodsNum(cart.get(0).getId(), 1);
        shop.delCarGoods(cart.get(1).getId()); shop.addCart(c);
        // Quantity 1 on the first row plus 2 on the re-added row gives 3.
        assertEquals(3, shop.getCartGoodsNum("cu"));
        // Three items at 10 each give an amount of 30.00 at scale 2.
        assertEquals("30.00", shop.getNumAndAmount("cu").get("amount").toString());
        shop.delCar("cu");
        // With no cart rows left, the count comes back null rather than 0.
        assertNull(shop.getCartGoodsNum("cu"));
    }

    @Test
    void orders() {
        var o = new Order();
        o.setOrderSn("A1"); o.setUsername("ou"); shop.saveOrder(o);
        var i = new OrderItem();
        i.setOrderSn("A1"); shop.saveOrderItem(List.of(i, i));
        shop.updateOrderStatus("A1", 2);
        var r = new ShopRequest();
        r.setUsername("ou"); r.setStatus(2);
        assertEquals(1, shop.getOrderList(r).size());
        assertEquals(1, shop.getOrderCount(r));
        // The same item object saved twice produces two rows.
        assertEquals(2, shop.getOrderItemList(List.of("A1")).size());
        // An empty list of order numbers returns an empty result.
        assertTrue(shop.getOrderItemList(List.of()).isEmpty());
    }

    @Test
    void pay() {
        assertEquals(1, pay.getPayTypeList(-7).size());
        assertNotNull(pay.findPayConfig(1, -7));
        var p = new DPay();
        p.setOrderNumber("P1"); pay.addDPay(p); pay.updateDPayStatus("P1", 1);
        var d = new DPayDetail();
        d.setOrderNumber("P1"); pay.addDetail(d);
        assertNotNull(pay.findDetail("P1"));
        var a = new DPayArticle();
        a.setUsername("pu"); a.setArticleId(9L);
        pay.addDPayArticle(a);
        assertNotNull(pay.findDPayArticle("pu", 9));
    }

    @Test
    void media() {
        var m = new Media();
        m.setTitle("Sky"); m.setPartnerId(-3L); media.addMedia(m);
        var s = new Media.Search();
        s.setPartnerId(-3L); s.setTitle("ky");
        // The title filter matches a fragment, so ky finds Sky.
        assertEquals(1, media.findMediasCount(s));
        var r = new SearchRequest();
        r.setOffset(0); r.setRows(9);
        // searchMediaList with only paging set equals the partner search, so Sky is expected to be
        // the only media visible here.
        assertEquals(media.findMedias(s), media.searchMediaList(r));
        media.delMedias(new String[] {media.queryMediaByTitle("Sky", -3L).getId() + ""});
        assertTrue(media.searchMediaList(r).isEmpty());
    }

    // Spring's JUnit extension injects the two DAOs as method parameters.
    @Test
    void activitiesAndSplashes(@Autowired SpActivityDao activity, @Autowired SpSplashDao splash) {
        var r = new SpActivityRequest();
        r.setPartnerId(-4L);
        // Only the activity seeded for partner -4 matches, not the one for -6.
        assertEquals(1, activity.findSpActivitys(r).size());
        assertEquals(1, activity.findSpActivityCount(r));
        var s = new SpSplash();
        s.setPartnerId(-4L); splash.addSplashImage(s);
        splash.delSpSplash(splash.findSpSplashList(-4).get(0).getId());
        assertTrue(splash.findSpSplashList(-4).isEmpty());
    }
}
