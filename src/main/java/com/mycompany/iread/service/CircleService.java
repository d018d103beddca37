/*
 * Contract for circle operations: CRUD and search, membership and contribution ranking, and the
 * businesses and service types attached to circles. Paging arrives as an offset and count, an
 * Example or a request bean, and list queries come with count queries for totals. Example uses
 * queryCirclesByArticle to list an article's circles.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.bean.ServiceTypeRequest;
import com.mycompany.iread.entity.Business;
import com.mycompany.iread.entity.BusinessServiceType;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleServiceType;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.ServiceType;
import com.mycompany.iread.entity.User;

import java.util.List;

public interface CircleService {

    void insertCircle(Circle circle);

    void updateCircle(Circle circle);

    Circle queryCircle(Long id);

    long queryCircleCount(String key);

    /**
     * Pairs with queryCircleCount(key): the same key filter with an offset and count for one page.
     */
    List<Circle> queryCircles(String key, long offset, int count);

    long queryMyCircleCount(String username, Long partnerId);

    List<Circle> queryMyCircles(String username, long offset, int count, Long partnerId);

    boolean getOpenArticle(Long circleId, String username);

    List<Circle> getPublshCircleList(String username, Long partnerId);

    void joinCircle(long circleId, String username);

    void batchJoinCircle(Long[] circleIds, String username);

    int quitCircle(long circleId, String username);

    /**
     * deleteCircles, activeCircles and inactiveCircles take ids as strings. The last two return an
     * int.
     */
    void deleteCircles(String[] ids);

    int activeCircles(String[] ids);

    int inactiveCircles(String[] ids);

    long queryCirclesCountByExample(Circle.Example example);

    List<Circle> queryCirclesByExample(Circle.Example example);

    List<Circle> queryCirclesFullInfoByExample(Circle.Example example);

    List<Circle> queryCirclesByArticle(long articleId);

    List<Circle> queryAllCircles();

    List<Circle> queryAllCirclesWithUserCount();

    JoinedCircle queryJoinedCircle(Long circleId, String username);

    void updateIsHide(Long circleId, String username, Boolean isHide);

    /**
     * Same parameters as JoinedCircleDao.getCircleUserInfo, which documents null for a non-member.
     */
    User getCircleUserInfo(long circle, String username);

    List<Circle> findActiveCircles();

    /**
     * This method and the next four share signatures with JoinedCircleDao. That DAO's
     * getUserContribution documents null for a non-member.
     */
    List<JoinedCircle> getJoinedCircleOrderByContribution(Long circleId);

    void updateContributionNo(JoinedCircle jc);

    void addCircleContributionNo(Long circle, Long contribution, Long addContributionNo);

    Long getUserContribution(Long circleId, String user);

    void updateUserContributionNo(Long circleId, String user, Long contributionNo);

    int updateByPrimaryKeySelective(Circle record);

    Circle selectByPrimaryKey(Long id);

    long getMainCityCount();

    Long findCircleUserCount(Long circleId);

    List<Circle> getUserCircleList(String username);

    /**
     * Takes a BusinessRequest for circle and paging, while its count method takes only the circle
     * id.
     */
    List<CircleServiceType> getServiceTypeListByCircle(BusinessRequest request);

    long getServiceTypeListCountByCircle(long circle);

    List<BusinessServiceType> getBusinessServiceTypeList(long serviceType, int offset, int rows);

    long getBusinessServiceTypeListCount(long serviceType);

    Business getBusiness(long businessId);

    List<Business> getBusinessList(BusinessRequest request);

    long getBusinessCount(BusinessRequest request);

    long addBusiness(BusinessRequest request);

    void modifyBusiness(BusinessRequest request);

    List<ServiceType> getServiceTypeList(ServiceTypeRequest request);

    long getServiceTypeListCount();

    void addServiceType(ServiceTypeRequest request);

    /**
     * delBusiness and the bulk service type operations take lists of Long ids, unlike the string
     * ids of deleteCircles.
     */
    void delBusiness(List<Long> businessIdList);

    String getServiceTypeTag(long businessId);

    void delServiceType(List<Long> serviceTypeIds);

    void upServiceType(List<Long> serviceTypeIds);

    void downServiceType(List<Long> serviceTypeIds);

    ServiceType getServiceType(long serviceTypeId);

    List<CircleServiceType> getCircleServiceTypeList(long serviceTypeId);

    void modifyServiceType(ServiceTypeRequest request);

    List<Circle> findCirclesByPartner(Long partnerId);

    List<Circle> findAllCircleForOpen();
}
