// Stand-in for the Vivo push SDK's notification message (not served here), named xw as the code
// names it: f() the message id, j() the content, as ZallarixVivoMessageReceiver reads them.
package unnamed;

public class xw {

    private long msgId;
    private String content;

    public xw(long msgId, String content) {
        this.msgId = msgId;
        this.content = content;
    }

    public long f() {
        return msgId;
    }

    public String j() {
        return content;
    }
}
