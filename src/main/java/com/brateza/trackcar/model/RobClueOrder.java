/*
 * Holds the result of a grab-order attempt: an integer status flag and the order detail that goes
 * with a successful attempt.
 */
package com.brateza.trackcar.model;

public class RobClueOrder extends BaseEntity {
    private int orderFlag;//"0"表示抢单成功  "1"表示抢单失败 还有orderFlag 为2是对公可见
    //如果orderFlag为0时，代表抢单成功，则如下字段存在：
    private ClueOrderDetail orderInfo;

    public int getOrderFlag() {
        return orderFlag;
    }

    public void setOrderFlag(int orderFlag) {
        this.orderFlag = orderFlag;
    }

    /**
     * Per the field comments, this is meaningful only when orderFlag is 0; if it was never set, it
     * stays null.
     */
    public ClueOrderDetail getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(ClueOrderDetail orderInfo) {
        this.orderInfo = orderInfo;
    }
}
