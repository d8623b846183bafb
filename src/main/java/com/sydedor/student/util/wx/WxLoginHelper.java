/*
 * Runs the WeChat login flow and reports every outcome through mListener. requestAuthCode checks
 * that WeChat is installed, then either validates a stored token or sends an auth request through
 * IWXAPI. The code from that request must be passed to getAccessTokenByCode, which saves the
 * issued token and joins the same validation path. A valid token leads to a user-info fetch. An
 * invalid one is refreshed, and a refresh error starts a new auth request.
 */
package com.sydedor.student.util.wx;

import android.app.Activity;
import android.util.Log;

import com.sydedor.student.impl.OnWXTokenListener;
import com.sydedor.student.impl.OnWxLoginListener;
import com.sydedor.student.manager.LoginResultManager;
import com.sydedor.student.model.AccessToken;
import com.sydedor.student.model.AuthWXModel;
import com.sydedor.student.model.WXUser;
import com.sydedor.student.model.WeChatAccessToken;
import com.sydedor.student.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

public class WxLoginHelper {
    private static final String TAG = WxLoginHelper.class.getSimpleName();
    /**
     * Held weakly so the helper does not keep the activity alive; get() can return null once the
     * activity is gone, and that null is passed on as is.
     */
    private WeakReference <Activity> mActivityRef;
    private IWXAPI mIWXAPI;
    private String mAppId;
    private String mSecretKey;
    //用于login
    private  String mAuthCode;
    private OnWxLoginListener mListener;

    /**
     * Both constructors set the token time to the same value before any token is read.
     */
    public WxLoginHelper(Activity activity, IWXAPI iwxApi, String appId, String secretKey,OnWxLoginListener listener) {
        mActivityRef = new WeakReference<>(activity);
        mIWXAPI=iwxApi;
        mAppId=appId;
        mSecretKey=secretKey;
        mListener=listener;
        AccessToken.setTokenTime(activity,3L);
    }

    /**
     * A no-op listener is installed so later mListener calls need no null check; tokens are still
     * saved through AccessToken.saveToken.
     */
    public WxLoginHelper(Activity activity, IWXAPI iwxApi, String appId, String secretKey) {
        mActivityRef = new WeakReference<>(activity);
        mIWXAPI=iwxApi;
        mAppId=appId;
        mSecretKey=secretKey;
        //没有监听: 只保存token,结果不回调
        mListener=new OnWxLoginListener() {
            @Override
            public void onWXSuccess(WXUser user) {
            }

            @Override
            public void onWXFailed(String msg) {
            }
        };
        AccessToken.setTokenTime(activity,3L);
    }

    /**
     * A null result means no token is stored, which is what makes requestAuthCode start a fresh
     * auth request.
     */
    private WeChatAccessToken getToken(){
        return AccessToken.getWXToken(mActivityRef.get(),WeChatAccessToken.class);
    }

    /**
     * 发起授权请求
     */
    public void requestAuthCode(){
        if(WXUtil.isWxAppInstalled(mActivityRef.get())){
            //判断本地是否有token,如果有token,先检测token是否有效,如果token失效,先刷新,刷新失败再进行登录请求
            WeChatAccessToken localWXToken=getToken();
            if(localWXToken!=null) {
                // A stored token is never trusted directly; it is first checked remotely, which
                // may lead to a refresh or a new login.
                checkAccessTokenValid(localWXToken);
            }else {
                //本地没token 发起登录请求
                sendAuthReq();
            }
        }else {
            //这里可以自定义没有安装微信的提示
            ToastUtil.getInstance().shortToast(mActivityRef.get(),"没有安装微信");
        }
    }

    /**
     * 发起登录请求
     */
    private void sendAuthReq(){
        Log.e(TAG,"本地没有token,发起登录");
        // sendReq only launches WeChat; the flow continues only when the returned code is handed
        // to getAccessTokenByCode.
        final SendAuth.Req req = new SendAuth.Req();
        // The userinfo scope is requested because a valid token is later used for getWXInfo.
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        mIWXAPI.sendReq(req);
    }

