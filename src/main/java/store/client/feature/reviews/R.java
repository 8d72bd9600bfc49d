package store.client.feature.reviews;

/**
 * Идентификаторы строковых ресурсов фичи отзывов.
 */
public final class R {

    private R() {}

    public static final class string {
        private string() {}

        public static int reviews_title = 2131296610;
        public static int reviews_loading = 2131296599;
        public static int reviews_error = 2131296597;
        public static int reviews_retry = 2131296605;
        public static int reviews_empty_title = 2131296596;
        public static int reviews_empty_hint = 2131296595;
        public static int reviews_no_rating_title = 2131296602;
        public static int reviews_no_rating_hint = 2131296601;
        public static int reviews_votes_in_market = 2131296611;
        public static int reviews_sort_helpful = 2131296607;
        public static int reviews_sort_newest = 2131296609;
        public static int reviews_sort_label = 2131296608;
        public static int reviews_show_more = 2131296606;
        public static int reviews_anonymous = 2131296593;
        public static int reviews_helpful_question = 2131296598;
        public static int reviews_report = 2131296604;
        public static int reviews_pending = 2131296603;
        public static int reviews_mine = 2131296600;
        public static int reviews_edit_mine = 2131296594;
        public static int reviews_write = 2131296612;

        public static int write_title = 2131296672;
        public static int write_question = 2131296664;
        public static int write_placeholder = 2131296662;
        public static int write_optional = 2131296661;
        public static int write_public_hint = 2131296663;
        public static int write_submit = 2131296671;
        public static int write_error_offline = 2131296658;
        public static int write_error_session = 2131296660;
        public static int write_error_install = 2131296657;
        public static int write_error_blocked = 2131296656;
        public static int write_error_rejected = 2131296659;
        public static int write_delete = 2131296654;
        public static int write_delete_confirm = 2131296655;
        public static int write_back = 2131296653;
        public static int write_rating_1 = 2131296665;
        public static int write_rating_2 = 2131296666;
        public static int write_rating_3 = 2131296667;
        public static int write_rating_4 = 2131296668;
        public static int write_rating_5 = 2131296669;
        public static int write_star = 2131296670;

        public static int report_title = 2131296583;
        public static int report_reasons = 2131296578;
        public static int report_reason_spam = 2131296577;
        public static int report_reason_abuse = 2131296574;
        public static int report_reason_irrelevant = 2131296575;
        public static int report_reason_other = 2131296576;
        public static int report_quoted = 2131296572;
        public static int report_submit = 2131296582;
        public static int report_error_own = 2131296569;
        public static int report_error_already = 2131296566;
        public static int report_error_gone = 2131296567;
        public static int report_error_offline = 2131296568;
    }
}
