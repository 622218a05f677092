/*
 * Event holding one message type code; the constants name the values for transfer start, VIP
 * requirement, all finished, failure, cancellation and two connection results.
 */
package com.pelreto.hm.event;

public class HmMsgEvent {
    public int hmMsgType;
    public final static int HMMSGTYPE_START_TRANSLATE = 1;
    public final static int HMMSGTYPE_START_TRANSLATE_NEED_VIP = 2;
    public final static int HMMSGTYPE_START_TRANSLATE_ALL_FINISH = 3;
    public final static int HMMSGTYPE_TRANSFER_FAILED = 4;
    public final static int HMMSGTYPE_TRANSFER_CANCELED = 5;
    public final static int HMMSGTYPE_CONNECT_RESULT_DIS = 6;
    public final static int HMMSGTYPE_CONNECT_RESULT_REJECTED = 7;

    public HmMsgEvent(int hmMsgType){
        this.hmMsgType=hmMsgType;
    }
}
