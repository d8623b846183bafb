/*
 * Turns a throwable from a network call into a short Chinese message for display. HTTP errors are
 * matched on their status code against the constants below, and the code is appended to the text.
 * Parse, connection, TLS, timeout, host lookup and interrupt failures each get a fixed text.
 * Anything else, including a null argument, falls through to the unknown-error text.
 */
package com.sydedor.student.net.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 异常处理
 */

public class ExceptionHandle {


    //1xx消息
    private static final int GO_ON = 100;            //继续
    /**
     * Each constant here and below is only a case label in handleException; the numeric value, not
     * the name, decides which message is chosen.
     */
    private static final int SWITCHING_PROTOCOLS = 101;            //切换协议

    //2xx 成功
    private static final int ALREADY_CREATED = 201;            //已创建
    private static final int ALREADY_RECEIVE = 202;            //已接收
    private static final int UNAUTHORIZED_INFORMATION = 203;            //非授权信息
    private static final int NO_CONTENT = 204;            //无内容
    private static final int RESET_CONTENT = 205;            //重置内容
    private static final int PART_OF_THE_CONTENT = 206;            //部分内容

    //3xx重定向
    private static final int MORE_CHOOSE = 300;            //多种选择
    private static final int PERMANENT_MOVE = 301;            //永久移动
    private static final int TEMPORARY_MOVE = 302;            //临时移动
    private static final int SEE_WHERE = 303;            //查看其他位置
    private static final int NOT_MODIFIED = 304;            //未修改
    private static final int USING_PROXY = 305;            //使用代理
    private static final int TEMPORARY_REDIRECT = 307;            //临时重定向

    //4xx客户端错误
    private static final int ERROR_REQUEST = 400;            //错误请求
    private static final int UNAUTHORIZED = 401;            //未授权
    private static final int PROHIBITED_ACCESS = 403;            //禁止访问
    private static final int NOT_FOUND = 404;            //未找到
    private static final int METHOD_DISABLES = 405;            //方法禁用
    private static final int NOT_ACCEPTED = 406;            //不接受
    private static final int AGENT_AUTHORIZATION_REQUIRED = 407;            //需要代理授权
    private static final int REQUEST_TIMEOUT = 408;            //请求超时
    private static final int CONFLICT = 409;            //冲突
    private static final int ALREADY_DELETED = 410;            //已删除
    private static final int REQUIRES_VALID_LENGTH = 411;            //需要有效长度
    private static final int PREREQUISITES_NOT_MET = 412;            //未满足前提条件
    private static final int REQUEST_ENTITY_TOO_LARGE = 413;            //请求实体过大
    private static final int REQUEST_URI_TOO_LONG = 414;            //请求URI过长
    private static final int NOT_SUPPORTED = 415;            //不支持类型
    private static final int REQUEST_NOT_MATCH = 416;            //请求范围不符
    private static final int MISSED_EXPECTATIONS = 417;            //未满足期望

    //5xx 服务器错误
    private static final int INTERNAL_SERVER_ERROR = 500;            //服务器内部错误
    private static final int NOT_REALIZED = 501;            //未实现
    private static final int BAD_GATEWAY = 502;            //网关错误
    private static final int SERVICE_UNAVAILABLE = 503;            //服务不可用
    private static final int GATEWAY_TIMEOUT = 504;            //网关超时
    private static final int HTTP_VERSION_NOT_SUPPORT = 505;            //HTTP版本不支持


