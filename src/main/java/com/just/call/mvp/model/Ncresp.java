/*
 * Response model with private fields and one getter and one setter for each field. It holds no
 * logic, so its values are whatever the caller or deserializer sets. The int fields read 0 and the
 * strings read null until they are set.
 */
package com.just.call.mvp.model;

public class Ncresp {
    private int cpid;
    private String desc;
    private int recid;
    private int result;
    private String shownum;
    private int time;
    public int getCpid() {
        return cpid;
    }

    public String getDesc() {
        return desc;
    }

    public int getRecid() {
        return recid;
    }

    public int getResult() {
        return result;
    }

    public String getShownum() {
        return shownum;
    }

    public int getTime() {
        return time;
    }

    public void setCpid(int cpid) {
        this.cpid = cpid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRecid(int recid) {
        this.recid = recid;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setShownum(String shownum) {
        this.shownum = shownum;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
