package miberel.tarena;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
