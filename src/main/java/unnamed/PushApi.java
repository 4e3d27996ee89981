/*
 * Retrofit call that posts the given push client data; the reply is wrapped in
 * CustomResponse<String>.
 */
package unnamed;

import com.quavafen.base.net.CustomResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushApi {

    @POST("whale-push/update")
    Observable<CustomResponse<String>> updatePushInfo(@Body RequestBody body);
}
