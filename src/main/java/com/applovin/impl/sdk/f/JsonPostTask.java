/*
 * Base for SDK tasks that send a JSON body by POST. i() builds the body from SDK settings and then
 * from the subclass's a(JSONObject). a(body, callback) wraps that body in a network request aimed
 * at the endpoint named by a(), queues it on sdk.U() and passes the response back to the caller's
 * callback. Subclasses supply the endpoint name, the int from h() and their own fields.
 */
package com.applovin.impl.sdk.f;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;

import org.json.JSONObject;

public abstract class JsonPostTask extends a
{
    protected JsonPostTask(String tag, com.applovin.impl.sdk.n_2 sdk)
    {
        super(tag, sdk);
    }

    protected abstract String a();

    protected abstract int h();

    // Builds the request body with the optional user id and random tokens, then lets the subclass add its fields
    protected JSONObject i()
    {
        JSONObject body = new JSONObject();
        String userId = sdk.m();
        if (sdk.a(com.applovin.impl.sdk.d.b.du).booleanValue() && StringUtils.isValidString(userId))
        {
            JsonUtils.putString(body, "cuid", userId);
        }
        if (sdk.a(com.applovin.impl.sdk.d.b.dw).booleanValue())
        {
            JsonUtils.putString(body, "compass_random_token", sdk.n());
        }
        if (sdk.a(com.applovin.impl.sdk.d.b.dy).booleanValue())
        {
            JsonUtils.putString(body, "applovin_random_token", sdk.o());
        }
        // Subclass fields are added last, so a subclass key with the same name replaces cuid or
        // either random token.
        a(body);
        return body;
    }

    protected void a(int i)
    {
        com.applovin.impl.sdk.utils.i_2.a(i, sdk);
    }

    protected abstract void a(JSONObject body);

    // Sends the body as a POST request and forwards the result to the callback
    void a(JSONObject body, final com.applovin.impl.sdk.network.b.c<JSONObject> callback)
    {
        // The same a() value goes through i_2.a and i_2.b to give the builder two URLs. Setting eG
        // supplies a boolean flag, an empty JSONObject is passed as an Object, and h() is passed
        // as an int.
        com.applovin.impl.sdk.network.c request = com.applovin.impl.sdk.network.c.a(sdk).a(com.applovin.impl.sdk.utils.i_2.a(a(), sdk)).c(com.applovin.impl.sdk.utils.i_2.b(a(), sdk)).a(com.applovin.impl.sdk.utils.i_2.e(sdk)).b("POST").a(body).d(sdk.a(com.applovin.impl.sdk.d.b.eG).booleanValue()).a((Object) new JSONObject()).a(h()).a();
        u_2<JSONObject> task = new u_2<JSONObject>(request, sdk) {

            public void a(int i, String s, JSONObject response)
            {
                callback.a(i, s, response);
            }

            public void a(JSONObject response, int i)
            {
                callback.a(response, i);
            }
        };
        // Both settings are applied to the task before sdk.U() receives it.
        task.a(com.applovin.impl.sdk.d.b.aY);
        task.b(com.applovin.impl.sdk.d.b.aZ);
        sdk.U().a(task);
    }
}
