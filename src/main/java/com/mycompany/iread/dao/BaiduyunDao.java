/*
 * Looks up a partner's Baiduyun settings, and a user's UserBaiduyun record under that partner, by
 * partner id and username.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.Baiduyun;
import com.mycompany.iread.entity.UserBaiduyun;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface BaiduyunDao {

    public Baiduyun getBaiduyun(@Param("partner") Long partner);

    public UserBaiduyun getUserBaiduyun(@Param("partner") Long partner, @Param("username") String username);
}
