package com.torrerio.messagequeue;

/**
 * @hide
 */
public class AMQPManagerNative {
    /**
     * Holds only static native entry points, and the private constructor keeps it from being
     * instantiated. Every method except jni_New takes the manager handle first. jni_BindQueue and
     * jni_UnbindQueue take exchange and queue in opposite order.
     */
    private AMQPManagerNative() {

    }

    /**
     * 新建一个AMQPManager
     *
     * @return AMQPManager句柄
     */
    public static native long jni_New();

    /**
     * 与AMQP服务端建立连接
     *
     * @param instance AMQPManager实例
     * @param ip       Rabbitmq服务ip
     * @param port     Rabbitmq服务端口号
     * @param hostName Rabbitmq服务主机名称
     * @param usrName  Rabbitmq用户名
     * @param password Rabbitmq密码
     * @param clientID 用户自定义字段
     * @return 成功建立连接返回true，连接失败返回false
     */
    public static native boolean jni_Connection(long instance, String ip, int port, String hostName, String usrName, String password, String clientID);

    /**
     * 与Rabbitmq服务端断开连接
     *
     * @param instance AMQPManager实例
     */
    public static native void jni_Disconnection(long instance);

    /**
     * 创建消息发送者
     *
     * @param instance AMQPManager实例
     * @return 消息发送者句柄
     */
    public static native long jni_NewSender(long instance);

    /**
     * 创建消息接收者
     *
     * @param instance  AMQPManager实例
     * @param queueName 队列名称
     * @return 消息接收者句柄
     */
    public static native long jni_NewReceiver(long instance, String queueName);

    /**
     * 声明一个交换器
     *
     * @param instance AMQPManager实例
     * @param name     交换器名称
     * @param type     交换器类型
     * @return 交换器声明成功返回true，否则返回false
     */
    public static native boolean jni_DeclareExchange(long instance, String name, int type);

    /**
     * 删除一个交换器
     *
     * @param instance AMQPManager实例
     * @param name     交换器名称
     * @return 交换器删除成功返回true，否则返回false
     */
    public static native boolean jni_DeleteExchange(long instance, String name);

    /**
     * 声明一个队列
     *
     * @param instance  AMQPManager实例
     * @param queueName 队列名称
     * @return 队列声明成功返回true，否则返回false
     */
    public static native boolean jni_DeclareQueue(long instance, String queueName);

    /**
     * 删除一个队列
     *
     * @param instance  AMQPManager实例
     * @param queueName 队列名称
     * @return 队列删除成功返回true，否则返回false
     */
    public static native boolean jni_DeleteQueue(long instance, String queueName);

    /**
     * 绑定队列
     *
     * @param instance   AMQPManager实例
     * @param exchange   交换器名称
     * @param queue      队列名称
     * @param routingKey 绑定键
     * @return 队列绑定成功返回true，否则返回false
     */
    public static native boolean jni_BindQueue(long instance, String exchange, String queue, String routingKey);

    /**
     * 取消队列绑定
     *
     * @param instance   AMQPManager实例
     * @param queue      队列名称
     * @param exchange   交换器名称
     * @param routingKey 绑定键
     * @return 取消队列绑定成功返回true，否则返回false
     */
    public static native boolean jni_UnbindQueue(long instance, String queue, String exchange, String routingKey);

    /**
     * 恢复消息推送
     *
     * @param instance AMQPManager实例
     * @return 恢复成功返回true，否则 false
     */
    public static native boolean jni_Resume(long instance);

    /**
     * 暂停消息推送
     *
     * @param instance AMQPManager实例
     */
    public static native void jni_Suspend(long instance);

}
