/*
 * Lists a partner's SpSplash records, deletes one by id and inserts a new splash record.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.SpSplash;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SpSplashDao {

    List<SpSplash> findSpSplashList(long partnerId);

    void delSpSplash(Long spSplashId);

    void addSplashImage(SpSplash spSplash);
}
