package app.data;

import app.base.BaseResponse;

public class Feature extends BaseResponse<Feature.FeatureItem> {
    public class FeatureItem {}
}
