/*
 * Stores three colour ints given to its constructor in public, mutable fields.
 */
package com.meltemex;

public class GameColor {

    public int color_bg;
    public int color_pixel;
    public int color_menu;
    public GameColor(int color_bg, int color_pixel, int color_menu) {
        this.color_bg = color_bg;
        this.color_pixel = color_pixel;
        this.color_menu = color_menu;
    }
}
