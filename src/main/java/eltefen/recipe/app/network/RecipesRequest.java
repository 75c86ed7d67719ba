/*
 * Fetches recipes over HTTP with OkHttp, using a base URL read from preferences, and reports the
 * results back on the UI thread. In list or search mode, it first requests the ad endpoint and
 * only then requests either the random list or a search for the query. It parses the results with
 * Gson into Recipe objects and passes them to a RecipesRequestInteractor. In meal plan mode, it
 * requests the generator endpoint and passes the breakfast, lunch and dinner arrays to a
 * RecipesMealPlanHelper. The constructor used decides which listener is set, so each instance
 * supports only its own mode.
 */
package eltefen.recipe.app.network;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eltefen.recipe.app.model.Recipe;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipesRequest {
    private Activity activity;
    private OkHttpClient client;
    private RecipesRequestInteractor requestInteractor;
    private RecipesMealPlanHelper helper;
    private String query;
    private String page;

    /**
     * List and search mode: sets requestInteractor and query but leaves helper null, so only
     * getRecipesList and getSearchRecipes fit an instance built this way.
     */
    public RecipesRequest(Activity activity, RecipesRequestInteractor requestInteractor, String query) {
        this.activity = activity;
        this.requestInteractor = requestInteractor;
        this.query = query;
        client = new OkHttpClient();
    }

    /**
     * Meal plan mode: sets only helper, leaving requestInteractor and query null, so call
     * getMealPlanRecipes.
     */
    public RecipesRequest(Activity activity, RecipesMealPlanHelper helper) {
        this.activity = activity;
        this.helper = helper;
        client = new OkHttpClient();
    }

    /**
     * Sends one asynchronous GET, and OkHttp runs the callbacks on a background thread. A network
     * failure only prints the stack trace, so in that case the helper is never called.
     */
    public void getMealPlanRecipes(boolean isPrimal) {
        String url = buildMealPlanGeneratorUrl(isPrimal);
        client.newCall(buildRequest(url)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleMealPlanResponse(response);
            }
        });
    }

    public void getRecipesList() {
        getAd(false);
    }

    public void getSearchRecipes() {
        getAd(true);
    }

    /**
     * Both public fetches start with the ad request, and the search flag is passed on to handleAd,
     * which picks the random or search URL for the second request. If this first call fails, no
     * recipe request is made and the interactor is never called.
     */
    private void getAd(final boolean search) {
        String requestUrl = buildAdUrl();
        client.newCall(buildRequest(requestUrl)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleAd(response, search);
            }
        });
    }

    private Request buildRequest(String url) {
        return new Request.Builder()
                .url(url)
                .build();
    }

    private String buildMealPlanGeneratorUrl(boolean isPrimal) {
        if (isPrimal) {
            // Asks for seven recipes of the primal type; the else branch asks for the paleo type.
            return baseUrl(activity) + "/generator/?type=primal&recipes=7";
        } else {
            return baseUrl(activity) + "/generator/?type=paleo&recipes=7";
        }
    }

    // The service base is a setting: SharedPreferences "prefs", key "API_URL".
    public static String baseUrl(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("API_URL", "http://api.recipe-service.example");
    }

    private String buildSearchUrl() {
        String encodedQuery;
        try {
            // String.valueOf turns a null query into the text "null". UTF-8 form encoding turns
            // spaces into plus signs, so "chicken soup" becomes "chicken+soup".
            encodedQuery = URLEncoder.encode(String.valueOf(query), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedQuery = query;
        }
        return baseUrl(activity) + "/search/?q=" + encodedQuery;
    }

    private String buildRecipesListUrl() {
        return baseUrl(activity) + "/random/?q=random";
    }

    private String buildAdUrl() {
        return baseUrl(activity) + "/ad/";
    }

    private void handleAd(Response response, boolean search) throws IOException {
        // string() reads the whole body into memory and closes it, so the body cannot be read a
        // second time.
        String res = response.body().string();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONObject(res).getJSONArray("results");
        } catch (JSONException e) {
            // A malformed ad body leaves jsonArray null, but the recipe request below still goes
            // out.
            e.printStackTrace();
        }
        String url;
        if (search) {
            url = buildSearchUrl();
        } else {
            url = buildRecipesListUrl();
        }
        // The anonymous Callback can only capture effectively final locals, and jsonArray is
        // reassigned above.
        final JSONArray finalJsonArray = jsonArray;
        client.newCall(buildRequest(url)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(response, finalJsonArray);
            }
        });
    }

    /**
     * Copies the objects into a list, sorts them by their numeric "total" value and returns a new
     * array in that order.
     */
    private JSONArray sortJsonArray(JSONArray jsonArray) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject lhs, JSONObject rhs) {
                String countName = "total";
                int lSum = 0;
                int rSum = 0;
                // When "total" is missing, the JSONException leaves any total not yet read at 0,
                // so such objects sort as if their total were 0.
                try {
                    lSum = Integer.parseInt(lhs.getString(countName));
                    rSum = Integer.parseInt(rhs.getString(countName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sorts in descending order, so totals 3 and 9 come out as 9 then 3, and equal
                // totals compare as 0.
                return (lSum == rSum) ? 0 : lSum > rSum ? -1 : 1;
            }
        });
        return new JSONArray(list);
    }

    /**
     * Returns six consecutive ad indices that rotate through six patterns on successive calls. A
     * stored counter of 0 gives 0..5 in ascending order, 1 gives 5..0, 2 gives 6..11, and 3 gives
     * 11..6 (step 3 is odd, so inv is true, and 3/2+1 = 2 selects the block 6..11 read downward).
     * Counters 4 and 5 do the same with 12..17.
     */
    private int[] getAdOrder() {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // The modulo brings the stored value, which can reach 6, back into the range 0..5 before
        // it is used.
        int step = sharedPreferences.getInt("AD_ORDER_TYPE", 0) % 6;
        // commit writes synchronously, so the next call reads the advanced counter.
        sharedPreferences.edit().putInt("AD_ORDER_TYPE", step + 1).commit();
        boolean inv = (step % 2 == 1);
        step /= 2;
        step += 1;
        int[] order = new int[6];
        int i = 0;
        if (!inv) {
            for (int j = step * 6 - 6; j < step * 6; j++) {
                order[i++] = j;
            }
        } else {
            for (int j = step * 6 - 1; j >= step * 6 - 6; j--) {
                order[i++] = j;
            }
        }

        return order;
    }

    /**
     * Sorts the recipes by total, then places ads at fixed slots 3, 14, 29, 44, 59 and 79, each
     * guarded by the lengths of both arrays. For example, 20 recipes with the order 0..5 get ad 0
     * at slot 3 and ad 1 at slot 14, and the remaining slots are skipped.
     */
    private JSONArray putAd(JSONArray recipesArray, JSONArray adArray) throws JSONException {
        JSONArray array = sortJsonArray(recipesArray);
        int[] adOrder = getAdOrder();
        if (array.length() >= 4 && adArray.length() >= adOrder[0]) {
            // put with an existing index replaces the recipe at that slot instead of inserting
            // one, so the array length does not change.
            array.put(3, adArray.get(adOrder[0]));
        }
        if (array.length() >= 15 && adArray.length() >= adOrder[1]) {
            array.put(14, adArray.get(adOrder[1]));
        }
        if (array.length() >= 30 && adArray.length() >= adOrder[2]) {
            array.put(29, adArray.get(adOrder[2]));
        }
        if (array.length() >= 45 && adArray.length() >= adOrder[3]) {
            array.put(44, adArray.get(adOrder[3]));
        }
        if (array.length() >= 60 && adArray.length() >= adOrder[4]) {
            array.put(59, adArray.get(adOrder[4]));
        }
        if (array.length() >= 80 && adArray.length() >= adOrder[5]) {
            array.put(79, adArray.get(adOrder[5]));
        }

        return array;
    }

    /**
     * Delivers the three arrays only when all of them parse; on a JSONException the stack trace is
     * printed and the helper is not called.
     */
    private void handleMealPlanResponse(Response response) throws IOException {
        final String res = response.body().string();

        try {
            JSONObject jsonObject = new JSONObject(res);
            final JSONArray breakfast = jsonObject.getJSONArray("breakfast");
            final JSONArray lunch = jsonObject.getJSONArray("lunch");
            final JSONArray dinner = jsonObject.getJSONArray("dinner");
            // OkHttp callbacks run off the main thread, so the listener is posted to the UI
            // thread, where it can touch views.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    helper.onRecipesReceived(breakfast, lunch, dinner);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always calls the interactor on the UI thread, passing either the parsed recipes or an empty
     * list.
     */
    private void handleResponse(Response response, final JSONArray adJsonArray) throws IOException {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Recipe>>() {
        }.getType();
        String res = response.body().string();
        List<Recipe> recipes = new ArrayList<Recipe>();

        try {
            JSONObject jsonObject = new JSONObject(res);
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            // Gson keeps the element order, so recipes index i matches jsonArray element i, and
            // each Recipe gets its own raw JSON text.
            recipes = gson.fromJson(jsonArray.toString(), listType);
            for (int i = 0; i < jsonArray.length(); i++) {
                recipes.get(i).setJsonValue(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            // On malformed JSON, recipes is still the empty list created above, and that list is
            // what gets delivered.
            e.printStackTrace();
        }

        final List<Recipe> recipesFinalList = recipes;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestInteractor.onRecipesReceived(recipesFinalList);
            }
        });

    }

}
