/*
 * Declares each server call as a Retrofit method; RestAdapter.createAPI turns it into a working
 * client. All calls but categories are form-encoded POSTs whose @Field names become the body keys,
 * and categories is the one GET. Each method returns a Call that does nothing until executed or
 * enqueued. Gson parses its reply into the named model class.
 */
package com.app.raindrop.problemsolving.Retrofit;

import com.app.raindrop.problemsolving.Model.CategoryModel.Category;
import com.app.raindrop.problemsolving.Model.ModDetail.ModDetails;
import com.app.raindrop.problemsolving.Model.ModeratorList.AllModerator;
import com.app.raindrop.problemsolving.Model.ModeratorMessage.MessageModerator;
import com.app.raindrop.problemsolving.Model.RegisterUser.Register;
import com.app.raindrop.problemsolving.Model.SendPush.SendPush;
import com.app.raindrop.problemsolving.Model.UserMessage.UserMessage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The REST API under VolleyConstants.apiurl. ugId is the user group: "1" user, "2" moderator.
 */
public interface API {

    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path; a null
     * argument leaves that field out of the body.
     */
    @FormUrlEncoded
    @POST("register")
    Call<Register> register(@Field("deviceToken") String deviceToken, @Field("deviceType") String deviceType,
                            @Field("email") String email, @Field("mobileNumber") String mobileNumber,
                            @Field("password") String password, @Field("mcId") String mcId,
                            @Field("ugId") String ugId);

    /**
     * Same reply type as register, with name and qualification fields added for a moderator
     * account.
     */
    @FormUrlEncoded
    @POST("registermoderator")
    Call<Register> registermoderator(@Field("deviceToken") String deviceToken, @Field("deviceType") String deviceType,
                                     @Field("email") String email, @Field("mobileNumber") String mobileNumber,
                                     @Field("password") String password, @Field("mcId") String mcId,
                                     @Field("firstName") String firstName, @Field("lastName") String lastName,
                                     @Field("qualification") String qualification, @Field("ugId") String ugId);

    /**
     * Takes no parameters; CategoryFragment enqueues it and reads status and categoryList from the
     * reply.
     */
    @GET("categories")
    Call<Category> category();

    /**
     * Moderators of one category, keyed by the same mcId that CategoryList carries.
     */
    @FormUrlEncoded
    @POST("allmoderator")
    Call<AllModerator> allmoderator(@Field("mcId") String mcId);

    /**
     * Same reply shape as allmoderator, narrowed by both mcId and moderatorId.
     */
    @FormUrlEncoded
    @POST("userModeratorlist")
    Call<AllModerator> userModeratorlist(@Field("mcId") String mcId, @Field("moderatorId") String moderatorId);

    @FormUrlEncoded
    @POST("sendpushmsg")
    Call<SendPush> sendpushmsg(@Field("userId") String userId, @Field("moderatorId") String moderatorId,
                               @Field("sendurl") String sendurl, @Field("message") String message,
                               @Field("type") String type);

    /**
     * Sends its ids as otherId and myId, not userId and moderatorId as sendpushmsg does.
     */
    @FormUrlEncoded
    @POST("sendpushreject")
    Call<SendPush> sendpushreject(@Field("otherId") String otherId, @Field("myId") String myId,
                                  @Field("sessionId") String sessionId, @Field("type") String type);

    @FormUrlEncoded
    @POST("getModeratorDetail")
    Call<ModDetails> getModeratorDetail(@Field("moderatorId") String moderatorId);

    @FormUrlEncoded
    @POST("getmoderatormessage")
    Call<MessageModerator> getmoderatormessage(@Field("moderatorId") String moderatorId);

    @FormUrlEncoded
    @POST("getusermessage")
    Call<UserMessage> getusermessage(@Field("userId") String userId);

    /**
     * Reuses the Register reply, so the answer carries a UserDetails just as registration does.
     */
    @FormUrlEncoded
    @POST("profileupdate")
    Call<Register> profileupdate(@Field("ugId") String ugId, @Field("id") String id,
                                 @Field("firstName") String firstName, @Field("lastName") String lastName);
}
