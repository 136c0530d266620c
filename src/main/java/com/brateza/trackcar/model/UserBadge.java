/*
 * Groups five integer badge counters, each starting at 0. Every setter returns this, so any subset
 * of counters can be set in one chained expression.
 */
package com.brateza.trackcar.model;

public class UserBadge extends BaseEntity {
    private int applyBadge;
    private int clueBadge;
    private int clueOrderBadge;
    private int lookBadge;
    private int commissionBadge;

    public int getApplyBadge() {
        return applyBadge;
    }

    /**
     * Returns this; for example, new UserBadge().setApplyBadge(2).setClueBadge(1) leaves the other
     * three counters at 0.
     */
    public UserBadge setApplyBadge(int applyBadge) {
        this.applyBadge = applyBadge;
        return this;
    }

    public int getClueBadge() {
        return clueBadge;
    }

    public UserBadge setClueBadge(int clueBadge) {
        this.clueBadge = clueBadge;
        return this;
    }

    public int getLookBadge() {
        return lookBadge;
    }

    public UserBadge setLookBadge(int lookBadge) {
        this.lookBadge = lookBadge;
        return this;
    }

    public int getCommissionBadge() {
        return commissionBadge;
    }

    public UserBadge setCommissionBadge(int commissionBadge) {
        this.commissionBadge = commissionBadge;
        return this;
    }

    public int getClueOrderBadge() {
        return clueOrderBadge;
    }

    public UserBadge setClueOrderBadge(int clueOrderBadge) {
        this.clueOrderBadge = clueOrderBadge;
        return this;
    }
}
