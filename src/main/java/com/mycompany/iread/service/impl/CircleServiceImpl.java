/*
 * Serves circle, membership, business and service-type operations by delegating storage to
 * CircleDao, JoinedCircleDao, UserDao and WhiteListDao, and adding list assembly and
 * set-difference logic around those calls. Circle writes replace a circle's relation rows as a
 * whole. Membership writes reuse an existing row by toggling its hidden flag instead of inserting
 * another, and each join emits an event through RabbitMqService. Whitelist checks parse the
 * username and each range's bounds as integers and test inclusive membership. Business and
 * service-type writes split a tag string on the full-width comma, link types that exist, create
 * the ones that don't and diff old links against new ones, and the @Transactional methods keep
 * those multi-step writes in one transaction.
 */
package com.mycompany.iread.service.impl;

import com.mycompany.iread.bean.BusinessRequest;
import com.mycompany.iread.bean.ServiceTypeRequest;
import com.mycompany.iread.dao.CircleDao;
import com.mycompany.iread.dao.JoinedCircleDao;
import com.mycompany.iread.dao.UserDao;
import com.mycompany.iread.dao.WhiteListDao;
import com.mycompany.iread.entity.Business;
import com.mycompany.iread.entity.BusinessServiceType;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleRelation;
import com.mycompany.iread.entity.CircleServiceType;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.ServiceType;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.UserBusiness;
import com.mycompany.iread.entity.WhiteList;
import com.mycompany.iread.service.CircleService;
import com.mycompany.iread.service.RabbitMqService;
import com.mycompany.iread.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("circleService")
public class CircleServiceImpl implements CircleService {

	/**
	 * Main data access for circles, their relations, businesses, service types and the links
	 * between them.
	 */
	@Autowired
	private CircleDao circleDao;

	@Autowired
	private JoinedCircleDao joinedCircleDao;

	/**
	 * Read only by getCircleUserInfo, when no positive circle id is given.
	 */
	@Autowired
	private UserDao userDao;

	/**
	 * Notified at the end of every joinCircle call, whichever branch it took.
	 */
	@Autowired
	private RabbitMqService rabbitMqService;
	
	/**
	 * Supplies the username ranges attached to a circle; read by the open-article checks.
	 */
	@Autowired
	private WhiteListDao whiteListDao;

	/**
	 * The relations are stamped with circle.getId() only after the insert, so they point at the
	 * new row once the insert has filled the id in; the whole method shares one transaction.
	 */
	@Transactional
	@Override
	public void insertCircle(Circle circle) {
		this.circleDao.insert(circle);
		List<CircleRelation> crList = circle.getCircleRelationList();
		// A null or empty relation list skips the batch insert, leaving the new circle with no
		// relations.
		if (crList != null && crList.size() > 0) {
			for (CircleRelation cr : crList) {
				cr.setCircle(circle.getId());
			}

			circleDao.batchInsertCircleRelation(crList);
		}
	}

	/**
	 * Replaces relations wholesale: every existing relation row is deleted and the ones now on the
	 * circle are reinserted, so a null or empty list leaves the circle with none.
	 */
	@Transactional
	@Override
	public void updateCircle(Circle circle) {
		circleDao.updateByPrimaryKeySelective(circle);
		circleDao.delCircleRelation(circle.getId());
		List<CircleRelation> crList = circle.getCircleRelationList();
		if (crList != null && crList.size() > 0) {
			for (CircleRelation cr : crList) {
				cr.setCircle(circle.getId());
			}

			circleDao.batchInsertCircleRelation(crList);
		}
	}

	/**
	 * Fills display names on each relation, at the cost of one or two extra queries per relation.
	 */
	@Override
	public Circle queryCircle(Long id) {
		Circle circle = this.circleDao.selectByPrimaryKey(id);
		List<CircleRelation> crList= circleDao.findCircleRelationByCircle(id);
		for(CircleRelation cr : crList){
			// Type 0 means the relation id is another circle, so its title and its partner's name
			// are fetched; any other type treats the relation id as a partner id.
			if(cr.getType() == 0){
				cr.setCircleName(circleDao.selectByPrimaryKey(cr.getRelationId()).getTitle());
				cr.setPartnerName(circleDao.getPartnerByCircle(cr.getRelationId()).getName());
			}else{
				cr.setPartnerName(circleDao.getPartner(cr.getRelationId()).getName());
			}
		}
		circle.setCircleRelationList(crList);
		return circle;
	}

