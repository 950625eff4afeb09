package app.payload;

import app.protocol.Envelope;
import decoder.StringDecoder;
import annotation.DefaultValue;
import java.util.List;
import java.util.Map;

/**
 * 최상위 래퍼 Envelope 사용
 */
public class AppInfoResponse extends Envelope<AppInfoResponse.AppOptions> {

    public static String defaultKey;

    static {
        defaultKey = StringDecoder.decode(new byte[]{}, "");
    }

    public AppInfoResponse(){
        command = StringDecoder.decode(new byte[]{}, "");
        payload = new AppOptions();
    }

    public static class AppKey {
        @DefaultValue("")
        public String key;
        @DefaultValue("")
        public boolean enabled;
    }

    public static class PromoCard {
        @DefaultValue("")
        public String title;
        @DefaultValue("")
        public String description;
        @DefaultValue("")
        public int width;
        @DefaultValue("")
        public int height;
        @DefaultValue("")
        public String imageUrl;
        @DefaultValue("")
        public String linkUrl;
        @DefaultValue("")
        public String actionLabel;
        @DefaultValue("")
        public String actionUrl;
        @DefaultValue("")
        public String footer;
        @DefaultValue("")
        public String category;
        @DefaultValue("")
        public String tag;
        @DefaultValue("")
        public int priority;
        @DefaultValue("")
        public String region;
        @DefaultValue("")
        public int count;
    }

    public static class AppDetails {
        @DefaultValue("")
        public String appId;
        @DefaultValue("")
        public String appName;
        @DefaultValue("")
        public String appVersion;
        @DefaultValue("")
        public String sdkVersion;
        @DefaultValue("")
        public String platform;
        @DefaultValue("")
        public int level;
        @DefaultValue("")
        public Map<String,String> extras;
    }

    public static class AppOptions {

        @DefaultValue("")
        public String label;
        @DefaultValue("")
        public int version;
        @DefaultValue("")
        public List<String> filters;
        @DefaultValue("")
        public List<String> exclusions;
        @DefaultValue("")
        public String mode;
        @DefaultValue("")
        public int limit;

        @DefaultValue("")
        public boolean active;
        @DefaultValue("")
        public boolean visible;
        @DefaultValue("")
        public boolean enabledFlag;

        @DefaultValue("")
        public AppKey options;

        @DefaultValue("")
        public String defaultToken = StringDecoder.decode(new byte[]{}, "");

        @DefaultValue("")
        public PromoCard detail = new PromoCard();

        @DefaultValue("")
        public AppDetails appInfo = new AppDetails();

    }

}
