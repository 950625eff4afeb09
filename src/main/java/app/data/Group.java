package app.data;

import app.annotation.DefaultValue;
import app.base.BaseResponse;

public class Group extends BaseResponse<Group.GroupInfo> {
    public class GroupInfo {
        @DefaultValue("") public long id;
    }
}