	@Override
	public long queryCircleCount(String key) {
		return this.circleDao.queryCircleCount(key);
	}

	@Override
	public List<Circle> queryCircles(String key, long offset, int count) {
		return this.circleDao.queryCircles(key, offset, count);
	}

	public long queryMyCircleCount(String username, Long partnerId) {
		return this.circleDao.queryMyCircleCount(username, partnerId);
	}

	/**
	 * Adds member and article counts per circle with two queries each, then sets isOpenArticle to
	 * true when the numeric username falls inside any whitelist range. It never sets false, so a
	 * circle with no matching range keeps its stored flag.
	 */
	public List<Circle> queryMyCircles(String username, long offset, int count, Long partnerId) {
		List<Circle> circleList = this.circleDao.queryMyCircles(username, offset, count,partnerId);
		if (circleList != null && circleList.size() > 0) {
			for (Circle circle : circleList) {
				Long userCount = this.circleDao.findCircleUserCount(circle.getId());
				Long articleCount = this.circleDao.findCircleArticleCount(circle.getId());
				circle.setUserCount(userCount);
				circle.setArticleCount(articleCount);
				List<WhiteList> whiteList= whiteListDao.getWhiteList(circle.getId());
				if (whiteList != null && whiteList.size() != 0) {
					for (WhiteList white : whiteList) {
						// Bounds are inclusive: username "1005" matches a range 1000 to 1010, and
						// so does "1010". A username or bound that is not an integer throws
						// NumberFormatException.
						if (Integer.parseInt(username) >= Integer.parseInt(white.getBeginUser())
								&& Integer.parseInt(username) <= Integer.parseInt(white.getEndUser())) {
							circle.setIsOpenArticle(true);
							break;
						}
					}
				}
			}
		}

		return circleList;
	}

	/**
	 * A non-empty whitelist decides on its own: inside any range gives true, otherwise false even
	 * when the circle's stored flag is true.
	 */
	@Override
	public boolean getOpenArticle(Long circleId, String username) {
		Circle circle = this.circleDao.selectByPrimaryKey(circleId);
		List<WhiteList> whiteList = whiteListDao.getWhiteList(circleId);
		if (whiteList != null && whiteList.size() != 0) {
			for (WhiteList white : whiteList) {
				if (Integer.parseInt(username) >= Integer.parseInt(white.getBeginUser())
						&& Integer.parseInt(username) <= Integer.parseInt(white.getEndUser())) {
					return true;
				}
			}
			return false;
		} else {
			// Only a circle with no whitelist falls back to its stored isOpenArticle flag.
			return circle.getIsOpenArticle();
		}

	}

	/**
	 * Keeps circles flagged open outright; any other circle stays only when the username lies
	 * inside one of its whitelist ranges.
	 */
	@Override
	public List<Circle> getPublshCircleList(String username, Long partnerId) {
		List<Circle> circleList = this.circleDao.getPublshCircleList(username, partnerId);
		if (circleList != null && circleList.size() != 0) {
			// Circles to drop are gathered here and removed after the loop, because removing from
			// circleList while iterating it would throw ConcurrentModificationException.
			List<Circle> removeCircleList = new ArrayList<>();
			for (Circle circle : circleList) {
				if (circle.getIsOpenArticle()) {
					continue;
				} else {
					List<WhiteList> whiteList = whiteListDao.getWhiteList(circle.getId());
					if (whiteList == null || whiteList.size() == 0) {
						//无白名单，无权限
						removeCircleList.add(circle);
					}
					// Stays false unless some range contains the username; an empty whitelist
					// leaves it false, so that circle is dropped.
					boolean flag = false;
					for (WhiteList white : whiteList) {
						if (Integer.parseInt(username) >= Integer.parseInt(white.getBeginUser())
								&& Integer.parseInt(username) <= Integer.parseInt(white.getEndUser())) {
							flag = true;
							break;
						}
					}
					if (!flag)
						removeCircleList.add(circle);
				}
			}
			// removeAll matches by Circle.equals and removes every occurrence, so a circle
			// collected twice is still removed cleanly.
			circleList.removeAll(removeCircleList);
		}
		return circleList;
	}