    /**
     * token失效 先刷新
     * @param localWXToken
     */
    private void refreshToken(WeChatAccessToken localWXToken){
        Log.e(TAG,"token失效，开始刷新token");
        LoginResultManager.INSTANCE.refreshWXAccessToken(mAppId, localWXToken.getRefresh_token(),
                new OnWXTokenListener<WeChatAccessToken>() {
                    @Override
                    public void onWeChatSuccess(WeChatAccessToken weChatAccessToken) {
                        // A delivered response can still carry an error code, so isNoError decides
                        // between saving and re-login.
                        if(weChatAccessToken.isNoError()){
                            Log.e(TAG,"刷新token成功");
                            //刷新成功 本地保存token
                            AccessToken.saveToken(mActivityRef.get(),weChatAccessToken);
                            // After a refresh, no profile is fetched; the listener gets a WXUser
                            // holding only the token and openid.
                            WXUser wxUser=new WXUser();
                            wxUser.setToken(weChatAccessToken.getAccess_token());
                            wxUser.setOpenid(weChatAccessToken.getOpenid());
                            mListener.onWXSuccess(wxUser);

                        }else {
                            //刷新失败,需要重新登陆
                            Log.e(TAG,"code = "+weChatAccessToken.getErrcode()+"  ,msg = "+weChatAccessToken.getErrmsg());
                            // A refresh rejected by WeChat leads to a full re-authorization
                            // instead of a failure callback.
                            sendAuthReq();
                        }
                    }

                    @Override
                    public void onWeChatFailed(String errmsg) {
                        // A request that fails outright is reported to the listener and not
                        // retried.
                        mListener.onWXFailed(errmsg);
                    }
                }
        );
    }

    /**
     * 登录回调后,去获取access_token
     * @param code
     */
    public void getAccessTokenByCode(String code){
        mAuthCode=code;
        //获取access_token
        Log.e(TAG,"使用code获取access_token");
        LoginResultManager.INSTANCE.getWXAccessToken(mAppId, mSecretKey, mAuthCode,
                new OnWXTokenListener<WeChatAccessToken>() {
                    @Override
                    public void onWeChatSuccess(WeChatAccessToken weChatAccessToken) {
                        if(weChatAccessToken.isNoError()){
                            Log.e(TAG,"刷新token成功");
                            // The token is saved before validation so a later requestAuthCode
                            // finds it locally.
                            AccessToken.saveToken(mActivityRef.get(),weChatAccessToken);
                            //不是过期/无效的token
                            checkAccessTokenValid(weChatAccessToken);
                        }else {
                            mListener.onWXFailed("#getAccessTokenByCode#获取access_token失败 code = "+weChatAccessToken.getErrcode()+"  msg = "+weChatAccessToken.getErrmsg());
                        }
                    }

                    @Override
                    public void onWeChatFailed(String errmsg) {
                        mListener.onWXFailed(errmsg);
                    }
                }
        );
    }


    /**
     * 检测access_token的值是否有效
     *
     * @param weChatAccessToken
     */
    private void checkAccessTokenValid(final WeChatAccessToken weChatAccessToken){
        Log.e(TAG,"本地存了token,开始检测有效性");
        LoginResultManager.INSTANCE.authAccessToken(weChatAccessToken.getAccess_token(), weChatAccessToken.getOpenid(),
                new OnWXTokenListener<AuthWXModel>() {
                    @Override
                    public void onWeChatSuccess(AuthWXModel authWXModel) {
                        Log.e(TAG,"检测token结束，结果 = "+authWXModel.toString());
                        // Valid tokens go on to the user-info fetch; invalid ones go to
                        // refreshToken, which can loop back to sendAuthReq.
                        if(authWXModel.isNoError()){
                            //token有效,获取用户信息后回调登录成功
                            getUserInfoByValidToken(weChatAccessToken);
                        }else {
                            //token无效,使用refresh_token去刷新access_token,刷新失败则重新登陆 重新授权
                            refreshToken(weChatAccessToken);
                        }
                    }

                    @Override
                    public void onWeChatFailed(String errmsg) {
                        mListener.onWXFailed(errmsg);
                    }
                }
        );

    }
    /**
     * access_token有效，获取登录用户的微信信息
     *
     * @param weChatAccessToken
     */
    private void getUserInfoByValidToken(WeChatAccessToken weChatAccessToken){
        Log.e(TAG,"access_token有效，开始获取用户信息");
        LoginResultManager.INSTANCE.getWXInfo(weChatAccessToken.getAccess_token(), weChatAccessToken.getOpenid(),
                new OnWXTokenListener<WXUser>() {
                    @Override
                    public void onWeChatSuccess(WXUser wxUserInfo) {
                        Log.e(TAG,"获取到用户信息"+wxUserInfo.toString());
                        // Only an error-free profile counts as login success; otherwise the error
                        // code and message are folded into the failure text.
                        if(wxUserInfo.isNoError()){
                            mListener.onWXSuccess(wxUserInfo);
                        }else {
                            mListener.onWXFailed("#getUserInfoByValidToken#requestAuthCode code = "+wxUserInfo.getErrcode()+" ,msg = "+wxUserInfo.getErrmsg());
                        }
                    }

                    @Override
                    public void onWeChatFailed(String errmsg) {
                        mListener.onWXFailed(errmsg);
                    }
                }

        );
    }

}
