package com.mycompany.iread.dao;

import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.User;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * Memberships of users in circles.
 */
@Repository
public interface JoinedCircleDao {

    /**
     * The user's memberships in the listed circles, with their ranks.
     */
    List<JoinedCircle> getRankByCircle(@Param("username") String username, @Param("list") List<Long> circleIdList);

    /**
     * The user as a member of the circle; null when not a member.
     */
    User getCircleUserInfo(@Param("circleId") long circleId, @Param("username") String username);

    /**
     * The user's memberships, highest rank first.
     */
    List<JoinedCircle> getHighestCircle(@Param("username") String username);

    List<JoinedCircle> getJoinedCircleOrderByContribution(@Param("circleId") Long circleId);

    void updateContributionNo(JoinedCircle joinedCircle);

    void addCircleContributionNo(@Param("circleId") Long circleId, @Param("contribution") Long contribution, @Param("addContributionNo") Long addContributionNo);

    /**
     * Null when the user is not a member of the circle.
     */
    Long getUserContribution(@Param("circleId") Long circleId, @Param("user") String user);

    void updateUserContributionNo(@Param("circleId") Long circleId, @Param("user") String user, @Param("contributionNo") Long contributionNo);
}
