package com.sydedor.student.net.retrofit;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sydedor.student.common.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Each request names its server in a "urlname" header: "manage" is
 * the app server, "mdffx" the WeChat open API. The header is removed and the request sent to where
 * that server is now. The base URL has an empty path, because some paths of RetrofitService are
 * relative.
 */
public class RetrofitClient {

    private static final String URL_NAME = "urlname";

    private static Retrofit sRetrofit;

    public Retrofit getRetrofit() {
        synchronized (RetrofitClient.class) {
            if (sRetrofit == null) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(20, TimeUnit.SECONDS)
                        .writeTimeout(20, TimeUnit.SECONDS)
                        .addInterceptor(chain -> chain.proceed(route(chain.request())))
                        .build();
                sRetrofit = new Retrofit.Builder()
                        .baseUrl(Constants.getAPP_SERVER())
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
            }
            return sRetrofit;
        }
    }

    private static Request route(Request request) {
        String name = request.header(URL_NAME);
        if (name == null) {
            return request;
        }
        HttpUrl server = HttpUrl.parse("mdffx".equals(name) ? Constants.getWX_SERVER() : Constants.getAPP_SERVER());
        HttpUrl url = request.url().newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build();
        return request.newBuilder().removeHeader(URL_NAME).url(url).build();
    }
}
