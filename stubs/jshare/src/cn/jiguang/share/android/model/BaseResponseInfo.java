// Stand-in for JShare (cn.jiguang.share): base of the replies an AuthListener gets.
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
}
