/*
 * Calls the sign-up and photo upload endpoints directly, through the Retrofit API and the Volley
 * queue, with a fresh ApiServer for each test. It checks that a second sign-up whose email differs
 * only in letter case is refused with the server's message. It also checks that a multipart upload
 * for the first user returns a stored image name whose bytes equal the ones sent.
 */
package com.app.raindrop.problemsolving.Retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.app.raindrop.problemsolving.Config;
import com.app.raindrop.problemsolving.Model.RegisterUser.Register;
import com.app.raindrop.problemsolving.TestEnv;
import com.app.raindrop.problemsolving.Volley.MySingleton;
import com.app.raindrop.problemsolving.Volley.VolleyMultipartRequest;
import com.app.raindrop.problemsolving.stub.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RestApiTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = TestEnv.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Turns Retrofit's callback into a blocking call: the response body or the failure lands in
     * one reference, and await polls until it is set. A failure is stored as a Throwable, so the
     * cast at the end throws ClassCastException; a response with a null body leaves the reference
     * empty and the wait fails after 10 s.
     */
    private static Register call(Call<Register> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.enqueue(new Callback<Register>() {
            @Override
            public void onResponse(Call<Register> c, Response<Register> response) {
                result.set(response.body());
            }

            @Override
            public void onFailure(Call<Register> c, Throwable t) {
                result.set(t);
            }
        });
        TestEnv.await(() -> result.get() != null);
        return (Register) result.get();
    }

    @Test
    public void signUpIsRefusedTwiceAndPhotoUploadStoresTheFile() throws Exception {
        Register first = call(RestAdapter.createAPI().register("token-1", "1", "ann@mail.example", "9000000001", "secret123", "", "1"));
        assertEquals(1, (int) first.getStatus());
        String userId = first.getUserDetails().getUserId();
        assertNotNull(userId);

        // Only the letter case of the email differs and the mobile number is new, so the refusal
        // shows the server matches emails regardless of case.
        Register again = call(RestAdapter.createAPI().register("token-2", "1", "ANN@mail.example", "9000000002", "secret123", "", "1"));
        assertEquals(0, (int) again.getStatus());
        assertEquals("Email already registered", again.getMessage());

        // A user has no moderator id: the upload sends it as null, as ProfileFragment does.
        final byte[] photo = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', '-', '-', 0};
        AtomicReference<Object> result = new AtomicReference<>();
        VolleyMultipartRequest upload = new VolleyMultipartRequest(Request.Method.POST, Config.uploadPic,
                response -> result.set(response), (VolleyError error) -> result.set(error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ugId", "1");
                params.put("moderatorId", null);
                params.put("userId", userId);
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> files = new HashMap<>();
                files.put("file", new DataPart("test.png", photo, "image/*"));
                return files;
            }
        };
        // The request goes through the app's shared Volley queue; Volley delivers responses on the
        // main looper, which await idles, so the listeners can run.
        MySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQue(upload);
        TestEnv.await(() -> result.get() != null);

        // The success listener stored a NetworkResponse; if the error listener ran instead, this
        // cast fails.
        JSONObject answer = new JSONObject(new String(((NetworkResponse) result.get()).data));
        assertEquals(1, answer.getInt("status"));
        // The returned image name is the key under which the server's photo lookup finds the
        // stored bytes.
        String stored = answer.getJSONObject("userDetails").getString("user_Image");
        assertArrayEquals(photo, api.photo(stored));
    }
}
