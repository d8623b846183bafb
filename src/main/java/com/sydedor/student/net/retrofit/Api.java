/*
 * Builds a fresh client on each call and asks its Retrofit instance to generate a RetrofitService
 * implementation.
 */
package com.sydedor.student.net.retrofit;

import com.sydedor.student.net.api.RetrofitService;

import java.util.Objects;

public class Api extends RetrofitClient {
    private Api(){}
    public static RetrofitService getInstance(){
        return Objects.requireNonNull(new Api().getRetrofit()).create(RetrofitService.class);
    }
}