	/**
	 * Three cases: a hidden membership is made visible again, a missing one is created, and a
	 * visible one is left alone. The join event is sent in all three.
	 */
	@Transactional(rollbackFor = RuntimeException.class)
	@Override
	public void joinCircle(long circleId, String username) {
		JoinedCircle joinedCircle = queryJoinedCircle(circleId, username);
		if (joinedCircle != null && joinedCircle.isHide()) {
			this.updateIsHide(circleId, username, false);
		} else if (joinedCircle == null) {
			JoinedCircle jc = createJoinedCircle(circleId, username);
			this.circleDao.joinCircle(jc);
		}
		
		this.rabbitMqService.triggerJoinRealmEvent(username, circleId);
	}

	/**
	 * Makes the given ids the user's visible circle set. Example: previously joined {1,2,3}, ids
	 * {2,4}: 4 is joined, 2 is left as is, 1 and 3 are hidden. A null or empty array or null
	 * username returns early, so nothing is hidden.
	 */
	@Transactional(rollbackFor = RuntimeException.class)
	@Override
	public void batchJoinCircle(Long[] circleIds, String username) {
		if (circleIds == null || circleIds.length == 0 || username == null) {
			return;
		}

		// Taken before any joins so that circles joined by this call are not compared below;
		// offset 0 with Integer.MAX_VALUE asks for the whole list in one page.
		List<Circle> oldCircleList = this.circleDao.queryMyCircles(username, 0L, Integer.MAX_VALUE, null);
		for (Long circleId : circleIds) {
			this.joinCircle(circleId, username);
		}

		if (oldCircleList != null && oldCircleList.size() != 0) {
			boolean flag = false;
			for (Circle circle : oldCircleList) {
				// Reset for each old circle so a match on an earlier one does not carry over.
				flag = false;
				for (Long circleId : circleIds) {
					// Compares longValue because == on two Long objects tests identity and fails
					// for equal ids outside the small cached range of -128 to 127.
					if (circle.getId().longValue() == circleId.longValue()) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					updateIsHide(circle.getId(), username, true);
				}
			}
		}
	}

	/**
	 * Defaults for a new membership: rank 1, contribution 0, visible, status 0, and a contribution
	 * number one past the circle's last, so a last number of 41 gives 42.
	 */
	private JoinedCircle createJoinedCircle(long circle, String username) {
		JoinedCircle jc = new JoinedCircle();
		jc.setCircle(circle);
		jc.setUser(username);
		jc.setJoinTime(new Date());
		jc.setRank(1);
		jc.setContribution(0l);
		jc.setHide(false);
		jc.setContributionNo(circleDao.getLastContributionNo(circle) + 1L);
		jc.setStatus(0);
		return jc;
	}

	@Override
	public int quitCircle(long circleId, String username) {
		return this.circleDao.quitCircle(circleId, username);
	}

	/**
	 * Deletes the circles and then their member, article, top and relation rows by the same ids in
	 * one transaction, so a runtime failure partway rolls back the earlier deletes. A null or
	 * empty array does nothing.
	 */
	@Transactional
	@Override
	public void deleteCircles(String[] ids) {
		if (ids == null || ids.length == 0) {
			return;
		} else {
			this.circleDao.deleteCircles(ids);
			this.circleDao.delCircleUser(ids);
			this.circleDao.delCircleArticle(ids);
			this.circleDao.delCircleTop(ids);
			this.circleDao.delCircleRelations(ids);
		}
	}

	/**
	 * Passes 1 to toggleCirclesActivation; inactiveCircles below passes 0 for the same ids.
	 */
	@Override
	public int activeCircles(String[] ids) {
		return this.circleDao.toggleCirclesActivation(ids, 1);
	}

