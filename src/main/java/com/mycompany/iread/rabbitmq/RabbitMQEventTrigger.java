/*
 * Publishes an Event through the injected AmqpTemplate, taking the routing key from the event's
 * own "routingKey" attribute. Any exception from that lookup or the send is logged with the event
 * name and turned into a false result instead of being thrown.
 */
package com.mycompany.iread.rabbitmq;

import com.mycompany.iread.event.Event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>Title: RabbitMQEventTrigger</p>
 * <p>Description: 和RabbitMQ结合的事件处理，目标消费者负责订阅自己只关注的消息</p>
 */
@Component("eventTrigger")
public class RabbitMQEventTrigger implements EventTrigger {
	
	private static final Log log = LogFactory.getLog(RabbitMQEventTrigger.class);
	
	@Autowired
    private AmqpTemplate amqpTemplate;
	
	@Override
	public boolean triggerEvent(Event event) {
		boolean success = true;
		try {
			// A non-String attribute fails this cast, and the ClassCastException lands in the
			// generic catch, so the method returns false.
			String routingKey = (String) event.getAttribute("routingKey");
			amqpTemplate.convertAndSend(routingKey, event);
		} catch (AmqpException e) {
			success = false;
			log.error("trigger event[" + event.getName() +"] fail." + e.getMessage());
		} catch (Exception e) {
			success = false;
			log.error("trigger event[" + event.getName() +"] fail." + e.getMessage());
		}
		return success;
	}

}
