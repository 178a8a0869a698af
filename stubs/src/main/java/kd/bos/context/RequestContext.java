// Stand-in for the platform's request context: one context of this process, language zh_CN, on localhost.
package kd.bos.context;

import java.util.Locale;

public class RequestContext {
    private static final RequestContext CONTEXT = new RequestContext();
    private String userId;

    public static RequestContext get() {
        return CONTEXT;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCurrUserId() {
        return userId == null ? 0L : Long.parseLong(userId);
    }

    public Locale getLang() {
        return Locale.SIMPLIFIED_CHINESE;
    }

    public String getClientFullContextPath() {
        return "http://localhost:8080/ierp/";
    }
}
