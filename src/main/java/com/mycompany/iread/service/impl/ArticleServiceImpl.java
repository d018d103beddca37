/*
 * Handles the article side of the service layer: creating and updating articles with their circle
 * links, turning tags into circles, and maintaining author memberships and contribution. Reading,
 * signing, picking, collecting and ad calls mostly pass straight to ArticleDao. insertArticle
 * scores the article from the author's rank and saves it with its detail and comments. It then
 * links tag circles through handDoTag and the remaining submitted circles through
 * handAuthorCircleForInsert, and publishes a wall event through rabbitMqService. updateArticle
 * awards only tags that are new since the stored version and deletes links for dropped tags and
 * circles. Listing queries fill comment and sign counts with one extra batch query each.
 */
package com.mycompany.iread.service.impl;

import com.mycompany.iread.Constants;
import com.mycompany.iread.bean.ArticleCollectDTO;
import com.mycompany.iread.bean.ArticlePickedDTO;
import com.mycompany.iread.bean.ArticleSignDTO;
import com.mycompany.iread.bean.SearchRequest;
import com.mycompany.iread.dao.ArticleDao;
import com.mycompany.iread.dao.ArticleTempDao;
import com.mycompany.iread.dao.CircleDao;
import com.mycompany.iread.dao.JoinedCircleDao;
import com.mycompany.iread.dao.UserDao;
import com.mycompany.iread.entity.Ad;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.ArticleAd;
import com.mycompany.iread.entity.ArticleDetail;
import com.mycompany.iread.entity.CArticle;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.CircleArticle;
import com.mycompany.iread.entity.CircleInterest;
import com.mycompany.iread.entity.CircleRelation;
import com.mycompany.iread.entity.CollectArticle;
import com.mycompany.iread.entity.Comment;
import com.mycompany.iread.entity.ContributionHistory;
import com.mycompany.iread.entity.JoinedCircle;
import com.mycompany.iread.entity.Message;
import com.mycompany.iread.entity.MessageType;
import com.mycompany.iread.entity.MyWall;
import com.mycompany.iread.entity.SpArticleTotal;
import com.mycompany.iread.entity.Tag;
import com.mycompany.iread.mechanism.ArticleScoreMechanism;
import com.mycompany.iread.service.ArticleDetailService;
import com.mycompany.iread.service.ArticleService;
import com.mycompany.iread.service.CommentService;
import com.mycompany.iread.service.RabbitMqService;
import com.mycompany.iread.util.DateUtil;
import com.mycompany.iread.util.SmsUtil;
import com.mycompany.iread.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The only fields are the injected collaborators, so no state carries from one call to the next.
 */
@Service("articleService")
public class ArticleServiceImpl implements ArticleService {

	/**
	 * articleDao backs almost every method; userDao is read only for the author's rank in
	 * insertArticle, and joinedCircleDao only for per-circle ranks in addCirlceArticleForInsert.
	 */
	@Autowired
	private ArticleDao articleDao;
	@Autowired
	private ArticleTempDao articleTempDao;
	@Autowired
	private JoinedCircleDao joinedCircleDao;
	@Autowired
	private UserDao userDao;
	@Autowired
	private CircleDao circleDao;
	/**
	 * Carries every event this class raises: wall entries, contribution history, award messages
	 * and sign flags.
	 */
	@Autowired
	private RabbitMqService rabbitMqService;
	/**
	 * commentService and articleDetailService are used only by insertArticle.
	 */
	@Autowired
	private CommentService commentService;
	@Autowired
	private ArticleDetailService articleDetailService;
	
	@Override
	public long insertArticle(Article article) {
		// The author's rank sets the article's starting score through ArticleScoreMechanism; the
		// same rank-to-score mapping gives per-circle scores in addCirlceArticleForInsert.
		Integer rank = userDao.getUserRank(article.getAuthor());
		Long score = ArticleScoreMechanism.getInitScoreByRank(rank);
		article.setScore(score);	
		
		//插入一条文章
		articleDao.insert(article);
		
		// Every later step reads article.getId() after the insert, so the DAO insert must fill in
		// the id. A detail row is added only when an article type was given.
		if(article.getArticleType()!=null){
			ArticleDetail detail = new ArticleDetail();
			detail.setArticleId(article.getId());
			detail.setArticleType(article.getArticleType());
			articleDetailService.add(detail);
		}
		
		//插入文章附带的评论
		List<Comment> commentList = article.getCommentList();
		if(article.getCommentList()!=null && article.getCommentList().size()>0){
			// Each attached comment is bound to the new article id and stamped with the current
			// time, then all go in one batch insert; a null or empty list skips this.
			for(Comment comment : commentList){
				comment.setArticle(article.getId());
				comment.setCommentTime(new Date());
			}
			commentService.batchInsertComment(commentList);
		}
		
		String tag = article.getTag();
		List<Long> tagCircleIdList = null;
		if(StringHelper.isNotNull(tag)){
			// Tags are split on the full-width comma "，", so "A，B" gives two tags; handDoTag
			// returns their circle ids, existing or newly created.
			List<String> tagList = new ArrayList<String>(Arrays.asList(tag.split("，")));
			tagCircleIdList = handDoTag(article,tagList);				
		}
		
		// Submitted circles that are also tag circles are removed, because handDoTag already
		// linked the article there with the tag score. Only the rest get rank-based links and
		// memberships. Example: circles [5, 7, 9] with tag circles [7, 12] leave [5, 9] for
		// handAuthorCircleForInsert.
		List<Long> circleIdList = new ArrayList<Long>(Arrays.asList(article.getCircleList()));
		if(circleIdList!=null && circleIdList.size()>0){
			if(tagCircleIdList!=null && tagCircleIdList.size()>0){
				circleIdList.removeAll(tagCircleIdList);
			}
			if(circleIdList!=null && circleIdList.size()>0){
				handAuthorCircleForInsert(circleIdList,article.getId(),article.getAuthor());
			}
		}
		
		//为标签领域添加参与领域
		if(tagCircleIdList!=null){
			// Tag circles are appended after the remaining circles, so the example above stores
			// strCircles "5,9,7,12". When both lists are empty, strCircles is not set here.
			circleIdList.addAll(tagCircleIdList);
		}
		if(circleIdList!=null && circleIdList.size()>0){
			article.setStrCircles(StringUtils.join(circleIdList, ","));
		}
		
		//生成我的墙数据
		MyWall wall = new MyWall();
		// Type 0 marks a publish entry (signArticle uses 1). It carries the joined circle string
		// and is only published through rabbitMqService, not written here.
		wall.setUser(article.getAuthor());
		wall.setType(0);
		wall.setArticle(article.getId());
		wall.setOperateTime(new Date());
		wall.setCircles(article.getStrCircles());
		wall.setNickname(article.getAuthorNickname());
		rabbitMqService.triggerMyWallEvent(wall);
		
		return article.getId();
	}

