// Stand-in for the Oppo (ColorOS) push SDK's callback adapter (not served here), named ri as the
// code names it: a(int) unregister result, b(int, String) register result (0 = success, with the
// token), a(int, int) notification status, b(int, int) push status. channel.OppoPushCallback
// extends it.
package unnamed;

public abstract class ri {

    public void a(int code) {
    }

    public void b(int code, String data) {
    }

    public void a(int code, int status) {
    }

    public void b(int code, int status) {
    }
}
