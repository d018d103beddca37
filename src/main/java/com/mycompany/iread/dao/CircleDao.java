/*
 * Declares the MyBatis mapper for circles: circle records and membership, businesses and their
 * service types, circle-to-service-type bindings, circle relations and partners. Lists are paged
 * by an offset with a count or rows value, and each has a count method taking the same filter or
 * request. Removing circles takes several calls on the same id array, and service types carry an
 * order index that the up and down methods change. Unannotated List arguments reach their
 * statements under MyBatis's default "list" name.
 */
package com.mycompany.iread.dao;

import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.bean.ServiceTypeRequest;
import com.mycompany.iread.entity.Business;
import com.mycompany.iread.entity.BusinessServiceType;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleRelation;
import com.mycompany.iread.entity.CircleServiceType;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.Partner;
import com.mycompany.iread.entity.ServiceType;
import com.mycompany.iread.entity.UserBusiness;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CircleDao {
    /**
     * Returns the number of inserted rows.
     */
    public int insert(Circle record);

    public Circle selectByPrimaryKey(Long id);

    public int updateByPrimaryKeySelective(Circle record);

    public int updateByPrimaryKey(Circle record);

    /**
     * This count takes the same key filter as queryCircles.
     */
    public long queryCircleCount(@Param("key") String key);

    public List<Circle> queryCircles(@Param("key") String key, @Param("offset") long offset, @Param("count") int count);

    /**
     * partnerId is a boxed Long, so null may be passed. It matches the partnerId argument of
     * queryMyCircles.
     */
    long queryMyCircleCount(@Param("username") String username,@Param("partnerId") Long partnerId);

    List<Circle> queryMyCircles(@Param("username") String username, @Param("offset") long offset, @Param("count") int count,@Param("partnerId") Long partnerId);

    List<Circle> getPublshCircleList(@Param("username") String username,@Param("partnerId") Long partnerId);

    void joinCircle(JoinedCircle join);

    int quitCircle(@Param("circleId") long circleId, @Param("username") String username);

    /**
     * deleteCircles and the four del* methods after it each take the same string id array under
     * "ids". They are separate statement calls, and nothing here groups them into one unit.
     */
    int deleteCircles(@Param("ids") String[] circleIds);
    void delCircleUser(@Param("ids") String[] circleIds);
    void delCircleArticle(@Param("ids") String[] circleIds);
    void delCircleTop(@Param("ids") String[] circleIds);
    void delCircleRelations(@Param("ids") String[] circleIds);

    /**
     * The active flag is passed as an int, not a boolean.
     */
    public int toggleCirclesActivation(@Param("ids") String[] circleIds,@Param("active") int active);

    long queryCirclesCountByExample(Circle.Example example);

    public List<Circle> queryCirclesByExample(Circle.Example example);

    List<Circle> queryCirclesFullInfoByExample(Circle.Example example);

    public List<Circle> queryCirclesByArticle(@Param("articleId") long articleId);

    public List<Circle> queryAllCircles();

    List<Circle> queryAllCirclesWithUserCount();

    /**
     * Returns null when the username has no joined row for the circle.
     */
    JoinedCircle queryJoinedCircle(@Param("circleId") Long circleId, @Param("username") String username);

    /**
     * The circle id is bound as "circleId", and the hide flag is a boxed Boolean named "isHide".
     */
    void updateIsHide(@Param("circleId") Long circle, @Param("username") String username, @Param("isHide")Boolean hide);

    /**
     * The count comes back as a boxed Long and may be null when the statement yields nothing.
     */
    public Long findCircleUserCount(Long circleId);

    public Long findCircleArticleCount(Long circleId);

    List<Circle> findActiveCircles();

    /**
     * The primitive long return means a null result makes MyBatis throw rather than return 0.
     */
    long getLastContributionNo(Long id);

    long getMainCityCount();

    List<CircleServiceType> getServiceTypeListByCircle(BusinessRequest request);

    long getServiceTypeListCountByCircle(long circleId);

    /**
     * orderType, offset and rows are ints, and serviceType is a long.
     */
    List<BusinessServiceType> getBusinessServiceTypeList(@Param("serviceType") long serviceType, @Param("orderType") int orderType,@Param("offset") int offset,@Param("rows") int rows);

    long getBusinessServiceTypeListCount(long serviceType);

    List<Business> getBusinessList(BusinessRequest request);

    long getBusinessCount(BusinessRequest request);

    Business getBusiness(long businessId);

    void addBusiness(Business business);

    void addUserBusiness(UserBusiness userBusiness);

    void modifyBusiness(Business business);

    void modifyUserBusiness(UserBusiness userBusiness);

    List<ServiceType> getServiceTypeListByNames(List<String> titleList);

    void addBusinessServiceType(List<BusinessServiceType> list);

    List<ServiceType> getServiceTypeList(ServiceTypeRequest request);

    long getServiceTypeListCount();

    List<ServiceType> getServiceTypeListByBusiness(long businessId);

    /**
     * If this statement is an insert, MyBatis returns the affected-row count as the long, not a
     * generated key.
     */
    long addServiceType(ServiceType serviceType);

    /**
     * Binds one service type to every circle id in the list, all with the same bindTime.
     */
    void addCircleServiceType(@Param("list") List<Long> circleIdList,@Param("serviceType") long serviceTypeId,@Param("bindTime") Date bindTime);

    void delBusiness(@Param("list") List<Long> idList);

    void delBusinessServiceType(@Param("list") List<Long> idList);

    void delBusinessServiceTypeByServiceType(@Param("businessId") long businessId,@Param("list") List<Long> idList);

    void delServiceType(@Param("list") List<Long> idList);

    void delCircleServiceType(@Param("list") List<Long> idList);

    void delBusinessServiceTypeBySTList(@Param("list") List<Long> serviceTypeIdList);

    /**
     * upServiceType and downServiceTypeByOrder take the order as an int orderIndex and a long
     * order respectively. getServiceTypeLessOrder and getMaxOrder read the same ordering.
     */
    void upServiceType(@Param("id") long id,@Param("orderIndex") int orderIndex);

    void downServiceType(long id);

    void downServiceTypeByOrder(@Param("id") long id, @Param("order") long order);

    ServiceType getServiceType(long id);

    ServiceType getServiceTypeLessOrder(int orderIndex);

    /**
     * The Integer result is null when the statement finds no order value, so callers must check
     * before unboxing.
     */
    Integer getMaxOrder();

    List<CircleServiceType> getCircleServiceTypeList(long serviceTypeId);

    void modifyServiceType(ServiceType serviceType);

    /**
     * This removes bindings for one service type, limited to the circle ids in the list.
     */
    void delCircleServiceTypeByCircle(@Param("serviceTypeId") long serviceTypeId, @Param("list")List<Long> idList);

    void batchInsertCircleRelation(List<CircleRelation> list);

    /**
     * This takes a single id, while batchInsertCircleRelation takes a whole list of relations.
     */
    void delCircleRelation(Long cityId);

    List<CircleRelation> findCircleRelationByCircle(Long id);

    Partner getPartner(long partnerId);

    Partner getPartnerByCircle(long circle);

    List<Circle> findCirclesByPartner(Long partnerId);

    List<Circle> findAllCircleForOpen();
}
