/*
 * Checks that the RabbitMQ service publishes named events to their queues with their attributes,
 * using the broker configured in applicationContext.xml. It also checks that the trigger reports
 * false when it cannot connect. Each queue test purges its queue first, so the receive can only
 * pick up the new message, and waits up to 5 seconds for it.
 */
package com.mycompany.iread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mycompany.iread.entity.MyWall;
import com.mycompany.iread.event.Event;
import com.mycompany.iread.rabbitmq.RabbitMQEventTrigger;
import com.mycompany.iread.service.RabbitMqService;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.AmqpTemplate;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;
import org.springframework.test.util.ReflectionTestUtils;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
class EventTest {

    @Autowired
    private RabbitMqService rabbitMqService;
    @Autowired
    private AmqpTemplate amqpTemplate;
    @Autowired
    private AmqpAdmin amqpAdmin;

    /**
     * Returns null on timeout, so the next access on the event fails the test.
     */
    private Event receive(String queue) {
        return (Event) amqpTemplate.receiveAndConvert(queue, 5000);
    }

    @Test
    void flagArticleEventWaitsOnItsQueue() {
        amqpAdmin.purgeQueue("iread.flagArticle", false);
        // true reports that the event was handed to the broker.
        assertTrue(rabbitMqService.triggerFlagArticleEvent("alice", 3L, 7L));
        Event event = receive("iread.flagArticle");
        assertEquals("iread.flagArticle", event.getName());
        assertEquals("alice", event.getAttribute("username"));
        assertEquals(3L, event.getAttribute("circle"));
        assertEquals(7L, event.getAttribute("article"));
    }

    @Test
    void myWallEventCarriesTheWall() {
        amqpAdmin.purgeQueue("iread.myWall", false);
        MyWall wall = new MyWall();
        wall.setUser("bob");
        wall.setArticle(9L);
        wall.setCircles("1,2");
        rabbitMqService.triggerMyWallEvent(wall);
        assertEquals(wall, receive("iread.myWall").getAttribute("myWall"));
    }

    @Test
    void triggerEventFailsWhenTheBrokerIsUnreachable() {
        // Built outside Spring with a template aimed at local port 1, which is expected to refuse
        // connections, and injected into the private field by reflection.
        RabbitMQEventTrigger trigger = new RabbitMQEventTrigger();
        CachingConnectionFactory closed = new CachingConnectionFactory("127.0.0.1", 1);
        ReflectionTestUtils.setField(trigger, "amqpTemplate", new RabbitTemplate(closed));
        assertFalse(trigger.triggerEvent(new Event("x").setAttribute("routingKey", "iread.message")));
        // Closes the factory's cached connection resources.
        closed.destroy();
    }
}
