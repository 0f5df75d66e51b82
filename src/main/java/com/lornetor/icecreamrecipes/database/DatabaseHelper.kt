/*
 * Keeps every recipe in one SQLite table, in which each row holds text fields plus a favorite flag
 * stored as 1 or 0. Callers get the one shared instance through getHelper. From it they can load
 * lists of Recipe objects, either by type or for favorites, read a single column by _id, and set
 * the favorite flag. The single-column readers return a fixed "No … Found" text, or 0 for the
 * flag, when the id has no row. The table is created on first open and dropped and rebuilt when
 * the version number rises.
 */
package com.lornetor.icecreamrecipes.database

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.lornetor.icecreamrecipes.model.Recipe

class DatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, databaseFileName, null, databaseVersion) {
    private val context : Context = context

    /**
     * Every new row starts as not a favorite. SQLite's insert gives -1 on failure, and this method
     * maps any result that is not positive to 0, so callers only need to test for 0. The database
     * is closed only on the success branch.
     */
    fun insertRecipe(name: String, type: String, imageUrl: String, preTime: String, cookTime: String, totalTime: String, serve: String, calories: String, ingredients: String, instructions: String) : Long{
        val sqLiteDatabase = this.readableDatabase
        val contentValues = ContentValues()
        contentValues.put(colName, name)
        contentValues.put(colType,type)
        contentValues.put(colImageUrl,imageUrl)
        contentValues.put(colPreTime, preTime)
        contentValues.put(colCookTime, cookTime)
        contentValues.put(colTotalTime, totalTime)
        contentValues.put(colServe,serve)
        contentValues.put(colCalories,calories)
        contentValues.put(colIngredients,ingredients)
        contentValues.put(colInstruction,instructions)
        // The Boolean is bound as the integer 0. setFavorite writes true as 1, and that is the
        // value getFavoriteRecipes filters on.
        contentValues.put(colFavorite,false)
        val insertedId = sqLiteDatabase.insert(tableName,null, contentValues)
        if (insertedId>0){
            sqLiteDatabase.close()
            return insertedId
        }
        else{
            return 0
        }
    }

