// Stand-in for OkHttp's WebSocket under the obfuscated name the code uses (g.p_2); the socket itself is OkHttp's,
// which websocket.SocketConnection wraps.
package g;

public interface p_2 {
}
