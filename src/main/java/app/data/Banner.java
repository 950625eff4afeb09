package app.data;

import app.base.BaseResponse;

public class Banner extends BaseResponse<Banner.BannerItem> {
    public class BannerItem {}
}
