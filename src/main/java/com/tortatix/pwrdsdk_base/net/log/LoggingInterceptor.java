/*
 * Logs each OkHttp request and its response. The URL, body and headers are logged before the call
 * proceeds down the chain, and the status, elapsed time, headers and decoded body after it
 * returns. The response body is logged from a buffered copy, so the caller still receives the
 * full, unconsumed response.
 */
package com.tortatix.pwrdsdk_base.net.log;

import com.tortatix.pwrdsdk_base.util.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class LoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Chain chain) throws IOException {

        long beginTime = System.nanoTime();


        //请求日志
        Request request = chain.request();
        // Non-POST requests, and POSTs without a body, are logged with the literal "GET" as their
        // parameters.
        String paramsStr = "GET";
        if ("POST".equals(request.method()) && request.body() != null) {
            // Writing the body into a separate Buffer lets it be read for logging while the
            // request body itself is still sent.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = request.body().contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            if (charset != null) {
                paramsStr = buffer.readString(charset);
            }
        }

        LogUtil.debug("------请求日志------"
                        .concat("\nurl->  ").concat(request.url().toString())
                        .concat("\nparamsStr->  ").concat(paramsStr.replace("&", "\nparamsStr->  "))
                        .concat("\n\nrequest headers->  \n").concat(request.headers().toString())
        );


        //响应结果
        Response response = chain.proceed(request);
        // The elapsed time covers the whole rest of the chain. Dividing nanoseconds by 1e6 gives
        // milliseconds, so 12,345,678 ns prints as 12.3ms.
        long endTime = System.nanoTime();
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            LogUtil.debug("------响应日志------"
                    .concat("\nurl->  ").concat(request.url().toString()).concat("\nnetwork code->  ").concat(String.valueOf(response.code()))
                    .concat("\ntime->  ").concat(String.format(Locale.getDefault(), "%.1fms", (endTime - beginTime) / 1e6d))
                    .concat("\n\nrequest headers->  \n").concat(response.headers().toString()

                    ));

            BufferedSource source = responseBody.source();
            // Pulling the whole body into the source's buffer lets the log read a clone while the
            // original bytes stay available to the consumer.
            source.request(Long.MAX_VALUE); // buffer the entire body
            Buffer buffer = source.buffer();

            if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))
                    && HttpHeaders.hasBody(response)) {
                // Gzip bodies are inflated from a clone into a fresh buffer, so only the logged
                // copy is decompressed.
                GzipSource gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            }

            String result = buffer.clone().readString(UTF8);
            // Bodies with status 200 go to the info log; every other status goes to debug.
            if (response.code() == 200) {
                LogUtil.info(result);
            } else {
                LogUtil.debug(result);
            }
        }
        return response;
    }
}
