package cn.alvarel.alvarel2cv3.push;

/**
 * 一条推送消息，内容为服务端下发的 JSON 文本
 */
public class PushMessage {

    private final String content;

    /**
     * Content is kept exactly as given. It is null when the broadcast had no such extra.
     */
    public PushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