	@Override
	public void batchInsertArticle(List<Article> list) {
		// Rows go straight to the DAO, with none of insertArticle's scoring, tags, circle links,
		// comments or wall events.
		articleDao.batchInsertArticle(list);
	}
	
	/**
	 * Links are added before memberships; both steps skip null and the main city.
	 */
	private void handAuthorCircleForInsert(List<Long> circleIdList, Long articleId, String userName) {
		// 给领域增加文章
		addCirlceArticleForInsert(circleIdList, articleId, userName);

		// 添加作者到圈子
		addJoinedCircleByCircle(circleIdList, userName);
	}

	private void addCirlceArticleForInsert(List<Long> circleIdList, Long articleId, String author) {
		if(circleIdList==null || circleIdList.size()==0){
			return;
		}
		List<CircleArticle> circleArticleList = new ArrayList<CircleArticle>();
		// One query fetches the author's memberships in all these circles. Each link's score comes
		// from the author's rank in that circle and stays 0 when the author has no membership
		// there.
		List<JoinedCircle> jcList = joinedCircleDao.getRankByCircle(author,circleIdList);
		for(Long circleId : circleIdList){
			Long score = 0L;
			// The null check comes first so the comparison with the main city never unboxes null. The
			// main city and null are skipped.
			if(circleId!=null && circleId!=Constants.MAIN_CITY){
				CircleArticle circleArticle = new CircleArticle();
				circleArticle.setArticle(articleId);
				circleArticle.setCircle(circleId);
				for(JoinedCircle jc : jcList){
					if(jc.getCircle().longValue() == circleId.longValue()){
						score = ArticleScoreMechanism.getInitScoreByRank(jc.getRank());
						break;
					}
				}
				circleArticle.setScore(score);
				circleArticleList.add(circleArticle);
			}
		}
		if(circleArticleList.size()>0){
			articleDao.addCircleArticle(circleArticleList);
		}
	}

	/**
	 * Used only by updateArticle. Score 0 means existing links keep their score, because the
	 * score>0 check in addCirlceArticle fails, and new links start at 0. Unlike the insert path,
	 * the caller must remove null and the main city first.
	 */
	private void handAuthorCircle(List<Long> circleIdList, Long articleId, String userName) {
		// 给领域增加文章
		addCirlceArticle(circleIdList,articleId,0L);
		// 添加作者到圈子
		addJoinedCircleByCircle(circleIdList, userName);
	}

	/**
	 * tagList is changed in place: titles that already have a circle are removed, leaving only
	 * those to create. The copy awardTagList keeps every tag for the award message. Example: tags
	 * [A, B], where only A has a circle, return A's existing id followed by the new id created for
	 * B.
	 */
	private List<Long> handDoTag(Article article, List<String> tagList) {
		List<String> awardTagList = new ArrayList<String>(tagList);
		//如果领域名称存在就以现有领域为基础增加，如果不存在就新建一个
		List<Circle> existsCircleList = articleDao.getCircleListByTitle(tagList);
		List<Long> existsCircleIdList = new ArrayList<Long>();
		for(Circle c : existsCircleList){
			existsCircleIdList.add(c.getId());
			if(tagList.contains(c.getTitle())){
				tagList.remove(c.getTitle());
			}
		}
		List<Long> newCircleIdList = createCircleByTag(tagList);

		//给领域增加文章,提升文章积分,生成领域参与人
		List<Long> tagCircleIdList = new ArrayList<Long>();
		tagCircleIdList.addAll(existsCircleIdList);
		tagCircleIdList.addAll(newCircleIdList);
		// Each tag circle gets 100 plus tagScore (0 when none). The 100 matches "文章积分+100" in the
		// award message. Example: tagScore 20 gives 120.
		addCirlceArticleByTag(tagCircleIdList, article.getAuthor(),
				article.getId(), article.getTagScore(),
				100L);
		// Memberships get one more contribution, or are created with contribution 1, matching the
		// history rows of 1 sent next.
		addJoinedCircleByTag(tagCircleIdList, article.getAuthor());

		// 向mq提交我的领域贡献度主题消息
		List<ContributionHistory> contributionHistoryList = addContributionHistory(
				tagCircleIdList, article.getAuthor());
		if(contributionHistoryList.size()>0){
			rabbitMqService.triggerContributionNoEvent(contributionHistoryList);
		}

		//发送站内消息(领域授勋)
		rabbitMqService.triggerMessageEvent(createMessage(article, awardTagList));
		return tagCircleIdList;
	}
	