	@Override
	public int inactiveCircles(String[] ids) {
		return this.circleDao.toggleCirclesActivation(ids, 0);
	}

	@Override
	public long queryCirclesCountByExample(Circle.Example example) {
		return this.circleDao.queryCirclesCountByExample(example);
	}

	/**
	 * Adds member and article counts to each circle with two queries per circle; a null or empty
	 * result is returned unchanged.
	 */
	@Override
	public List<Circle> queryCirclesByExample(Circle.Example example) {
		List<Circle> circleList = this.circleDao.queryCirclesByExample(example);
		if (circleList == null || circleList.size() == 0) {
			return circleList;
		}
		for (Circle circle : circleList) {
			circle.setUserCount(circleDao.findCircleUserCount(circle.getId()));
			circle.setArticleCount(circleDao.findCircleArticleCount(circle.getId()));
		}
		return circleList;
	}

	@Override
	public List<Circle> queryCirclesFullInfoByExample(Circle.Example example) {
		return this.circleDao.queryCirclesFullInfoByExample(example);
	}

	@Override
	public List<Circle> queryCirclesByArticle(long articleId) {
		return this.circleDao.queryCirclesByArticle(articleId);
	}

	@Override
	public List<Circle> queryAllCircles() {
		return this.circleDao.queryAllCircles();
	}

	@Override
	public List<Circle> queryAllCirclesWithUserCount() {
		return this.circleDao.queryAllCirclesWithUserCount();
	}

	@Override
	public JoinedCircle queryJoinedCircle(Long circleId, String username) {
		return circleDao.queryJoinedCircle(circleId, username);
	}

	@Transactional(rollbackFor = RuntimeException.class)
	@Override
	public void updateIsHide(Long circleId, String username, Boolean isHide) {
		this.circleDao.updateIsHide(circleId, username, isHide);
	}

	/**
	 * A positive circle id loads the user as a member of that circle; zero or a negative id loads
	 * the plain user record. Either way the user's highest circles are attached afterwards.
	 */
	@Override
	public User getCircleUserInfo(long circle, String username) {
		User user = null;
		if (circle > 0) {
			user = this.joinedCircleDao.getCircleUserInfo(circle, username);
		} else {
			user = this.userDao.queryUser(username);
		}

		List<JoinedCircle> highestjcList = this.joinedCircleDao.getHighestCircle(username);
		user.setJcList(highestjcList);
		return user;
	}

	@Override
	public List<Circle> findActiveCircles() {
		return this.circleDao.findActiveCircles();
	}

	@Override
	public List<JoinedCircle> getJoinedCircleOrderByContribution(Long circleId) {
		return this.joinedCircleDao.getJoinedCircleOrderByContribution(circleId);
	}

	@Transactional
	@Override
	public void updateContributionNo(JoinedCircle jc) {
		this.joinedCircleDao.updateContributionNo(jc);
	}

	/**
	 * Passes the circle, contribution and amount straight to JoinedCircleDao inside a transaction.
	 */
	@Transactional
	@Override
	public void addCircleContributionNo(Long circle, Long contribution, Long addContributionNo) {
		this.joinedCircleDao.addCircleContributionNo(circle, contribution, addContributionNo);
	}

	@Override
	public Long getUserContribution(Long circleId, String user) {
		return this.joinedCircleDao.getUserContribution(circleId, user);
	}

	@Transactional
	@Override
	public void updateUserContributionNo(Long circleId, String user, Long contributionNo) {
		this.joinedCircleDao.updateUserContributionNo(circleId, user, contributionNo);
	}

	@Transactional
	@Override
	public int updateByPrimaryKeySelective(Circle record) {
		return this.circleDao.updateByPrimaryKeySelective(record);
	}

	@Override
	public Circle selectByPrimaryKey(Long id) {
		return this.circleDao.selectByPrimaryKey(id);
	}

	@Override
	public long getMainCityCount() {
		return this.circleDao.getMainCityCount();
	}

