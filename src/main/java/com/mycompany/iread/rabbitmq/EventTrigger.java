package com.mycompany.iread.rabbitmq;

import com.mycompany.iread.event.Event;

/**
 * Hands an event to a message store; reports failure as false.
 */
public interface EventTrigger {

	/**
	 * 触发消息事件， 如对消息队列等的存储
	 * 
	 * @param event
	 *            事件关联
	 * @return 是否成功
	 */
	boolean triggerEvent(Event event);
}