	/**
	 * Builds one history row per circle, each worth 1, all with one shared timestamp. A null or
	 * empty list gives an empty result, so the caller sends nothing.
	 */
	private List<ContributionHistory> addContributionHistory(List<Long> tagCircleIdList,String userName){
		List<ContributionHistory> chistoryList = new ArrayList<ContributionHistory>();
		if(tagCircleIdList==null || tagCircleIdList.size()==0){
			return chistoryList;
		}
		Date currDate = new Date();
		for(Long circleId : tagCircleIdList){
			chistoryList.add(createContributionHistory(userName,circleId,1L,currDate));
		}
		return chistoryList;
	}
	
	/**
	 * An existing membership gets +1 contribution through a separate update per circle. A missing
	 * one is created hidden, at rank 1, with contribution 1. Unlike addJoinedCircleByCircle, no
	 * null or main-city filter is applied.
	 */
	private void addJoinedCircleByTag(List<Long> tagCircleIdList,String userName){
		List<JoinedCircle> waitingAddJoinCircleList = new ArrayList<JoinedCircle>();
		List<Long> existsCircleList = articleDao.getJoinedCircle(tagCircleIdList,userName);
		Date currDate = new Date();
		for(Long circleId : tagCircleIdList){
			if(existsCircleList.contains(circleId)){
				//对于已经存在的需要添加贡献度
				articleDao.addContribution(circleId,userName,1L);
			}else{
				JoinedCircle jc = new JoinedCircle();
				jc.setCircle(circleId);
				jc.setUser(userName);
				jc.setJoinTime(currDate);
				jc.setRank(1);
				jc.setContribution(1L);
				jc.setHide(true);
				waitingAddJoinCircleList.add(jc);
			}
		}
		if(waitingAddJoinCircleList!=null && waitingAddJoinCircleList.size()>0){
			articleDao.addJoinedCircle(waitingAddJoinCircleList);
		}
	}
	
	/**
	 * Adds only memberships the user lacks, hidden with contribution 0, unlike the tag path's 1.
	 * Existing memberships are left as they are. The main city and null are skipped.
	 */
	private void addJoinedCircleByCircle(List<Long> circleIdList, String userName) {
		List<JoinedCircle> waitingAddJoinCircleList = new ArrayList<JoinedCircle>();
		List<Long> existsCircleList = articleDao.getJoinedCircle(circleIdList, userName);
		Date currDate = new Date();
		for (Long circleId : circleIdList) {
			if (circleId == null || circleId == Constants.MAIN_CITY) {
				continue;
			}
			if (!existsCircleList.contains(circleId)) {
				JoinedCircle jc = new JoinedCircle();
				jc.setCircle(circleId);
				jc.setUser(userName);
				jc.setJoinTime(currDate);
				jc.setRank(1);
				jc.setContribution(0L);
				jc.setHide(true);
				waitingAddJoinCircleList.add(jc);
			}
		}
		if (waitingAddJoinCircleList != null && waitingAddJoinCircleList.size() > 0) {
			articleDao.addJoinedCircle(waitingAddJoinCircleList);
		}
	}
	
	/**
	 * Content and brief hold the same text: the award time, the tags joined with "、", and the
	 * fixed reward line. The message goes unread to the author and keeps the article's partner.
	 */
	private Message createMessage(Article article, List<String> tagList){
		Message message = new Message();
		String time = DateUtil.dateToStringHM(new Date());
		message.setContentTitle("恭喜，您的《"+article.getTitle()+"》获得伯乐奖！");
		StringBuffer content = new StringBuffer();
		content.append("时间 ：").append(time).append("\n");
		// Only the awarded tags are listed, joined with "、".
		String tagCircle = StringUtils.join(tagList, "、");
		content.append("获奖领域：").append(tagCircle).append("\n");
		content.append("每个领域奖励：").append("文章积分+100，该领域贡献+1");
		message.setCreateTime(new Date());
		message.setContent(content.toString());
		message.setReceiver(article.getAuthor());
		message.setStatus(Message.STATUS_UNREAD);
		message.setBrief(content.toString());
		message.setMessageType(MessageType.BOLE);
		message.setPartner(article.getPartner());
		return message;
	}
	
	//包含增加文章和修改文章
	private void addCirlceArticleByTag(List<Long> circleIdList, String author,
			Long articleId, Long tagScore, Long score) {
		// Only new links are inserted, in one batch. Existing links are re-scored only when score
		// is positive. A null tagScore counts as 0.
		if(circleIdList==null || circleIdList.size()==0){
			return;
		}
		tagScore = (tagScore == null) ? 0L : tagScore;
		List<CircleArticle> circleArticleList = new ArrayList<CircleArticle>();
		// One lookup per circle decides between re-scoring and inserting, and both write score +
		// tagScore. Example: score 100 with tagScore 20 writes 120.
		for (Long circleId : circleIdList) {
			CircleArticle ca = articleDao.getCircleArticle(circleId, articleId);
			if (ca != null) {// 如果以前有就更新积分
				if(score>0){
					articleDao.updateArticleScore(circleId, articleId,score + tagScore);
				}
			} else {// 如果以前没有就新增
				CircleArticle circleArticle = new CircleArticle();
				circleArticle.setArticle(articleId);
				circleArticle.setCircle(circleId);
				circleArticle.setScore(score + tagScore);
				circleArticleList.add(circleArticle);
			}
		}
		if (circleArticleList.size() > 0) {
			articleDao.addCircleArticle(circleArticleList);
		}
	}
	
