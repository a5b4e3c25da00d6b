// Stand-in for JVerification: a privacy link shown on the login page.
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    public final String name, url, separator, separatorAfter;

    public PrivacyBean(String name, String url, String separator, String separatorAfter) {
        this.name = name;
        this.url = url;
        this.separator = separator;
        this.separatorAfter = separatorAfter;
    }
}
