/*
 * Transfer progress event: each constructor sets speed plus either the remaining count or the
 * current file name.
 */
package com.pelreto.hm.event;

public class HmDataEvent {
    public int notTransferCount;
    public String speed,fileName;

    public HmDataEvent(int notTransferCount,String speed){
        this.notTransferCount=notTransferCount;
        this.speed=speed;
    }
    public HmDataEvent(String fileName,String speed){
        this.fileName=fileName;
        this.speed=speed;
    }
}
