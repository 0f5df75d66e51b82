/*
 * Stand-in for a rate-this-app library that no registry serves, under the names MainActivity
 * calls: it takes the criteria and the start calls and shows nothing.
 */
package com.a.a;

import android.content.Context;

public final class b {

    /** The two numbers that decide when the prompt may show. */
    public static final class Criteria {
        private Criteria() {
        }
    }

    public static Criteria b_2(int first, int second) {
        return new Criteria();
    }

    /** Sets the criteria. */
    public static void a(Criteria criteria) {
    }

    /** Counts a launch. */
    public static void a(Context context) {
    }

    /** Shows the prompt when the criteria are met; the stand-in never does. */
    public static void b(Context context) {
    }
}
