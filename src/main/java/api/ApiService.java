/*
 * Retrofit login endpoint: posts the map as the request body to api/login and yields a
 * LoginResponse.
 */
package api;

import java.util.Map;

import model.LoginResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("api/login")
    Call<LoginResponse> login(@Body Map<String, String> params);
}
