/*
 * Wraps one native AMQP client handle and offers connection, exchange, queue and binding setup,
 * push suspend and resume, and factories for senders and receivers. Every public method first
 * checks that the handle is not 0 and throws IllegalStateException if it is. It then rejects null
 * or blank strings with IllegalArgumentException and only then calls the matching
 * AMQPManagerNative function with the current handle. Native booleans come back unchanged, so a
 * failed operation shows up as false, not as an exception. Senders and receivers get their handles
 * through this manager's handle.
 */
package com.torrerio.messagequeue;

public class AMQPManager extends InternalHandle {

    /**
     * The handle from jni_New is stored at once and is not checked here; if native code returns 0,
     * every later method throws IllegalStateException instead of reaching native code.
     */
    public AMQPManager() {
        setHandle(AMQPManagerNative.jni_New());
    }

    /**
     * 与AMQP服务端建立连接
     *
     * @param ip       Rabbitmq服务ip
     * @param port     Rabbitmq服务端口号
     * @param hostName Rabbitmq服务主机名称
     * @param usrName  Rabbitmq用户名
     * @param password Rabbitmq密码
     * @param clientID 用户自定义字段
     * @return 成功建立连接返回true，连接失败返回false
     */
    public boolean connection(String ip, int port, String hostName, String usrName, String password, String clientID) {
        // The handle check runs before the argument checks, so an unusable manager reports
        // IllegalStateException even when the arguments are also bad. The exception text is the
        // method signature, then a newline and the data_resources text for
        // Handle_ObjectHasBeenDisposed; if the bundle lookup fails, only the signature is left.
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("connection(String ip, int port, String hostName, String usrName, String password, String clientID)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        // The blank test uses trim(), but the untrimmed string is forwarded, so a value with
        // surrounding spaces passes and reaches native code with its spaces; port is forwarded as
        // given, with no range check.
        if (ip == null || ip.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("ip", "Global_StringIsNullOrEmpty", "data_resources"));
        if (hostName == null || hostName.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("hostName", "Global_StringIsNullOrEmpty", "data_resources"));
        if (usrName == null || usrName.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("usrName", "Global_StringIsNullOrEmpty", "data_resources"));
        if (password == null || password.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("password", "Global_StringIsNullOrEmpty", "data_resources"));
        if (clientID == null || clientID.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("clientID", "Global_StringIsNullOrEmpty", "data_resources"));
        // A false result is the only sign of a failed connection; nothing here throws for it.
        return AMQPManagerNative.jni_Connection(getHandle(), ip, port, hostName, usrName, password, clientID);
    }

    /**
     * 与Rabbitmq服务端断开连接
     */
    public void disconnection() {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("disconnection()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        // The handle is not cleared here, so after disconnection the handle checks in the other
        // methods still pass.
        AMQPManagerNative.jni_Disconnection(getHandle());
    }

    /**
     * 创建消息发送者
     *
     * @return AMQPSender 消息发送者实例
     */
    public AMQPSender newSender() {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("newSender()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        // The native sender handle is wrapped without a zero check; a 0 handle makes the sender's
        // sendMessage throw IllegalStateException on first use.
        long handle = AMQPManagerNative.jni_NewSender(getHandle());
        return new AMQPSender(handle);
    }

    /**
     * 创建消息接收者
     *
     * @param queueName 队列名称
     * @return AMQPReceiver 消息接收者实例
     */
    public AMQPReceiver newReceiver(String queueName) {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("newReceiver(String queueName)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (queueName == null || queueName.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("queueName", "Global_StringIsNullOrEmpty", "data_resources"));
        // As with newSender, a 0 handle from native code is only caught later, when receiveMessage
        // is called on the new receiver.
        long handle = AMQPManagerNative.jni_NewReceiver(getHandle(), queueName);
        return new AMQPReceiver(handle);
    }

    /**
     * 声明一个交换器
     *
     * @param name         交换器名称
     * @param exchangeType 交换器类型
     * @return 交换器声明成功返回true，否则返回false
     */
    public boolean declareExchange(String name, AMQPExchangeType exchangeType) {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("declareExchange(long instance, String name, String exchangeType)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (name == null || name.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("name", "Global_StringIsNullOrEmpty", "data_resources"));
        // exchangeType is not null-checked: null passes the handle and name checks and then throws
        // NullPointerException at value(). For TOPIC, the value() of the TOPIC constant is the
        // number sent to native code.
        return AMQPManagerNative.jni_DeclareExchange(getHandle(), name, exchangeType.value());
    }

    /**
     * 删除一个交换器
     *
     * @param name 交换器名称
     * @return 交换器删除成功返回true，否则返回false
     */
    public boolean deleteExchange(String name) {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("declareExchange(long instance, String name, String exchangeType)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (name == null || name.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("name", "Global_StringIsNullOrEmpty", "data_resources"));
        // Only the name is needed to delete; no exchange type is sent.
        return AMQPManagerNative.jni_DeleteExchange(getHandle(), name);
    }

    /**
     * 声明一个队列
     *
     * @param queueName 队列名称
     * @return 队列声明成功返回true，否则返回false
     */
    public boolean declareQueue(String queueName) {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("declareQueue(String queueName)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (queueName == null || queueName.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("queueName", "Global_StringIsNullOrEmpty", "data_resources"));
        return AMQPManagerNative.jni_DeclareQueue(getHandle(), queueName);
    }

    /**
     * 删除一个队列
     *
     * @param queueName 队列名称
     * @return 队列删除成功返回true，否则返回false
     */
    public boolean deleteQueue(String queueName) {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("deleteQueue(String queueName)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (queueName == null || queueName.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("queueName", "Global_StringIsNullOrEmpty", "data_resources"));
        return AMQPManagerNative.jni_DeleteQueue(getHandle(), queueName);
    }


    /**
     * 绑定队列
     *
     * @param exchange   交换器名称
     * @param queue      队列名称
     * @param routingKey 绑定键
     * @return 队列绑定成功返回true，否则返回false
     */
    public boolean bindQueue(String exchange, String queue, String routingKey) {
        // bindQueue takes exchange before queue, while unbindQueue takes queue before exchange;
        // both are plain strings, so swapping them between the two calls gives the names the wrong
        // roles and goes unnoticed. The checks run queue, exchange, routingKey, so when all are
        // blank the exception names queue.
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("bindQueue(String queue, String exchange, String routingKey)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (queue == null || queue.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("queue", "Global_StringIsNullOrEmpty", "data_resources"));
        if (exchange == null || exchange.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("exchange", "Global_StringIsNullOrEmpty", "data_resources"));
        // A non-blank routing key is required here for every exchange type, FANOUT included, even
        // though FANOUT exchanges ignore routing keys.
        if (routingKey == null || routingKey.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("routingKey", "Global_StringIsNullOrEmpty", "data_resources"));
        // The native call gets exchange, queue, routingKey in the same order as this method's
        // parameters.
        return AMQPManagerNative.jni_BindQueue(getHandle(), exchange, queue, routingKey);
    }

    /**
     * 取消队列绑定
     *
     * @param queue      队列名称
     * @param exchange   交换器名称
     * @param routingKey 绑定键
     * @return 取消队列绑定成功返回true，否则返回false
     */
    public boolean unbindQueue(String queue, String exchange, String routingKey) {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("unbindQueue(String queue, String exchange, String routingKey)", "Handle_ObjectHasBeenDisposed", "data_resources"));
        if (queue == null || queue.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("queue", "Global_StringIsNullOrEmpty", "data_resources"));
        if (exchange == null || exchange.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("exchange", "Global_StringIsNullOrEmpty", "data_resources"));
        if (routingKey == null || routingKey.trim().length() == 0)
            throw new IllegalArgumentException(ResourceMessages.buildMessage("routingKey", "Global_StringIsNullOrEmpty", "data_resources"));
        // Forwarded in queue, exchange, routingKey order, matching jni_UnbindQueue and unlike
        // jni_BindQueue.
        return AMQPManagerNative.jni_UnbindQueue(getHandle(), queue, exchange, routingKey);
    }

    /**
     * 恢复消息推送
     *
     * @return 恢复成功返回true，否则false
     */
    public boolean resume() {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("resume()", "Handle_ObjectHasBeenDisposed", "data_resources"));
        // The native result is passed back unchanged, so false from resume() means push was not
        // resumed.
        return AMQPManagerNative.jni_Resume(getHandle());
    }

    /**
     * 暂停消息推送
     */
    public void suspend() {
        if (getHandle() == 0)
            throw new IllegalStateException(ResourceMessages.buildMessage("suspend()","Handle_ObjectHasBeenDisposed", "data_resources"));
        // suspend() returns nothing, so a caller cannot tell from here whether pushing stopped.
        AMQPManagerNative.jni_Suspend(getHandle());
    }
}
