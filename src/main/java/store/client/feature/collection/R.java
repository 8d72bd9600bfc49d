package store.client.feature.collection;

public final class R {
  private R() {}

  public static final class string {
    public static int collection_empty = 2131296269;
    public static int collection_error = 2131296270;
    public static int collection_load_more = 2131296271;
    public static int collection_loading = 2131296272;
    public static int collection_retry = 2131296273;
    public static int collection_sort_label = 2131296274;
    public static int collection_sort_newest = 2131296275;
    public static int collection_sort_popular = 2131296276;
    public static int collection_sort_top_rated = 2131296277;
    public static int collection_unrated = 2131296278;

    private string() {}
  }
}
