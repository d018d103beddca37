package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.*;

import com.mycompany.iread.bean.*;
import com.mycompany.iread.dao.*;
import com.mycompany.iread.entity.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class ShopPayDaoTest {

    @Autowired ShopDao shop;
    @Autowired PayDao pay;
    @Autowired MediaDao media;
    @Autowired SpActivityDao activity;
    @Autowired SpSplashDao splash;
    @Autowired DataSource ds;

    private ShopRequest page(Integer status) {
        ShopRequest r = new ShopRequest();
        r.setOffset(0); r.setRows(1); r.setStatus(status);
        return r;
    }

    @Test
    void goodsTypes() {
        GoodsType t = new GoodsType();
        t.setStatus(1);
        shop.addGoodsType(t);
        shop.addGoodsType(t);
        ShopRequest r = page(1);
        List<GoodsType> list = shop.getGoodsTypeList(r);
        assertEquals(1, list.size());
        assertEquals(2, shop.getGoodsTypeCount(r));
        Long id = list.get(0).getId();
        r.setTypeId(id); r.setName("toys");
        shop.modifyGoodsType(r);
        assertEquals("toys", shop.getGoodsType(id).getName());
        shop.delGoodsType(new Long[0], "x", new Date(), 0);
        shop.delGoodsType(new Long[] {id}, "admin", new Date(), 0);
        assertEquals(1, shop.getGoodsTypeCount(r));
        assertEquals("admin", shop.getGoodsType(id).getUpdateBy());
        shop.delGoodsTypeById(id);
        assertNull(shop.getGoodsType(id));
    }

    @Test
    void goods() {
        Goods g = new Goods();
        g.setTypeId(-5L); g.setStatus(1); g.setPrice(BigDecimal.TEN); g.setScore(7L);
        assertEquals(1L, shop.addGoods(g));
        Long id = g.getId();
        ShopRequest r = page(1);
        r.setTypeId(-5L);
        assertEquals(id, shop.getGoodsList(r).get(0).getId());
        assertEquals(1, shop.getGoodsCount(r));
        assertEquals(7L, shop.getGoods(id).getScore());
        assertEquals(0, BigDecimal.TEN.compareTo(shop.getGoodsPrice(id)));
        assertEquals(7L, shop.getGoodsScore(List.of(id)).get(0).getScore());
        assertTrue(shop.getGoodsScore(List.of()).isEmpty());
        new JdbcTemplate(ds).update("insert into goods_attribute (goods_id) values (?), (?)", id, id);
        List<GoodsAttribute> a = shop.getGoodsAttributeList(id);
        assertEquals(2, a.size());
        assertEquals(1, shop.getGoodsAttributeByAttribute(List.of(a.get(0).getId()), id).size());
        assertTrue(shop.getGoodsAttributeByAttribute(List.of(), id).isEmpty());
    }

    @Test
    void cart() {
        Cart c = new Cart();
        c.setUsername("cu"); c.setGoodsId(1L); c.setNum(2); c.setPrice(new BigDecimal("3"));
        shop.addCart(c);
        c.setNum(1);
        shop.addCart(c);
        assertEquals(3, shop.getCartGoodsNum("cu"));
        List<Cart> cart = shop.getCart("cu");
        shop.updateCarGoodsNum(cart.get(0).getId(), 4);
        Map<String, Object> m = shop.getNumAndAmount("cu");
        assertEquals(5, ((Number) m.get("num")).intValue());
        assertEquals(15, ((Number) m.get("amount")).intValue());
        shop.delCarGoods(cart.get(1).getId());
        assertEquals(1, shop.getCart("cu").size());
        shop.delCar("cu");
        assertNull(shop.getCartGoodsNum("cu"));
        assertEquals(0, ((Number) shop.getNumAndAmount("cu").get("amount")).intValue());
    }

    @Test
    void orders() {
        for (String sn : new String[] {"A1", "A2"}) {
            Order o = new Order();
            o.setOrderSn(sn); o.setUsername("ou");
            shop.saveOrder(o);
            OrderItem i = new OrderItem();
            i.setOrderSn(sn);
            shop.saveOrderItem(List.of(i, i));
        }
        shop.updateOrderStatus("A1", 2);
        ShopRequest r = page(null);
        r.setUsername("ou");
        assertEquals(1, shop.getOrderList(r).size());
        assertEquals(2, shop.getOrderCount(r));
        r.setStatus(2);
        assertEquals("A1", shop.getOrderList(r).get(0).getOrderSn());
        assertEquals(1, shop.getOrderCount(r));
        assertEquals(4, shop.getOrderItemList(List.of("A1", "A2")).size());
        assertTrue(shop.getOrderItemList(List.of()).isEmpty());
    }

    @Test
    void pay() {
        JdbcTemplate jdbc = new JdbcTemplate(ds);
        jdbc.update("insert into d_pay_type (company_id) values (-7)");
        jdbc.update("insert into pay_config (type, company_id) values (1, -7)");
        assertEquals(1, pay.getPayTypeList(-7).size());
        assertNotNull(pay.findPayConfig(1, -7));
        DPay p = new DPay();
        p.setOrderNumber("P1");
        pay.addDPay(p);
        pay.updateDPayStatus("P1", 1);
        assertEquals(1, jdbc.queryForObject("select status from d_pay", Integer.class));
        DPayDetail d = new DPayDetail();
        d.setOrderNumber("P1");
        pay.addDetail(d);
        assertNotNull(pay.findDetail("P1"));
        assertNull(pay.findDetail("P2"));
        DPayArticle a = new DPayArticle();
        a.setUsername("pu"); a.setArticleId(9L);
        assertNull(pay.findDPayArticle("pu", 9));
        pay.addDPayArticle(a);
        assertNotNull(pay.findDPayArticle("pu", 9));
    }

    @Test
    void media() {
        for (String t : new String[] {"Sea", "Sky"}) {
            Media m = new Media();
            m.setTitle(t); m.setPartnerId(-3L);
            media.addMedia(m);
        }
        Media.Search s = new Media.Search();
        s.setPartnerId(-3L); s.setOffset(0); s.setRows(1);
        assertEquals(1, media.findMedias(s).size());
        assertEquals(2, media.findMediasCount(s));
        s.setTitle("ky");
        assertEquals("Sky", media.findMedias(s).get(0).getTitle());
        assertEquals(1, media.findMediasCount(s));
        SearchRequest r = new SearchRequest();
        r.setOffset(0); r.setRows(9);
        assertEquals(2, media.searchMediaList(r).size());
        assertNull(media.queryMediaByTitle("Sun", -3L));
        media.delMedias(new String[0]);
        media.delMedias(new String[] {media.queryMediaByTitle("Sea", -3L).getId().toString()});
        assertEquals(1, media.searchMediaList(r).size());
    }

    @Test
    void activitiesAndSplashes() {
        new JdbcTemplate(ds).update("insert into sp_activity (partner_id) values (-4), (-4), (-6)");
        SpActivityRequest r = new SpActivityRequest();
        r.setPartnerId(-4L); r.setOffset(0); r.setRows(1);
        assertEquals(1, activity.findSpActivitys(r).size());
        assertEquals(2, activity.findSpActivityCount(r));
        SpSplash s = new SpSplash();
        s.setPartnerId(-4L);
        splash.addSplashImage(s);
        splash.delSpSplash(splash.findSpSplashList(-4).get(0).getId());
        assertTrue(splash.findSpSplashList(-4).isEmpty());
    }
}
