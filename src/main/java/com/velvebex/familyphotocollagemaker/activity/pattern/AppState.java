package com.velvebex.familyphotocollagemaker.activity.pattern;

import java.util.ArrayList;

/**
 * Names of the downloaded pattern folders under files/pattern, as the pattern screens list them.
 */
public class AppState {
    public static ArrayList<String> sdPaths = new ArrayList<>();
}
