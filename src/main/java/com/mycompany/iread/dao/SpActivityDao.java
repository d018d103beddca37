/*
 * Reads a page of SpActivity records and their total count, both filtered by the same
 * SpActivityRequest.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.bean.SpActivityRequest;
import com.mycompany.iread.entity.SpActivity;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public interface SpActivityDao {

    List<SpActivity> findSpActivitys(SpActivityRequest request);

    long findSpActivityCount(SpActivityRequest request);
}
