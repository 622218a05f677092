package me.jessyan.autosize;

/**
 * Stand-in for AndroidAutoSize's AutoSize (not served). Its configuration is taken from the
 * system display when first asked for, so it counts as initialised.
 */
public final class AutoSize {
    private AutoSize() {
    }

    public static boolean checkInit() {
        return AutoSizeConfig.getInstance().getScreenWidth() > 0;
    }
}
