package com.sydedor.student.model;

/**
 * Type tag on every Event; it tells readers which Event fields are set.
 */
public enum EventType {
    createConversation,
    deleteConversation,
    draft,
    addFriend,
    read,
    wx,  //跳转微信登录
    refresh,    //刷新内容
    code,   //返回code
    update,//修改密码页面是否要弹窗的标志变量
    recharge,//关闭充值页面
    finishHomework,//做完作业后的弹窗
    hide,//隐藏底部导航栏
    wxSuccess,  //微信登录成功
}
