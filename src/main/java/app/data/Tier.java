package app.data;

import app.base.BaseResponse;

public class Tier extends BaseResponse<Tier.TierItem> {
    public class TierItem {}
}
