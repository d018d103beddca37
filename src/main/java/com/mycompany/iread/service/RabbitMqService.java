package com.mycompany.iread.service;

import com.mycompany.iread.entity.ContributionHistory;
import com.mycompany.iread.entity.Message;
import com.mycompany.iread.entity.MyWall;

import java.util.List;

/**
 * Builds each event with its routing key and payload and hands it to the event trigger.
 */
public interface RabbitMqService {

    boolean triggerMyWallEvent(MyWall wall);

    boolean triggerContributionNoEvent(List<ContributionHistory> contributionHistoryList);

    boolean triggerMessageEvent(Message message);

    boolean triggerFlagArticleEvent(String username, long circle, long article);

    boolean triggerJoinRealmEvent(String username, long circle);
}