    /**
     * Picks the message by testing the throwable's type in order and returning on the first match,
     * so the order matters wherever one checked type extends another.
     */
    public static String handleException(Throwable e) {

        // HttpException from the RxJava2 adapter carries the HTTP status of the failed response,
        // read through code().
        if (e instanceof HttpException) {
            //HTTP错误
            HttpException httpEx = (HttpException) e;
            String msg;
            // Status codes with no matching case, for example 418, land in the default branch and
            // read 网络错误.
            switch (httpEx.code()) {
                case GO_ON:
                    msg = "继续";
                    break;
                case SWITCHING_PROTOCOLS:
                    msg = "切换协议";
                    break;
                // 201 and 202 share one case body, so both produce the same text.
                case ALREADY_CREATED:
                case ALREADY_RECEIVE:

                    msg = "已创建";
                    break;
                case UNAUTHORIZED_INFORMATION:
                    msg = "非授权信息";
                    break;
                case NO_CONTENT:
                    msg = "无内容";
                    break;
                case RESET_CONTENT:
                    msg = "重置内容";
                    break;
                case PART_OF_THE_CONTENT:
                    msg = "部分内容";
                    break;
                case MORE_CHOOSE:
                    msg = "多种选择";
                    break;
                case PERMANENT_MOVE:
                    msg = "永久移动";
                    break;
                case TEMPORARY_MOVE:
                    msg = "临时移动";
                    break;
                case SEE_WHERE:
                    msg = "查看其位置";
                    break;
                case NOT_MODIFIED:
                    msg = "未修改";
                    break;
                case USING_PROXY:
                    msg = "使用代理";
                    break;
                case TEMPORARY_REDIRECT:
                    msg = "临时重定向";
                    break;
                case ERROR_REQUEST:
                    msg = "错误请求";
                    break;
                case UNAUTHORIZED:
                    msg = "未授权";
                    break;
                case PROHIBITED_ACCESS:
                    msg = "禁止访问";
                    break;
                case NOT_FOUND:
                    msg = "未找到";
                    break;
                case METHOD_DISABLES:
                    msg = "方法禁用";
                    break;
                case NOT_ACCEPTED:
                    msg = "不接受";
                    break;
                case AGENT_AUTHORIZATION_REQUIRED:
                    msg = "需要代理授权";
                    break;
                case REQUEST_TIMEOUT:
                    msg = "请求超时";
                    break;
                case CONFLICT:
                    msg = "冲突";
                    break;
                case ALREADY_DELETED:
                    msg = "已删除";
                    break;
                case REQUIRES_VALID_LENGTH:
                    msg = "需要有效长度";
                    break;
                case PREREQUISITES_NOT_MET:
                    msg = "未满足前提条件";
                    break;
                case REQUEST_ENTITY_TOO_LARGE:
                    msg = "请求实体过大";
                    break;
                case REQUEST_URI_TOO_LONG:
                    msg = "请求URI过长";
                    break;
                case NOT_SUPPORTED:
                    msg = "不支持类型";
                    break;
                case REQUEST_NOT_MATCH:
                    msg = "请求范围不符";
                    break;
                case MISSED_EXPECTATIONS:
                    msg = "未满足期望";
                    break;
                case INTERNAL_SERVER_ERROR:
                    msg = "服务器内部错误";
                    break;
                case NOT_REALIZED:
                    msg = "未实现";
                    break;
                case BAD_GATEWAY:
                    msg = "网关错误";
                    break;
                case SERVICE_UNAVAILABLE:
                    msg = "服务不可用";
                    break;
                case GATEWAY_TIMEOUT:
                    msg = "网关超时";
                    break;
                case HTTP_VERSION_NOT_SUPPORT:
                    msg = "HTTP版本不支持";
                    break;
                default:
                    msg = "网络错误";
                    break;
            }
            // The code is always appended after a colon, so 404 yields 未找到:404 and an unlisted 418
            // yields 网络错误:418.
            return msg + ":" + httpEx.code();
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {

            // Gson, org.json and Android parse failures all collapse into this one message with no
            // code attached.
            return "解析错误";
        } else if (e instanceof ConnectException) {

            // ConnectException is thrown when a socket connection to the remote address cannot be
            // established, for example when it is refused.
            return "连接失败";

        } else if (e instanceof SSLHandshakeException) {

            // SSLHandshakeException extends SSLException, so it must be tested before the general
            // SSLException branch further down; otherwise certificate failures would get that
            // branch's text.
            return "证书验证失败";
            // 连接错误
        } else if (e instanceof ConnectTimeoutException) {

            // The Apache ConnectTimeoutException extends InterruptedIOException, and checking it
            // here keeps it from reaching the interrupt branch at the end.
            return "连接超时";
            // 超时错误
        } else if (e instanceof SocketTimeoutException) {

            // SocketTimeoutException is also an InterruptedIOException, so it too must come before
            // that branch; both timeout kinds share one message.
            return "连接超时";
            // 域名解析错误
        } else if (e instanceof UnknownHostException) {

            // UnknownHostException means the host name could not be resolved to an address.
            return "域名解析失败";
            // 无法连接路由
        } else if (e instanceof NoRouteToHostException) {

            // NoRouteToHostException means the remote host could not be reached at the network
            // level, typically because of a firewall or an unreachable router.
            return "无法连接远程地址与端口";
        } else if (e instanceof SSLException) {

            // Catches any remaining TLS failure that is not a handshake failure.
            return "SS失败";
        } else if (e instanceof InterruptedIOException) {

            // Reached only by InterruptedIOException subtypes not matched above, since both
            // timeout classes are tested earlier.
            return " IO 中断";
        } else {


            // Fallback for every other type and for a null argument, because instanceof is false
            // for null.
            return "未知错误";
        }
    }


}
