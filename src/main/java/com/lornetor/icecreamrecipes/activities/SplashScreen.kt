/*
 * Plays the scale animation on the launcher image, then opens MainActivity when the animation
 * ends. The splash activity finishes itself at that point, so pressing back from MainActivity does
 * not return to it.
 */
package com.lornetor.icecreamrecipes.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.lornetor.icecreamrecipes.R

class SplashScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)

        val imageView = findViewById(R.id.ice_cream_launcher_image) as ImageView

        val anim: Animation = AnimationUtils.loadAnimation(this, R.anim.scal)

        imageView.animation = anim

        anim.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                val intent = Intent(this@SplashScreen,MainActivity::class.java)
                startActivity(intent)
                // The finish comes after startActivity so the next screen is already queued when
                // this one leaves the back stack.
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })
    }
}
