// Stand-in for OkHttp's WebSocketListener under the obfuscated names the code uses (g.f_2): open, message, closing,
// closed and failure, each empty until a listener overrides it; websocket.SocketConnection hands OkHttp's calls on.
package g;

public abstract class f_2 {

    /** onOpen */
    public void a(p_2 webSocket, l_2 response) {
    }

    /** onMessage */
    public void a(p_2 webSocket, String text) {
    }

    /** onClosing */
    public void a(p_2 webSocket, int code, String reason) {
    }

    /** onClosed */
    public void b(p_2 webSocket, int code, String reason) {
    }

    /** onFailure */
    public void a(p_2 webSocket, Throwable t, l_2 response) {
    }
}
