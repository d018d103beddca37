/*
 * Declares the MyBatis mapper for users: accounts and passwords, lookups by username, phone or
 * email, leader rankings, contribution numbers and ranks, coins, read coins, vouchers, login logs,
 * Baiduyun records and company cards. Many methods are keyed by username, but the bound names vary
 * ("username", "userName" and "user"), so each statement must use the name given in its @Param.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CompanyCard;
import com.mycompany.iread.entity.LoginLog;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.UserBaiduyun;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface UserDao {

    /**
     * Returns the number of rows deleted, so 0 means no such id.
     */
    int deleteByPrimaryKey(Long id);

    public int insert(User record);

    public int insertSelective(User record);

    void insertUserBaiduyun(UserBaiduyun userBaiduyun);

    void updateUserBaiduyun(UserBaiduyun userBaiduyun);

    public User selectByPrimaryKey(Long id);

    public int updateByPrimaryKeySelective(User record);

    void updatePartner(@Param("partner") Long partnerId, @Param("username") String username);

    public int updateByPrimaryKey(User record);

    /**
     * It takes only a password and a username, bound under those names.
     */
    int updateById(@Param("password") String password, @Param("username") String username);

    public User queryUser(@Param("username") String username);

    public User queryUserByThree(@Param("username") String username);

    public User queryUserByemail(@Param("username") String username, @Param("email") String email);

    public long queryUserCount(@Param("partnerId") Long partnerId);

    long queryUserCountByCircle(long circleId);

    /**
     * The five parameters drive a paged, sorted list. The username and boxed partnerId go to the
     * statement alongside the paging values.
     */
    public List<User> queryLeaders(@Param("sort") int sort, @Param("offset") long offset, @Param("count") int count, @Param("username") String username, @Param("partnerId") Long partnerId);

    public List<User> queryLeadersByCircle(@Param("circleId") long circle, @Param("sort") int sort, @Param("offset") long offset, @Param("count") int count, @Param("username") String username);

    public long queryUsersCountByExample(User.Example example);

    public List<User> queryUsersByExample(User.Example example);

    public List<User> queryUsers();

    int updateUserPassword(User user, String newPassword);

    int changePassword(@Param("username") String username, @Param("password") String newPassword);

    int changePasswordByPhone(@Param("phone") String phone, @Param("password") String newPassword);

    List<User> queryUsersByPhone(@Param("phone") String phone);

    List<User> queryUsersByEmail(@Param("email") String email);

    int saveMobileContacts(@Param("username") String username, @Param("contacts") String mobileContacts);

    /**
     * The realm id is bound as "circleId", and a null Integer comes back when the statement yields
     * no rank.
     */
    public Integer getRankInRealm(@Param("username") String username, @Param("circleId") long realmId);

    List<Circle> queryUserPrestige(@Param("username") String username);

    /**
     * The user's id is bound as "user", and coins is a BigDecimal.
     */
    void updateUserCoin(@Param("user") String iReadId, @Param("coins") BigDecimal coins);

    /**
     * The rank is bound as "realmRank", not "rank" as in refreshMainRealmUserRank.
     */
    int refreshUserRank(@Param("realmId") long realmId, @Param("realmRank") int rank);

    int refreshMainRealmUserRank(@Param("rank") int rank);

    /**
     * The username is bound as "username", even though the Java parameter is userName.
     */
    void updateChannelIdAndUserId(@Param("channelId") String channelId, @Param("userId") String userId, @Param("username") String userName);

    /**
     * The result is a boxed Long and may be null.
     */
    Long getUserContributionNo(@Param("circleId") Long circleId, @Param("userName") String userName);

    /**
     * The primitive int result requires the statement to return a value.
     */
    int getTodaySignCount(@Param("username") String username, @Param("today") String today);

    List<User> getUserListOrderByContribution();

    void updateUserMailCityRank(User user);

    /**
     * The username is bound as "userName" here, and the rank is an int.
     */
    void updateUserMainCitryRankByUsername(@Param("userName") String userName, @Param("rank") int rank);

    void addMainContribution(@Param("userName") String userName, @Param("addContribution") Long addContribution);

    /**
     * The boxed Long result is null when the statement yields no value.
     */
    Long getMainContribution(String username);

    /**
     * The username is bound as "user".
     */
    void updateUserContributionNo(@Param("user") String userName, @Param("contributionNo") Long contributionNo);

    /**
     * The flag count is bound as "keyCount", not by its Java name.
     */
    void updateUserFlagCount(@Param("userName") String userName, @Param("keyCount") int flagCount);

    void addMainContributionNo(@Param("contribution") Long contribution, @Param("addContributionNo") Long addContributionNo);

    /**
     * The Integer result may be null, so callers must check before unboxing.
     */
    Integer getUserRank(String userName);

    /**
     * The primitive long return makes MyBatis throw if the statement returns null.
     */
    long getLastContributionNo();

    void saveLoginLog(LoginLog loginLog);

    UserBaiduyun getUserBaiduyun(@Param("partner") Long partner, @Param("username") String username);

    /**
     * The username is bound as "username", and the new count is an int.
     */
    void updateReadCoinCount(@Param("username") String userName, @Param("readCoinCount") int readCoinCount);

    void updateVouchers(@Param("username") String username, @Param("vouchers") BigDecimal vouchers);

    void updateAward(@Param("username") String userName, @Param("award") int award);

    /**
     * The primitive int return means MyBatis throws rather than returning 0 when the statement
     * gives no value.
     */
    int getReadCoinCount(String userName);

    int getCompanyNums();

    /**
     * Returns null when no card has that id.
     */
    CompanyCard findCompanyCard(long id);

    void addCompanyCard(CompanyCard companyCard);

    void updateCompanyCard(CompanyCard companyCard);
}