	@Override
	public Long findCircleUserCount(Long circleId) {
		return this.circleDao.findCircleUserCount(circleId);
	}

	/**
	 * Same unpaged call that batchJoinCircle uses: offset 0, the largest int as count, and null
	 * partner.
	 */
	@Override
	public List<Circle> getUserCircleList(String username) {
		return this.circleDao.queryMyCircles(username, 0, Integer.MAX_VALUE,null);
	}

	/**
	 * For each service type of the circle, attaches a preview of its first businessCount
	 * businesses in the request's order type, from offset 0, along with the total business count
	 * for that type.
	 */
	@Override
	public List<CircleServiceType> getServiceTypeListByCircle(BusinessRequest request) {
		List<CircleServiceType> cstList = circleDao.getServiceTypeListByCircle(request);
		if (cstList != null && cstList.size() != 0) {
			for (CircleServiceType cst : cstList) {
				List<BusinessServiceType> bstList = circleDao.getBusinessServiceTypeList(cst.getServiceType(),
						request.getOrderType(), 0, request.getBusinessCount());
				long count = circleDao.getBusinessServiceTypeListCount(cst.getServiceType());
				cst.setBstList(bstList);
				cst.setTotalBusinessCount(count);
			}
		}
		return cstList;
	}

	@Override
	public long getServiceTypeListCountByCircle(long circle) {
		return circleDao.getServiceTypeListCountByCircle(circle);
	}

	/**
	 * Fixes the order type at 1, unlike getServiceTypeListByCircle, which takes it from the
	 * request.
	 */
	@Override
	public List<BusinessServiceType> getBusinessServiceTypeList(long serviceType, int offset, int rows) {
		return circleDao.getBusinessServiceTypeList(serviceType, 1, offset, rows);
	}

	@Override
	public long getBusinessServiceTypeListCount(long serviceType) {
		return circleDao.getBusinessServiceTypeListCount(serviceType);
	}

	@Override
	public Business getBusiness(long businessId) {
		return circleDao.getBusiness(businessId);
	}

	@Override
	public List<Business> getBusinessList(BusinessRequest request) {
		return circleDao.getBusinessList(request);
	}

	@Override
	public long getBusinessCount(BusinessRequest request) {
		return circleDao.getBusinessCount(request);
	}

