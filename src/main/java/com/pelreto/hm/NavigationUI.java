package com.pelreto.hm;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

/**
 * Navigation from a view inside the nav host: id is a destination or an action of the graph.
 */
public class NavigationUI {

    public static void navigation(View view, int id) {
        navigation(view, id, null);
    }

    public static void navigation(View view, int id, Bundle args) {
        Navigation.findNavController(view).navigate(id, args);
    }

    public static void navigateUp(View view) {
        Navigation.findNavController(view).navigateUp();
    }
}
