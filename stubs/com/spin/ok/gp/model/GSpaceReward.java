// Stand-in for the OkSpin SDK's GSpace reward record: the user's reward orders not yet paid out.
package com.spin.ok.gp.model;

import java.util.List;

public class GSpaceReward {

    private final List<GSpaceOrder> orders;

    public GSpaceReward(List<GSpaceOrder> orders) {
        this.orders = orders;
    }

    public List<GSpaceOrder> getOrders() {
        return orders;
    }

    public static class GSpaceOrder {
        private final String rewardId;
        private final String orderId;
        private final long timestamp = System.currentTimeMillis();

        public GSpaceOrder(String rewardId, String orderId) {
            this.rewardId = rewardId;
            this.orderId = orderId;
        }

        public String getRewardId() {
            return rewardId;
        }

        public String getOrderId() {
            return orderId;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
