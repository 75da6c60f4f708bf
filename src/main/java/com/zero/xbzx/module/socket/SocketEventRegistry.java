/*
 * Holds one instance of each socket event handler and hands them all to ChatSocket in registerAll.
 * The handlers are static fields created when the class is first used, so every call to
 * registerAll passes the same objects. Because SocketEventListener.equals is final and
 * identity-based, each handler is equal only to itself. Each handler declares its own event names
 * through getEventNames, and one handler may cover several events, as BatchGroupEventHandler and
 * RoomEventHandler do.
 */
package com.zero.xbzx.module.socket;

import com.zero.xbzx.module.socket.handler.RoomTimingEventHandler;
import com.zero.xbzx.module.socket.handler.WithdrewEventHandler;
import com.zero.xbzx.module.socket.handler.BatchGroupEventHandler;
import com.zero.xbzx.module.socket.handler.RoomEventHandler;
import com.zero.xbzx.module.socket.handler.AnswerEventHandler;
import com.zero.xbzx.module.socket.handler.ThumbsUpEventHandler;
import com.zero.xbzx.module.chat.socket.handler.OtherGrabEventHandler;
import com.zero.xbzx.module.chat.socket.handler.AppUpdateEventHandler;
import com.zero.xbzx.module.chat.socket.handler.AcceptGrabEventHandler;
import com.zero.xbzx.module.chat.socket.handler.UnansweredListEventHandler;
import com.zero.xbzx.module.chat.socket.handler.JoinClassroomEventHandler;
import com.zero.xbzx.module.chat.socket.handler.RoomJoinEventHandler;
import com.zero.xbzx.module.chat.socket.handler.StudentVipEventHandler;
import com.zero.xbzx.module.chat.socket.handler.VipOpenEventHandler;
import com.zero.xbzx.module.chat.socket.handler.PremiumCourseEventHandler;
import com.zero.xbzx.module.chat.socket.handler.MessageStatusEventHandler;
import com.zero.xbzx.module.chat.socket.handler.TeacherFollowEventHandler;
import com.zero.xbzx.module.chat.socket.handler.ServiceImTypeEventHandler;
import com.zero.xbzx.module.chat.socket.handler.ServiceImStatusEventHandler;
import com.zero.xbzx.module.chat.socket.handler.ActivityChannelEventHandler;
import com.zero.xbzx.module.chat.socket.handler.CouponRefundEventHandler;
import com.zero.xbzx.module.chat.socket.handler.TeacherThumbsEventHandler;
import com.zero.xbzx.module.chat.socket.handler.StarTeacherEventHandler;
import com.zero.xbzx.module.chat.socket.handler.ClaimOpenEventHandler;
import com.zero.xbzx.module.chat.socket.handler.TempVipCountdownEventHandler;
import com.zero.xbzx.module.chat.socket.handler.TimingEventHandler;

/**
 * The fields are static and never reassigned in this class, so each handler exists once per
 * process and the socket always receives the same instances.
 */
