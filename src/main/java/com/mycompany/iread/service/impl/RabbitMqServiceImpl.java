/*
 * Publishes events for walls, contribution numbers, messages, article flags and circle joins. Each
 * public method builds an Event through event(), adds its payload under fixed attribute keys, and
 * returns whatever EventTrigger.triggerEvent reports. Attribute keys are literal strings, so any
 * reader must use the same ones.
 */
package com.mycompany.iread.service.impl;

import com.mycompany.iread.entity.ContributionHistory;
import com.mycompany.iread.entity.Message;
import com.mycompany.iread.entity.MyWall;
import com.mycompany.iread.event.Event;
import com.mycompany.iread.rabbitmq.EventTrigger;
import com.mycompany.iread.service.RabbitMqService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("rabbitMqService")
public class RabbitMqServiceImpl implements RabbitMqService {

    /**
     * Routing keys, each the name of a durable queue declared in applicationContext.xml.
     */
    public static final String MY_WALL = "iread.myWall";
    public static final String CONTRIBUTION_NO = "iread.contributionNo";
    public static final String MESSAGE = "iread.message";
    public static final String FLAG_ARTICLE = "iread.flagArticle";
    public static final String JOIN_REALM = "iread.joinRealm";

    @Autowired
    private EventTrigger eventTrigger;

    @Override
    public boolean triggerMyWallEvent(MyWall wall) {
        return eventTrigger.triggerEvent(event(MY_WALL).setAttribute("myWall", wall));
    }

    @Override
    public boolean triggerContributionNoEvent(List<ContributionHistory> contributionHistoryList) {
        // The list is copied into a new ArrayList, so the event holds its own Serializable list
        // and later adds or removes on the caller's list do not reach it. A null list throws
        // NullPointerException here.
        return eventTrigger.triggerEvent(event(CONTRIBUTION_NO)
                .setAttribute("contributionHistoryList", new ArrayList<ContributionHistory>(contributionHistoryList)));
    }

    @Override
    public boolean triggerMessageEvent(Message message) {
        return eventTrigger.triggerEvent(event(MESSAGE).setAttribute("message", message));
    }

    @Override
    public boolean triggerFlagArticleEvent(String username, long circle, long article) {
        // circle and article are stored as boxed Long attributes.
        return eventTrigger.triggerEvent(event(FLAG_ARTICLE).setAttribute("username", username)
                .setAttribute("circle", circle).setAttribute("article", article));
    }

    @Override
    public boolean triggerJoinRealmEvent(String username, long circle) {
        return eventTrigger.triggerEvent(event(JOIN_REALM).setAttribute("username", username).setAttribute("circle", circle));
    }

    /**
     * An event named after its routing key, which also routes it.
     */
    private Event event(String routingKey) {
        // The key becomes both the event name and the routingKey attribute. For example,
        // event(MESSAGE) yields an Event named "iread.message" whose routingKey is
        // "iread.message".
        return new Event(routingKey).setAttribute("routingKey", routingKey);
    }
}
