// Stand-in for JShare (cn.jiguang.share): a platform's user profile; originData is the platform's raw JSON.
package cn.jiguang.share.android.model;

public class UserInfo extends BaseResponseInfo {
    private final String originData;

    public UserInfo(String originData) {
        this.originData = originData;
    }

    public String getOriginData() {
        return originData;
    }
}
