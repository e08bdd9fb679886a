/*
 * Static tab, type and play hooks with empty bodies, so each call does nothing.
 */
package com.rallalio.prenataleducation.utils;

public class UmUtils {

    public static void tab(int position) {    }

    public static void type(int type, int position) {    }
    public static void play(String name,int type) { }
}
