/*
 * Sends a signup request with OkHttp on a background thread and reports one boolean to the
 * caller's ILoginProccess on the main thread. send builds the form and enqueues the call; both the
 * failure path and the response path end in deliver, so each send yields one answer.
 */
package eltefen.recipe.app.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import eltefen.recipe.app.network.RecipesRequest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs a user up with e-mail and password: POST <base>/signup/ with the form fields username,
 * email and password. The service answers 200 {"success":true} for a new user.
 */
public class EmailLogin {
    private Context context;
    private String userName;
    private String email;
    private String password;
    private ILoginProccess callback;

    public interface ILoginProccess {
        void onLoginSuccess(boolean isSuccess);
    }

    public EmailLogin(Context context, String userName, String email, String password, ILoginProccess callback) {
        this.context = context;
        this.userName = userName;
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    public EmailLogin(Context context, String email, String password, ILoginProccess callback) {
        // Uses the e-mail address as the username as well.
        this(context, email, email, password, callback);
    }

    public void send() {
        FormBody body = new FormBody.Builder()
                .add("username", userName)
                .add("email", email)
                .add("password", password)
                .build();
        Request request = new Request.Builder()
                .url(RecipesRequest.baseUrl(context) + "/signup/")
                .post(body)
                .build();
        // A new OkHttpClient is made for each send; enqueue returns at once, and the callbacks run
        // on an OkHttp worker thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Network errors, such as having no connection, report false.
                deliver(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean success = false;
                try {
                    // Any status other than 200 leaves success false without reading the body.
                    if (response.code() == 200) {
                        // optBoolean gives false when the key is missing or is not a boolean, so
                        // an empty object {} counts as a failure.
                        success = new JSONObject(response.body().string()).optBoolean("success", false);
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally frees the connection even when reading or parsing throws.
                    response.close();
                }
                // Runs after the finally, so a malformed body or a read error still delivers
                // false.
                deliver(success);
            }
        });
    }

    // The callback touches the UI, so it runs on the main thread.
    private void deliver(final boolean isSuccess) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginSuccess(isSuccess);
            }
        });
    }
}
