/*
 * Shows an image URL in an ImageView with Picasso, using a placeholder drawable while it loads. As
 * in RecipeLoader, one instance is created statically and exposed through instance.
 */
package com.lornetor.icecreamrecipes.image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lornetor.icecreamrecipes.R;

/**
 * Load Image into ImageView
 */

public final class ImageLoader {
    // Singleton Pattern
    public static ImageLoader instance = null;

    static {
        new ImageLoader();
    }

    private ImageLoader(){
        instance = this;
    }

    public final void loadImage(Context context, String imageUrl, ImageView image) {
        // With a null or empty URL, the else branch builds a placeholder request but never calls
        // into, so the ImageView is left unchanged.
        if (imageUrl != null && imageUrl.length() > 0)
            Picasso
                    .with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .into(image);
        else
            Picasso
                    .with(context)
                    .load(R.drawable.placeholder);
    }
}
