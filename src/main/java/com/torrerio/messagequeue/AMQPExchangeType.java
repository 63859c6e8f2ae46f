/*
 * Fixed set of AMQP exchange kinds: the private constructor leaves DIRECT, FANOUT and TOPIC, built
 * with the numbers 0, 1 and 2, as the only instances, and AMQPManager.declareExchange forwards the
 * value() of the chosen one.
 */
package com.torrerio.messagequeue;

import com.torrerio.data.Enum;

/**
 * @hide
 */
public final class AMQPExchangeType extends Enum {

    public static final AMQPExchangeType DIRECT = new AMQPExchangeType(0, 0);

    /**
     * FANOUT是将接收到的路由分发给所有与其绑定的queue，不理会路由键。
     */
    public static final AMQPExchangeType FANOUT = new AMQPExchangeType(1, 1);
    /**
     * TOPIC是将路由键和绑定键的字符串切分成单词，这些单词之间用点隔开。它同样也会识别两个通配符：符号＃和符号＊
     */
    public static final AMQPExchangeType TOPIC = new AMQPExchangeType(2, 2);

    private AMQPExchangeType(int value, int ordinal) {
        super(value, ordinal);
    }
}
