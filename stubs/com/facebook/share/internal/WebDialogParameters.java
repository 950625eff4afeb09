// Stand-in for the Facebook SDK's WebDialogParameters: the app group's content as the web dialog's parameters.
package com.facebook.share.internal;

import android.os.Bundle;

import com.facebook.share.model.AppGroupCreationContent;

public class WebDialogParameters {

    public static Bundle create(AppGroupCreationContent content) {
        Bundle params = new Bundle();
        params.putString("name", content.getName());
        params.putString("description", content.getDescription());
        return params;
    }
}
