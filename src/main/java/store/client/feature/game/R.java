package store.client.feature.game;

public final class R {
  private R() {}

  public static final class string {
    public static int game_about = 2131296321;
    public static int game_android_and_up = 2131296322;
    public static int game_error = 2131296323;
    public static int game_favorite = 2131296324;
    public static int game_install = 2131296325;
    public static int game_loading = 2131296326;
    public static int game_megabyte = 2131296327;
    public static int game_play_video = 2131296328;
    public static int game_rating_of_five = 2131296329;
    public static int game_rating_votes = 2131296330;
    public static int game_read_more = 2131296331;
    public static int game_release_age = 2131296332;
    public static int game_release_developer = 2131296333;
    public static int game_release_info = 2131296334;
    public static int game_release_requires = 2131296335;
    public static int game_release_size = 2131296336;
    public static int game_release_updated = 2131296337;
    public static int game_release_version = 2131296338;
    public static int game_retry = 2131296339;
    public static int game_screenshots = 2131296340;
    public static int game_see = 2131296341;
    public static int game_share = 2131296342;
    public static int game_signed = 2131296343;
    public static int game_similar = 2131296344;
    public static int game_tab_intro = 2131296345;
    public static int game_tab_reviews = 2131296346;
    public static int game_unfavorite = 2131296347;
    public static int game_unrated = 2131296348;
    public static int game_viewer_close = 2131296349;
    public static int game_viewer_counter = 2131296350;
    public static int game_whats_new = 2131296351;

    private string() {}
  }
}
