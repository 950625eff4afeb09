// Stand-in for OkHttp's Response under the obfuscated name the code uses (g.l_2): the socket's handshake answer.
package g;

import okhttp3.Response;

public class l_2 {

    public final Response response;

    public l_2(Response response) {
        this.response = response;
    }
}
