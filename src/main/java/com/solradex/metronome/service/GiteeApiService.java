package com.solradex.metronome.service;

import com.solradex.metronome.model.Issue;

import request.CommentBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GiteeApiService {
    public static final String BASE_URL = "https://gitee.com/api/v5/";
    public static final String repo = "metronome";
    public static final String owner = "sample_user";

    @POST("repos/{owner}/{repo}/issues/{number}/comments")
    Call<CommentBody> addComment(@Path("owner") String owner, @Path("repo") String repo, @Path("number") String number, @Query("access_token") String accessToken, @Body CommentBody commentBody);

    @POST("repos/{owner}/issues")
    Call<Issue> createIssue(@Path("owner") String owner, @Query("repo") String repo, @Query("title") String title, @Query("body") String body, @Query("access_token") String accessToken);

    @GET("repos/{owner}/{repo}/issues")
    Call<List<Issue>> getIssues(@Path("owner") String owner, @Path("repo") String repo, @Query("access_token") String accessToken, @Query("state") String state, @Query("page") int page);
}
