package store.client.feature.search;

/**
 * Идентификаторы строковых ресурсов фичи поиска.
 */
public final class R {

    private R() {}

    public static final class string {
        private string() {}

        public static int search_hint = 2131296620;
        public static int search_back = 2131296613;
        public static int search_clear_input = 2131296614;
        public static int search_loading = 2131296622;
        public static int search_error = 2131296619;
        public static int search_retry = 2131296628;
        public static int search_empty_title = 2131296618;
        public static int search_empty_text = 2131296617;
        public static int search_empty_action = 2131296616;
        public static int search_results_for = 2131296627;
        public static int search_results_count = 2131296626;
        public static int search_no_rating = 2131296623;
        public static int search_load_more = 2131296621;
        public static int search_recent = 2131296624;
        public static int search_clear_recent = 2131296615;
        public static int search_remove_recent = 2131296625;
        public static int search_suggestions = 2131296629;
    }
}
