package app.data;

import app.base.BaseResponse;

public class Section extends BaseResponse<Section.SectionItem> {
    public class SectionItem {}
}
