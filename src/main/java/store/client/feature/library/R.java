package store.client.feature.library;

public final class R {
  private R() {}

  public static final class string {
    public static int library_all_up_to_date = 2131296406;
    public static int library_back = 2131296407;
    public static int library_cancel_all = 2131296408;
    public static int library_download_failed = 2131296409;
    public static int library_download_paused = 2131296410;
    public static int library_download_progress = 2131296411;
    public static int library_download_queued = 2131296412;
    public static int library_downloads_count = 2131296413;
    public static int library_downloads_empty = 2131296414;
    public static int library_downloads_title = 2131296415;
    public static int library_elsewhere = 2131296416;
    public static int library_error = 2131296417;
    public static int library_failed_cancelled = 2131296418;
    public static int library_failed_conflict = 2131296419;
    public static int library_failed_incompatible = 2131296420;
    public static int library_failed_invalid = 2131296421;
    public static int library_failed_network = 2131296422;
    public static int library_failed_storage = 2131296423;
    public static int library_failed_unknown = 2131296424;
    public static int library_installed_empty = 2131296425;
    public static int library_installed_title = 2131296426;
    public static int library_loading = 2131296427;
    public static int library_no_rating = 2131296428;
    public static int library_retry = 2131296429;
    public static int library_tab_installed = 2131296430;
    public static int library_tab_updates = 2131296431;
    public static int library_up_to_date = 2131296432;
    public static int library_update_all = 2131296433;
    public static int library_updates_unknown = 2131296434;
    public static int library_version = 2131296435;
    public static int library_version_update = 2131296436;

    private string() {}
  }
}