public class SocketEventRegistry {
    /***未回答问答列表****/
    private static UnansweredListEventHandler unansweredListHandler = new UnansweredListEventHandler();
    /***接受老师抢单****/
    private static AcceptGrabEventHandler acceptGrabHandler = new AcceptGrabEventHandler();
    /***别的老师抢单****/
    private static OtherGrabEventHandler otherGrabHandler = new OtherGrabEventHandler();
    /**
     * AnswerEventHandler listens only for "answerevent". It stores the group and then emits
     * "answerreplyevent" with the answer id.
     */
    private static AnswerEventHandler answerHandler = new AnswerEventHandler();  //问答
    /***加入教室****/
    private static JoinClassroomEventHandler joinClassroomHandler = new JoinClassroomEventHandler();
    /***学生开通vip****/
    private static StudentVipEventHandler studentVipHandler = new StudentVipEventHandler();
    /***开通vip****/
    private static VipOpenEventHandler vipOpenHandler = new VipOpenEventHandler();
    /***开通精品课****/
    private static PremiumCourseEventHandler premiumCourseHandler = new PremiumCourseEventHandler();
    /***app版本更新通知****/
    private static AppUpdateEventHandler appUpdateHandler = new AppUpdateEventHandler();
    /***活动正在进行中更改渠道显示状态****/
    private static ActivityChannelEventHandler activityChannelHandler = new ActivityChannelEventHandler();
    /***明星老师开通提示****/
    private static StarTeacherEventHandler starTeacherHandler = new StarTeacherEventHandler();
    /***领取开通****/
    private static ClaimOpenEventHandler claimOpenHandler = new ClaimOpenEventHandler();
    /***batch****/
    private static BatchGroupEventHandler batchGroupHandler = new BatchGroupEventHandler();
    /***time timingevent****/
    private static TimingEventHandler timingHandler = new TimingEventHandler();
    /***老师点赞****/
    private static TeacherThumbsEventHandler teacherThumbsHandler = new TeacherThumbsEventHandler();
    /***老师关注****/
    private static TeacherFollowEventHandler teacherFollowHandler = new TeacherFollowEventHandler();
    /***revieve status for service im****/
    private static ServiceImStatusEventHandler serviceImStatusHandler = new ServiceImStatusEventHandler();
    /***revieve type for service im****/
    private static ServiceImTypeEventHandler serviceImTypeHandler = new ServiceImTypeEventHandler();
    /***status of msg depends on msgid and status****/
    private static MessageStatusEventHandler testAnswerHandler = new MessageStatusEventHandler();
    /***socket的join room等事件监听****/
    private static RoomTimingEventHandler roomTimingHandler = new RoomTimingEventHandler();
    /***临时Vip服务倒计时****/
    private static TempVipCountdownEventHandler tempVipCountdownHandler = new TempVipCountdownEventHandler();
    /***点赞事件****/
    private static ThumbsUpEventHandler thumbsUpHandler = new ThumbsUpEventHandler();
    /***优惠券倒计时退款****/
    private static CouponRefundEventHandler couponRefundHandler = new CouponRefundEventHandler();
    /***socket的join room等事件监听****/
    private static RoomEventHandler roomEventHandler = new RoomEventHandler();
    /***消息撤回****/
    private static WithdrewEventHandler withdrewHandler = new WithdrewEventHandler();
    /***socket的join room等事件监听****/
    private static RoomJoinEventHandler roomJoinHandler = new RoomJoinEventHandler();


    /**
     * Registers all 26 handlers, one call each, on ChatSocket.getInstance(). The call order here
     * differs from the field order: roomTimingHandler is registered before testAnswerHandler.
     */
    public static void registerAll() {
        ChatSocket.getInstance().register(unansweredListHandler);
        ChatSocket.getInstance().register(acceptGrabHandler);
        ChatSocket.getInstance().register(otherGrabHandler);
        ChatSocket.getInstance().register(answerHandler);
        ChatSocket.getInstance().register(joinClassroomHandler);
        ChatSocket.getInstance().register(studentVipHandler);
        ChatSocket.getInstance().register(vipOpenHandler);
        ChatSocket.getInstance().register(premiumCourseHandler);
        ChatSocket.getInstance().register(appUpdateHandler);
        ChatSocket.getInstance().register(activityChannelHandler);
        ChatSocket.getInstance().register(starTeacherHandler);
        ChatSocket.getInstance().register(claimOpenHandler);
        // One handler covers two events: "batchgroupevent" and "batchanswerevent" both carry a
        // JSON array of groups.
        ChatSocket.getInstance().register(batchGroupHandler);
        ChatSocket.getInstance().register(timingHandler);
        ChatSocket.getInstance().register(teacherThumbsHandler);
        ChatSocket.getInstance().register(teacherFollowHandler);
        ChatSocket.getInstance().register(serviceImStatusHandler);
        ChatSocket.getInstance().register(serviceImTypeHandler);
        // All six room timing events (join, update, leave, start, finish, quit) are passed on to
        // the room manager as strings, without parsing.
        ChatSocket.getInstance().register(roomTimingHandler);
        // The field named testAnswerHandler holds a MessageStatusEventHandler. Type "8" test
        // results come by push through TestAnswerPushHandler, not through this registry.
        ChatSocket.getInstance().register(testAnswerHandler);
        ChatSocket.getInstance().register(tempVipCountdownHandler);
        // "thumbsUpEvent" and "starUpEvent" are reposted on the EventBus under the same names.
        ChatSocket.getInstance().register(thumbsUpHandler);
        ChatSocket.getInstance().register(couponRefundHandler);
        // Covers "broadcast", "createRoom", "userJoined" and "userLeft". The createRoom and
        // userLeft events also save the call duration on the stored group.
        ChatSocket.getInstance().register(roomEventHandler);
        // Turns a "withdrew" event into a notice that replaces the withdrawn message in the
        // database.
        ChatSocket.getInstance().register(withdrewHandler);
        ChatSocket.getInstance().register(roomJoinHandler);
    }
}
