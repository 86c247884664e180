package zallavel.livewallpaper.love;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
