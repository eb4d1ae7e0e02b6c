/*
 * Integer codes carried in Message.what over the EventBus, shared by senders and receivers. Each
 * value is distinct: screen events use the 900xx range and session events use 10001 and 10002, the
 * two codes JYApp turns into a logout. No constant uses 90009.
 */
package com.evrebex.global;

/**
 * Eventbus传递参数定义，全局使用
 */
public class BusConfig {


    public static final int CHANGEHEIGHT = 90001;
    public static final int VISIBILE = 90002;
    public static final int CHANGEHEIGHTDE = 90003;
    public static final int CHANGEFOUCS = 90004;
    //家长通知课堂 source：通知
    public static final int NOTIFICATTIONPARENT = 90005;
    //加载更多
    public static final int LOADINGMORE = 90006;
    //选择年月
    public static final int SELECTDATE = 90007;
    //刷新首页
    public static final int HOMEREFARESH = 90008;
    public static final int MEREFARESH = 90010;  //更新用户信息
    public static final int ISPALYCLASS = 90011; //是否继续播放live课程

    public static final int MESSAGESEND = 90012;//家长发送消息

    /**
     * JYApp handles this by clearing the user and returning to the login screen.
     */
    public static final int OUTLOGIN = 10001;//异地登录

    /**
     * JYApp handles this exactly like OUTLOGIN.
     */
    public static final int RELOGIN = 10002;//后台返回token冲突  重新登录

    public static final int REFRESH_WORK = 90013; //刷新作品播放，使用评语留言，刷新作品播放评论

    public static final int REFRESH_ZL = 90014;  //更新资料更多中的资料

    public static final int REFRESH_EX = 90015;  //本节课一共兑换多少个经验值

    public static final int TOGROWUP = 90016;  //跳转成长相册发表动态



}
