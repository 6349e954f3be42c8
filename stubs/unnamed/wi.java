// Stand-in for one of the Oppo (ColorOS) push SDK's message classes (not served here), named
// wi as the code names it; ZallarixOppoMessageService hands it to PushService and then calls e().
package unnamed;

public class wi {

    public void e() {
    }
}
