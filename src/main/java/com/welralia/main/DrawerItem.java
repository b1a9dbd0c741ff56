/*
 * A value object for one navigation drawer row; title and icon are fixed at construction, and the
 * adapter checks hasCounter before showing any counter text.
 */
package com.welralia.main;

/**
 * One row of the navigation drawer: a title, an icon resource and an optional counter text.
 */
public class DrawerItem {
    private String title;
    private int iconResource;
    /**
     * Optional: null means the row has no counter, which is what hasCounter tests.
     */
    private String counter;

    /**
     * The counter is not a parameter, so every item built here starts without one.
     */
    public DrawerItem(String title, int iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResource() {
        return iconResource;
    }

    /**
     * Nothing sets a counter, so DrawerAdapter hides every row's counter view except at position
     * 2, where it shows the TotalCheckins count.
     */
    public boolean hasCounter() {
        return counter != null;
    }

    public String getCounter() {
        return counter;
    }
}
