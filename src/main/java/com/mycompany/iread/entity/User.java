/*
 * Lombok user record with a nested search filter. Beyond login and contact details, it carries
 * BigDecimal coin and voucher balances, rank and contribution figures, and the user's circle
 * memberships.
 */
package com.mycompany.iread.entity;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

@Data
public class User {

    /**
     * Filters and paging of the example queries.
     */
    @Data
    public static class Example {
        private String username;
        private Long partnerId;
        /**
         * offset is a primitive long that defaults to 0, while rows stays null until set.
         */
        private long offset;
        private Integer rows;
    }

    private Long id;
    private String username;
    private String password;
    private String email;
    private String phone;
    private String threeName;
    private Long partner;
    private String mobileContacts;
    private String channelId;
    private String userId;
    private BigDecimal coins;
    private BigDecimal vouchers;
    private Integer award;
    private Integer readCoinCount;
    private Integer rank;
    private Long mainContribution;
    private Long contributionNo;
    private Integer flagCount;
    private List<JoinedCircle> jcList;
}