	/**
	 * Uses the same lookup as addCirlceArticleByTag but with a single score and no empty-list
	 * guard; an empty list loops zero times and inserts nothing.
	 */
	private void addCirlceArticle(List<Long> circleIdList, Long articleId, Long score){
		List<CircleArticle> circleArticleList = new ArrayList<CircleArticle>();
		for (Long circleId : circleIdList) {
			CircleArticle ca = articleDao.getCircleArticle(circleId, articleId);
			if (ca != null) {// 如果以前有就更新积分
				if(score>0){
					articleDao.updateArticleScore(circleId, articleId,score);
				}
			} else {// 如果以前没有就新增
				CircleArticle circleArticle = new CircleArticle();
				circleArticle.setArticle(articleId);
				circleArticle.setCircle(circleId);
				circleArticle.setScore(score);
				circleArticleList.add(circleArticle);
			}
		}
		if (circleArticleList.size() > 0) {
			articleDao.addCircleArticle(circleArticleList);
		}
	}

	/**
	 * The time is stored both as a Date and as its DateUtil.dateToString text.
	 */
	private ContributionHistory createContributionHistory(String user,
			Long circle, Long contribution, Date contributionTime) {
		ContributionHistory ch = new ContributionHistory();
		ch.setUser(user);
		ch.setCircle(circle);
		ch.setContribution(contribution);
		ch.setContributionTime(contributionTime);
		ch.setStrContributionTime(DateUtil.dateToString(contributionTime));
		return ch;
	}

	/**
	 * Each title becomes a new inactive, enabled circle of rank 1, all with one creation time. The
	 * id is read back from the Circle after addCircle, so the result follows tagList order. An
	 * empty list inserts nothing and returns an empty list.
	 */
	@Override
	public List<Long> createCircleByTag(List<String> tagList) {
		List<Long> newCircleIdList = new ArrayList<Long>();
		Circle circle = null;
		Date currDate = new Date();
		for (String title : tagList) {
			circle = new Circle();
			circle.setTitle(title);
			circle.setActive(false);
			circle.setEnabled(true);
			circle.setCreateTime(currDate);
			circle.setRank(1);
			articleDao.addCircle(circle);
			newCircleIdList.add(circle.getId());
		}
		return newCircleIdList;
	}

