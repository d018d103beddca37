/*
 * Reads, deletes and batch-inserts the WhiteList entries of a partner. The batch insert receives
 * its list under MyBatis's default "list" name.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.entity.WhiteList;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface WhiteListDao {

    List<WhiteList> getWhiteList(Long partnerId);

    void delWhiteList(Long partnerId);

    void addWhiteList(List<WhiteList> whiteLists);
}
