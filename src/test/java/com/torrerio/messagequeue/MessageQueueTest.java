/*
 * Takes the AMQP, MQTT and STOMP client wrappers through connect or create, declare, subscribe,
 * send, receive and dispose, and asserts the answers they give: false from connections and sends,
 * true from the MQTT subscribe, and empty strings in received content. A last test checks that
 * blank messages are refused with IllegalArgumentException naming the argument, and that a
 * disposed sender throws IllegalStateException.
 */
package com.torrerio.messagequeue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

// The brokers stand behind the kernel stand-in: a connection or send answers false, a message reads "".
public class MessageQueueTest {
    /**
     * Runs once, before any test in the class.
     */
    @BeforeClass
    public static void init() {
        Environment.initialization();
    }

    @Test
    public void amqpConnectsDeclaresSendsAndReceives() {
        AMQPManager manager = new AMQPManager();
        // Both ports answer false.
        assertFalse(manager.connection("127.0.0.1", 5672, "localhost", "guest", "guest", "c1"));
        assertFalse(manager.connection("127.0.0.1", 5673, "localhost", "guest", "guest", "c1"));
        assertFalse(manager.declareExchange("ex", AMQPExchangeType.TOPIC));
        assertFalse(manager.declareQueue("q"));
        assertFalse(manager.bindQueue("ex", "q", "a.b"));
        assertFalse(manager.newSender().sendMessage("ex", "{\"type\":\"Point\"}", "a.b"));
        // receiveMessage returns an object with empty queue and message fields, not null.
        AMQPReceiver receiver = manager.newReceiver("q");
        AMQPReturnMessage message = receiver.receiveMessage();
        assertEquals("", message.getQueue());
        assertEquals("", message.getMessage());
        receiver.dispose();
        manager.disconnection();
    }

    @Test
    public void mqttCreatesSubscribesSendsAndReceives() {
        MQTTClient client = new MQTTClient();
        assertFalse(client.create("tcp://127.0.0.1:1883", "u", "p", "c1"));
        // subscribe returns true even though create returned false.
        assertTrue(client.subscribe("t/1", 1));
        assertFalse(client.sendMessage("t/1", "hello"));
        MQTTReturnMessage message = client.receiveMessage();
        assertEquals("", message.getTopic());
        assertEquals("", message.getMessage());
        client.dispose();
    }

    @Test
    public void stompConnectsSendsAndReceives() {
        // The library is initialized before any manager is created and shut down only after every
        // handle is disposed.
        STOMPManager.initializeLibrary();
        STOMPManager manager = new STOMPManager();
        assertFalse(manager.connection("tcp://127.0.0.1:61613", "u", "p"));
        STOMPSender sender = manager.newSender(true, "/topic/a");
        assertFalse(sender.sendMessage("{\"type\":\"Point\"}"));
        STOMPReceiver receiver = manager.newReceiver(true, "/topic/a", "c1");
        assertEquals("", receiver.receive());
        sender.dispose();
        receiver.dispose();
        manager.disconnection();
        STOMPManager.shutdownLibrary();
    }

    @Test
    public void rulesRefuseBlankArgumentsAndDisposedHandles() {
        AMQPManager manager = new AMQPManager();
        try {
            // A whitespace-only message is refused with an exception whose message starts with the
            // parameter name geoJson.
            manager.newSender().sendMessage("ex", " ", "a.b");
            fail("blank message");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("geoJson"));
        }
        try {
            // MQTT refuses a blank message in the same way, naming the message argument.
            new MQTTClient().sendMessage(" ", " ");
            fail("blank message");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("message"));
        }
        // After dispose, sendMessage throws IllegalStateException naming the method.
        STOMPSender sender = new STOMPManager().newSender(false, "q");
        sender.dispose();
        try {
            sender.sendMessage("{}");
            fail("disposed");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("sendMessage"));
        }
    }
}