    /**
     * Reads only the name column for one _id and returns "No Name Found" when no row matches.
     */
    @SuppressLint("Recycle")
    fun getRecipeName(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colName),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val name: String
        name = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colName))
        } else {
            "No Name Found"
        }
        cursor.close()
        return name
    }

    /**
     * Selects rows whose favorite equals "1". The BOOLEAN column has numeric affinity, so the text
     * "1" is compared as the number 1 and matches rows where setFavorite stored true.
     */
    fun getFavoriteRecipes(): List<Any> {
        val sqLiteDatabase = this.writableDatabase
        val favoriteRecipes: MutableList<Any> = mutableListOf()
        val cursor = sqLiteDatabase.query(
            tableName,
            allColumns,
            "$colFavorite = ?",
            arrayOf("1"),
            null,
            null,
            null,
            null
        )
        // When no row matches, the loop is skipped and an empty list is returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val recipe = Recipe()
                // The Recipe's position holds the row's _id, and that is the key the by-id getters
                // and setFavorite expect. The favorite flag itself is not copied into the Recipe.
                recipe.position = cursor.getInt(cursor.getColumnIndexOrThrow(colId))
                recipe.name = cursor.getString(cursor.getColumnIndexOrThrow(colName))
                recipe.type = cursor.getString(cursor.getColumnIndexOrThrow(colType))
                recipe.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(colImageUrl))
                recipe.calories = cursor.getString(cursor.getColumnIndexOrThrow(colCalories))
                recipe.servings = cursor.getString(cursor.getColumnIndexOrThrow(colServe))
                recipe.preTime = cursor.getString(cursor.getColumnIndexOrThrow(colPreTime))
                recipe.cookTime = cursor.getString(cursor.getColumnIndexOrThrow(colCookTime))
                recipe.totalTime = cursor.getString(cursor.getColumnIndexOrThrow(colTotalTime))
                recipe.ingredients = cursor.getString(cursor.getColumnIndexOrThrow(colIngredients))
                recipe.instructions = cursor.getString(cursor.getColumnIndexOrThrow(colInstruction))
                favoriteRecipes.add(recipe)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return favoriteRecipes
    }

    /**
     * Builds the same Recipe objects as getFavoriteRecipes, but filters on an exact,
     * case-sensitive match of the type column. The trailing space in the selection string does not
     * affect the SQL.
     */
    fun getRecipesByType(type: String): List<Any>{
        val sqLiteDatabase = this.writableDatabase
        val recipes: MutableList<Any> = mutableListOf()
        val cursor = sqLiteDatabase.query(
            tableName,
            allColumns,
            "$colType = ? ",
            arrayOf(type),
            null,
            null,
            null,
            null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val recipe = Recipe()
                recipe.position = cursor.getInt(cursor.getColumnIndexOrThrow(colId))
                recipe.name = cursor.getString(cursor.getColumnIndexOrThrow(colName))
                recipe.type = cursor.getString(cursor.getColumnIndexOrThrow(colType))
                recipe.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(colImageUrl))
                recipe.calories = cursor.getString(cursor.getColumnIndexOrThrow(colCalories))
                recipe.servings = cursor.getString(cursor.getColumnIndexOrThrow(colServe))
                recipe.preTime = cursor.getString(cursor.getColumnIndexOrThrow(colPreTime))
                recipe.cookTime = cursor.getString(cursor.getColumnIndexOrThrow(colCookTime))
                recipe.totalTime = cursor.getString(cursor.getColumnIndexOrThrow(colTotalTime))
                recipe.ingredients = cursor.getString(cursor.getColumnIndexOrThrow(colIngredients))
                recipe.instructions = cursor.getString(cursor.getColumnIndexOrThrow(colInstruction))
                recipes.add(recipe)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return recipes
    }

    /**
     * Writes true as 1 and false as 0. An id with no row updates nothing and raises no error.
     */
    fun setFavorite(id: Int, isFavorite: Boolean){
        val sqLiteDatabase = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(colFavorite,isFavorite)
        sqLiteDatabase.update(tableName,contentValues, "$colId = ?", arrayOf(id.toString()))
    }

    /**
     * Same single-column lookup as getRecipeName. For example, an id with no row returns "No Type
     * Found".
     */
    fun getRecipeType(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colType),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val type: String
        type = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colType))
        } else {
            "No Type Found"
        }
        cursor.close()
        return type
    }

    /**
     * Calories are stored and returned as text. A missing id returns "No Calories Found".
     */
    fun getCalories(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colCalories),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val calories: String
        calories = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colCalories))
        } else {
            "No Calories Found"
        }
        cursor.close()
        return calories
    }

    /**
     * Returns the pre_time text for the id, or "No Pre Time Found".
     */
    fun getPreTime(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colPreTime),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val preTime: String
        preTime = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colPreTime))
        } else {
            "No Pre Time Found"
        }
        cursor.close()
        return preTime
    }

    /**
     * Returns the cook_time text for the id, or "No Cook Time Found".
     */
    fun getCookTime(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colCookTime),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val cookTime: String
        cookTime = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colCookTime))
        } else {
            "No Cook Time Found"
        }
        cursor.close()
        return cookTime
    }

    /**
     * Returns the total_time text, which is stored on its own column rather than worked out from
     * the other two times.
     */
    fun getTotalTime(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colTotalTime),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val totalTime: String
        totalTime = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colTotalTime))
        } else {
            "No Total Time Found"
        }
        cursor.close()
        return totalTime
    }

    /**
     * Returns the serve text for the id, or "No Serve Found".
     */
    fun getServe(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colServe),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val serve: String
        serve = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colServe))
        } else {
            "No Serve Found"
        }
        cursor.close()
        return serve
    }

    /**
     * Returns the whole ingredients text as one string, or "No Ingredients Found".
     */
    fun getIngredients(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colIngredients),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val ingredients: String
        ingredients = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colIngredients))
        } else {
            "No Ingredients Found"
        }
        cursor.close()
        return ingredients
    }

    /**
     * Reads the column named "instruction", which is the one insertRecipe fills from its
     * instructions argument.
     */
    fun getInstructions(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colInstruction),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val instructions: String
        instructions = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colInstruction))
        } else {
            "No Instructions Found"
        }
        cursor.close()
        return instructions
    }

    /**
     * Returns the stored image URL text, or "No Image Url Found" when the id has no row.
     */
    fun getImageUrl(id: Int): String {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(
            tableName,
            arrayOf(colImageUrl),
            "$colId = ?",
            arrayOf(id.toString()),
            null,
            null,
            null,
            null
        )
        val imageUrl :String
        imageUrl = if (cursor.moveToFirst()) {
            cursor.getString(cursor.getColumnIndex(colImageUrl))
        } else {
            "No Image Url Found"
        }
        cursor.close()
        return imageUrl
    }

    /**
     * Returns 1 for a favorite and 0 otherwise. An unknown id also gives 0, so a missing recipe
     * reads as not a favorite.
     */
    fun getFavorite(id: Int): Int {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.query(tableName,arrayOf(colFavorite),"$colId = ?", arrayOf(id.toString()),null,null,null,null)
        val favorite = if (cursor.moveToFirst()){
            cursor.getInt(cursor.getColumnIndex(colFavorite))
        } else{
            0
        }
        cursor.close()
        return favorite
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createTableSql)
    }

    /**
     * This runs only when databaseVersion is raised above the stored version. Dropping the table
     * loses every row, including favorites, before it is rebuilt empty.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(" DROP TABLE IF EXISTS $tableName")
        onCreate(db)
    }

    public companion object {
        private val databaseFileName = "Database.db"
        private val tableName = "recipeTable"
        private val databaseVersion = 1
        /**
         * Holds the shared helper. It is built with the context from the first getHelper call, and
         * contexts passed in later calls are not used.
         */
        private var instance: DatabaseHelper? = null
        /**
         * _id is an AUTOINCREMENT primary key, so ids start at 1 and are never reused after a row
         * is deleted.
         */
        public val colId = "_id"
        public val colName = "name"
        public val colType = "type"
        public val colImageUrl = "imageUrl"
        public val colPreTime = "pre_time"
        public val colCookTime = "cook_time"
        public val colTotalTime = "total_time"
        public val colServe = "serve"
        public val colCalories = "calories"
        public val colIngredients = "ingredients"
        public val colInstruction = "instruction"
        public val colFavorite = "favorite"

        /**
         * Every column except _id and favorite is TEXT. favorite is declared BOOLEAN, which SQLite
         * treats with numeric affinity.
         */
        private val createTableSql = " CREATE TABLE $tableName (  $colId  INTEGER PRIMARY KEY AUTOINCREMENT, $colName TEXT, $colType  TEXT, $colImageUrl TEXT, $colPreTime TEXT, $colCookTime TEXT, $colTotalTime TEXT, $colServe TEXT, $colCalories TEXT, $colIngredients TEXT, $colInstruction TEXT, $colFavorite  BOOLEAN )"

        /**
         * The list readers look columns up by name with getColumnIndexOrThrow, so the order in
         * this array does not affect them.
         */
        private val allColumns = arrayOf(colId, colName, colType, colImageUrl, colPreTime, colCookTime, colTotalTime, colServe, colCalories, colIngredients, colInstruction, colFavorite)

        /**
         * The first call creates the helper and every later call returns that same object.
         */
        fun getHelper(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context)
            }
            return instance as DatabaseHelper
        }
    }
}