	/**
	 * Inserts the business, then the manager link, then the service-type links, all in one
	 * transaction. The id returned is whatever business holds after addBusiness, and every link
	 * row is built from it.
	 */
	@Transactional
	@Override
	public long addBusiness(BusinessRequest request) {
		Business business = new Business();
		business.setId(request.getBusinessId());
		business.setName(request.getName());
		business.setIcon(request.getIcon());
		business.setImage(CommonUtil.listToString(request.getImage()));
		business.setIntroduction(request.getIntroduction());
		business.setServicePhone(request.getServicePhone());
		business.setAddress(request.getAddress());
		business.setCreateTime(new Date());
		business.setLatitude(request.getLatitude());
		business.setServiceTypeTag(request.getServiceTypeTag());
		circleDao.addBusiness(business);

		UserBusiness ub = new UserBusiness();
		ub.setBusiness(business.getId());
		ub.setUser(request.getManagerUser());
		ub.setPhone(request.getManagerPhone());
		ub.setEmail(request.getManagerMail());
		ub.setName(request.getManagerName());
		// StringUtils.isNotEmpty treats null and "" alike, so the manager row is written only when
		// at least one of the four fields has text.
		if (StringUtils.isNotEmpty(ub.getUser()) || StringUtils.isNotEmpty(ub.getPhone()) || StringUtils.isNotEmpty(ub.getEmail()) || StringUtils.isNotEmpty(ub.getName()) ) {
			circleDao.addUserBusiness(ub);
		}

		String tag = request.getServiceTypeTag();
		if (StringUtils.isNotEmpty(tag)) {
			List<BusinessServiceType> bstList = new ArrayList<BusinessServiceType>();
			// Splits only on the full-width comma "，"; an ASCII comma stays inside a name, so
			// "A,B" is one service type.
			List<String> list = Arrays.asList(tag.split("，"));
			List<ServiceType> stList = circleDao.getServiceTypeListByNames(list);
			List<ServiceType> waitAddServiceTypeList = new ArrayList<ServiceType>();
			if (stList != null && stList.size() > 0) {
				for (ServiceType st : stList) {
					BusinessServiceType bst = new BusinessServiceType();
					bst.setBusiness(business.getId());
					bst.setServiceType(st.getId());
					bst.setBindTime(new Date());
					bstList.add(bst);
				}
				circleDao.addBusinessServiceType(bstList);
			}
			// Names not found among the existing types are queued for creation. Example: tag "A，B"
			// where only A exists links A above and queues B here.
			for (String serviceName : list) {
				boolean flag = false;
				if (stList != null && stList.size() > 0) {
					for (ServiceType st : stList) {
						if (serviceName.equals(st.getName())) {
							flag = true;
							break;
						}
					}
				}
				if (flag) {
					continue;
				} else {
					ServiceType st = new ServiceType();
					st.setName(serviceName);
					st.setCreateTime(new Date());
					waitAddServiceTypeList.add(st);
				}
			}
			List<BusinessServiceType> waitBstList = new ArrayList<BusinessServiceType>();
			if (waitAddServiceTypeList.size() > 0) {
				for (ServiceType st : waitAddServiceTypeList) {
					// Each new type is inserted before its link is built, because the link reads
					// the id that st holds right after the insert.
					circleDao.addServiceType(st);
					BusinessServiceType tbst = new BusinessServiceType();
					tbst.setBusiness(business.getId());
					tbst.setServiceType(st.getId());
					tbst.setBindTime(new Date());
					waitBstList.add(tbst);
				}
				circleDao.addBusinessServiceType(waitBstList);
			}
		}
		return business.getId();
	}

	/**
	 * Overwrites the business fields but leaves create time alone. The tag is then diffed against
	 * the current links by id: links to types not named are removed, named existing types not yet
	 * linked are added, and unknown names are created and linked.
	 */
	@Transactional
	@Override
	public void modifyBusiness(BusinessRequest request) {
		Business business = new Business();
		business.setId(request.getBusinessId());
		business.setName(request.getName());
		business.setIcon(request.getIcon());
		business.setImage(CommonUtil.listToString(request.getImage()));
		business.setIntroduction(request.getIntroduction());
		business.setServicePhone(request.getServicePhone());
		business.setAddress(request.getAddress());
		business.setLatitude(request.getLatitude());
		business.setServiceTypeTag(request.getServiceTypeTag());
		circleDao.modifyBusiness(business);

		UserBusiness ub = new UserBusiness();
		ub.setBusiness(business.getId());
		ub.setUser(request.getManagerUser());
		ub.setPhone(request.getManagerPhone());
		ub.setEmail(request.getManagerMail());
		ub.setName(request.getManagerName());
		// Unlike addBusiness this checks only for null, so an empty string still counts as present
		// and triggers the update.
		if (ub.getUser() != null || ub.getPhone() != null || ub.getEmail() != null || ub.getName() != null) {
			circleDao.modifyUserBusiness(ub);
		}
		String tag = request.getServiceTypeTag();
		if (StringUtils.isNotEmpty(tag)) {

			List<String> list = Arrays.asList(tag.split("，"));
			List<ServiceType> stList = circleDao.getServiceTypeListByNames(list);
			List<ServiceType> modifyBeforeSTList = circleDao.getServiceTypeListByBusiness(business.getId());
			List<Long> removedIds = new ArrayList<Long>();
			List<Long> addIds = new ArrayList<Long>();
			// 获取到要删除的 serviceType
			for (ServiceType mst : modifyBeforeSTList) {
				boolean flag = false;
				for (ServiceType tst : stList) {
					if (mst.getId().longValue() == tst.getId().longValue()) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					removedIds.add(mst.getId());
				}
			}
			// 获取到要新增的serviceType
			for (ServiceType tst : stList) {
				boolean flag = false;
				for (ServiceType mst : modifyBeforeSTList) {
					if (tst.getId().longValue() == mst.getId().longValue()) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					addIds.add(tst.getId());
				}
			}

			if (removedIds.size() > 0) {
				circleDao.delBusinessServiceTypeByServiceType(business.getId(), removedIds);
			}
			if (addIds.size() > 0) {
				List<BusinessServiceType> bstList = new ArrayList<BusinessServiceType>();
				for (long sid : addIds) {
					BusinessServiceType bst = new BusinessServiceType();
					bst.setBusiness(business.getId());
					bst.setServiceType(sid);
					bst.setBindTime(new Date());
					bstList.add(bst);
				}
				circleDao.addBusinessServiceType(bstList);
			}

			// 数据库里不存在的服务类型 先新增服务类型 后增加商家与服务类型的关联
			List<ServiceType> waitAddServiceTypeList = new ArrayList<ServiceType>();
			// Names with no existing type are created and linked. The diff above worked on ids of
			// existing types only, so these never appear in removedIds or addIds.
			for (String serviceName : list) {
				boolean tflag = false;
				for (ServiceType tst : stList) {
					if (serviceName.equals(tst.getName())) {
						tflag = true;
						break;
					}
				}
				if (tflag) {
					continue;
				} else {
					ServiceType st = new ServiceType();
					st.setName(serviceName);
					st.setCreateTime(new Date());
					waitAddServiceTypeList.add(st);
				}
			}
			List<BusinessServiceType> waitBstList = new ArrayList<BusinessServiceType>();
			if (waitAddServiceTypeList.size() > 0) {
				for (ServiceType st : waitAddServiceTypeList) {
					circleDao.addServiceType(st);
					BusinessServiceType tbst = new BusinessServiceType();
					tbst.setBusiness(business.getId());
					tbst.setServiceType(st.getId());
					tbst.setBindTime(new Date());
					waitBstList.add(tbst);
				}
				circleDao.addBusinessServiceType(waitBstList);
			}
		} else {
			// An empty tag passes null as the id list, which is the call used here to drop every
			// service-type link the business has.
			circleDao.delBusinessServiceTypeByServiceType(business.getId(), null);
		}
	}

