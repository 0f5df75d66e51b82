/*
 * Holds one recipe's data. Every descriptive field is stored as the string it was given, and
 * position is a separate int that neither constructor sets.
 */
package com.lornetor.icecreamrecipes.model;

public final class Recipe {
    private String name;
    private String type;
    private String imageUrl;
    /**
     * Servings and calories are kept as text, with no numeric parsing or checking.
     */
    private String servings;
    private String calories;

    /**
     * All three times are free-form strings, so totalTime is stored as given, not computed from
     * the other two.
     */
    private String preTime;
    private String cookTime;
    private String totalTime;

    /**
     * Ingredients and instructions are each a single string, not split into items or steps.
     */
    private String ingredients;
    private String instructions;

    /**
     * Stays 0 until setPosition is called.
     */
    private int position;

    /**
     * Empty Constructor
     */
    public Recipe() {
        //Empty Constructor
    }

    /**
     * Constructor
     */
    public Recipe(String name, String type, String imageUrl,
                  String servings, String calories, String preTime,
                  String cookTime, String totalTime, String ingredients, String instructions) {
        // Parameters are stored in the order given, with no null or empty checks.
        this.name = name;
        this.type = type;
        this.imageUrl = imageUrl;
        this.servings = servings;
        this.calories = calories;
        this.preTime = preTime;
        this.cookTime = cookTime;
        this.totalTime = totalTime;
        this.ingredients = ingredients;
        this.instructions = instructions;
    }

    /**
     * Returns 0 for any recipe whose position was never set.
     */
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setServings(String servings) {
        this.servings = servings;
    }

    public final String getServings() {
        return servings;
    }

    public final void setCalories(String calories) {
        this.calories = calories;
    }

    public final String getCalories() {
        return calories;
    }

    public final void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    public final String getPreTime() {
        return preTime;
    }

    public final void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public final String getCookTime() {
        return cookTime;
    }

    public final void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public final String getTotalTime() {
        return totalTime;
    }

    public final void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public final String getIngredients() {
        return ingredients;
    }

    public final void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public final String getInstructions() {
        return instructions;
    }
}
