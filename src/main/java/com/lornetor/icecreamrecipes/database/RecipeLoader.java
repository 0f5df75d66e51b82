/*
 * Builds the app's recipe list from the bundled JSON asset, one category at a time. loadAllRecipes
 * calls parseRecipes once for each of five category keys in a fixed order. Each call rereads the
 * whole asset through readAssetJson, parses it again and turns each object in that key's array
 * into a Recipe. One instance is created in a static initializer and published through the public
 * instance field. JSON errors are printed, not thrown, so a category can come back partial or
 * empty.
 */
package com.lornetor.icecreamrecipes.database;

import android.content.Context;

import com.lornetor.icecreamrecipes.model.Recipe;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible to load all the recipes
 */

public final class RecipeLoader {
    // Singleton Pattern
    public static RecipeLoader instance = null;

    static {
        // Creating the object is enough to set instance, because the private constructor assigns
        // itself to it.
        new RecipeLoader();
    }

    private RecipeLoader() {
        instance = this;
    }

    /**
     * The result keeps the category order of these calls, and within a category the array order,
     * so the asset is read and parsed five times per call.
     */
    public final ArrayList<Recipe> loadAllRecipes(Context context) {
        ArrayList<Recipe> recipes = new ArrayList();
        recipes.addAll(parseRecipes(context, "Chocolate Ice Cream"));
        recipes.addAll(parseRecipes(context, "Vanilla Ice Cream"));
        recipes.addAll(parseRecipes(context, "Strawberry Ice Cream"));
        recipes.addAll(parseRecipes(context, "Caramel Sauce Recipes"));
        recipes.addAll(parseRecipes(context, "Chocolate Sauce and Hot Fudge Recipes"));
        return recipes;
    }


    /**
     * Returns the whole asset as text, or null if opening or reading throws. The buffer is sized
     * from available() and filled by a single read call.
     */
    private String readAssetJson(Context context) {
        String jsonString = null;
        try {
            InputStream inputStream = context.getAssets().open("home_made_ice_cream_recipes.json");
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            // The bytes are decoded as UTF-8 before being handed to the JSON parser.
            Charset charset = Charset.forName("UTF-8");
            jsonString = new String(buffer, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * The key names a top-level array. A missing key, or a missing field in any entry, throws
     * JSONException, which is caught here, so the list keeps only the entries parsed before it: if
     * the third entry lacks "calories", two recipes are returned.
     */
    private ArrayList<Recipe> parseRecipes(Context context, String key) {
        ArrayList<Recipe> recipes = new ArrayList();
        try {
            String jsonString = readAssetJson(context);
            JSONObject reader = new JSONObject(jsonString);
            JSONArray categoryRecipes = reader.getJSONArray(key);
            int size = categoryRecipes.length();
            for (int count = 0; count < size; count++) {
                JSONObject jsonRecipe = categoryRecipes.getJSONObject(count);
                String name = jsonRecipe.getString("name");
                String type = jsonRecipe.getString("type");
                String image = jsonRecipe.getString("image_url");
                String preTime = jsonRecipe.getString("pre_time");
                String cookingTime = jsonRecipe.getString("cooking_time");
                String totalTime = jsonRecipe.getString("total_time");
                String servings = jsonRecipe.getString("serve");
                String calories = jsonRecipe.getString("calories");
                String ingredients = jsonRecipe.getString("ingredients");
                String instructions = jsonRecipe.getString("instructions");

                // The Recipe constructor takes servings and calories before the three times, so
                // the argument order differs from the order the fields are read above.
                Recipe recipe = new Recipe(name, type, image,
                        servings, calories, preTime,
                        cookingTime, totalTime, ingredients, instructions);

                recipes.add(recipe);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recipes;
    }
}
