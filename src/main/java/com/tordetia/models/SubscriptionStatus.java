/*
 * Holds the subscription state the API reports for the user and presents it as an upgradable
 * subscription. The current id is the id field, while both the purchase id and the next
 * subscription id come from nextProductId. Its purchase type is always SUBSCRIPTION.
 */
package com.tordetia.models;

import com.google.gson.annotations.Expose;

public class SubscriptionStatus implements UpgradableSubscription, ApiModel {
    @Expose
    String id;
    @Expose
    int teamsUpgradedByUserCount;
    @Expose
    String nextProductType;
    @Expose
    String nextProductId;
    @Expose
    int trialDays;

    @Override
    public String getPurchaseId() {
        return nextProductId;
    }

    public int getTeamsUpgradedByUserCount() {
        return teamsUpgradedByUserCount;
    }

    @Override
    public PurchaseType getPurchaseType() {
        return PurchaseType.SUBSCRIPTION;
    }

    @Override
    public String getCurrentSubscriptionId() {
        return id;
    }

    @Override
    public String getNextSubscriptionId() {
        return nextProductId;
    }

    public String getNextProductType() {
        return nextProductType;
    }

    /**
     * Overwrites the current subscription id, which getCurrentSubscriptionId then returns in place
     * of the server's value.
     */
    public void setCurrentProductId(String id) {
        this.id = id;
    }

    public int getTrialDays() {
        return trialDays;
    }

    @Override
    public String toString() {
        return "SubscriptionStatus{" +
                "id='" + id + '\'' +
                ", teamsUpgradedByUserCount=" + teamsUpgradedByUserCount +
                ", nextProductType='" + nextProductType + '\'' +
                ", nextProductId='" + nextProductId + '\'' +
                ", trialDays=" + trialDays +
                '}';
    }
}