	@Override
	public List<ServiceType> getServiceTypeList(ServiceTypeRequest request) {
		return circleDao.getServiceTypeList(request);
	}

	@Override
	public long getServiceTypeListCount() {
		return circleDao.getServiceTypeListCount();
	}

	@Transactional
	@Override
	public void addServiceType(ServiceTypeRequest request) {
		ServiceType st = new ServiceType();
		st.setName(request.getName());
		st.setCreateTime(new Date());
		if (request.getCircleIds() != null && request.getCircleIds().size() > 0) {
			// An order index is assigned only when the type is attached to circles. It is one
			// above the current maximum: a maximum of 7 gives 8, and none gives 1.
			Integer order = circleDao.getMaxOrder();
			st.setOrderIndex(order == null ? 1 : order + 1);
		}
		// Inserted before the circle links, which use the id st holds after the insert. A type
		// with no circles gets no order index.
		circleDao.addServiceType(st);
		if (request.getCircleIds() != null && request.getCircleIds().size() > 0) {
			circleDao.addCircleServiceType(request.getCircleIds(), st.getId(), new Date());
		}
	}

	/**
	 * Removes the businesses and their service-type links together in one transaction.
	 */
	@Transactional
	@Override
	public void delBusiness(List<Long> businessIdList) {
		circleDao.delBusiness(businessIdList);
		circleDao.delBusinessServiceType(businessIdList);
	}

	/**
	 * Joins names with the full-width comma and no trailing separator, matching the split in
	 * addBusiness and modifyBusiness: [A,B,C] gives "A，B，C", and no types give "".
	 */
	@Override
	public String getServiceTypeTag(long businessId) {
		List<ServiceType> stList = circleDao.getServiceTypeListByBusiness(businessId);
		StringBuilder serviceTypeTag = new StringBuilder();
		if (stList != null && stList.size() > 0) {
			for (int i = 0; i < stList.size(); i++) {
				serviceTypeTag.append(stList.get(i).getName());
				if (i != stList.size() - 1)
					serviceTypeTag.append("，");
			}
		}
		return serviceTypeTag.toString();
	}

