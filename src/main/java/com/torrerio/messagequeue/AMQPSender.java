/*
 * Wraps a native sender handle from AMQPManager.newSender and publishes GeoJSON text to an
 * exchange under a routing key. sendMessage checks the handle, then exchange, routingKey and
 * geoJson for null or blank, and forwards them to AMQPSenderNative in exchange, payload, key
 * order.
 */
package com.torrerio.messagequeue;

public class AMQPSender extends InternalHandle {

    AMQPSender(long handle) {
        setHandle(handle);
    }

    /**
     * 依据路由键routingKey发送消息到某个队列中。
     *
     * @param exchange   交换器名称
     * @param geoJson    GoeJSON的字符串
     * @param routingKey 需要发送的路由键，路由键需与接收端的路由键一致
     * @return 发送成功返回true，否则false
     */
    public boolean sendMessage(String exchange, String geoJson, String routingKey) {
        if (getHandle() == 0) {
            throw new IllegalStateException(ResourceMessages.buildMessage("sendMessage(String exchange, String geoJson, String routingKey)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        }
        // The checks run in this order, not in parameter order, so when routingKey and geoJson are
        // both blank the exception names routingKey; the untrimmed strings are what get sent.
        if (exchange == null || exchange.trim().length() == 0) {
            throw new IllegalArgumentException(ResourceMessages.buildMessage("exchange", "Global_StringIsNullOrEmpty", "data_resources"));
        }
        if (routingKey == null || routingKey.trim().length() == 0) {
            throw new IllegalArgumentException(ResourceMessages.buildMessage("routingKey", "Global_StringIsNullOrEmpty", "data_resources"));
        }
        if (geoJson == null || geoJson.trim().length() == 0) {
            throw new IllegalArgumentException(ResourceMessages.buildMessage("geoJson", "Global_StringIsNullOrEmpty", "data_resources"));
        }
        return AMQPSenderNative.jni_SendMessage(getHandle(), exchange, geoJson, routingKey);
    }
}