	/**
	 * Order does not matter: "A，B" equals "B，A", while "A" and "A，B" differ by count. Two tags
	 * that both fail StringHelper.isNotNull count as the same; one that passes and one that fails
	 * count as different.
	 */
	private boolean isSameForTag(String compareTag, String targetTag){
		if(!StringHelper.isNotNull(compareTag) && !StringHelper.isNotNull(targetTag)){
			return true;
		}
		if(StringHelper.isNotNull(compareTag) && StringHelper.isNotNull(targetTag)){
			if(compareTag.equals(targetTag)){
				return true;
			}
			List<String> compareTagList = new ArrayList<String>(Arrays.asList(compareTag.split("，")));
			List<String> targetTagList = new ArrayList<String>(Arrays.asList(targetTag.split("，")));
			if(compareTagList.size()!=targetTagList.size()){
				return false;
			}
			for(String ct : compareTagList){
				if(!targetTagList.contains(ct)){
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	@Transactional
	public void modifyArticle(Article article) {
		article.setLastModified(new Date());
		// brief is the body's first 200 characters: a 350-character body gives characters 0 to
		// 199, and a 50-character body is copied whole. With a null body, brief is not set.
		if (article.getBody() != null) {
			int bodyLen = article.getBody().length();
			bodyLen = (bodyLen < 200) ? bodyLen : 200;
			article.setBrief(article.getBody().substring(0, bodyLen));
		}
		articleDao.updateByPrimaryKeySelective(article);
	}

	@Override
	public int updateArticle(Article article) {
		// The stored article and its current circle links are read before the update, because they
		// are the baseline for deciding which tags are new and which links to drop.
		Article sourceArticle = articleDao.selectByPrimaryKey(article.getId());
		//查询文章原有的领域
		List<Long> sourceCircleIdList = articleDao.getCircleArticleByArticle(article.getId());
		List<String> sourceTagList = new ArrayList<String>();
		if(StringHelper.isNotNull(sourceArticle.getTag())){
			sourceTagList = new ArrayList<String>(Arrays.asList(sourceArticle.getTag().split("，")));
		}
		// Saving marks the article reviewed and sets its score to tagScore; count is the DAO's
		// update result and is returned at the end.
		article.setReview(true);
		article.setScore(article.getTagScore());
		int count = articleDao.updateByPrimaryKeySelective(article);
		
		String tag = article.getTag();
		List<Long> tagCircleIdList = new ArrayList<Long>();
		if(StringHelper.isNotNull(tag)) {
			// Only tags missing from the stored tags go through handDoTag, so only they get
			// circles, the +100 award, contribution and a message. tagCircleIdList then holds just
			// those new tag circles. Example: stored "A，B" and new "B，C" award only C.
			boolean isSame = isSameForTag(tag,sourceArticle.getTag());
			if(!isSame){
				List<String> tagList = new ArrayList<String>(Arrays.asList(tag.split("，")));
				tagList.removeAll(sourceTagList);
				if(tagList.size()>0){
					tagCircleIdList = handDoTag(article,tagList);
				}					
			}else if(isSame && StringHelper.isNotNull(sourceArticle.getTag()) && article.getTagScore()!=null && article.getTagScore()>0){
				//标签未变化时只更新文章在各标签领域中的积分
				List<String> tagList = new ArrayList<String>(Arrays.asList(tag.split("，")));
				// With unchanged tags and a positive tagScore, updateArticleScore is called in
				// each tag circle with tagScore alone, without the 100 that handDoTag adds.
				List<Circle> tagCircleList = articleDao.getCircleListByTitle(tagList);
				for(Circle circle : tagCircleList){
					articleDao.updateArticleScore(circle.getId(), article.getId(),article.getTagScore());
				}
			}
		}
		
		//处理领域部分
		List<Long> circleIdList = new ArrayList<Long>(Arrays.asList(article.getCircleList()));
		// Runs only when the article already had circle links. Circles of tags dropped since the
		// stored version are taken out of the submitted circles, and their links are deleted. In
		// the example above, A's circle loses its link even if it was submitted.
		if(sourceCircleIdList!=null && sourceCircleIdList.size()>0){
			//清除多余的领域部分
			List<String> tagList = StringHelper.isNotNull(tag)
					? new ArrayList<String>(Arrays.asList(tag.split("，"))) : new ArrayList<String>();
			//只保留被移除的原标签
			sourceTagList.removeAll(tagList);
			List<Long> waitDeCIdList = new ArrayList<Long>();
			if(sourceTagList.size()>0){
				waitDeCIdList = articleDao.getCircleIdListByTitle(sourceTagList);
				circleIdList.removeAll(waitDeCIdList);
				articleDao.deleteCircleArticle(article.getId(),waitDeCIdList);
			}
		}
		
		//增加新增的领域部分和不变的领域部分，并且给新增的领域部分生成默认数据
		if(circleIdList!=null && circleIdList.size()>0){
			// This cleanup runs only when at least one circle was submitted. tempList gathers the
			// submitted circles, the new tag circles and the circles of all current tags. Example:
			// stored links [5, 8], submitted [5] and tag circles [12] delete only the link to 8.
			List<Long> tempList = new ArrayList<Long>();
			tempList.addAll(circleIdList);
			if(tagCircleIdList!=null && tagCircleIdList.size()>0){
				tempList.addAll(tagCircleIdList);
			}
			if(StringHelper.isNotNull(tag)){
				tempList.addAll(articleDao.getCircleIdListByTitle(Arrays.asList(tag.split("，"))));
			}
			if(tempList.size()>0){
				// Old circle links that are in neither the submitted circles nor the circles of the
				// article's tags are deleted.
				sourceCircleIdList.removeAll(tempList);
				if(sourceCircleIdList.size()>0){
					articleDao.deleteCircleArticle(article.getId(),sourceCircleIdList);
				}
			}
			
			//处理新增文章领域,去除空的和为0的领域
			circleIdList.removeAll(tagCircleIdList);
			// New tag circles were already linked by handDoTag and are removed just above. Null
			// and the main city are removed here, and the rest get score-0 links and memberships
			// through handAuthorCircle.
			if(circleIdList.size()>0){
				List<Long> tempRemoveList = new ArrayList<Long>();
				for(Long circleId : circleIdList){
					if(circleId==null || circleId==Constants.MAIN_CITY){
						tempRemoveList.add(circleId);
					}
				}
				circleIdList.removeAll(tempRemoveList);
				if(circleIdList!=null && circleIdList.size()>0){
					handAuthorCircle(circleIdList,article.getId(),article.getAuthor());
				}
			}				
		}
		return count;
	}

	@Override
	public Article queryArticle(long articleId) {
		return articleDao.selectByPrimaryKey(articleId);
	}

	@Override
	public long queryArticleCount() {
		return articleDao.queryArticleCount();
	}

	@Override
	public long queryArticleCount(long circleId) {
		return articleDao.queryArticleCountByCircle(circleId);
	}

	@Override
	public List<Article> queryArticles(int sort, long offset, int count) {
		return articleDao.queryArticles(sort, offset, count);
	}

	@Override
	public List<Article> queryArticles(long circleId, int sort, long offset, int count) {
		return articleDao.queryArticlesByCircle(circleId, sort, offset, count);
	}

	@Override
	@Transactional
	public void signArticle(long circle, long articleId, String username) {
		// Acts as a toggle: the first call records the sign and raises a flag event and a type 1
		// wall entry for that single circle.
		if (!isSignedArticle(articleId, username)) {
			articleDao.signArticle(circle, articleId, username, new Date());
			rabbitMqService.triggerFlagArticleEvent(username, circle, articleId);
			MyWall wall = new MyWall();
			wall.setUser(username);
			wall.setType(1);
			wall.setArticle(articleId);
			wall.setOperateTime(new Date());
			wall.setCircles(String.valueOf(circle));
			rabbitMqService.triggerMyWallEvent(wall);
		}else{
			// A second call removes the sign but raises no event and leaves the wall entry in
			// place.
			articleDao.delSignArticle(articleId, username);
		}
	}

	@Override
	public void batchSignArticle(List<ArticleSignDTO> list) {

	}

	@Override
	public int pickArticle(long circleId, long articleId, String username) {
		return articleDao.pickArticle(circleId, articleId, username, new Date());
	}

	@Override
	public int removeMyArticle(long articleId, String username) {
		return articleDao.removeMyArticle(articleId, username);
	}

	@Override
	public int publishArticle(Article article) {
		return articleDao.insert(article);
	}

	@Override
	@Transactional
	public int deleteArticles(String[] ids) {
		// Circle links are cleared before the articles are deleted, both in one transaction, so a
		// runtime failure rolls back both.
		articleDao.batchClearCircles(ids);
		return articleDao.deleteArticles(ids);
	}

	@Override
	public long queryArticleCountByExample(Article.Example example) {
		return articleDao.queryArticleCountByExample(example);
	}

	@Override
	public List<Article> queryArticlesByExample(Article.Example example) {
		return articleDao.queryArticlesByExample(example);
	}

	@Override
	public List<Article> queryArticlesFullInfoByExample(Article.Example example) {
		List<Article> articleList = articleDao.queryArticlesFullInfoByExample(example);
		setCommentCount(articleList);
		return articleList;
	}

	@Override
	public List<Article> queryArticlesByScore(Article.Example example) {
		List<Article> articleList = articleDao.queryArticlesByScore(example);
		setCommentCount(articleList);
		return articleList;
	}

	@Override
	public List<Article> queryArticlesByFire(Article.Example example) {
		// The query is given today's date as a DateUtil string.
		example.setDate(DateUtil.dateToString(new Date()));
		if(example.getCircleId()!=null && example.getCircleId()>0){
			List<Long> relationCircleIdList = new ArrayList<Long>();
			relationCircleIdList.add(example.getCircleId());
			// The circle's relations widen the search: type 1 adds every circle of the partner
			// named by relationId, and any other type adds relationId itself as a circle. Example:
			// circle 10 with a type 1 relation to a partner owning circles 20 and 21, plus a type
			// 2 relation to 30, gives [10, 20, 21, 30].
			List<CircleRelation> crList = circleDao.findCircleRelationByCircle(example.getCircleId());
			if(crList!=null && crList.size()>0){
				for(CircleRelation cr : crList){
					if(cr.getType()==1){
						List<Circle> relationCircleList = circleDao.findCirclesByPartner(cr.getRelationId());
						if(relationCircleList!=null && relationCircleList.size()>0){
							for(Circle circle : relationCircleList){
								relationCircleIdList.add(circle.getId());
							}
						}
						
					}else{
						relationCircleIdList.add(cr.getRelationId());
					}
				}
			}
			example.setRelationCircleIdList(relationCircleIdList);
		}
		List<Article> articleList = articleDao.queryArticlesByFire(example);
		setCommentCount(articleList);
		setSignCount(articleList);
		return articleList;
	}

	/**
	 * One query fetches sign counts for all ids, which are then matched by id in a nested loop.
	 * Articles missing from the result keep their current sign count, and an empty input returns
	 * at once.
	 */
	private void setSignCount(List<Article> articleList) {
		if(articleList==null || articleList.size()==0){
			return;
		}
		List<Long> articleIdList = new ArrayList<Long>();
		for(Article temp : articleList){
			articleIdList.add(temp.getId());
		}
		List<Article> articleSignCountList = articleDao.findSignNumList(articleIdList);
		if(articleSignCountList==null || articleSignCountList.size()==0){
			return;
		}
		for(Article article : articleList){
			for(Article articleSign : articleSignCountList){
				if(article.getId().longValue()==articleSign.getId().longValue()){
					article.setSignCount(articleSign.getSignCount());
					break;
				}
			}
		}
	}

	/**
	 * Works like setSignCount but with comment counts from getCommentCount.
	 */
	private void setCommentCount(List<Article> articleList) {
		if(articleList==null || articleList.size()==0){
			return;
		}
		List<Long> articleIdList = new ArrayList<Long>();
		for(Article temp : articleList){
			articleIdList.add(temp.getId());
		}
		List<Article> articleCommentCountList = articleDao.getCommentCount(articleIdList);
		if(articleCommentCountList==null || articleCommentCountList.size()==0){
			return;
		}
		for(Article article : articleList){
			for(Article acomment : articleCommentCountList){
				if(article.getId().longValue()==acomment.getId().longValue()){
					article.setCommentCount(acomment.getCommentCount());
					break;
				}
			}
		}
	}

	@Override
	public boolean isPickedArticle(long articleId, String username) {
		return articleDao.isPickedArticle(articleId, username);
	}

	@Override
	public boolean isSignedArticle(long articleId, String username) {
		return articleDao.isSignedArticle(articleId, username);
	}

	@Override
	@Transactional
	public void addPoints(long circleId, long articleId, String userName, long points) {
		// The user's flag score is always updated. The points then go to the article's own score
		// for the main city, or to its score in that circle otherwise.
		articleDao.updateFlagArticleScore(articleId, userName, points);
		if (circleId == Constants.MAIN_CITY) {
			articleDao.addPoints(articleId, points);
		} else {
			articleDao.addCirclePoints(circleId, articleId, points);
		}
	}

	@Override
	public List<Article> queryMyArticles(Article.Example example) {
		return articleDao.queryMyArticles(example);
	}

	@Override
	public long queryMyArticleCountByExample(Article.Example example) {
		return articleDao.queryMyArticleCountByExample(example);
	}

	@Override
	public List<CircleArticle> getCircleArticleList(Long circle) {
		return articleDao.getCircleArticleList(circle);
	}

	@Override
	public List<Long> getRelationArticleCircleList() {
		return articleDao.getRelationArticleCircleList();
	}

	@Override
	public void updateArticleRank(CircleArticle circleArticle) {
		articleDao.updateArticleRank(circleArticle);
	}
	
	public void updateArticleReview(Long articleId) {
		articleDao.updateArticleReview(articleId);
	}

	@Override
	public Article getDetialArticle(Long articleId, Long circleId) {
		return articleDao.getDetialArticle(articleId, circleId);
	}

	@Override
	public Article getMainDetialArticle(Long articleId) {
		return articleDao.getMainDetialArticle(articleId);
	}
	
	@Override
	@Transactional
	public void batchPickArticle(List<ArticlePickedDTO> pickArticleBOList) {
		if(pickArticleBOList==null || pickArticleBOList.size()==0){
			return;
		}
		Date currDate = new Date();
		List<ArticlePickedDTO> pickedList = new ArrayList<ArticlePickedDTO>();
		// Entries already picked are dropped. The rest share one pick time, so the batch insert
		// adds only new picks, and is skipped when none is left.
		for(ArticlePickedDTO bo : pickArticleBOList){
			if(isPickedArticle(bo.getArticle(),bo.getUsername())){
				pickedList.add(bo);
			}else{
				bo.setPickTime(currDate);
			}
		}
		// The caller's list is changed in place, so after the call it holds only the newly picked
		// entries.
		pickArticleBOList.removeAll(pickedList);
		if(pickArticleBOList.size()>0) articleDao.batchPickArticle(pickArticleBOList);
	}

	@Override
	@Transactional
	public void colelctArticle(List<ArticleCollectDTO> collectArticleBOList) {
		if(collectArticleBOList==null || collectArticleBOList.size()==0){
			return;
		}
		articleDao.insertColelctArticle(collectArticleBOList);
	}

	@Override
	public void cancelCollectArticle(Long circle, Long article, String username) {
		articleDao.cancelCollectArticle(circle, article, username);
	}

	@Override
	public CollectArticle findCollectArticleBycau(Long circle, Long article, String username) {
		return articleDao.findCollectArticleBycau(circle, article, username);
	}

	@Override
	public List<CollectArticle> findCollectArticles(CollectArticle.VO vo) {
		return articleDao.findCollectArticles(vo);
	}

	@Override
	public long findCollectArticlesCount(CollectArticle.VO vo) {
		return articleDao.findCollectArticlesCount(vo);
	}

	@Override
	@Transactional
	public void removePickArticle(long articleId, long circleId, String username) {
		// Unpicking also records a collect row with STATUS_DEL for the given circle, in the same
		// transaction as the delete.
		articleDao.removePickArticle(articleId,username);
		List<ArticleCollectDTO> collectArticleBOList = new ArrayList<ArticleCollectDTO>();
		ArticleCollectDTO bo = new ArticleCollectDTO();
		bo.setArticle(articleId);
		bo.setCircle(circleId);
		bo.setUser(username);
		bo.setCollectTime(new Date());
		bo.setStatus(CollectArticle.STATUS_DEL);
		collectArticleBOList.add(bo);
		articleDao.insertColelctArticle(collectArticleBOList);
	}

	@Override
	@Transactional
	public void delArticle(Long articleId, Long circleId) {
		articleDao.delArticle(articleId, circleId);
	}

	@Override
	@Transactional
	public void delArticleList(List<Long> idList, Long circleId) {
		articleDao.delArticleList(idList,circleId);
	}
	
	@Override
	public List<String> getNoUsedName() {
		return articleTempDao.getNoUsedName();
	}

	@Override
	public List<String> getAuthorList() {
		return articleTempDao.getAuthorList();
	}

	@Override
	public List<Article> getArticleTempList(String author) {
		return articleTempDao.getArticleTempList(author);
	}

	@Override
	public void delArticleTemp(List<Article> list) {
		articleTempDao.delArticleTemp(list);
	}

	@Override
	public void addCircleArticle(List<CircleArticle> list) {
		articleDao.addCircleArticle(list);
	}

	@Override
	public List<Circle> getCircleListByTitle(List<String> list) {
		return articleDao.getCircleListByTitle(list);
	}

	@Override
	public void addCircle(Circle circle) {
		articleDao.addCircle(circle);
	}

	@Override
	public CArticle getPickClubArticle(Long clubId, Long article, String username) {
		return articleDao.getPickClubArticle(clubId,article,username);
	}

	@Override
	public List<Article> getBasketArticleCount(String username) {
		return articleDao.getBasketArticleCount(username);
	}

	@Override
	public List<Article> getArticleDetail(String articleIdList,String username) {
		List<String> list = null;
		// The comma-separated ids are passed as strings; a null or empty argument passes a null
		// list to the DAO.
		if(articleIdList!=null && articleIdList.length()>0){
			list = Arrays.asList(articleIdList.split(","));
		}
		return articleDao.getArticleDetail(list,username);
	}

	@Override
	public List<Article> queryUnReadArticle(Article.Example example) {
		return articleDao.queryUnReadArticle(example);
	}

	@Override
	public long queryUnReadArticleCount(Article.Example example) {
		return articleDao.queryUnReadArticleCount(example);
	}

	@Override
	public List<CollectArticle> queryDeletedArticle(Article.Example example) {
		return articleDao.queryDeletedArticle(example);
	}

	@Override
	public long queryDeletedArticleCount(Article.Example example) {
		return articleDao.queryDeletedArticleCount(example);
	}

	@Override
	public Article getArticleDetialById(long articleId,long circleId) {
		return articleDao.getArticleDetialById(articleId,circleId);
	}

	@Override
	public List<Article> queryPartnerArticleList(Article.Example example) {
		List<Article> articleList = articleDao.queryPartnerArticleList(example);
		setCommentCount(articleList);
		return articleList;
	}

	@Override
	public long queryPartnerArticleCount(Article.Example example) {
		return articleDao.queryPartnerArticleCount(example);
	}

	@Override
	public Article getPartnerArticle(long articleId) {
		return articleDao.getPartnerArticle(articleId);
	}

	@Override
	public List<Article> searchArticleList(SearchRequest request) {
		return articleDao.searchArticleList(request);
	}

	@Override
	public List<Tag> getTagList(long partnerId) {
		return articleDao.getTagList(partnerId);
	}

	@Override
	public void addSpArticleTotal(SpArticleTotal spArticleTotal) {
		articleDao.addSpArticleTotal(spArticleTotal);
	}

	@Override
	public int getSpArticleCount(String beforeDay) {
		Integer count = articleDao.getSpArticleCount(beforeDay);
		// A null count from the DAO becomes 0.
		return count==null?0:count.intValue();
	}

	@Override
	public Article queryArticleByTitle(String title,Long partnerId) {
		return articleDao.queryArticleByTitle(title,partnerId);
	}

	@Override
	public List<Article> findArticleListForOpen(Long circleId, int offset, int rows) {
		// Today's date is passed as a DateUtil string along with the paging values.
		return articleDao.findArticleListForOpen(circleId,offset,rows,DateUtil.dateToString(new Date()));
	}

	@Override
	public Article findArticleForOpen(long articleId) {
		return articleDao.findArticleForOpen(articleId);
	}

	@Override
	public ArticleAd findArticleAd(long articleId) {
		return articleDao.findArticleAd(articleId);
	}

	@Override
	public void addAd(ArticleAd ad) {
		articleDao.addAd(ad);
	}

	@Override
	public void updateAd(ArticleAd ad) {
		articleDao.updateAd(ad);
	}

	@Override
	public List<Ad> findAdList() {
		return articleDao.findAdList();
	}

	@Override
	public int findSignNum(long article) {
		// A null sign count becomes 0.
		Integer signCount = articleDao.findSignNum(article);
		return signCount==null?0:signCount.intValue();
	}

	@Override
	public List<Article> findLastArticle(int articleCount) {
		return articleDao.findLastArticle(articleCount);
	}

	@Override
	public List<Article> findQhlist() {
		List<Article> articleList = new ArrayList<Article>();
		// Three fixed article ids are loaded one by one, then comment and sign counts are filled
		// as in queryArticlesByFire.
		articleList.add(articleDao.selectByPrimaryKey(308990L));
		articleList.add(articleDao.selectByPrimaryKey(308991L));
		articleList.add(articleDao.selectByPrimaryKey(309203L));
		setCommentCount(articleList);
		setSignCount(articleList);
		return articleList;
	}

	@Override
	public List<Article> findExhibit() {
		List<Article> articleList = new ArrayList<Article>();
		// Same pattern as findQhlist, with its own three fixed ids.
		articleList.add(articleDao.selectByPrimaryKey(308993L));
		articleList.add(articleDao.selectByPrimaryKey(308994L));
		articleList.add(articleDao.selectByPrimaryKey(308995L));
		setCommentCount(articleList);
		setSignCount(articleList);
		return articleList;
	}

	@Override
	public List<Article> findAssociation() {
		List<Article> articleList = new ArrayList<Article>();
		// Same pattern as findQhlist, with its own three fixed ids.
		articleList.add(articleDao.selectByPrimaryKey(308997L));
		articleList.add(articleDao.selectByPrimaryKey(308998L));
		articleList.add(articleDao.selectByPrimaryKey(308999L));
		setCommentCount(articleList);
		setSignCount(articleList);
		return articleList;
	}

	@Override
	public List<Article> findAmembers() {
		List<Article> articleList = new ArrayList<Article>();
		// Same pattern as findQhlist, with its own three fixed ids.
		articleList.add(articleDao.selectByPrimaryKey(309000L));
		articleList.add(articleDao.selectByPrimaryKey(309001L));
		articleList.add(articleDao.selectByPrimaryKey(309002L));
		setCommentCount(articleList);
		setSignCount(articleList);
		return articleList;
	}

	@Override
	public CircleInterest findInterest(long circleId, Long userId) {
		return articleDao.findInterest(circleId,userId);
	}

	@Override
	public void interest(CircleInterest interest) {
		// The SMS goes to a fixed number on every call, before the duplicate check. Its text is
		// built from the interested user's name, phone and the article title.
		SmsUtil.send("13000000000","【示例平台】"+interest.getName()+"(手机号"+interest.getPhone()+")对你发的《"+interest.getArticleTitle()+"》感兴趣，请尽快与之联系");
		CircleInterest ci = findInterest(interest.getCircleId(), interest.getUserId());
		// The interest record is inserted only when none exists yet for this circle and user.
		if(ci==null){
			articleDao.insertInterest(interest);
		}
	}
	
}
