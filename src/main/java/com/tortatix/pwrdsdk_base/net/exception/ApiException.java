/*
 * Turns any Throwable raised during a request into an ApiException with a numeric code and a short
 * message, chosen by the throwable's type in handleException. HTTP errors keep the server status
 * code. Connection-level failures share 1001, SSL handshake failures get 1003, and parsing, null,
 * cast and illegal-state failures each get their own code, with 1000 for anything else. HTTP,
 * timeout, connect, unknown-host and SSL errors also fire a process-wide DnsExceptionCallback, so
 * setDnsExceptionCallback must be called before such an error reaches handleException.
 */
package com.tortatix.pwrdsdk_base.net.exception;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.tortatix.pwrdsdk_base.util.LogUtil;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ApiException extends Exception {
    /**
     * Shared by every instance; it is set through setDnsExceptionCallback and read only by
     * handleException.
     */
    private static DnsExceptionCallback dnsExceptionCallback;

    private final int code;
    /**
     * Starts as the wrapped throwable's message, and handleException may overwrite it with a fixed
     * label; getMessage returns this field rather than the superclass message.
     */
    private String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }

    /**
     * The checks run in order and the first matching type wins. For example, a
     * SocketTimeoutException yields code 1001 with the message "SocketTimeoutException" and
     * triggers onDnsError, while an unmatched RuntimeException yields 1000 and keeps its own
     * message. The result is logged and returned, not thrown.
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            ex = new ApiException(httpException,httpException.code());
            ex.message = httpException.getMessage();
            dnsExceptionCallback.onDnsError();

        } else if (e instanceof SocketTimeoutException){
            ex = new ApiException(e,1001);
            ex.message = "SocketTimeoutException";
            dnsExceptionCallback.onDnsError();

        } else if (e instanceof ConnectException ){
            ex = new ApiException(e,1001);
            ex.message = "ConnectException";
            dnsExceptionCallback.onDnsError();

        } else if (e instanceof ConnectTimeoutException ){
            ex = new ApiException(e,1001);
            ex.message = "ConnectTimeoutException";
            dnsExceptionCallback.onDnsError();

        } else if (e instanceof UnknownHostException){
            ex = new ApiException(e,1001);
            ex.message = "UnknownHostException";
            dnsExceptionCallback.onDnsError();

        } else if (e instanceof SSLHandshakeException ){
            ex = new ApiException(e,1003);
            ex.message = "SSLHandshakeException";
            dnsExceptionCallback.onDnsError();

        } else if (e instanceof NullPointerException) {
            ex = new ApiException(e,1002);
            ex.message = "NullPointerException";

        } else if (e instanceof ClassCastException) {
            ex = new ApiException(e,1004);
            ex.message = "ClassCastException";

        }else if(e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException){
            ex = new ApiException(e,1005);
            ex.message = "JsonException";
        }
        else if(e instanceof IllegalStateException){
            ex = new ApiException(e,1006);
            ex.message = e.getMessage();
        } else {
            // The fallback keeps the message the constructor took from the throwable.
            ex = new ApiException(e,1000);
        }
        LogUtil.error("---ApiException---  code: "+ex.code+" message: "+ex.message);
        return ex;
    }

    public static void setDnsExceptionCallback(DnsExceptionCallback dnsExceptionCallback) {
        ApiException.dnsExceptionCallback = dnsExceptionCallback;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage(){
        return message;
    }

    public interface DnsExceptionCallback{
        void onDnsError();
    }
}
