/*
 * Declares the MyBatis mapper for payments: pay types per company, payment records with a status
 * keyed by order number, payment details, per-user article purchases and pay configuration.
 * Records are written through add methods and read back by order number or by username and
 * article.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.DPay;
import com.mycompany.iread.entity.DPayArticle;
import com.mycompany.iread.entity.DPayDetail;
import com.mycompany.iread.entity.DPayType;
import com.mycompany.iread.entity.PayConfig;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PayDao {

    List<DPayType> getPayTypeList(long companyId);

    void addDPay(DPay dPay);

    /**
     * The order is identified by its string order number, and the status is an int.
     */
    void updateDPayStatus(@Param("orderNumber") String orderNumber, @Param("status") int status);

    void addDetail(DPayDetail dPayDetail);

    DPayDetail findDetail(String orderNumber);

    /**
     * The article id is bound as "article". The result is null when the user has no row for that
     * article.
     */
    DPayArticle findDPayArticle(@Param("username") String username, @Param("article") long articleId);

    void addDPayArticle(DPayArticle dPayArticle);

    /**
     * The type and company are both int parameters.
     */
    PayConfig findPayConfig(@Param("type") int type, @Param("company")int company);
}
