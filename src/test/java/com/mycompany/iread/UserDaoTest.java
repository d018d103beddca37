/*
 * Integration tests that run UserDao and BaiduyunDao against the database wired up in
 * applicationContext.xml. Each test builds its own rows, either through the user helper or as raw
 * SQL through sql. It then checks what the DAO methods return, count or change. Spring's test
 * support rolls back the class-level transaction after each test by default, so fixed ids such as
 * 901 and names such as "ua" can be reused from test to test.
 */
package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mycompany.iread.dao.BaiduyunDao;
import com.mycompany.iread.dao.UserDao;
import com.mycompany.iread.entity.CompanyCard;
import com.mycompany.iread.entity.LoginLog;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.UserBaiduyun;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.transaction.annotation.Transactional;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
@Transactional
class UserDaoTest {

    @Autowired
    private UserDao userDao;
    @Autowired
    private BaiduyunDao baiduyunDao;
    @Autowired
    private DataSource dataSource;

    /**
     * Inserts a user with password "pw" and email name@x, then returns the same object. Later
     * asserts on getId() expect the insert to have filled in its key.
     */
    private User user(String name, Long partner) {
        User u = new User();
        u.setUsername(name);
        u.setPassword("pw");
        u.setEmail(name + "@x");
        u.setPartner(partner);
        userDao.insertSelective(u);
        return u;
    }

    /**
     * Runs one statement through a new JdbcTemplate on the injected DataSource, for rows UserDao
     * offers no insert for.
     */
    private void sql(String sql) {
        new JdbcTemplate(dataSource).update(sql);
    }

    @Test
    void accounts() {
        User u = user("ua", 901L);
        user("ub", 901L);
        // A null field should be skipped by the selective update, so the lookup by "ua@x" below
        // still matches.
        u.setEmail(null);
        assertEquals(1, userDao.updateByPrimaryKeySelective(u));
        assertEquals(u.getId(), userDao.queryUserByemail("ua", "ua@x").getId());
        User.Example ex = new User.Example();
        ex.setPartnerId(901L);
        // With one row from offset 1, the count still covers both partner-901 users, while the
        // page holds only the second one, "ub".
        ex.setRows(1);
        ex.setOffset(1);
        assertEquals(2, userDao.queryUsersCountByExample(ex));
        assertEquals("ub", userDao.queryUsersByExample(ex).get(0).getUsername());
        assertEquals(2, userDao.queryUserCount(901L));
        assertEquals(1, userDao.deleteByPrimaryKey(u.getId()));
    }

    @Test
    void passwordNeedsTheOldOne() {
        User u = user("ua", null);
        u.setPassword("wrong");
        // A mismatched old password is expected to update no row; only "pw" lets the change
        // through.
        assertEquals(0, userDao.updateUserPassword(u, "new"));
        u.setPassword("pw");
        assertEquals(1, userDao.updateUserPassword(u, "new"));
        assertEquals("new", userDao.queryUser("ua").getPassword());
    }

    @Test
    void leadersAndRanks() {
        user("ua", null);
        user("ub", null);
        sql("insert into circle (id, title) values (901, 'c')");
        // ua has rank 2 and contribution 5, ub has rank 3 and contribution 1; the leader queries
        // below expect ub first when the second argument is 0 and ua first when it is 1.
        sql("insert into joined_circle (circle, user, rank, contribution, contribution_no) values (901, 'ua', 2, 5, 1), (901, 'ub', 3, 1, 2)");
        assertEquals(2, userDao.queryUserCountByCircle(901));
        assertEquals("ub", userDao.queryLeadersByCircle(901, 0, 0, 5, null).get(0).getUsername());
        assertEquals("ua", userDao.queryLeadersByCircle(901, 1, 0, 5, null).get(0).getUsername());
        assertEquals(2, userDao.getRankInRealm("ua", 901));
        // Both joined_circle rows are expected to change, so ub's rank becomes 4.
        assertEquals(2, userDao.refreshUserRank(901, 4));
        assertEquals(4, userDao.queryUserPrestige("ub").get(0).getRank());
        userDao.updateUserMainCitryRankByUsername("ua", 3);
        assertEquals(3, userDao.getUserRank("ua"));
        // An unknown user yields null here, whereas getReadCoinCount below throws for one.
        assertNull(userDao.getUserRank("nobody"));
    }

    @Test
    void contributions() {
        user("ua", null);
        userDao.addMainContribution("ua", 7L);
        assertEquals(7L, userDao.getMainContribution("ua"));
        userDao.updateUserContributionNo("ua", 1000L);
        // After the number is set to 1000, adding 2 is expected to make the last number 1002.
        userDao.addMainContributionNo(7L, 2L);
        assertEquals(1002L, userDao.getLastContributionNo());
        sql("insert into article_sign (username, sign_time) values ('ua', now())");
        // The date is passed as an ISO yyyy-MM-dd string built from the JVM's clock.
        assertEquals(1, userDao.getTodaySignCount("ua", java.time.LocalDate.now().toString()));
    }

    @Test
    void wallet() {
        user("ua", null);
        userDao.updateReadCoinCount("ua", 12);
        assertEquals(12, userDao.getReadCoinCount("ua"));
        assertThrows(RuntimeException.class, () -> userDao.getReadCoinCount("nobody"));
    }

    @Test
    void loginLogCompanyCardsAndBaiduyun() {
        userDao.saveLoginLog(new LoginLog());
        CompanyCard card = new CompanyCard();
        userDao.addCompanyCard(card);
        card.setName("m");
        userDao.updateCompanyCard(card);
        assertEquals("m", userDao.findCompanyCard(card.getId()).getName());
        // Expects exactly one card, the one added in this test.
        assertEquals(1, userDao.getCompanyNums());
        UserBaiduyun ub = new UserBaiduyun();
        ub.setPartner(901L);
        ub.setUsername("ua");
        userDao.insertUserBaiduyun(ub);
        ub.setChannelId("ch");
        userDao.updateUserBaiduyun(ub);
        assertEquals("ch", baiduyunDao.getUserBaiduyun(901L, "ua").getChannelId());
        assertNull(userDao.getUserBaiduyun(902L, "ua"));
        assertNull(baiduyunDao.getBaiduyun(901L));
    }
}
