/*
 * Declares the MyBatis mapper for the shop: goods types and goods with paged lists and counts,
 * goods attributes, a per-user cart, orders and order items. List and count methods share a
 * ShopRequest, and the cart methods are keyed by username or cart id. Orders are saved as one
 * Order and then a batch of OrderItem rows in a separate call.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.bean.ShopRequest;
import com.mycompany.iread.entity.Cart;
import com.mycompany.iread.entity.Goods;
import com.mycompany.iread.entity.GoodsAttribute;
import com.mycompany.iread.entity.GoodsType;
import com.mycompany.iread.entity.Order;
import com.mycompany.iread.entity.OrderItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ShopDao {

    List<GoodsType> getGoodsTypeList(ShopRequest request);

    long getGoodsTypeCount(ShopRequest request);

    GoodsType getGoodsType(Long typeId);

    List<Goods> getGoodsList(ShopRequest request);

    long getGoodsCount(ShopRequest request);

    Goods getGoods(Long goodsId);

    List<GoodsAttribute> getGoodsAttributeList(Long goodsId);

    List<Cart> getCart(String username);

    /**
     * Returns a BigDecimal price, and null when the goods id matches nothing.
     */
    BigDecimal getGoodsPrice(Long goodsId);

    void addCart(Cart cart);

    /**
     * The Integer result may be null when the cart has no rows.
     */
    Integer getCartGoodsNum(String userName);

    List<GoodsAttribute> getGoodsAttributeByAttribute(@Param("list") List<Long> attributeIdList,@Param("goodsId") Long goodsId);

    void delCarGoods(Long id);

    /**
     * MyBatis returns one row as a map keyed by the statement's column labels, so callers must use
     * those exact labels.
     */
    Map<String,Object> getNumAndAmount(String username);

    /**
     * The cart row is bound as "cartId", and the new quantity as "num".
     */
    void updateCarGoodsNum(@Param("cartId") Long id, @Param("num") Integer num);

    void delCar(String userName);

    void saveOrder(Order order);

    /**
     * The items are the only unannotated argument, so they are bound under MyBatis's default
     * "list".
     */
    void saveOrderItem(List<OrderItem> orderItems);

    List<Order> getOrderList(ShopRequest request);

    /**
     * The order ids are passed as strings.
     */
    List<OrderItem> getOrderItemList(List<String> idList);

    long getOrderCount(ShopRequest request);

    List<Goods> getGoodsScore(List<Long> idList);

    void updateOrderStatus(@Param("orderSn") String orderSn,@Param("status")  Integer status);

    void addGoodsType(GoodsType goodsType);

    /**
     * The id array is bound as "list", and the same call also passes the updater, the update time
     * and a status.
     */
    void delGoodsType(@Param("list") Long[] idList,@Param("updateBy") String userName,@Param("updateTime") Date date,@Param("status") int status);

    void delGoodsTypeById(Long id);

    void modifyGoodsType(ShopRequest request);

    /**
     * If this statement is an insert, MyBatis returns the affected-row count as the Long, not a
     * generated key.
     */
    Long addGoods(Goods goods);
}
