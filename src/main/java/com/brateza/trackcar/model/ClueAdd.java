/*
 * Plain holder of a clue id, reward id and suspicious flag; it does not extend BaseEntity, so it
 * is not Serializable.
 */
package com.brateza.trackcar.model;

public class ClueAdd {
    public int getClueId() {
        return clueId;
    }

    public void setClueId(int clueId) {
        this.clueId = clueId;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public boolean isSuspiciousFlag() {
        return suspiciousFlag;
    }

    public void setSuspiciousFlag(boolean suspiciousFlag) {
        this.suspiciousFlag = suspiciousFlag;
    }

    /**
     * Until set, clueId reads 0 and suspiciousFlag false.
     */
    public int clueId;
    public String rewardId;
    public boolean suspiciousFlag;
}
