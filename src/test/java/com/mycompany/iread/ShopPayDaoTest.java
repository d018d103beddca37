package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.*;

import com.mycompany.iread.bean.SearchRequest;
import com.mycompany.iread.bean.ShopRequest;
import com.mycompany.iread.bean.SpActivityRequest;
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

    @Autowired
    private ShopDao shop;
    @Autowired
    private PayDao pay;
    @Autowired
    private MediaDao media;
    @Autowired
    private SpActivityDao activity;
    @Autowired
    private SpSplashDao splash;
    @Autowired
    private DataSource dataSource;

    private ShopRequest page() {
        ShopRequest r = new ShopRequest();
        r.setOffset(0);
        r.setRows(1);
        return r;
    }

    @Test
    void goodsTypesArePagedCountedModifiedAndDeleted() {
        GoodsType t = new GoodsType();
        t.setName("books");
        t.setStatus(1);
        shop.addGoodsType(t);
        shop.addGoodsType(t);
        ShopRequest r = page();
        r.setStatus(1);
        List<GoodsType> list = shop.getGoodsTypeList(r);
        assertEquals(1, list.size());
        assertEquals(2, shop.getGoodsTypeCount(r));
        Long id = list.get(0).getId();
        r.setTypeId(id);
        r.setName("toys");
        shop.modifyGoodsType(r);
        assertEquals("toys", shop.getGoodsType(id).getName());
        shop.delGoodsType(new Long[0], "admin", new Date(), 0);
        shop.delGoodsType(new Long[] {id}, "admin", new Date(), 0);
        assertEquals(1, shop.getGoodsTypeCount(r));
        t = shop.getGoodsType(id);
        assertEquals(0, t.getStatus());
        assertEquals("admin", t.getUpdateBy());
        assertNotNull(t.getUpdateTime());
        shop.delGoodsTypeById(id);
        assertNull(shop.getGoodsType(id));
    }

    @Test
    void goodsCarryPriceScoreAndAttributes() {
        Goods g = new Goods();
        g.setTypeId(-5L);
        g.setName("pen");
        g.setPrice(new BigDecimal("9.50"));
        g.setScore(7L);
        assertEquals(1L, shop.addGoods(g));
        Long id = g.getId();
        ShopRequest r = page();
        r.setTypeId(-5L);
        assertEquals("pen", shop.getGoodsList(r).get(0).getName());
        assertEquals(1, shop.getGoodsCount(r));
        assertEquals("pen", shop.getGoods(id).getName());
        assertEquals(0, new BigDecimal("9.5").compareTo(shop.getGoodsPrice(id)));
        assertEquals(7L, shop.getGoodsScore(List.of(id)).get(0).getScore());
        assertTrue(shop.getGoodsScore(List.of()).isEmpty());
        new JdbcTemplate(dataSource).update("insert into goods_attribute (goods_id, name) values (?, 'red'), (?, 'blue')", id, id);
        List<GoodsAttribute> attrs = shop.getGoodsAttributeList(id);
        assertEquals(2, attrs.size());
        assertEquals(1, shop.getGoodsAttributeByAttribute(List.of(attrs.get(0).getId()), id).size());
        assertTrue(shop.getGoodsAttributeByAttribute(List.of(), id).isEmpty());
    }

    @Test
    void cartSumsNumberAndAmountAndEmpties() {
        Cart c = new Cart();
        c.setUsername("cu");
        c.setGoodsId(1L);
        c.setNum(2);
        c.setPrice(new BigDecimal("3"));
        shop.addCart(c);
        c.setNum(1);
        c.setPrice(new BigDecimal("5"));
        shop.addCart(c);
        assertEquals(3, shop.getCartGoodsNum("cu"));
        List<Cart> cart = shop.getCart("cu");
        shop.updateCarGoodsNum(cart.get(0).getId(), 4);
        Map<String, Object> m = shop.getNumAndAmount("cu");
        assertEquals(5, ((Number) m.get("num")).intValue());
        assertEquals(0, new BigDecimal("17").compareTo((BigDecimal) m.get("amount")));
        shop.delCarGoods(cart.get(1).getId());
        assertEquals(1, shop.getCart("cu").size());
        shop.delCar("cu");
        assertTrue(shop.getCart("cu").isEmpty());
        assertNull(shop.getCartGoodsNum("cu"));
        assertEquals(0, ((Number) shop.getNumAndAmount("cu").get("num")).intValue());
    }

    @Test
    void ordersAreSavedListedAndUpdatedByNumber() {
        for (String sn : new String[] {"A1", "A2"}) {
            Order o = new Order();
            o.setOrderSn(sn);
            o.setUsername("ou");
            o.setStatus(0);
            shop.saveOrder(o);
            OrderItem i = new OrderItem();
            i.setOrderSn(sn);
            shop.saveOrderItem(List.of(i, i));
        }
        ShopRequest r = page();
        r.setUsername("ou");
        assertEquals(1, shop.getOrderList(r).size());
        assertEquals(2, shop.getOrderCount(r));
        assertEquals(4, shop.getOrderItemList(List.of("A1", "A2")).size());
        assertTrue(shop.getOrderItemList(List.of()).isEmpty());
        shop.updateOrderStatus("A1", 2);
        r.setStatus(2);
        assertEquals("A1", shop.getOrderList(r).get(0).getOrderSn());
        assertEquals(1, shop.getOrderCount(r));
    }
}