	/**
	 * Removes the types together with their circle links and business links in one transaction.
	 */
	@Transactional
	@Override
	public void delServiceType(List<Long> serviceTypeIds) {
		circleDao.delServiceType(serviceTypeIds);
		circleDao.delCircleServiceType(serviceTypeIds);
		circleDao.delBusinessServiceTypeBySTList(serviceTypeIds);
	}

	/**
	 * For each id, swaps order indexes with the type the DAO returns for a smaller order; when
	 * none comes back, that id is skipped. Example: order 5 and a neighbor at 3 become 3 and 5.
	 * Ids are handled in list order, so later ids see the earlier swaps.
	 */
	@Transactional
	@Override
	public void upServiceType(List<Long> serviceTypeIds) {
		for (Long id : serviceTypeIds) {
			ServiceType st = circleDao.getServiceType(id);
			int stOrder = st.getOrderIndex();
			ServiceType upSt  = circleDao.getServiceTypeLessOrder(stOrder);
			if(upSt == null) continue;
			st.setOrderIndex(upSt.getOrderIndex());
			upSt.setOrderIndex(stOrder);
			circleDao.upServiceType(st.getId(), st.getOrderIndex());
			circleDao.upServiceType(upSt.getId(), upSt.getOrderIndex());
		}

	}

	@Transactional
	@Override
	public void downServiceType(List<Long> serviceTypeIds) {
		// Each id is handed to the DAO separately, but all moves share one transaction.
		for (Long id : serviceTypeIds) {
			circleDao.downServiceType(id);
		}
	}

	@Override
	public ServiceType getServiceType(long serviceTypeId) {
		return circleDao.getServiceType(serviceTypeId);
	}

	@Override
	public List<CircleServiceType> getCircleServiceTypeList(long serviceTypeId) {
		return circleDao.getCircleServiceTypeList(serviceTypeId);
	}

	/**
	 * Renames the type, then diffs its circle links. Example: linked {1,2}, requested {2,3}: 1 is
	 * deleted and 3 is added. A null or empty request removes every link. The order index is not
	 * touched.
	 */
	@Transactional
	@Override
	public void modifyServiceType(ServiceTypeRequest request) {
		ServiceType st = new ServiceType();
		st.setId(request.getServiceTypeId());
		st.setName(request.getName());
		circleDao.modifyServiceType(st);
		List<Long> circleIds = request.getCircleIds();
		List<CircleServiceType> cstList = circleDao.getCircleServiceTypeList(st.getId());
		List<Long> beforeIds = new ArrayList<Long>();
		if (cstList != null && cstList.size() > 0) {
			for (CircleServiceType cst : cstList) {
				beforeIds.add(cst.getCircle());
			}
		}
		if (circleIds != null && circleIds.size() > 0) {
			// Keeps a copy of the old ids, because the removeAll on the next line changes
			// beforeIds in place.
			List<Long> tempList = new ArrayList<Long>();
			tempList.addAll(beforeIds);
			beforeIds.removeAll(circleIds);
			if (beforeIds != null && beforeIds.size() > 0) {
				circleDao.delCircleServiceTypeByCircle(st.getId(), beforeIds);
			}
			// Changes the request's own list in place, so after the call it holds only the newly
			// added circle ids.
			circleIds.removeAll(tempList);
			if (circleIds != null && circleIds.size() > 0) {
				circleDao.addCircleServiceType(circleIds, st.getId(), new Date());
			}
		} else {
			circleDao.delCircleServiceTypeByCircle(st.getId(), null);
		}
	}
	
	/**
	 * Passes partnerId straight to the DAO.
	 */
	public List<Circle> findCirclesByPartner(Long partnerId){
		return circleDao.findCirclesByPartner(partnerId);
	}
	
	public List<Circle> findAllCircleForOpen(){
		return circleDao.findAllCircleForOpen();
	}

}
